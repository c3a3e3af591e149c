/*
 * Wraps one SQLite database through a lazily created singleton and offers insert, update, lookup
 * and delete calls for five tables: recently, corp_list, temp_corp_list, md5_list and upfile, with
 * rows scoped by a _user_id column. Most single-row writes follow one path: a HashMap of key
 * columns is turned into a WHERE string by hashMapToString, exists checks for a match, and the
 * call then either updates or inserts. Nearly every method takes a database handle from the helper
 * and closes it before returning; the overloads that take a caller's SQLiteDatabase leave it open.
 * Branch listings from corp_list are cached in hashMap per user and branch, and the bulk corp
 * insert clears that cache. MyDataBaseHelper creates the schema and upgrades it in steps up to
 * DATABASE_VERSION.
 */
package cn.com.midelia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.FriendGroupSearchEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.protocol.corp.CorpBranchProtocol;
import cn.com.midelia.im.protocol.corp.CorpUserProtocol;
import cn.com.midelia.im.protocol.corp.GetCorpBranchAndUserResultProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.util.Pinyin;
import cn.com.midelia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Most public methods are synchronized on the single instance, which orders their use of the
 * shared contentValues and hashMap fields.
 */
public class DB {

	/**
	 * Set on the first getInstance call; later calls ignore the Context they pass.
	 */
	private static DB instanceDB;
	/**
	 * Every method gets its SQLiteDatabase handles from this helper, so a handle closed by one
	 * call is reopened through it by the next.
	 */
	private MyDataBaseHelper myDataBaseHelper;

	/**
	 * One ContentValues reused by several writers through getContentValues; each fetch clears it,
	 * so a caller must be done with it before anything else fetches it again.
	 */
	private ContentValues contentValues;

	private static final String DATABASE_NAME = "dingdang.db";
	/**
	 * Raising this number sends devices with an older file through MyDataBaseHelper.onUpgrade; a
	 * value with no matching step there ends in the branch that drops and recreates every table.
	 */
	private static final int DATABASE_VERSION = 57;

	public static final String Tag = "DB";

	// 缓存的树
	private HashMap<String, ArrayList<CorpEntity>> hashMap = new HashMap<String, ArrayList<CorpEntity>>();

	/**
	 * Returns the one shared instance, built from the Context given on the first call.
	 */
	public static DB getInstance(Context context) {
		if (instanceDB == null) {
			instanceDB = new DB(context);
		}
		return instanceDB;
	}

	private DB(Context context) {
		if (myDataBaseHelper == null) {
			myDataBaseHelper = new MyDataBaseHelper(context);
		}
	}

	/**
	 * Hands back the shared contentValues emptied, so keys from the previous writer cannot carry
	 * over into the next row.
	 */
	private ContentValues getContentValues() {
		if (contentValues == null) {
			contentValues = new ContentValues();
		}
		contentValues.clear();
		return contentValues;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal; for example
		// O'Neil becomes O''Neil. A null argument becomes the text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * For each table name in columnIndex, moves the old table aside as name_temp, runs sql to
	 * create the new layout, copies every old row across with as many '' literals appended as the
	 * map's count, then drops the copy. sql is executed once per map entry.
	 */
	private static void updateTable(SQLiteDatabase db, String sql,
			HashMap<String, Integer> columnIndex) {
		String tempTableName = "";
		String dropTmpTableSql = "";
		String renameTableSql = "";
		String tableName = "";
		StringBuilder strb;
		Set<Map.Entry<String, Integer>> objeSet = columnIndex.entrySet();
		Iterator<Map.Entry<String, Integer>> iterator = objeSet.iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, Integer> entry = iterator.next();
			tableName = (String) entry.getKey();
			tempTableName = tableName + "_temp";
			dropTmpTableSql = "drop table " + tempTableName;
			renameTableSql = "alter table " + tableName + " rename to "
					+ tempTableName;

			strb = new StringBuilder();
			strb.append("insert into ");
			strb.append(tableName);
			strb.append(" select * ");
			// With a count of 2 on table t the statement is insert into t select * ,'','' from
			// t_temp, which needs the new table to have exactly two more columns than the old one,
			// added at the end.
			for (int i = 0; i < (Integer) entry.getValue(); i++) {
				strb.append(",");
				strb.append("''");
			}
			strb.append(" from ");
			strb.append(tempTableName);
			// The rename has to come before sql so that the new table can take the original name.
			db.execSQL(renameTableSql);
			db.execSQL(sql);
			// 最新的数据出入到最新的表结构中
			db.execSQL(strb.toString());
			db.execSQL(dropTmpTableSql);
		}
	}

	/********************************************************************************************************
	 * Table : temp_corp_list
	 ********************************************************************************************************/
	public synchronized boolean insertTempCorpEntity(int userId,
			CorpEntity corpEntity) {
		// Same upsert as insertCorpEntity, run against temp_corp_list, whose schema matches
		// corp_list.
		return operateCorpEntity(userId, corpEntity, "temp_corp_list");
	}

	/**
	 * Reads one entry by user, corp id and type from temp_corp_list; returns null when nothing
	 * matches or the read throws.
	 */
	public synchronized CorpEntity selectTempCorpEntity(int userId, int corpId,
			int corpType) {
		CorpEntity corpEntity = null;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = "temp_corp_list";
		// The cursor is read by position below, so this order must match the i++ sequence;
		// _corp_tel is last here.
		String[] columns = new String[] { "_corp_id", "_corp_name",
				"_corp_nickname", "_corp_phone", "_corp_emile", "_corp_sex",
				"_corp_status", "_corp_type", "_corp_voipname",
				" _corp_allcount", "_corp_olinecount", "_corp_position",
				"_corp_breachid", "_corp_signature", "_client_type",
				"_corp_tel" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);
		strb.append(" and _corp_id = ");
		strb.append(corpId);
		strb.append(" and _corp_type = ");
		strb.append(corpType);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, null);

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				// If several rows match, each pass replaces corpEntity, so the last row read wins.
				while (!cursor.isAfterLast()) {
					corpEntity = new CorpEntity();

					int i = 0;
					corpEntity.corp_id = cursor.getInt(i++);
					corpEntity.corp_name = cursor.getString(i++);
					corpEntity.corp_nickname = cursor.getString(i++);
					corpEntity.corp_phone = cursor.getString(i++);
					corpEntity.corp_emile = cursor.getString(i++);
					corpEntity.corp_sex = cursor.getInt(i++);
					corpEntity.corp_status = cursor.getInt(i++);
					corpEntity.corp_type = cursor.getInt(i++);
					corpEntity.corp_voipname = cursor.getString(i++);
					corpEntity.corp_allcount = cursor.getInt(i++);
					corpEntity.corp_olinecount = cursor.getInt(i++);
					corpEntity.corp_position = cursor.getLong(i++);
					corpEntity.corp_breanchid = cursor.getInt(i++);
					corpEntity.corp_signature = cursor.getString(i++);
					corpEntity.client_type = cursor.getInt(i++);
					corpEntity.corp_tel = cursor.getString(i++);

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectCorpEntity --> e.getMessage() = "
					+ e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		return corpEntity;
	}

