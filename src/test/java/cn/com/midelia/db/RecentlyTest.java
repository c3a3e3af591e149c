/*
 * Checks the recent-chats store in DB. Inserting again for the same user, chat id and type
 * replaces that row. Listing is per user and newest first, and the unread total adds up the counts
 * of the user's rows.
 */
package cn.com.midelia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.Fresh;
import cn.com.midelia.bean.RecentlyEntity;

/** The recent-chats table behind the main screen's first page. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyTest {

	private DB db;

	@Before
	public void setUp() throws Exception {
		Fresh.reset();
		// The DB instance is fetched after the reset, so each test starts from an empty table.
		db = DB.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void oneRowPerChatNewestFirstWithUnreadTotal() {
		db.insertRecently(7, new RecentlyEntity(9, 1, "Bob", 1, "hi", "2026-12-01", 1, 1000L));
		db.insertRecently(7, new RecentlyEntity(30, 2, "Sales", 0, "hello all", "2026-12-01", 2, 2000L));
		// This matches the first insert's user 7, chat 9 and type 1, so the row is replaced: its
		// text becomes "again" and its count 3.
		db.insertRecently(7, new RecentlyEntity(9, 1, "Bob", 1, "again", "2026-12-02", 3, 3000L));
		db.insertRecently(8, new RecentlyEntity(9, 1, "Bob", 1, "not mine", "2026-12-02", 5, 4000L));

		// Ordered by the last field, so chat 9 (3000) comes before chat 30 (2000).
		List<RecentlyEntity> list = db.selectRecently(7);
		assertEquals(2, list.size());
		assertEquals("again", list.get(0).recently_msgcontent);
		assertEquals(30, list.get(1).recently_id);
		// 5 is chat 9's 3 plus chat 30's 2; user 8's 5 is not counted.
		assertEquals(5, db.selectUnreadMessage(7));

		db.deleteRecently(7, 9, 1);
		assertNull(db.selectRecently(7, 9, 1));
		// With chat 9 deleted, only chat 30's 2 remains.
		assertEquals(2, db.selectUnreadMessage(7));
	}
}
