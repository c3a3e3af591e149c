/*
 * Builds one unit of work over the SQLite database. For each of twenty entity DAOs it clones the
 * master's DaoConfig, gives the copy an identity scope of the requested type, constructs the DAO
 * on that copy and registers it under its entity class. The constructor's steps must stay in that
 * order, since each DAO is built from its already scoped config and registration needs the DAO
 * instance. The configs stay in fields so clear() can later empty every scope, and the getters
 * hand out the same DAO objects for the life of the session.
 */
package cn.com.midelia.databases;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, each holding the identity scope created for this
     * session.
     */
    private final DaoConfig userAccountDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig friendGroupDaoConfig;
    private final DaoConfig askMessageDaoConfig;
    private final DaoConfig systemMessageDaoConfig;
    private final DaoConfig htmlAddressDaoConfig;
    private final DaoConfig dataVersionDaoConfig;
    private final DaoConfig historyMessageDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig upFileDaoConfig;
    private final DaoConfig offlineFileDaoConfig;
    private final DaoConfig downFileDaoConfig;
    private final DaoConfig headUrlDaoConfig;
    private final DaoConfig enterpriseDaoConfig;
    private final DaoConfig circleDaoConfig;
    private final DaoConfig applyDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig groupChatRecordDaoConfig;
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig friendChatRecordDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and bound to this session.
     */
    private final UserAccountDao userAccountDao;
    private final UserInfoDao userInfoDao;
    private final FriendGroupDao friendGroupDao;
    private final AskMessageDao askMessageDao;
    private final SystemMessageDao systemMessageDao;
    private final HtmlAddressDao htmlAddressDao;
    private final DataVersionDao dataVersionDao;
    private final HistoryMessageDao historyMessageDao;
    private final ContactDao contactDao;
    private final UpFileDao upFileDao;
    private final OfflineFileDao offlineFileDao;
    private final DownFileDao downFileDao;
    private final HeadUrlDao headUrlDao;
    private final EnterpriseDao enterpriseDao;
    private final CircleDao circleDao;
    private final ApplyDao applyDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupChatRecordDao groupChatRecordDao;
    private final FriendInfoDao friendInfoDao;
    private final FriendChatRecordDao friendChatRecordDao;

    /**
     * Expects daoConfigMap to hold an entry for each DAO class used below, as DaoMaster's
     * constructor registers; a missing class makes get return null and the clone call throw
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps the database handle and the entity-to-DAO table that registerDao
        // fills below.
        super(db);

        // Cloning leaves the master's config untouched, so each session gets its own copy rather
        // than sharing one cache; two sessions loading the same UserAccount key thus get separate
        // objects.
        userAccountDaoConfig = daoConfigMap.get(UserAccountDao.class).clone();
        // With IdentityScopeType.Session this creates the cache that makes repeated loads of one
        // key in this session return one object; with None no scope is made.
        userAccountDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        friendGroupDaoConfig = daoConfigMap.get(FriendGroupDao.class).clone();
        friendGroupDaoConfig.initIdentityScope(type);

        askMessageDaoConfig = daoConfigMap.get(AskMessageDao.class).clone();
        askMessageDaoConfig.initIdentityScope(type);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);

        htmlAddressDaoConfig = daoConfigMap.get(HtmlAddressDao.class).clone();
        htmlAddressDaoConfig.initIdentityScope(type);

        dataVersionDaoConfig = daoConfigMap.get(DataVersionDao.class).clone();
        dataVersionDaoConfig.initIdentityScope(type);

        historyMessageDaoConfig = daoConfigMap.get(HistoryMessageDao.class).clone();
        historyMessageDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        upFileDaoConfig = daoConfigMap.get(UpFileDao.class).clone();
        upFileDaoConfig.initIdentityScope(type);

        offlineFileDaoConfig = daoConfigMap.get(OfflineFileDao.class).clone();
        offlineFileDaoConfig.initIdentityScope(type);

        downFileDaoConfig = daoConfigMap.get(DownFileDao.class).clone();
        downFileDaoConfig.initIdentityScope(type);

        headUrlDaoConfig = daoConfigMap.get(HeadUrlDao.class).clone();
        headUrlDaoConfig.initIdentityScope(type);

        enterpriseDaoConfig = daoConfigMap.get(EnterpriseDao.class).clone();
        enterpriseDaoConfig.initIdentityScope(type);

        circleDaoConfig = daoConfigMap.get(CircleDao.class).clone();
        circleDaoConfig.initIdentityScope(type);

        applyDaoConfig = daoConfigMap.get(ApplyDao.class).clone();
        applyDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        groupChatRecordDaoConfig = daoConfigMap.get(GroupChatRecordDao.class).clone();
        groupChatRecordDaoConfig.initIdentityScope(type);

        friendInfoDaoConfig = daoConfigMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        friendChatRecordDaoConfig = daoConfigMap.get(FriendChatRecordDao.class).clone();
        friendChatRecordDaoConfig.initIdentityScope(type);

        // Construction must follow the cloning above because each DAO takes its scoped config;
        // passing this ties the DAO to this session.
        userAccountDao = new UserAccountDao(userAccountDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        friendGroupDao = new FriendGroupDao(friendGroupDaoConfig, this);
        askMessageDao = new AskMessageDao(askMessageDaoConfig, this);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);
        htmlAddressDao = new HtmlAddressDao(htmlAddressDaoConfig, this);
        dataVersionDao = new DataVersionDao(dataVersionDaoConfig, this);
        historyMessageDao = new HistoryMessageDao(historyMessageDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        upFileDao = new UpFileDao(upFileDaoConfig, this);
        offlineFileDao = new OfflineFileDao(offlineFileDaoConfig, this);
        downFileDao = new DownFileDao(downFileDaoConfig, this);
        headUrlDao = new HeadUrlDao(headUrlDaoConfig, this);
        enterpriseDao = new EnterpriseDao(enterpriseDaoConfig, this);
        circleDao = new CircleDao(circleDaoConfig, this);
        applyDao = new ApplyDao(applyDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        groupChatRecordDao = new GroupChatRecordDao(groupChatRecordDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        friendChatRecordDao = new FriendChatRecordDao(friendChatRecordDaoConfig, this);

        // Registering by entity class lets the session's generic methods, such as insert or load
        // given an entity object or class, find the matching DAO; an entity class not registered
        // here has no DAO in this session.
        registerDao(UserAccount.class, userAccountDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(FriendGroup.class, friendGroupDao);
        registerDao(AskMessage.class, askMessageDao);
        registerDao(SystemMessage.class, systemMessageDao);
        registerDao(HtmlAddress.class, htmlAddressDao);
        registerDao(DataVersion.class, dataVersionDao);
        registerDao(HistoryMessage.class, historyMessageDao);
        registerDao(Contact.class, contactDao);
        registerDao(UpFile.class, upFileDao);
        registerDao(OfflineFile.class, offlineFileDao);
        registerDao(DownFile.class, downFileDao);
        registerDao(HeadUrl.class, headUrlDao);
        registerDao(Enterprise.class, enterpriseDao);
        registerDao(Circle.class, circleDao);
        registerDao(Apply.class, applyDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(GroupChatRecord.class, groupChatRecordDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(FriendChatRecord.class, friendChatRecordDao);
    }
    
    /**
     * Empties every DAO's cache, so later loads read rows from the database again instead of
     * returning cached objects; stored rows are not touched.
     */
    public void clear() {
        userAccountDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        friendGroupDaoConfig.getIdentityScope().clear();
        askMessageDaoConfig.getIdentityScope().clear();
        systemMessageDaoConfig.getIdentityScope().clear();
        htmlAddressDaoConfig.getIdentityScope().clear();
        dataVersionDaoConfig.getIdentityScope().clear();
        historyMessageDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        upFileDaoConfig.getIdentityScope().clear();
        offlineFileDaoConfig.getIdentityScope().clear();
        downFileDaoConfig.getIdentityScope().clear();
        headUrlDaoConfig.getIdentityScope().clear();
        enterpriseDaoConfig.getIdentityScope().clear();
        circleDaoConfig.getIdentityScope().clear();
        applyDaoConfig.getIdentityScope().clear();
        groupInfoDaoConfig.getIdentityScope().clear();
        groupChatRecordDaoConfig.getIdentityScope().clear();
        friendInfoDaoConfig.getIdentityScope().clear();
        friendChatRecordDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance built in the constructor, so repeated calls give the same
     * DAO and cache for this session.
     */
    public UserAccountDao getUserAccountDao() {
        return userAccountDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public FriendGroupDao getFriendGroupDao() {
        return friendGroupDao;
    }

    public AskMessageDao getAskMessageDao() {
        return askMessageDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

    public HtmlAddressDao getHtmlAddressDao() {
        return htmlAddressDao;
    }

    public DataVersionDao getDataVersionDao() {
        return dataVersionDao;
    }

    public HistoryMessageDao getHistoryMessageDao() {
        return historyMessageDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public UpFileDao getUpFileDao() {
        return upFileDao;
    }

    public OfflineFileDao getOfflineFileDao() {
        return offlineFileDao;
    }

    public DownFileDao getDownFileDao() {
        return downFileDao;
    }

    public HeadUrlDao getHeadUrlDao() {
        return headUrlDao;
    }

    public EnterpriseDao getEnterpriseDao() {
        return enterpriseDao;
    }

    public CircleDao getCircleDao() {
        return circleDao;
    }

    public ApplyDao getApplyDao() {
        return applyDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupChatRecordDao getGroupChatRecordDao() {
        return groupChatRecordDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public FriendChatRecordDao getFriendChatRecordDao() {
        return friendChatRecordDao;
    }

}
