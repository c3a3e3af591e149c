/*
 * Defines the database schema at version 5 for twenty entity DAOs and starts sessions over it. The
 * static create and drop helpers run each DAO's own table statement from one fixed list, and the
 * nested open helpers call them when Android creates or upgrades the database file. The
 * constructor builds one DaoConfig per DAO class into daoConfigMap, and each newSession call hands
 * that map to a DaoSession.
 */
package cn.com.midelia.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster; raising it makes Android call
     * onUpgrade on any existing database whose stored version is lower, e.g. a file still at 4.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE. With ifNotExists true, tables that already exist are
        // skipped; with false, SQLite throws on the first table that already exists.
        UserAccountDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        FriendGroupDao.createTable(db, ifNotExists);
        AskMessageDao.createTable(db, ifNotExists);
        SystemMessageDao.createTable(db, ifNotExists);
        HtmlAddressDao.createTable(db, ifNotExists);
        DataVersionDao.createTable(db, ifNotExists);
        HistoryMessageDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        UpFileDao.createTable(db, ifNotExists);
        OfflineFileDao.createTable(db, ifNotExists);
        DownFileDao.createTable(db, ifNotExists);
        HeadUrlDao.createTable(db, ifNotExists);
        EnterpriseDao.createTable(db, ifNotExists);
        CircleDao.createTable(db, ifNotExists);
        ApplyDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupChatRecordDao.createTable(db, ifNotExists);
        FriendInfoDao.createTable(db, ifNotExists);
        FriendChatRecordDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a table absent from an older schema is skipped instead of making
        // SQLite throw.
        UserAccountDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        FriendGroupDao.dropTable(db, ifExists);
        AskMessageDao.dropTable(db, ifExists);
        SystemMessageDao.dropTable(db, ifExists);
        HtmlAddressDao.dropTable(db, ifExists);
        DataVersionDao.dropTable(db, ifExists);
        HistoryMessageDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        UpFileDao.dropTable(db, ifExists);
        OfflineFileDao.dropTable(db, ifExists);
        DownFileDao.dropTable(db, ifExists);
        HeadUrlDao.dropTable(db, ifExists);
        EnterpriseDao.dropTable(db, ifExists);
        CircleDao.dropTable(db, ifExists);
        ApplyDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        GroupChatRecordDao.dropTable(db, ifExists);
        FriendInfoDao.dropTable(db, ifExists);
        FriendChatRecordDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is not implemented here, so each subclass must choose how to
     * migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SCHEMA_VERSION is what Android stores in the file and compares on open to decide
            // between onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate only runs for a database that has not been
            // created yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table and all its rows are discarded, then onCreate rebuilds the version 5
            // tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call builds a DaoConfig for that DAO into daoConfigMap; DaoSession
        // looks up every one of these twenty classes, so a class left out here would make its
        // lookup there return null.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserAccountDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(FriendGroupDao.class);
        registerDaoClass(AskMessageDao.class);
        registerDaoClass(SystemMessageDao.class);
        registerDaoClass(HtmlAddressDao.class);
        registerDaoClass(DataVersionDao.class);
        registerDaoClass(HistoryMessageDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(UpFileDao.class);
        registerDaoClass(OfflineFileDao.class);
        registerDaoClass(DownFileDao.class);
        registerDaoClass(HeadUrlDao.class);
        registerDaoClass(EnterpriseDao.class);
        registerDaoClass(CircleDao.class);
        registerDaoClass(ApplyDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupChatRecordDao.class);
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(FriendChatRecordDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading one key twice within a
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the caching mode, e.g. IdentityScopeType.None so that loads are not
        // cached.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
