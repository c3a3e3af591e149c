/*
 * Exercises the friend and group chat-record helpers against a store that Fresh.reset empties
 * before each test. It covers inserting, paging newest first by send date, reading the last
 * record, existence checks by server or client id, renaming and deleting a conversation. Each test
 * also seeds rows for another peer or another user, so the assertions check that queries stay
 * within one user/peer pair.
 */
package cn.com.midelia.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.midelia.Fresh;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;

/** Chat records as the chat screen stores and pages them. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordDaoHelperTest {

	@Before
	public void setUp() throws Exception {
		Fresh.reset();
	}

	/**
	 * Only the user id, friend id, text, client id, server id and send time vary; every other
	 * field is fixed.
	 */
	private static FriendChatRecord friendRecord(int userId, int friendId, String text, String clientId,
			String serverId, long time) {
		return new FriendChatRecord(null, userId, friendId, "Bob", text, 1, false, null, null, null, 0L, 0,
				false, false, clientId, serverId, 1, new Date(time));
	}

	@Test
	public void friendRecordsPageNewestFirstAndAreFoundByServerOrClientId() {
		for (int i = 1; i <= 5; i++) {
			// Record i is sent at i seconds, so m5 is the newest. Server ids run 101 to 105 and
			// client ids c1 to c5.
			FriendChatRecordDaoHelper.insert(friendRecord(7, 9, "m" + i, "c" + i, "" + (100 + i), i * 1000L));
		}
		FriendChatRecordDaoHelper.insert(friendRecord(7, 10, "other friend", "x", "900", 9000L));
		FriendChatRecordDaoHelper.insert(friendRecord(8, 9, "other user", "y", "901", 9000L));

		// Page size 2 at offset 0 gives m5 and m4, and offset 2 starts at m3, which shows
		// newest-first order by SendDate.
		List<FriendChatRecord> first = FriendChatRecordDaoHelper.getChatRecords(7, 9, 2, 0,
				FriendChatRecordDao.Properties.SendDate);
		List<FriendChatRecord> second = FriendChatRecordDaoHelper.getChatRecords(7, 9, 2, 2,
				FriendChatRecordDao.Properties.SendDate);
		assertEquals("m5", first.get(0).getMessageContent());
		assertEquals("m4", first.get(1).getMessageContent());
		assertEquals("m3", second.get(0).getMessageContent());
		assertEquals("m5", FriendChatRecordDaoHelper.selectLast(7, 9).getMessageContent());

		// A match is found by server id alone (103 with an unknown client id) or by client id
		// alone (c2 with unknown server id 999), but only for user 7: 901/y belong to user 8. A
		// server id of 0 gives false even though c2 exists.
		assertTrue(FriendChatRecordDaoHelper.isExists(7, 103, "none"));
		assertTrue(FriendChatRecordDaoHelper.isExists(7, 999, "c2"));
		assertFalse(FriendChatRecordDaoHelper.isExists(7, 901, "y"));
		assertFalse(FriendChatRecordDaoHelper.isExists(7, 0, "c2"));

		// Every record of the 7/9 pair gets the new name, including the oldest one, c1.
		FriendChatRecordDaoHelper.updateName(7, 9, "Robert");
		assertEquals("Robert", FriendChatRecordDaoHelper.getChatRecord("c1").getFriendName());

		// Only the 7/9 conversation is removed; the single 7/10 record remains.
		FriendChatRecordDaoHelper.delete(7, 9);
		assertNull(FriendChatRecordDaoHelper.selectLast(7, 9));
		assertEquals(1, FriendChatRecordDaoHelper.getChatRecords(7, 10).size());
	}

	@Test
	public void groupRecordsStayWithTheirGroupAndUser() {
		for (int i = 1; i <= 3; i++) {
			// Group 30 gets g1 to g3 at 1 to 3 s. The group 31 record is newer (9 s) but must not
			// appear in group 30's page.
			GroupChatRecordDaoHelper.insert(new GroupChatRecord(null, 7, 30, 9, 1, "Bob", "bob", "g" + i, 1,
					false, null, 0, null, "gc" + i, "" + (200 + i), 1, new Date(i * 1000L)));
		}
		GroupChatRecordDaoHelper.insert(new GroupChatRecord(null, 7, 31, 9, 1, "Bob", "bob", "elsewhere", 1,
				false, null, 0, null, "gz", "299", 1, new Date(9000L)));

		List<GroupChatRecord> page = GroupChatRecordDaoHelper.getChatRecords(7, 30, 2, 0,
				GroupChatRecordDao.Properties.SendDate);
		assertEquals(2, page.size());
		assertEquals("g3", page.get(0).getMessageContent());
		assertEquals("g3", GroupChatRecordDaoHelper.selectLast(7, 30).getMessageContent());
		// Server id 202 matches even with client id "-", and user 8 finds nothing under the same
		// server id.
		assertTrue(GroupChatRecordDaoHelper.isExists(7, 202, "-"));
		assertFalse(GroupChatRecordDaoHelper.isExists(8, 202, "gc2"));

		GroupChatRecordDaoHelper.delete(7, 30);
		assertEquals(0, GroupChatRecordDaoHelper.getChatRecords(7, 30).size());
		assertEquals(1, GroupChatRecordDaoHelper.getChatRecords(7, 31).size());
	}
}
