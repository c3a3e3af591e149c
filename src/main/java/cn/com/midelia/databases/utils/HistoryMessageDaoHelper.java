/*
 * Static access to the history-message table through a greenDAO DAO, which getDao takes from the
 * application's DaoSession once and keeps in a static field. When that DAO is null, the lookup
 * returns null, insert returns 0 and update does nothing.
 */
package cn.com.midelia.databases.utils;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.HistoryMessage;
import cn.com.midelia.databases.HistoryMessageDao;

import java.util.List;

public class HistoryMessageDaoHelper {
    private static HistoryMessageDao infoDao = null;

    private static HistoryMessageDao getDao(){
        if (infoDao == null){
            infoDao = MyApplication.getInstance().getDaoSession().getHistoryMessageDao();
        }

        return infoDao;
    }

    /**
     * Returns the first HistoryMessage row stored for the user, or null when there is none; no
     * ordering is set, so if there are several rows, which one comes first is not fixed.
     */
    public static HistoryMessage getHistoryMessageDao(int userId){
        HistoryMessageDao infoDao = getDao();
        HistoryMessage historyMessage = null;
        if (infoDao != null) {
            List<HistoryMessage> historyMessages = infoDao.queryBuilder().where(HistoryMessageDao.Properties.UserId.eq(userId)).list();
            if (historyMessages != null && historyMessages.size() > 0) {
                historyMessage = historyMessages.get(0);
            }
        }
        return historyMessage;
    }

    /**
     * Returns greenDAO's row id for the new entry, or 0 when there is no DAO.
     */
    public static long insert(HistoryMessage historyMessage){
        HistoryMessageDao infoDao = getDao();
        long id = 0;
        if (infoDao != null) {
            id = infoDao.insert(historyMessage);
        }
        return id;
    }

    public static void update(HistoryMessage historyMessage) {
        HistoryMessageDao infoDao = getDao();
        if(infoDao != null){
            infoDao.update(historyMessage);
        }

    }
}
