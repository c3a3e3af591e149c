/*
 * Instrumentation tests for the local database: one opens a writable database through
 * DatabaseHelper, and the other inserts one organization item with status 0 through DBService.
 */
package cn.com.midelia.activity;

import android.test.AndroidTestCase;

import cn.com.midelia.bean.OrganizationItem;
import cn.com.midelia.db.DatabaseHelper;
import cn.com.midelia.db.dbservice.DBService;

public class DBtext extends AndroidTestCase {
	public void testCreateDB() throws Exception {
		DatabaseHelper db = new DatabaseHelper(getContext());
		db.getWritableDatabase();
	}

	public void testInsertOrganization() throws Exception {
		DBService dbs = new DBService(getContext());

		OrganizationItem organizationItem = new OrganizationItem();
		organizationItem.setName("示例公司");
		organizationItem.setStatus(0);

		dbs.insert(organizationItem);

	}

}
