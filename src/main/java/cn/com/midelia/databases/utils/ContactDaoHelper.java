/*
 * Wraps greenDAO's ContactDao in a lazily built singleton that forwards loads, raw queries,
 * insert-or-replace writes and deletes of Contact rows. The first getInstance call copies
 * MyApplication's DaoSession and its ContactDao into the instance, and every later call reuses
 * them. That session must therefore exist before the first call.
 */
package cn.com.midelia.databases.utils;

import android.content.Context;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.Contact;
import cn.com.midelia.databases.ContactDao;
import cn.com.midelia.databases.DaoSession;

import java.util.List;

/**
 * <p/>
 * 联系人相关的DaoHelper
 */
public class ContactDaoHelper {

    private static Context                     appContext;
    private static ContactDaoHelper            instance;
    private static final String                    TAG             = ContactDaoHelper.class.getSimpleName();

    private ContactDao contactDao;

    private DaoSession                   mDaoSession;


    private ContactDaoHelper() {
    }

    public static ContactDaoHelper getInstance(Context context) {
        // Only the first call builds the instance and reads context. Later calls return it
        // unchanged and ignore their argument.
        if (instance == null) {
            instance = new ContactDaoHelper();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
  
            instance.mDaoSession = MyApplication.getInstance()
                    .getDaoSession();
            instance.contactDao = instance.mDaoSession.getContactDao();
        }

        return instance;
    }

    public Contact LoadContact(long noteId) {
        // Looks up a row by primary key; greenDAO returns null when no row has that key.
        return contactDao.load(noteId);
    }

    public List<Contact> loadAllNote() {
        return contactDao.loadAll();
    }

    /**
     * 查询
     * 
     * @param selection
     * @param selectedValues
     * @return
     */
    public List<Contact> queryNote(String selection, String selectedValues) {
        // selection is the SQL text that follows the table's SELECT, such as a WHERE clause using
        // ?, and selectedValues fills a single placeholder.
        return contactDao.queryRaw(selection, selectedValues);
    }

    public long saveContact(Contact contact) {
        // Overwrites any row with the same key and returns the row id.
        return contactDao.insertOrReplace(contact);
    }

    public void saveContactLists(final List<Contact> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        
        // All rows go through one transaction. A failure partway rolls back the whole batch, and
        // the loop avoids a separate commit for each row.
        contactDao.getSession().runInTx(new Runnable() {
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                	Contact note = list.get(i);
                	contactDao.insertOrReplace(note);
                }
            }
        });
    }

    /** 删除所有 */
    public void deleteAllContact() {
        contactDao.deleteAll();
    }

    /**
     * 删除单个
     * 
     * @param id
     */
    public void deleteContact(long id) {
        contactDao.deleteByKey(id);
    }
    
    public void deleteContact(Contact contact) {
    	contactDao.delete(contact);
    }
    
}
