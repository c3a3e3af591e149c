/*
 * Checks that DataVersionDaoHelper and GroupInfoDaoHelper replace the row that has the same
 * natural key, even when the new entity's primary key is null. The key is user plus data id, or
 * user plus group id. Rows for another user or group stay separate, and Fresh.reset empties the
 * store before each test.
 */
package cn.com.midelia.databases;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.midelia.Fresh;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.DataVersionDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;

/**
 * The login chain writes new entities with a null id on every login; the helpers must replace the
 * row with the same natural key instead of adding another one that list().get(0) would hide.
 */
@RunWith(RobolectricTestRunner.class)
public class NaturalKeyUpsertTest {

	@Before
	public void setUp() throws Exception {
		Fresh.reset();
	}

	@Test
	public void dataVersionIsReplacedPerUserAndDataId() {
		int config = FocuConstants.DATA_CONFIGURATIONRESULT;
		DataVersionDaoHelper.insertOrReplace(new DataVersion(null, 7, config, "{\"a\":1}", 1));
		// Same user 7 and data id as the first write, so afterwards only version 2 with content
		// {"a":2} is read back.
		DataVersionDaoHelper.insertOrReplace(new DataVersion(null, 7, config, "{\"a\":2}", 2));
		// User 8 with the same data id is a different key, and it keeps version 5.
		DataVersionDaoHelper.insertOrReplace(new DataVersion(null, 8, config, "{\"b\":1}", 5));

		DataVersion mine = DataVersionDaoHelper.getDataVersion(7, config);
		assertEquals(Integer.valueOf(2), mine.getDataVersion());
		assertEquals("{\"a\":2}", mine.getDataContent());
		assertEquals(Integer.valueOf(5), DataVersionDaoHelper.getDataVersion(8, config).getDataVersion());
	}

	@Test
	public void groupInfoIsReplacedPerUserAndGroup() {
		GroupInfoDaoHelper.insertOrReplace(group(30, "Sales", 1));
		// This replaces group 30's row, so together with group 31 user 7 has 2 rows, not 3.
		GroupInfoDaoHelper.insertOrReplace(group(30, "Sales team", 2));
		GroupInfoDaoHelper.insertOrReplace(group(31, "Support", 1));

		assertEquals(2, GroupInfoDaoHelper.getGroupInfos(7).size());
		assertEquals("Sales team", GroupInfoDaoHelper.getGroupInfo(7, 30).getGroupName());
		// One group matches the fragment "supp", and deleting group 30 then leaves 1 of the 2.
		assertEquals(1, GroupInfoDaoHelper.getGroupInfos(7, "supp").size());
		GroupInfoDaoHelper.deleteGroupInfo(7, 30);
		assertEquals(1, GroupInfoDaoHelper.getGroupInfos(7).size());
	}

	/**
	 * Every group belongs to user 7. The name is passed a second time lowercased, and the group id
	 * a second time as a string.
	 */
	private static GroupInfo group(int groupId, String name, int version) {
		return new GroupInfo(null, 7, groupId, name, "", "", "", "", 0, 0, 0, 0, 1, "" + groupId,
				name.toLowerCase(), version);
	}
}
