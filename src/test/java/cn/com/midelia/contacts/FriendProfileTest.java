/*
 * Checks the friend profile card in four cases: a friend's card from local data, a stranger's card
 * from the server, deleting a friend, and clearing the chat with one. open builds
 * FriendDetailActivity with friendId and isfriend extras, 1 for a friend and 2 for a stranger, and
 * text reads a view by id. Deleting and clearing pass through confirm dialogs whose positive
 * button is pressed. Outcomes are read from toasts, the started intent and the local tables.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.FriendDetailActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;

/** The friend profile (FriendDetailActivity): a friend's card, a stranger's card, deleting a friend, clearing the chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileTest {
	private LoggedIn app;

	@After
	public void tearDown() {
		app.close();
	}

	private FriendDetailActivity open(int friendId, int isfriend) {
		Intent intent = new Intent().putExtra("friendId", friendId).putExtra("isfriend", isfriend);
		return Robolectric.buildActivity(FriendDetailActivity.class, intent).setup().get();
	}

	private static String text(FriendDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aFriendsCardShowsTheLocalDataWithTheDeleteButton() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		FriendDetailActivity a = open(1002, 1);
		// A condition that never holds makes this call run to its 200 limit, a short pause that
		// lets any refresh land before the fields are read.
		BehindTheCheck.waitFor(() -> false, 200);
		assertEquals("李四(lisi)", text(a, R.id.friend_personl_message_nick));
		assertEquals("男", text(a, R.id.friend_personl_message_sexandage));
		assertEquals("13800000002", text(a, R.id.friend_personl_message_shouji));
		assertEquals(View.VISIBLE, a.findViewById(R.id.friends_detail_delete).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.friends_detail_addfriend).getVisibility());
	}

	/**
	 * zhaoliu has no stored record for 1002, so the card is filled by a server lookup and polled
	 * until the nick shows.
	 */
	@Test
	public void aStrangersCardComesFromTheServerWithTheAddButton() throws Exception {
		app = new LoggedIn("zhaoliu", "456789", 1001);
		FriendDetailActivity a = open(1002, 2);
		app.waitFor(() -> "李四(lisi)".equals(text(a, R.id.friend_personl_message_nick)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.friends_detail_addfriend).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.friends_detail_delete).getVisibility());
	}

	/**
	 * Confirming the delete finishes the card, starts MainActivity, and removes 1002 from the
	 * friend table and from group 1.
	 */
	@Test
	public void deletingAFriendDropsThemFromTheListsAndShowsTheMainScreen() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		FriendDetailActivity a = open(1002, 1);
		a.findViewById(R.id.friends_detail_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.waitFor(a::isFinishing);
		assertEquals("已删除该好友！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(FriendInfoDaoHelper.getFriendInfo(app.userId, 1002));
		// getUsers is checked as a string here, so contains looks for the text 1002 inside it.
		assertTrue(!FriendGroupDaoHelper.getFriendGroup(app.userId, 1).getUsers().contains("1002"));
	}

	/**
	 * lisi sends a direct message to 1001 through item 1014, which creates a recent row for 1002
	 * and stored records; clearing from the sheet must remove both.
	 */
	@Test
	public void clearingTheChatWithAFriendDropsItsRecentRowAndRecords() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		String lisi = BehindTheCheck.loginDirectly(app.server.port(), "lisi", "234567");
		MessageProtocol m = new MessageProtocol();
		m.setReceID(1001);
		m.setContent("下午开会");
		m.setSendTime("2026-12-16 10:00:00");
		m.setClientId("c-9");
		// post sends one raw item whose body comes from MessageProtocol.toJson.
		BehindTheCheck.post(app.server.port(), lisi, new JSONObject().put("ID", 1014).put("body", m.toJson()));
		long t0 = System.currentTimeMillis();
		app.waitFor(() -> DB.getInstance(RuntimeEnvironment.getApplication()).selectRecently(app.userId, 1002, 1) != null);
		// Prints how long storing the message took; this is output only, not an assertion.
		System.out.println("T10 waited " + (System.currentTimeMillis() - t0));

		FriendDetailActivity a = open(1002, 1);
		a.findViewById(R.id.top_rightbutton).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.personl_message_more_delete_record).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted to the main thread run, since this test has no waitFor before reading
		// the toast and tables.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("刪除本地聊天记录成功。", ShadowToast.getTextOfLatestToast());
		assertNull(DB.getInstance(RuntimeEnvironment.getApplication()).selectRecently(app.userId, 1002, 1));
		assertTrue(FriendChatRecordDaoHelper.getChatRecords(app.userId, 1002).isEmpty());
	}
}
