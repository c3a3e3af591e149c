/*
 * Drives friend requests and group join requests end to end. Each test logs the app in through
 * LoggedIn and logs a second account straight into the same server. That party then originates or
 * answers requests by posting protocol items with send and reading what reaches it with pushed.
 * The app side runs as Robolectric-built activities. Results are read from toasts and started
 * intents, from the friend and friend-group tables through the DAO helpers, and from
 * recent-conversation rows that LoggedIn renders through RecentlyAdapter. Each test assigns its
 * own LoggedIn, so every test starts on a new server.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.AddFriendSendMessageActivity;
import cn.com.midelia.activity.FriendDetailActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.UserVerificationActivity;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.util.DataUtils;

/** Friend requests (10008/10009/10010/10006) and join requests (21012/21016) between the app and a second party. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
	/**
	 * The logged-in client and server of the current test, built anew by each test.
	 */
	private LoggedIn app;

	@After
	public void tearDown() {
		// Logs the client out and stops the server, so nothing from this test's session reaches
		// the next one.
		app.close();
	}

	/**
	 * Reads the text of a TextView inside a rendered row, for comparison with the expected label.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The first row of the verification list. */
	private static View firstRow(UserVerificationActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.user_verification_listView);
		// populateItems makes the shadow ListView create child views from its adapter; a list that
		// was never laid out has no children, so getChildAt(0) would give null.
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	/**
	 * zhaoliu opens lisi's card as a stranger (isfriend 2), sends a request with a verification
	 * text, and lisi accepts; the app must then store 1002 in friend group 0 and show one unread
	 * feedback row -96.
	 */
	@Test
	public void aRequestFromTheStrangersCardIsAcceptedAndTheNewFriendListed() throws Exception {
		app = new LoggedIn("zhaoliu", "456789", 1001);
		// The returned session lets send and pushed act as lisi on the same server without a
		// second app client.
		String lisi = BehindTheCheck.loginDirectly(app.server.port(), "lisi", "234567");
		FriendDetailActivity card = Robolectric.buildActivity(FriendDetailActivity.class,
				new Intent().putExtra("friendId", 1002).putExtra("isfriend", 2)).setup().get();
		// The stranger's card is filled from a server reply, so the test waits until the nick
		// shows before tapping add.
		app.waitFor(() -> "李四(lisi)".equals(((TextView) card.findViewById(R.id.friend_personl_message_nick)).getText().toString()));
		card.findViewById(R.id.friends_detail_addfriend).performClick();
		// The add button only records a started intent; the test builds the request screen from
		// that intent itself.
		AddFriendSendMessageActivity ask = Robolectric.buildActivity(AddFriendSendMessageActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		((EditText) ask.findViewById(R.id.addfriend_authentication)).setText("我是赵六");
		ask.findViewById(R.id.top_rightbutton).performClick();

		// Sending finishes the card, so its finishing marks the send as done before the toast is
		// read.
		app.waitFor(card::isFinishing);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		// After sending, the request screen starts the card again for 1002, still with isfriend 2.
		Intent again = shadowOf(ask).getNextStartedActivity();
		assertEquals(1002, again.getIntExtra("friendId", 0));
		assertEquals(2, again.getIntExtra("isfriend", 0));
		// Polls lisi's side for the 10008 push; userid 1004 in it is zhaoliu's id, and comments
		// carries the typed text.
		JSONObject request = app.pushed(lisi, 10008);
		assertEquals(1004, request.getInt("userid"));
		assertEquals("我是赵六", request.getString("comments"));

		// lisi agrees with groupid 0, which is why 1002 is expected in friend group 0 below.
		app.send(lisi, 10009, new JSONObject().put("friendid", 1004).put("agree", true).put("groupid", 0));
		// The friend record and the feedback row are both written after the reply arrives; waiting
		// on both keeps the checks below from reading one before the other exists.
		app.waitFor(() -> FriendInfoDaoHelper.getFriendInfo(app.userId, 1002) != null
				&& app.recentRow(card, -96) != null);
		// getUsers holds the member list as a string; stringToarray turns it into integers so
		// contains compares against the Integer 1002.
		assertTrue(DataUtils.stringToarray(FriendGroupDaoHelper.getFriendGroup(app.userId, 0).getUsers()).contains(1002));
		View feedback = app.recentRow(card, -96);
		assertEquals("反馈信息", text(feedback, R.id.user_nick_text));
		assertEquals("1", text(feedback, R.id.recently_item_size_Image));
		// Tapping the feedback row opens the verification screen, whose first entry carries lisi's
		// acceptance text.
		UserVerificationActivity screen = app.openRecentRow(card, -96, UserVerificationActivity.class);
		assertEquals("李四同意了您的好友申请", text(firstRow(screen), R.id.user_verification_item_content));
	}

	/**
	 * Roles reversed: the app is lisi and zhaoliu sends the request. Agreeing in the verification
	 * screen must push 10010 to zhaoliu, store friend 1004 and hide the row's count.
	 */
	@Test
	public void aRequestToTheAppIsAcceptedInTheVerificationScreen() throws Exception {
		app = new LoggedIn("lisi", "234567", 1001);
		String zhaoliu = BehindTheCheck.loginDirectly(app.server.port(), "zhaoliu", "456789");
		app.send(zhaoliu, 10008, new JSONObject().put("friendid", 1002).put("comments", "我是赵六").put("groupid", 0));
		// A bare Activity serves only as the context recentRow renders in and openRecentRow clicks
		// from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		app.waitFor(() -> app.recentRow(host, -98) != null);
		assertEquals("赵六申请加为好友", text(app.recentRow(host, -98), R.id.textview));
		assertEquals("1", text(app.recentRow(host, -98), R.id.recently_item_size_Image));

		UserVerificationActivity screen = app.openRecentRow(host, -98, UserVerificationActivity.class);
		View row = firstRow(screen);
		assertEquals("赵六申请加为好友", text(row, R.id.user_verification_item_title));
		// The agree click sends the answer; the pushed call below polls until zhaoliu receives it.
		row.findViewById(R.id.user_verification_item_agree).performClick();

		assertEquals("李四同意了您的好友申请", app.pushed(zhaoliu, 10010).getString("describe"));
		app.waitFor(() -> FriendInfoDaoHelper.getFriendInfo(app.userId, 1004) != null);
		assertEquals("赵六", FriendInfoDaoHelper.getFriendInfo(app.userId, 1004).getFriendNickName());
		// recentRow re-reads the database, so the hidden count view shows the request was marked
		// as read.
		assertTrue(app.recentRow(host, -98).findViewById(R.id.recently_item_size_Image).getVisibility() != View.VISIBLE);
	}

	/**
	 * The request screen is opened directly with friendid and nickname extras, without the card.
	 * lisi refuses, so only feedback row -96 appears and no friend record is made.
	 */
	@Test
	public void aRefusedRequestBringsOnlyTheFeedback() throws Exception {
		app = new LoggedIn("zhaoliu", "456789", 1001);
		String lisi = BehindTheCheck.loginDirectly(app.server.port(), "lisi", "234567");
		AddFriendSendMessageActivity ask = Robolectric.buildActivity(AddFriendSendMessageActivity.class,
				new Intent().putExtra("friendid", 1002).putExtra("nickname", "李四")).setup().get();
		ask.findViewById(R.id.top_rightbutton).performClick();
		// Drains the 10008 push so the request has reached lisi before the refusal is sent; its
		// body is not checked here.
		app.pushed(lisi, 10008);
		app.send(lisi, 10009, new JSONObject().put("friendid", 1004).put("agree", false).put("groupid", 0));

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		app.waitFor(() -> app.recentRow(host, -96) != null);
		assertEquals("李四拒绝了您的好友申请", text(app.recentRow(host, -96), R.id.textview));
		// By the time the feedback row exists, the refusal has been handled, so a null lookup
		// shows no friend was stored.
		assertNull(FriendInfoDaoHelper.getFriendInfo(app.userId, 1002));
	}

	/**
	 * zhaoliu asks to join group 501 with a message. The app, logged in as zhangsan, agrees in the
	 * verification screen, and 21016 must reach zhaoliu with the group id and agree true.
	 */
	@Test
	public void aJoinRequestIsAnsweredByTheGroupsCreator() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		String zhaoliu = BehindTheCheck.loginDirectly(app.server.port(), "zhaoliu", "456789");
		app.send(zhaoliu, 21012, new JSONObject().put("groupid", 501).put("message", "我想加入"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		app.waitFor(() -> app.recentRow(host, -98) != null);
		assertEquals("赵六申请加入群", text(app.recentRow(host, -98), R.id.textview));

		UserVerificationActivity screen = app.openRecentRow(host, -98, UserVerificationActivity.class);
		View row = firstRow(screen);
		assertEquals("赵六申请加入项目组", text(row, R.id.user_verification_item_title));
		assertEquals("我想加入", text(row, R.id.user_verification_item_content));
		row.findViewById(R.id.user_verification_item_agree).performClick();

		JSONObject answer = app.pushed(zhaoliu, 21016);
		assertEquals(501, answer.getInt("groupid"));
		assertTrue(answer.getBoolean("agree"));
		// Request 1010001 is sent as zhaoliu with an empty body; group 501 at the head of its
		// mobilegroupinfolist shows the server now lists the group for zhaoliu.
		JSONObject groups = app.send(zhaoliu, 1010001, new JSONObject()).getJSONObject(0).getJSONObject("body");
		assertEquals(501, groups.getJSONArray("mobilegroupinfolist").getJSONObject(0).getInt("id"));
	}
}
