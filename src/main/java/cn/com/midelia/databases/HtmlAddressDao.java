/*
 * Maps HtmlAddress objects to and from the HTML_ADDRESS SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. On insert or update the base class calls bindValues
 * to fill statement parameters, and on load it calls readEntity or readKey with a cursor whose
 * columns start at a given offset. Properties, the CREATE TABLE text, bindValues and readEntity
 * must keep one column order: column n is Property ordinal n, statement parameter n+1 and cursor
 * position offset+n.
 */
package cn.com.midelia.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HTML_ADDRESS".
*/
public class HtmlAddressDao extends AbstractDao<HtmlAddress, Long> {

    public static final String TABLENAME = "HTML_ADDRESS";

    /**
     * Properties of entity HtmlAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key, which maps to the '_id' column rather than an
         * upper-case name like the other properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property HtmlKey = new Property(2, String.class, "htmlKey", false, "HTML_KEY");
        public final static Property HtmlAddress = new Property(3, String.class, "htmlAddress", false, "HTML_ADDRESS");
    };


    public HtmlAddressDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HTML_ADDRESS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'HTML_KEY' TEXT," + // 2: htmlKey
                "'HTML_ADDRESS' TEXT);"); // 3: htmlAddress
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HTML_ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HtmlAddress entity) {
        // The statement can be reused for several entities, so old bindings are cleared first; a
        // field that is null now skips its bind below and must end up as SQL NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, and SQLite then gives the INTEGER PRIMARY KEY
            // column a fresh rowid.
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String htmlKey = entity.getHtmlKey();
        if (htmlKey != null) {
            stmt.bindString(3, htmlKey);
        }
 
        String htmlAddress = entity.getHtmlAddress();
        if (htmlAddress != null) {
            stmt.bindString(4, htmlAddress);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HtmlAddress readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so that SQL NULL becomes a Java null rather than
        // a getter's default value such as 0.
        HtmlAddress entity = new HtmlAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // htmlKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // htmlAddress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HtmlAddress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHtmlKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHtmlAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HtmlAddress entity, long rowId) {
        // Copies the new rowid into the in-memory entity so that later updates and deletes by key
        // find the row just written.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HtmlAddress entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