	/********************************************************************************************************
	 * Table : upfile
	 ********************************************************************************************************/
	public synchronized boolean insertUpFile(int userId, UpFile upfile) {
		// Upserts a file record. The match key is user, file name, path and friend name, so
		// changing any of these gives a new row rather than an update; md5, date, sender, origin
		// and status are written in both branches.
		boolean isInsert = false;
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _file_name ", upfile.getName());
		mapParam.put(" _file_url ", upfile.getPath());
		mapParam.put(" _friend_name", upfile.getFriend_name());

		if (exists(" upfile ", hashMapToString(mapParam))) {
			// The same WHERE string that exists matched is passed on, so the update touches
			// exactly those rows.
			isInsert = updateUpFile(userId, upfile, hashMapToString(mapParam));
		} else {
			SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

			ContentValues values = getContentValues();
			values.put(" _user_id ", userId);
			values.put(" _file_name ", upfile.getName());
			values.put(" _file_md5 ", upfile.getMd5());
			values.put(" _file_url ", upfile.getPath());
			values.put(" _friend_name", upfile.getFriend_name());
			values.put(" _file_send_date", upfile.getSend_file_date());
			values.put(" _send_username", upfile.getSend_username());
			values.put(" _file_come", upfile.getFile_come());
			values.put(" _file_status", upfile.getFile_status());
			long stat = db.insert(" upfile ", null, values);

			db.close();

			// db.insert returns the new row id, or -1 on failure, so any positive id counts as
			// success.
			isInsert = stat > 0 ? true : false;
		}
		return isInsert;
	}

	/**
	 * Overwrites every listed column, key columns included, on all rows matching the caller's raw
	 * where string; returns true when at least one row changed.
	 */
	public synchronized boolean updateUpFile(int userId, UpFile upfile,
			String where) {
		boolean isUpdate = false;
		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

		ContentValues values = getContentValues();
		values.put(" _user_id ", userId);
		values.put(" _file_name ", upfile.getName());
		values.put(" _file_md5 ", upfile.getMd5());
		values.put(" _file_url ", upfile.getPath());
		values.put(" _friend_name", upfile.getFriend_name());
		values.put(" _file_send_date", upfile.getSend_file_date());
		values.put(" _send_username", upfile.getSend_username());
		values.put(" _file_come", upfile.getFile_come());
		values.put(" _file_status", upfile.getFile_status());

		long stat = db.update(" upfile ", values, where, null);

		if (stat > 0) {
			isUpdate = true;
		}
		db.close();

		return isUpdate;
	}

	/**
	 * Removes all of this user's rows whose name and path both match; returns true if any row was
	 * deleted.
	 */
	public synchronized boolean deleteUpFile(int userId, String name,
			String path) {
		boolean isDelete = false;

		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _file_name ", name);
		mapParam.put(" _file_url ", path);

		String where = hashMapToString(mapParam);

		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();
		long stat = db.delete(" upfile ", where, null);

		if (stat > 0) {
			isDelete = true;
		}
		db.close();

		return isDelete;

	}

	/**
	 * Deletes by row id, still scoped to the user, so an id belonging to another user's row
	 * removes nothing.
	 */
	public synchronized boolean deleteUpFile(int userId, int file_id) {
		boolean isDelete = false;
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put("_id ", file_id);

		String where = hashMapToString(mapParam);

		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();
		long stat = db.delete(" upfile ", where, null);

		if (stat > 0) {
			isDelete = true;
		}
		db.close();

		return isDelete;
	}

