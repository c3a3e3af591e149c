/*
 * Reads and writes rows of the organization table as OrganizationItem objects through
 * DatabaseHelper. Each method gets the database from the helper on every call, runs one statement
 * and closes resources in a finally block.
 */
package cn.com.midelia.db.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.midelia.bean.OrganizationItem;
import cn.com.midelia.db.DatabaseHelper;

import java.util.ArrayList;

public class DBService {
	public DatabaseHelper mOpenHelper;

	/**
	 * 
	 *  This constructor takes the context to allow the database to be opened/created
	 * @param context the Context within which to work,used to create the DB
	 */
	public DBService(Context context){
		mOpenHelper=new DatabaseHelper(context);
	}
	/**
	 * 插入组织机构
	 *@param organ 组织机构信息
	 */
	public void insert(OrganizationItem organ) throws Exception{
		SQLiteDatabase db=null;
		try{
			db=mOpenHelper.getWritableDatabase();
			// Name and status go in as bound ? arguments rather than being joined into the SQL
			// string, so quotes in a name cannot break the statement. The id column is not set
			// here.
			String sql="insert into organization(name,status) values(?,?)";
			Object[] bindArgs={organ.getName(),organ.getStatus()};
			db.execSQL(sql, bindArgs);
		}finally{
			if(db !=null){
				db.close();
			}
		}
	}
	/**
	 * 查询全部组织机构
	 *@return ArrayList<OrganizationItem>
	 */
	public ArrayList<OrganizationItem> selectOrganizationItems() throws Exception{
		SQLiteDatabase db=null;
		Cursor cursor=null;
		ArrayList<OrganizationItem> list=new ArrayList<OrganizationItem>();
		try{
			db=mOpenHelper.getWritableDatabase();
			String sql="select * from organization";
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				// Columns are found by name with getColumnIndex, so id, name and status are read
				// correctly whatever order "select *" returns them in.
				int organid=cursor.getInt(cursor.getColumnIndex("id"));
				String organname=cursor.getString(cursor.getColumnIndex("name"));
				int organstatus=cursor.getInt(cursor.getColumnIndex("status"));
				OrganizationItem or=new OrganizationItem(organid,organname,organstatus);
				list.add(or);
			}
			return list;
		}finally{
			if(cursor !=null){
				cursor.close();
				if(db !=null){
					db.close();
				}
			}
		}
	}

}
