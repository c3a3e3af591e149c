/*
 * Opens the local SQLite database named organ at version 1 and builds four tables: organization,
 * department, groups and staff. Each has an autoincrement id, a name and a status, and the last
 * three also have a pos column. onUpgrade drops all four tables and calls onCreate, so any version
 * change discards their rows and recreates the tables empty.
 */
package cn.com.midelia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 常量定义
	private static final String DATABASE_NAME = "organ";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which here
	 * wipes the four tables.
	 */
	private static final int DATABASE_VERSION = 1; // 数据库版本
	private static final String DROP_SQL = " DROP TABLE IF EXISTS ";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table organization(id integer primary key autoincrement, name varchar(225), status integer)";
		db.execSQL(sql);
		sql = "create table department(id integer primary key autoincrement,name varchar(255) , status integer,pos long)";
		db.execSQL(sql);
		sql = "create table groups(id integer primary key autoincrement,name varchar(255),status integer,pos long)";
		db.execSQL(sql);
		sql = "create table staff(id integer primary key autoincrement,name varchar(255),status integer,pos long)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists organization";
		db.execSQL(sql);
		sql = "drop table if exists department";
		db.execSQL(sql);
		// Same statement as the literal drops around it, built from the DROP_SQL prefix instead.
		sql = DROP_SQL + " groups";
		db.execSQL(sql);
		sql = "drop table if exists staff";
		db.execSQL(sql);
		onCreate(db);
	}
}