	/**
	 * Always returns an UpFile; when no row matches, its fields keep their defaults. _id and
	 * status are not read here.
	 */
	public synchronized UpFile getUpFileByname(int userId, String name,
			String path) {
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		UpFile upfile = new UpFile();
		String table = " upfile ";
		String[] columns = new String[] { " _file_name ", " _file_md5 ",
				" _file_url ", " _friend_name", " _file_send_date",
				" _send_username", " _file_come" };

		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _file_name ", name);
		mapParam.put(" _file_url ", path);
		String where = hashMapToString(mapParam);

		Cursor cursor = db.query(table, columns, where, null, null, null, null);

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i = 0;
				// With several matches the same object is overwritten, leaving the values of the
				// last row read.
				while (!cursor.isAfterLast()) {
					i = 0;
					upfile.setName(cursor.getString(i++));
					upfile.setMd5(cursor.getString(i++));
					upfile.setPath(cursor.getString(i++));
					upfile.setFriend_name(cursor.getString(i++));
					upfile.setSend_file_date(cursor.getString(i++));
					upfile.setSend_username(cursor.getString(i++));
					upfile.setFile_come(cursor.getInt(i++));

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			} else if (db != null) {
				db.close();
			}
		}
		return upfile;
	}

	/**
	 * Checks for a row with this user, name and path by selecting only its _id.
	 */
	public synchronized boolean existsUpFile(int userId, String name,
			String path) {
		boolean isExist = false;
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _file_name ", name);
		mapParam.put(" _file_url ", path);

		String table = " upfile ";
		String[] columns = new String[] { "_id " };

		String where = hashMapToString(mapParam);

		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, where, null, null, null, null);

		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();

		return isExist;
	}

	/**
	 * Lists every upfile row for the user, with _id copied into file_id and status not read. Read
	 * errors are swallowed and whatever was gathered up to that point is returned.
	 */
	public synchronized ArrayList<UpFile> selectFile(int userId) {
		ArrayList<UpFile> arrlistUpfile = new ArrayList<UpFile>();
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " upfile ";
		String[] columns = new String[] { "_id ", " _file_name ",
				" _file_md5 ", " _file_url ", " _friend_name",
				" _file_send_date", " _send_username", " _file_come", };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					UpFile upfile = new UpFile();
					i = 0;
					upfile.setFile_id(cursor.getInt(i++));
					upfile.setName(cursor.getString(i++));
					upfile.setMd5(cursor.getString(i++));
					upfile.setPath(cursor.getString(i++));
					upfile.setFriend_name(cursor.getString(i++));
					upfile.setSend_file_date(cursor.getString(i++));
					upfile.setSend_username(cursor.getString(i++));
					upfile.setFile_come(cursor.getInt(i++));
					arrlistUpfile.add(upfile);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			} else if (db != null) {
				db.close();
			}
		}
		return arrlistUpfile;
	}

	/**
	 * Fetches one row by user and _id, status included; returns null when there is no match or the
	 * read throws.
	 */
	public synchronized UpFile selectFile(int userId, int file_id) {
		UpFile upfile = null;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " upfile ";
		String[] columns = new String[] { "_id ", " _file_name ",
				" _file_md5 ", " _file_url ", " _friend_name",
				" _file_send_date", " _send_username", " _file_come",
				" _file_status" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);
		strb.append(" and _id  = ");
		strb.append(file_id);
		String orderby = " _ID  DESC";
		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, orderby);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					upfile = new UpFile();
					i = 0;
					upfile.setFile_id(cursor.getInt(i++));
					upfile.setName(cursor.getString(i++));
					upfile.setMd5(cursor.getString(i++));
					upfile.setPath(cursor.getString(i++));
					upfile.setFriend_name(cursor.getString(i++));
					upfile.setSend_file_date(cursor.getString(i++));
					upfile.setSend_username(cursor.getString(i++));
					upfile.setFile_come(cursor.getInt(i++));
					upfile.setFile_status(cursor.getInt(i++));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			upfile = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			} else if (db != null) {
				db.close();
			}
		}
		return upfile;
	}

	/**
	 * Finds a row by user and file name. Rows arrive in _id DESC order and the loop keeps
	 * replacing upfile, so the result is the last row visited, the one with the lowest _id;
	 * file_id is left unset because _id is not selected.
	 */
	public synchronized UpFile selectFile(int userId, String file_name) {
		UpFile upfile = null;
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _file_name ", file_name);
		String where = hashMapToString(mapParam);

		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " upfile ";
		String[] columns = new String[] { " _file_name ", " _file_md5 ",
				" _file_url ", " _friend_name", " _file_send_date",
				" _send_username", " _file_come", " _file_status" };

		String orderby = " _ID  DESC";
		Cursor cursor = db.query(table, columns, where, null, null, null,
				orderby);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					upfile = new UpFile();
					i = 0;
					upfile.setName(cursor.getString(i++));
					upfile.setMd5(cursor.getString(i++));
					upfile.setPath(cursor.getString(i++));
					upfile.setFriend_name(cursor.getString(i++));
					upfile.setSend_file_date(cursor.getString(i++));
					upfile.setSend_username(cursor.getString(i++));
					upfile.setFile_come(cursor.getInt(i++));
					upfile.setFile_status(cursor.getInt(i++));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			upfile = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			} else if (db != null) {
				db.close();
			}
		}
		return upfile;
	}

	/********************************************************************************************************
	 * Table : md5_list
	 ********************************************************************************************************/
	public synchronized boolean insertPicture(int userId,
			PictureEntity pictureEntity) {
		// Upserts a picture record keyed by user and MD5.
		boolean isInsert = false;

		// Lowercases the MD5 in the caller's own entity; selectPicture lowercases too, so lookups
		// match whatever case was given.
		pictureEntity.pictureMd5 = pictureEntity.pictureMd5.toLowerCase();

		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put("_picture_md5", pictureEntity.pictureMd5);

		// An existing row gets only its non-blank fields updated; a new row gets all three values.
		if (exists(" md5_list", hashMapToString(mapParam))) {
			isInsert = updatePicture(userId, pictureEntity,
					hashMapToString(mapParam));
		} else {
			SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

			ContentValues values = getContentValues();
			values.put(" _user_id ", userId);
			values.put("_picture_md5", pictureEntity.pictureMd5);
			values.put("_picture_downurl", pictureEntity.pictureDownUrl);
			values.put("_picture_filepath", pictureEntity.pictureFilePath);
			long stat = db.insert(" md5_list", null, values);

			db.close();

			isInsert = stat > 0 ? true : false;
		}

		return isInsert;
	}

	/**
	 * updatePicture
	 * 
	 * @param userId
	 * @param pictureEntity
	 * @param where
	 * @return true操作成功
	 */
	private synchronized boolean updatePicture(int userId,
			PictureEntity pictureEntity, String where) {
		// Blank values are left out, so an update never clears a stored URL or path; for example,
		// a new download URL with an empty file path keeps the old path.
		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

		ContentValues values = getContentValues();
		if (StringUtils.isNotBlank(pictureEntity.pictureDownUrl)) {
			values.put("_picture_downurl", pictureEntity.pictureDownUrl);
		}
		if (StringUtils.isNotBlank(pictureEntity.pictureFilePath)) {
			values.put("_picture_filepath", pictureEntity.pictureFilePath);
		}
		int rows = db.update(" md5_list", values, where, null);
		db.close();
		return rows > 0 ? true : false;
	}

	/**
	 * Looks up by user and lowercased MD5, with the MD5 bound as a parameter; returns null on no
	 * match, otherwise the last matching row.
	 */
	public synchronized PictureEntity selectPicture(int userId,
			String pictureMd5) {
		pictureMd5 = pictureMd5.toLowerCase();

		PictureEntity pictureEntity = null;

		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " md5_list";
		String[] columns = new String[] { "_picture_md5", "_picture_downurl",
				"_picture_filepath" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);
		strb.append(" and _picture_md5 = ?");

		Cursor cursor = db.query(table, columns, strb.toString(),
				new String[] { pictureMd5 }, null, null, null);

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					pictureEntity = new PictureEntity();

					pictureEntity.pictureMd5 = cursor.getString(0);
					pictureEntity.pictureDownUrl = cursor.getString(1);
					pictureEntity.pictureFilePath = cursor.getString(2);

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectPicture --> e.getMessage() = " + e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}

		return pictureEntity;
	}

	/********************************************************************************************************
	 * Table : corp_list
	 ********************************************************************************************************/
	public synchronized boolean insertCorpEntity(int userId,
			CorpEntity corpEntity) {
		// Inserts or updates one corp_list entry through operateCorpEntity.
		return operateCorpEntity(userId, corpEntity, "corp_list");
	}

	/**
	 * Upsert shared by corp_list and temp_corp_list, keyed by user, corp id and type. Existing
	 * rows go to updateCorpEntity, which leaves those key columns alone; new rows get every field.
	 * It builds its own ContentValues rather than the shared one, and it relies on its
	 * synchronized public callers for locking.
	 */
	private boolean operateCorpEntity(int userId, CorpEntity corpEntity,
			String table) {
		boolean isInsert = false;

		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put("_corp_id", corpEntity.corp_id);
		mapParam.put("_corp_type", corpEntity.corp_type);

		if (exists(table, hashMapToString(mapParam))) {
			isInsert = updateCorpEntity(userId, corpEntity,
					hashMapToString(mapParam), table);
		} else {
			SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

			ContentValues contentValues = new ContentValues();
			contentValues.put(" _user_id ", userId);
			contentValues.put("_corp_id", corpEntity.corp_id);
			contentValues.put("_corp_name", corpEntity.corp_name);
			contentValues.put("_corp_nickname", corpEntity.corp_nickname);
			contentValues.put("_corp_phone", corpEntity.corp_phone);
			contentValues.put("_corp_tel", corpEntity.corp_tel);
			contentValues.put("_corp_emile", corpEntity.corp_emile);
			contentValues.put("_corp_sex", corpEntity.corp_sex);
			contentValues.put("_corp_status", corpEntity.corp_status);
			contentValues.put("_corp_type", corpEntity.corp_type);
			contentValues.put("_corp_voipname", corpEntity.corp_voipname);
			contentValues.put(" _corp_allcount", corpEntity.corp_allcount);
			contentValues.put("_corp_olinecount", corpEntity.corp_olinecount);
			contentValues.put("_corp_position", corpEntity.corp_position);
			contentValues.put("_corp_breachid", corpEntity.corp_breanchid);
			contentValues.put("_corp_signature", corpEntity.corp_signature);
			contentValues.put("_client_type", corpEntity.client_type);
			// Only type 3 entries get _corp_pinyin: name plus nickname is passed through
			// Pinyin.get and through Util.cn2py, and the two results are joined by a space. The
			// text search matches against this column.
			if (corpEntity.corp_type == 3) {
				contentValues.put(
						"_corp_pinyin",
						Pinyin.get(corpEntity.corp_name
								+ corpEntity.corp_nickname)
								+ " "
								+ Util.cn2py(corpEntity.corp_name
										+ corpEntity.corp_nickname));
			}

			long stat = db.insert(table, null, contentValues);

			if (stat > 0) {
				isInsert = true;
			}
			db.close();
		}
		return isInsert;
	}

	/**
	 * Variant for a caller-managed handle: inserts into corp_list without checking for an existing
	 * row and neither opens nor closes db, so the caller owns any transaction and the closing. It
	 * fills the shared contentValues.
	 */
	public synchronized void insertCorpEntity(int userId,
			CorpEntity corpEntity, SQLiteDatabase db) {
		ContentValues contentValues = getContentValues();
		contentValues.put(" _user_id ", userId);
		contentValues.put("_corp_id", corpEntity.corp_id);
		contentValues.put("_corp_name", corpEntity.corp_name);
		contentValues.put("_corp_nickname", corpEntity.corp_nickname);
		contentValues.put("_corp_phone", corpEntity.corp_phone);
		contentValues.put("_corp_tel", corpEntity.corp_tel);
		contentValues.put("_corp_emile", corpEntity.corp_emile);
		contentValues.put("_corp_sex", corpEntity.corp_sex);
		contentValues.put("_corp_status", corpEntity.corp_status);
		contentValues.put("_corp_type", corpEntity.corp_type);
		contentValues.put("_corp_voipname", corpEntity.corp_voipname);
		contentValues.put(" _corp_allcount", corpEntity.corp_allcount);
		contentValues.put("_corp_olinecount", corpEntity.corp_olinecount);
		contentValues.put("_corp_position", corpEntity.corp_position);
		contentValues.put("_corp_breachid", corpEntity.corp_breanchid);
		contentValues.put("_corp_signature", corpEntity.corp_signature);
		contentValues.put("_client_type", corpEntity.client_type);
		if (corpEntity.corp_type == 3) {
			contentValues.put(
					"_corp_pinyin",
					Pinyin.get(corpEntity.corp_name + corpEntity.corp_nickname)
							+ " "
							+ Util.cn2py(corpEntity.corp_name
									+ corpEntity.corp_nickname));
		}

		db.insert("corp_list", null, contentValues);
	}

	/**
	 * Bulk-loads a user and branch result into corp_list with raw SQL, batching rows as insert ...
	 * select ... union all select ... statements. Rows are added without checking for existing
	 * ones. Any exception is printed and reported as false, and batches that already ran stay in
	 * the table.
	 */
	public synchronized boolean insertCorpEntity(int userId,
			GetCorpBranchAndUserResultProtocol handleResult) {
		boolean isInsert = false;
		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();
		int batchInsertCount = 50;
		int count = 0;
		try {
			CorpUserProtocol[] userList = handleResult.getUserList();
			StringBuffer sb = new StringBuffer();
			// The column list must line up one to one with the values each select appends below.
			sb.append(" insert into corp_list ( _user_id  , _corp_id , _corp_name , _corp_sex , _corp_status , _corp_type , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount , _corp_olinecount , _corp_position , _corp_breachid , _corp_signature , _client_type , _corp_pinyin) ");

			for (int i = 0; i < userList.length; i++) {
				StringBuffer data = new StringBuffer();
				// Each user becomes one select of literals: status 0, type 3, empty voipname, both
				// counts 0, client type 0, and a pinyin value built as in operateCorpEntity. Text
				// values pass through escapeSql; numeric getters are spliced in directly.
				data.append(" select " + userId + "," + userList[i].getId()
						+ "," + "'" + escapeSql(userList[i].getLoginName()) + "',"
						+ userList[i].getSex() + ",0," + 3
						+ "," + "'" + escapeSql(userList[i].getTrueName()) + "'," + "'"
						+ escapeSql(userList[i].getMobile()) + "'," + "'"
						+ escapeSql(userList[i].getTel()) + "'," + "'"
						+ escapeSql(userList[i].getEmail()) + "'," + "'',0,0,"
						+ userList[i].getPos() + "," + userList[i].getBreanchID()
						+ "," + "'" + escapeSql(userList[i].getWatchword()) + "',0," + "'"
						+ escapeSql(Pinyin.get(userList[i].getLoginName() + userList[i]
								.getTrueName())
						+ " "
						+ Util.cn2py(userList[i].getLoginName()
								+ userList[i].getTrueName())) + "' ");
				sb.append(data.toString());
				count = i + 1;

				// Flushes after every 50th row and after the last one; for 120 users statements
				// run at rows 50, 100 and 120, the last holding 20 selects. An empty user list
				// runs nothing.
				if (count % batchInsertCount == 0 || i == userList.length - 1) {
					db.execSQL(sb.toString());

					// The builder goes back to the bare insert header, so the next row follows it
					// with no union all in front.
					sb.delete(0, sb.length());
					sb.append(" insert into corp_list ( _user_id  , _corp_id , _corp_name , _corp_sex , _corp_status , _corp_type , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount , _corp_olinecount , _corp_position , _corp_breachid , _corp_signature , _client_type , _corp_pinyin) ");
				} else {
					sb.append(" union all ");
				}
			}

			// 員工信息數據組裝完畢，開始組裝部門信息

			sb.delete(0, sb.length());
			// Restarts from a bare header for branch rows; after an empty user list the builder
			// had held only a header anyway.
			sb.append(" insert into corp_list ( _user_id  , _corp_id , _corp_name , _corp_sex , _corp_status , _corp_type , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount , _corp_olinecount , _corp_position , _corp_breachid , _corp_signature , _client_type , _corp_pinyin) ");

			CorpBranchProtocol[] branchList = handleResult.getBranchList();
			for (int i = 0; i < branchList.length; i++) {
				StringBuffer data = new StringBuffer();
				// Branches are stored as type 0 with sex and status -1, empty text and zero
				// counts; the parent id goes into _corp_breachid, the column that
				// selectCorpEntity(userId, breachId) follows to build the tree.
				data.append(" select " + userId + "," + branchList[i].getId()
						+ "," + "'" + escapeSql(branchList[i].getBranchName()) + "',-1,-1,"
						+ 0 + ",'','','','','',0,0,"// 0代表部门
						+ branchList[i].getPos() + ","
						+ branchList[i].getParentID() + ",'',0,''");
				sb.append(data.toString());
				count = i + 1;
				// Same batching as for users, counted from zero again for the branch list.
				if (count % batchInsertCount == 0
						|| i == branchList.length - 1) {
					db.execSQL(sb.toString());
					sb.delete(0, sb.length());
					sb.append(" insert into corp_list ( _user_id  , _corp_id , _corp_name , _corp_sex , _corp_status , _corp_type , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount , _corp_olinecount , _corp_position , _corp_breachid , _corp_signature , _client_type , _corp_pinyin) ");
				} else {
					sb.append(" union all ");
				}
			}
			// Drops every cached branch list so the next tree read sees the new rows.
			clearCorpEntityCache();
			isInsert = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
			System.gc();
		}

		return isInsert;
	}

	/**
	 * Rewrites the descriptive columns of rows matching where in the given table; the key columns
	 * are not in values, so the same where still matches afterwards.
	 */
	private synchronized boolean updateCorpEntity(int userId,
			CorpEntity corpEntity, String where, String table) {
		boolean isUpdate = false;
		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("_corp_name", corpEntity.corp_name);
		contentValues.put("_corp_nickname", corpEntity.corp_nickname);
		contentValues.put("_corp_phone", corpEntity.corp_phone);
		contentValues.put("_corp_tel", corpEntity.corp_tel);
		contentValues.put("_corp_emile", corpEntity.corp_emile);
		contentValues.put("_corp_sex", corpEntity.corp_sex);
		contentValues.put("_corp_status", corpEntity.corp_status);
		contentValues.put("_corp_voipname", corpEntity.corp_voipname);
		contentValues.put(" _corp_allcount", corpEntity.corp_allcount);
		contentValues.put("_corp_olinecount", corpEntity.corp_olinecount);
		contentValues.put("_corp_position", corpEntity.corp_position);
		contentValues.put("_corp_breachid", corpEntity.corp_breanchid);
		contentValues.put("_corp_signature", corpEntity.corp_signature);
		contentValues.put("_client_type", corpEntity.client_type);
		if (corpEntity.corp_type == 3) {
			contentValues.put(
					"_corp_pinyin",
					Pinyin.get(corpEntity.corp_name + corpEntity.corp_nickname)
							+ " "
							+ Util.cn2py(corpEntity.corp_name
									+ corpEntity.corp_nickname));
		}

		long stat = db.update(table, contentValues, where, null);

		if (stat > 0) {
			isUpdate = true;
		}

		db.close();

		return isUpdate;
	}

	/**
	 * Caller-managed variant: always targets corp_list, leaves db open and fills the shared
	 * contentValues.
	 */
	private synchronized void updateCorpEntity(int userId,
			CorpEntity corpEntity, String where, SQLiteDatabase db) {
		ContentValues contentValues = getContentValues();

		contentValues.put("_corp_name", corpEntity.corp_name);
		contentValues.put("_corp_nickname", corpEntity.corp_nickname);
		contentValues.put("_corp_phone", corpEntity.corp_phone);
		contentValues.put("_corp_tel", corpEntity.corp_tel);
		contentValues.put("_corp_emile", corpEntity.corp_emile);
		contentValues.put("_corp_sex", corpEntity.corp_sex);
		contentValues.put("_corp_status", corpEntity.corp_status);
		contentValues.put("_corp_voipname", corpEntity.corp_voipname);
		contentValues.put(" _corp_allcount", corpEntity.corp_allcount);
		contentValues.put("_corp_olinecount", corpEntity.corp_olinecount);
		contentValues.put("_corp_position", corpEntity.corp_position);
		contentValues.put("_corp_breachid", corpEntity.corp_breanchid);
		contentValues.put("_corp_signature", corpEntity.corp_signature);
		contentValues.put("_client_type", corpEntity.client_type);
		if (corpEntity.corp_type == 3) {
			contentValues.put(
					"_corp_pinyin",
					Pinyin.get(corpEntity.corp_name + corpEntity.corp_nickname)
							+ " "
							+ Util.cn2py(corpEntity.corp_name
									+ corpEntity.corp_nickname));
		}

		db.update("corp_list", contentValues, where, null);
	}

	/**
	 * Same lookup and column order as selectTempCorpEntity, against corp_list.
	 */
	public synchronized CorpEntity selectCorpEntity(int userId, int corpId,
			int corpType) {
		CorpEntity corpEntity = null;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = "corp_list";
		String[] columns = new String[] { "_corp_id", "_corp_name",
				"_corp_nickname", "_corp_phone", "_corp_emile", "_corp_sex",
				"_corp_status", "_corp_type", "_corp_voipname",
				" _corp_allcount", "_corp_olinecount", "_corp_position",
				"_corp_breachid", "_corp_signature", "_client_type",
				"_corp_tel" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);
		strb.append(" and _corp_id = ");
		strb.append(corpId);
		strb.append(" and _corp_type = ");
		strb.append(corpType);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, null);

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					corpEntity = new CorpEntity();

					int i = 0;
					corpEntity.corp_id = cursor.getInt(i++);
					corpEntity.corp_name = cursor.getString(i++);
					corpEntity.corp_nickname = cursor.getString(i++);
					corpEntity.corp_phone = cursor.getString(i++);
					corpEntity.corp_emile = cursor.getString(i++);
					corpEntity.corp_sex = cursor.getInt(i++);
					corpEntity.corp_status = cursor.getInt(i++);
					corpEntity.corp_type = cursor.getInt(i++);
					corpEntity.corp_voipname = cursor.getString(i++);
					corpEntity.corp_allcount = cursor.getInt(i++);
					corpEntity.corp_olinecount = cursor.getInt(i++);
					corpEntity.corp_position = cursor.getLong(i++);
					corpEntity.corp_breanchid = cursor.getInt(i++);
					corpEntity.corp_signature = cursor.getString(i++);
					corpEntity.client_type = cursor.getInt(i++);
					corpEntity.corp_tel = cursor.getString(i++);

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectCorpEntity --> e.getMessage() = "
					+ e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		return corpEntity;
	}

	/**
	 * Counts all corp_list rows for the user, branches and people alike, through the cursor's row
	 * count.
	 */
	public synchronized int selectCorpEntityCount(int userId) {
		int i = 0;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = "corp_list";
		String[] columns = new String[] { "_id " };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, null);

		try {
			i = cursor.getCount();
		} catch (Exception e) {
			Log.e(Tag, "selectCorpEntityCount --> e.getMessage() = "
					+ e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		return i;
	}

	/**
	 * Searches people (type 3) in corp_list by substring of name, nickname or the pinyin column,
	 * each bound as a parameter; a search of ab becomes %ab%. Any % or _ inside search keeps its
	 * LIKE meaning.
	 */
	public synchronized ArrayList<FriendGroupSearchEntity> selectCorpEntity(
			int userId, String search) {
		ArrayList<FriendGroupSearchEntity> arrlistFriendsearch = new ArrayList<FriendGroupSearchEntity>();
		ArrayList<Integer> newFindedId = new ArrayList<Integer>();

		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = "corp_list";
		String[] columns = new String[] { "_corp_id", "_corp_name",
				"_corp_nickname", "_corp_signature", "_corp_sex" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);
		strb.append(" and _corp_type = 3");
		strb.append(" and (_corp_name like ?");
		strb.append(" or _corp_nickname like ?");
		strb.append(" or _corp_pinyin like ?)");
		String like = "%" + search + "%";

		Cursor cursor = db.query(table, columns, strb.toString(),
				new String[] { like, like, like }, null, null, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					FriendGroupSearchEntity FriendsearchItem = new FriendGroupSearchEntity();
					i = 0;
					// Rows whose corp_id was already taken are skipped, so a person stored more
					// than once appears once; the check scans the id list for every row.
					if (!newFindedId.contains(cursor.getInt(i))) {
						FriendsearchItem.friendgroup_id = cursor.getInt(i++);
						FriendsearchItem.friendgroup_loginname = cursor
								.getString(i++);
						FriendsearchItem.friend_nickname = cursor.getString(i++);
						FriendsearchItem.friend_watchword = cursor.getString(i++);
						FriendsearchItem.friend_sex = cursor.getInt(i++);
						// Hits carry fixed markers: selfgroup id -55 and type 1.
						FriendsearchItem.friend_selfgroupid = -55;
						FriendsearchItem.type = 1;
						arrlistFriendsearch.add(FriendsearchItem);

						newFindedId.add(cursor.getInt(0));
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectCorpEntity --> e.getMessage() = "
					+ e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		newFindedId.clear();
		return arrlistFriendsearch;
	}

	/**
	 * 按部门查询，结果缓存在hashMap中
	 * 
	 * @param userId
	 * @param breachId
	 * @return
	 */
	public synchronized ArrayList<CorpEntity> selectCorpEntity(int userId,
			int breachId) {
		ArrayList<CorpEntity> arrlistCorpEntity = new ArrayList<CorpEntity>();
		// The cache key joins user and branch; user 7 and branch 12 give 7_12.
		String key = "" + userId + "_" + breachId;
		Log.i("123456", "selectCorpEntity key=[" + key + "]");
		// Only a non-empty cached list counts as a hit, so a branch with no children is queried
		// again on every call. On a hit the caller gets a new list holding the same CorpEntity
		// objects, so changes to those objects reach the cache.
		if (hashMap.containsKey(key) && hashMap.get(key).size() > 0) {
			Log.i("123456", "selectCorpEntity hashMap.get(key)=["
					+ hashMap.get(key) + "]");
			arrlistCorpEntity.addAll(hashMap.get(key));
		} else {
			arrlistCorpEntity.clear();

			SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
			String table = "corp_list";

			// Column order here differs from the single-row lookups: _corp_tel comes fifth,
			// matching the reads below.
			String[] columns = new String[] { "_corp_id", "_corp_name",
					"_corp_nickname", "_corp_phone", "_corp_tel",
					"_corp_emile", "_corp_sex", "_corp_status", "_corp_type",
					"_corp_voipname", " _corp_allcount", "_corp_olinecount",
					"_corp_position", "_corp_breachid", "_corp_signature",
					"_client_type" };

			StringBuilder strb = new StringBuilder();
			strb.append(" _user_id  = ");
			strb.append(userId);
			strb.append(" and _corp_breachid = ");
			strb.append(breachId);

			Cursor cursor = db.query(table, columns, strb.toString(), null,
					null, null, null);

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						CorpEntity corpEntity = new CorpEntity();
						int i = 0;
						corpEntity.corp_id = cursor.getInt(i++);
						corpEntity.corp_name = cursor.getString(i++);
						corpEntity.corp_nickname = cursor.getString(i++);
						corpEntity.corp_phone = cursor.getString(i++);
						corpEntity.corp_tel = cursor.getString(i++);
						corpEntity.corp_emile = cursor.getString(i++);
						corpEntity.corp_sex = cursor.getInt(i++);
						corpEntity.corp_status = cursor.getInt(i++);
						corpEntity.corp_type = cursor.getInt(i++);
						corpEntity.corp_voipname = cursor.getString(i++);
						corpEntity.corp_allcount = cursor.getInt(i++);
						corpEntity.corp_olinecount = cursor.getInt(i++);
						corpEntity.corp_position = cursor.getLong(i++);
						corpEntity.corp_breanchid = cursor.getInt(i++);
						corpEntity.corp_signature = cursor.getString(i++);
						corpEntity.client_type = cursor.getInt(i++);
						arrlistCorpEntity.add(corpEntity);
						cursor.moveToNext();
						Log.i("123456", "selectCorpEntity corpEntity=["
								+ corpEntity + "]");
					}
				}

			} catch (Exception e) {
				Log.e(Tag, "selectCorpEntity --> e.getMessage() = "
						+ e.getMessage());
			} finally {
				cursor.close();
				db.close();
			}
			if (hashMap.containsKey(key)) {
				// 如果从数据库没有获取到节点，并且在map中还有key，那么把它删除掉
				hashMap.remove(key);
			}
			// The very list returned to the caller is stored, so adding or removing elements
			// through it changes the cached entry until clearCorpEntityCache runs.
			hashMap.put(key, arrlistCorpEntity);
			Log.i("123456", "selectCorpEntity putting=["
					+ arrlistCorpEntity + "]");
		}
		return arrlistCorpEntity;
	}

	/**
	 * 清除缓存树
	 */
	public synchronized void clearCorpEntityCache() {
		if (hashMap != null && hashMap.size() != 0) {
			hashMap.clear();
		}
	}

	/**
	 * Lists a branch's children and fills in live values: sub-branches (type 0) get their
	 * recursive head count and online count, and people (type 3) get status and client type from
	 * FocuTempData.statusMap, or 0 when the id is absent. The entities are shared with the cache,
	 * so these values are written into the cached objects as well.
	 */
	public synchronized ArrayList<CorpEntity> selectCorpEntityAllCount(
			int userId, int breachId) {
		ArrayList<CorpEntity> arrlistCorpEntity = selectCorpEntity(userId,
				breachId);
		Log.i("123456", "DB selectCorpEntityAllCount[" + arrlistCorpEntity
				+ "]");

		for (int i = 0; i < arrlistCorpEntity.size(); i++) {
			CorpEntity corp = arrlistCorpEntity.get(i);
			Log.i("123456", "DB corpEntity[" + corp + "]");
			switch (corp.corp_type) {
			case 0: {
				// 在集合中设置当前部门下的人员和在线人数
				corp.corp_allcount = getAllCount(userId, corp.corp_id);
				corp.corp_olinecount = getOlineCount(userId, corp.corp_id);
				break;
			}
			case 3: {
				FocuTempData.TempStatus tmp = FocuTempData.statusMap
						.get(corp.corp_id);
				arrlistCorpEntity.get(i).corp_status = tmp == null ? 0
						: tmp.state;
				arrlistCorpEntity.get(i).client_type = tmp == null ? 0
						: tmp.clientType;
				break;
			}
			default:
				break;
			}
		}

		return arrlistCorpEntity;
	}

	/**
	 * Counts type 3 entries under breachId at any depth by recursing into each type 0 child; other
	 * types are ignored. Branch 1 holding users A and B plus branch 2 with user C gives 3. Each
	 * level is read through the cache, and a parent chain that loops back on itself would recurse
	 * without end.
	 */
	public int getAllCount(int userId, int breachId) {
		int cnt = 0;
		ArrayList<CorpEntity> arrlistCorpEntity = selectCorpEntity(userId,
				breachId);
		for (int j = 0; j < arrlistCorpEntity.size(); j++) {
			switch (arrlistCorpEntity.get(j).corp_type) {
			case 0: {
				cnt += getAllCount(userId, arrlistCorpEntity.get(j).corp_id);
				break;
			}
			case 3: {
				cnt++;
				break;
			}
			}
		}
		return cnt;
	}

	/**
	 * Same walk as getAllCount, counting only people whose statusMap entry exists with a state
	 * other than 0 and 3; absent entries are not counted. Java's reentrant lock lets it call
	 * synchronized methods while a synchronized caller holds the lock.
	 */
	public int getOlineCount(int userId, int breachId) {
		int cnt = 0;
		ArrayList<CorpEntity> arrlistCorpEntity = selectCorpEntity(userId,
				breachId);
		for (int j = 0; j < arrlistCorpEntity.size(); j++) {
			CorpEntity corp = arrlistCorpEntity.get(j);
			switch (corp.corp_type) {
			case 0: {
				cnt += getOlineCount(userId, corp.corp_id);
				break;
			}
			case 3: {
				FocuTempData.TempStatus tmp = FocuTempData.statusMap
						.get(corp.corp_id);
				if (tmp != null && tmp.state != 0 && tmp.state != 3) {
					cnt++;
				}
				break;
			}
			}
		}
		return cnt;
	}

	/**
	 * Merges friend hits from FriendInfoDaoHelper and group hits from GroupInfoDaoHelper into one
	 * list, friends first. Friends get type 1 and their own selfgroup id; groups get type 2, the
	 * group name in the loginname slot, blank nickname and watchword, sex 1 and selfgroup id -55.
	 * None of this class's own tables are read.
	 */
	public synchronized ArrayList<FriendGroupSearchEntity> selectFriendByIdSerch(
			int userId, String search) {
		ArrayList<FriendGroupSearchEntity> friendSearchEntities = new ArrayList<FriendGroupSearchEntity>();

		List<FriendInfo> friendInfos = FriendInfoDaoHelper.getFriendInfos(
				userId, search);

		if (friendInfos.size() > 0) {
			for (int i = 0; i < friendInfos.size(); i++) {
				FriendInfo friendInfo = friendInfos.get(i);
				FriendGroupSearchEntity FriendsearchItem = new FriendGroupSearchEntity();

				FriendsearchItem.friendgroup_id = friendInfo.getFriendId();
				FriendsearchItem.friendgroup_loginname = friendInfo
						.getFriendLoginName();
				FriendsearchItem.friend_nickname = friendInfo
						.getFriendNickName();
				FriendsearchItem.friend_watchword = friendInfo
						.getFriendWatchword();
				FriendsearchItem.friend_sex = friendInfo.getFriendSex();
				FriendsearchItem.friend_selfgroupid = friendInfo
						.getFriendSelfGroupId();
				FriendsearchItem.type = 1;

				friendSearchEntities.add(FriendsearchItem);
			}
		}

		List<GroupInfo> groupInfos = GroupInfoDaoHelper.getGroupInfos(userId,
				search);

		if (groupInfos.size() > 0) {
			for (int i = 0; i < groupInfos.size(); i++) {
				GroupInfo groupInfo = groupInfos.get(i);

				FriendGroupSearchEntity FriendsearchItem = new FriendGroupSearchEntity();

				FriendsearchItem.friendgroup_id = groupInfo.getGroupId();
				FriendsearchItem.friendgroup_loginname = groupInfo
						.getGroupName();
				FriendsearchItem.friend_nickname = "";
				FriendsearchItem.friend_watchword = "";
				FriendsearchItem.friend_sex = 1;
				FriendsearchItem.friend_selfgroupid = -55;
				FriendsearchItem.type = 2;

				friendSearchEntities.add(FriendsearchItem);
			}
		}

		return friendSearchEntities;
	}

	/********************************************************************************************************
	 * Table : recently
	 ********************************************************************************************************/
	public synchronized boolean insertRecently(int userId,
			RecentlyEntity recentlyEntity) {
		boolean isInsert = false;

		// The match key is user, conversation id and type, so the same id under two types gives
		// two rows.
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _recently_id ", recentlyEntity.recently_id);
		mapParam.put(" _recently_type ", recentlyEntity.recently_type);

		// An existing row is rewritten through updateRecently, which changes every column except
		// _user_id and _recently_id.
		if (exists(" recently ", hashMapToString(mapParam))) {
			isInsert = updateRecently(userId, recentlyEntity,
					hashMapToString(mapParam));
		} else {
			SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

			ContentValues contentValues = new ContentValues();
			contentValues.put(" _user_id ", userId);
			contentValues.put(" _recently_id ", recentlyEntity.recently_id);
			contentValues.put(" _recently_nickname ",
					recentlyEntity.recently_nickname);
			contentValues.put(" _recently_msgcontent ",
					recentlyEntity.recently_msgcontent);
			contentValues.put(" _recently_date ", recentlyEntity.recently_date);
			contentValues.put(" _recently_type ", recentlyEntity.recently_type);
			contentValues.put(" _recently_sex ", recentlyEntity.recently_sex);
			contentValues.put("_recently_size", recentlyEntity.recently_size);
			contentValues.put("_recently_timelong", recentlyEntity.timelong);

			long stat = db.insert(" recently ", null, contentValues);

			if (stat > 0) {
				isInsert = true;
			}
			db.close();
		}
		return isInsert;
	}

	private synchronized boolean updateRecently(int userId,
			RecentlyEntity recentlyEntity, String where) {
		boolean isUpdate = false;
		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(" _recently_nickname ",
				recentlyEntity.recently_nickname);
		contentValues.put(" _recently_msgcontent ",
				recentlyEntity.recently_msgcontent);
		contentValues.put(" _recently_date ", recentlyEntity.recently_date);
		contentValues.put(" _recently_sex ", recentlyEntity.recently_sex);
		contentValues.put(" _recently_type ", recentlyEntity.recently_type);
		contentValues.put("_recently_size", recentlyEntity.recently_size);
		contentValues.put("_recently_timelong", recentlyEntity.timelong);

		long stat = db.update(" recently ", contentValues, where, null);

		if (stat > 0) {
			isUpdate = true;
		}
		db.close();

		return isUpdate;
	}

	/**
	 * Renames every recently row for this user and id, whatever its type.
	 */
	public synchronized boolean updateRecentlyNickname(int userId,
			int recentlyId, String nickname) {
		boolean isUpdate = false;

		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(" _user_id ", userId);
		mapParam.put(" _recently_id ", recentlyId);

		String where = hashMapToString(mapParam);

		ContentValues contentValues = new ContentValues();
		contentValues.put(" _recently_nickname ", nickname);

		long stat = db.update(" recently ", contentValues, where, null);

		if (stat > 0) {
			isUpdate = true;
		}
		db.close();

		return isUpdate;
	}

	/**
	 * Returns all conversations for the user, newest timelong first; read errors are logged and
	 * the list gathered so far is returned.
	 */
	public synchronized ArrayList<RecentlyEntity> selectRecently(int userId) {
		ArrayList<RecentlyEntity> arrlistRecentlyEntity = new ArrayList<RecentlyEntity>();
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " recently ";
		String[] columns = new String[] { " _recently_id ",
				" _recently_nickname ", " _recently_msgcontent ",
				" _recently_date ", " _recently_type ", " _recently_sex ",
				"_recently_size", "_recently_timelong" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, "_recently_timelong desc");

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					RecentlyEntity recentlyEntity = new RecentlyEntity();

					int i = 0;
					recentlyEntity.recently_id = cursor.getInt(i++);
					recentlyEntity.recently_nickname = cursor.getString(i++);
					recentlyEntity.recently_msgcontent = cursor.getString(i++);
					recentlyEntity.recently_date = cursor.getString(i++);
					recentlyEntity.recently_type = cursor.getInt(i++);
					recentlyEntity.recently_sex = cursor.getInt(i++);
					recentlyEntity.recently_size = cursor.getInt(i++);
					recentlyEntity.timelong = cursor.getLong(i++);

					arrlistRecentlyEntity.add(recentlyEntity);

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectRecently --> e.getMessage() = " + e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		return arrlistRecentlyEntity;
	}

	/**
	 * Sums _recently_size over the user's rows, skipping zero and negative values; sizes 3, 0 and
	 * 2 give 5.
	 */
	public synchronized int selectUnreadMessage(int userId) {
		int totalSize = 0;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " recently ";
		String[] columns = new String[] { "_recently_size", };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, null);

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					int i = 0;
					if (cursor.getInt(i++) > 0) {
						totalSize += cursor.getInt(0);
					}

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectUnreadMessage --> e.getMessage() = "
					+ e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		return totalSize;
	}

	/**
	 * Fetches the conversation matching user, id and type; returns null when none matches.
	 */
	public synchronized RecentlyEntity selectRecently(int userId,
			int recentlyId, int recentlyType) {
		RecentlyEntity recentlyEntity = null;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String table = " recently ";
		String[] columns = new String[] { " _recently_id ",
				" _recently_nickname ", " _recently_msgcontent ",
				" _recently_date ", " _recently_type ", " _recently_sex ",
				"_recently_size", "_recently_timelong" };

		StringBuilder strb = new StringBuilder();
		strb.append(" _user_id  = ");
		strb.append(userId);
		strb.append(" and  _recently_id  = ");
		strb.append(recentlyId);
		strb.append(" and  _recently_type  = ");
		strb.append(recentlyType);

		Cursor cursor = db.query(table, columns, strb.toString(), null, null,
				null, "_recently_timelong desc");

		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					recentlyEntity = new RecentlyEntity();

					int i = 0;
					recentlyEntity.recently_id = cursor.getInt(i++);
					recentlyEntity.recently_nickname = cursor.getString(i++);
					recentlyEntity.recently_msgcontent = cursor.getString(i++);
					recentlyEntity.recently_date = cursor.getString(i++);
					recentlyEntity.recently_type = cursor.getInt(i++);
					recentlyEntity.recently_sex = cursor.getInt(i++);
					recentlyEntity.recently_size = cursor.getInt(i++);
					recentlyEntity.timelong = cursor.getLong(i++);

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.e(Tag, "selectRecently --> e.getMessage() = " + e.getMessage());
		} finally {
			cursor.close();
			db.close();
		}
		return recentlyEntity;
	}

	/**
	 * Deletes by user, id and type; returns true if a row was removed.
	 */
	public synchronized boolean deleteRecently(int userId, int recentlyId,
			int type) {
		boolean isDel = false;

		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String where = " _user_id  =  " + userId + " and  _recently_id  = "
				+ recentlyId + " and  _recently_type  = " + type;

		int i = db.delete(" recently ", where, null);

		if (i > 0) {
			isDel = true;
		}

		db.close();
		return isDel;
	}

	/**
	 * Deletes recently rows matching a where fragment passed in by the caller; an empty string
	 * matches every row.
	 */
	public synchronized boolean deleteRecently(String where) {
		boolean isDel = false;

		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();

		int i = db.delete(" recently ", where, null);

		if (i > 0) {
			isDel = true;
		}

		db.close();
		return isDel;
	}

	/**
	 * Reports whether any row in table matches where, by selecting _id. It opens and closes its
	 * own handle, so the upsert methods that call it take a fresh handle afterwards.
	 */
	public synchronized boolean exists(String table, String where) {
		boolean isExist = false;
		SQLiteDatabase db = myDataBaseHelper.getReadableDatabase();
		String[] columns = new String[] { "_id " };
		Cursor cursor = db.query(table, columns, where, null, null, null, null);

		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		db.close();
		return isExist;
	}

	/**
	 * Variant that queries through the caller's open db and leaves it open.
	 */
	public synchronized boolean exists(String table, String where,
			SQLiteDatabase db) {
		boolean isExist = false;
		String[] columns = new String[] { "_id " };
		Cursor cursor = db.query(table, columns, where, null, null, null, null);

		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Deletes rows of any table matching where and reports whether any were removed; the handle
	 * stays open.
	 */
	public synchronized boolean delete(String table, String where) {
		boolean isDel = false;

		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();

		int i = db.delete(table, where, null);

		if (i > 0) {
			isDel = true;
		}

		return isDel;
	}

	/**
	 * hashMapToString
	 * 
	 * @param mapParam
	 * @return String
	 */
	private String hashMapToString(HashMap<String, Object> mapParam) {
		// Builds a WHERE string by joining column = value pairs with and; HashMap order decides
		// the clause order, which does not change the meaning. For _user_id 5 and _file_name a'b
		// the result is _user_id = 5 and _file_name = 'a''b', in either order.
		StringBuilder strb = new StringBuilder();
		String where = "";

		// A null or empty map yields an empty string, which SQLiteDatabase treats as no WHERE
		// clause, so every row matches.
		if (mapParam != null && mapParam.size() > 0) {
			Set<Map.Entry<String, Object>> objeSet = mapParam.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = objeSet.iterator();
			while (iterator.hasNext()) {
				// Adds the joiner before every entry except the first, judged by whether anything
				// has been written yet.
				if (!strb.toString().trim().equals("")) {
					strb.append(" and ");
				}
				Map.Entry<String, Object> entry = iterator.next();
				strb.append((String) entry.getKey());
				strb.append(entry.getValue() == null ? " is null" : " = ");
				// A null value is matched with "is null". Only String and Integer values are
				// written; any other type, such as Long, leaves "column = " with nothing after it.
				if (entry.getValue() instanceof String) {
					strb.append("'" + escapeSql(entry.getValue()) + "'");
				} else if (entry.getValue() instanceof Integer) {
					strb.append(entry.getValue());
				}
			}

			where = strb.toString();
		}

		return where;
	}

	/**
	 * Empties all five tables for every user through one handle; the schema stays.
	 */
	public synchronized void delete() {

		SQLiteDatabase db = myDataBaseHelper.getWritableDatabase();
		db.execSQL(" DELETE FROM  recently ");
		db.execSQL(" DELETE FROM corp_list");
		db.execSQL(" DELETE FROM  md5_list");
		db.execSQL(" DELETE FROM  upfile ");
		db.execSQL(" DELETE FROM temp_corp_list");
		db.close();
	}

	/********************************************************************************************************
	 * MyDataBaseHelper
	 ********************************************************************************************************/
	private static class MyDataBaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens dingdang.db at DATABASE_VERSION; SQLiteOpenHelper calls onCreate for a new file
		 * and onUpgrade when the stored version is lower.
		 */
		public MyDataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns declared without a type get no type affinity, so each value keeps the SQLite
			// type it was written with.
			db.execSQL("CREATE TABLE  recently  ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  ,  _recently_id  INTEGER  ,  _recently_type  INTEGER  ,  _recently_sex  INTEGER  ,  _recently_nickname  ,  _recently_msgcontent  ,  _recently_date  , _recently_size INTEGER  , _recently_timelong INTEGER  )  ; ");

			db.execSQL("CREATE TABLE corp_list ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _corp_id INTEGER  , _corp_name , _corp_sex INTEGER  , _corp_status INTEGER  , _corp_type INTEGER  , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount INTEGER  , _corp_olinecount , _corp_position , _corp_breachid INTEGER  , _corp_signature , _client_type INTEGER  , _corp_pinyin )  ; ");

			db.execSQL("CREATE TABLE  md5_list ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _picture_md5 , _picture_downurl , _picture_filepath )  ; ");

			db.execSQL("CREATE TABLE  upfile  ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  ,  _file_name  ,  _file_md5  ,  _file_url  ,  _friend_name ,  _file_send_date ,  _send_username ,  _file_come ,  _file_status )  ; ");

			// temp_corp_list repeats the corp_list schema, so operateCorpEntity and the lookups
			// work on either table with the same columns.
			db.execSQL("CREATE TABLE temp_corp_list ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _corp_id INTEGER  , _corp_name , _corp_sex INTEGER  , _corp_status INTEGER  , _corp_type INTEGER  , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount INTEGER  , _corp_olinecount , _corp_position , _corp_breachid INTEGER  , _corp_signature , _client_type INTEGER  , _corp_pinyin )  ; ");
		
		}

		/**
		 * onUpgrade
		 * 
		 * @param db
		 * @param oldVersion
		 * @param newVersion
		 * @return void
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Runs every step inside one transaction; the version recorded after each step decides
			// which later steps run.
			db.beginTransaction();
			
			// V55 to V56
			if(oldVersion <= 55){
				// Step to 56 recreates temp_corp_list empty. If it throws, oldVersion becomes
				// newVersion - 1, which is 56 at the current version, so the next step still runs.
				try {
					db.execSQL(" DROP TABLE IF EXISTS temp_corp_list");
					db.execSQL("CREATE TABLE temp_corp_list ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  , _corp_id INTEGER  , _corp_name , _corp_sex INTEGER  , _corp_status INTEGER  , _corp_type INTEGER  , _corp_nickname , _corp_phone , _corp_tel , _corp_emile , _corp_voipname ,  _corp_allcount INTEGER  , _corp_olinecount , _corp_position , _corp_breachid INTEGER  , _corp_signature , _client_type INTEGER  , _corp_pinyin )  ; ");
					oldVersion = 56;
				} catch (Exception e) {
					oldVersion = newVersion - 1;
				}
				
			}
			
			// Step to 57 recreates recently empty, so stored conversations are lost here. Starting
			// from 55, both steps run and end at 57.
			if(oldVersion == 56){
				try {
					db.execSQL(" DROP TABLE IF EXISTS  recently ");
					db.execSQL("CREATE TABLE  recently  ( _id  INTEGER  PRIMARY KEY AUTOINCREMENT  ,  _user_id  INTEGER  ,  _recently_id  INTEGER  ,  _recently_type  INTEGER  ,  _recently_sex  INTEGER  ,  _recently_nickname  ,  _recently_msgcontent  ,  _recently_date  , _recently_size INTEGER  , _recently_timelong INTEGER  )  ; ");
					oldVersion = 57;
				} catch (Exception e) {
					oldVersion = newVersion - 1;
				}
			}
			
			// A version still short of newVersion, for example after the second step throws or
			// after DATABASE_VERSION is raised with no new step, drops all five tables and
			// rebuilds them through onCreate, losing all stored rows.
			if(oldVersion != newVersion  ){
				db.execSQL(" DROP TABLE IF EXISTS  recently ");
				db.execSQL(" DROP TABLE IF EXISTS corp_list");
				db.execSQL(" DROP TABLE IF EXISTS  md5_list");
				db.execSQL(" DROP TABLE IF EXISTS  upfile ");
				db.execSQL(" DROP TABLE IF EXISTS temp_corp_list");
				onCreate(db);
			}
			
			// Marking success before endTransaction commits the steps; without it every change
			// above would be rolled back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

}
