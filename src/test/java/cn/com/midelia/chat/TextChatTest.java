package cn.com.midelia.chat;

import static cn.com.midelia.chat.ChatPeer.messages;
import static cn.com.midelia.chat.ChatPeer.openChat;
import static cn.com.midelia.chat.ChatPeer.send;
import static cn.com.midelia.chat.ChatPeer.shown;
import static cn.com.midelia.chat.ChatPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;

/** One-to-one text chat between zhangsan (the app) and lisi (straight at the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest {

	private ChatPeer peer;
	private String lisi;

	@Before
	public void setUp() throws Exception {
		peer = new ChatPeer();
		lisi = peer.login("lisi", "234567");
	}

	@After
	public void tearDown() {
		if (peer != null) peer.close();
	}

	/** The chat with lisi as the friends list opens it. */
	private static ChatActivity chatWithLisi() {
		// Like the friends list's intent, with "mainselected" set to 3 as well.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", 1002)
				.putExtra("type", 1).putExtra("sex", 1).putExtra("recently_nickname", "李四").putExtra("dope", 1)
				.putExtra("mainselected", 3);
		return openChat(intent);
	}

	private void lisiSays(String text) throws Exception {
		MessageProtocol message = new MessageProtocol();
		message.setReceID(1001);
		message.setContent(text);
		message.setClientId("lisi-" + text);
		peer.post(lisi, 1014, message.toJson());
	}

	/** What lisi's client sends when it has a message (1: delivered, 2: read). */
	private void lisiMarks(JSONObject message, int state) throws Exception {
		// The state entry is an array turned into a string and carried in the body's "data" field.
		JSONArray data = new JSONArray().put(new JSONObject().put("clientid", message.getString("clientid"))
				.put("serverid", message.getLong("serverid")).put("state", state));
		// From lisi (1002) to zhangsan (1001), as lisi's client would report.
		peer.post(lisi, 861011, new JSONObject().put("sendid", 1002).put("receid", 1001).put("data", data.toString()));
	}

	/** The states (in order) that 861011s to lisi tell of lisi's message with that client id, polled until until is told. */
	private String marksFor(String clientId, int until) throws Exception {
		StringBuilder states = new StringBuilder();
		// The matcher keeps appending the states of every polled report for this client id, so
		// reports with state 1 then 2 give "12"; it stops once the wanted digit appears, or after
		// pushed's five polls.
		peer.pushed(lisi, 861011, body -> {
			// optString's "[]" default keeps a body without data from throwing.
			JSONArray data = new JSONArray(body.optString("data", "[]"));
			for (int i = 0; i < data.length(); i++) {
				if (clientId.equals(data.getJSONObject(i).getString("clientid"))) states.append(data.getJSONObject(i).getInt("state"));
			}
			return states.indexOf(String.valueOf(until)) >= 0;
		});
		return states.toString();
	}

	@Test
	public void aTextGoesOutGetsDeliveredAndReadMarksAndTheAnswerComesBackRead() throws Exception {
		ChatActivity chat = chatWithLisi();
		ListView list = messages(chat);
		send(chat, "你好");
		assertEquals("你好", shown(list, 0, R.id.chat_item_msg_text_right_content));

		// The received body carries the clientid and serverid that lisiMarks reports back.
		JSONObject got = peer.pushed(lisi, 1014, b -> "你好".equals(b.optString("content")));
		assertEquals(1001, got.getInt("sendid"));
		lisiMarks(got, 1);
		// The row reads 送达 after state 1 and 已读 after state 2.
		waitFor(() -> "送达".equals(shown(list, 0, R.id.messagestate_textview)));
		lisiMarks(got, 2);
		waitFor(() -> "已读".equals(shown(list, 0, R.id.messagestate_textview)));

		lisiSays("收到");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("收到", shown(list, 1, R.id.chat_item_msg_text_left_content));
		// delivered when stored, read as the open chat shows it
		assertEquals("12", marksFor("lisi-收到", 2));
	}

	@Test
	public void openingTheChatClearsItsUnreadCountAndOlderMessagesComeAPageAPullOnPull() throws Exception {
		MainActivity main = peer.openMain();
		MessageProtocol other = new MessageProtocol();
		other.setReceID(1001);
		other.setContent("在吗");
		other.setClientId("wangwu-1");
		// wangwu's text gives a second recent row, with its own unread count.
		peer.post(peer.login("wangwu", "345678"), 1014, other.toJson());
		// Eleven older texts, all stored before the newer ten are sent.
		for (int i = 1; i <= 11; i++) lisiSays("旧" + i);
		waitFor(() -> FriendChatRecordDaoHelper.getChatRecords(1001, 1002).size() == 11);
		Thread.sleep(1100); // the history is ordered by the send time, to the second
		for (int i = 1; i <= 10; i++) lisiSays("新" + i);
		ListView recent = main.findViewById(R.id.recently_listview);
		// Waits for two recent rows, lisi's first, with 21 unread.
		waitFor(() -> recent.getAdapter().getCount() == 2 && "21".equals(shown(recent, 0, R.id.recently_item_size_Image)));

		recent.getAdapter().getView(0, null, recent).performClick();
		ChatActivity chat = openChat(shadowOf(main).getNextStartedActivity());
		ListView list = messages(chat);
		// lisi's unread count goes; wangwu's stays, on the main screen and by the chat's back button
		waitFor(() -> DB.getInstance(chat).selectRecently(1001, 1002, 1).recently_size == 0
				&& "1".equals(((TextView) main.findViewById(R.id.recently_contentsize)).getText().toString())
				&& "(1)".equals(((TextView) chat.findViewById(R.id.chat_unread_count)).getText().toString()));
		// The first page holds the ten newest texts.
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) assertTrue(shown(list, i, R.id.chat_item_msg_text_left_content).startsWith("新"));
		assertEquals("12", marksFor("lisi-新10", 2)); // delivered, and read when shown

		// With 11 older texts, the first pull brings ten (20 rows), the second the last one (21),
		// and the third finds none left.
		pull(chat);
		waitFor(() -> list.getAdapter().getCount() == 20);
		for (int i = 0; i < 10; i++) assertTrue(shown(list, i, R.id.chat_item_msg_text_left_content).startsWith("旧"));
		pull(chat);
		waitFor(() -> list.getAdapter().getCount() == 21);
		pull(chat);
		// With nothing more to load, the chat_othermessage view is shown.
		waitFor(() -> chat.findViewById(R.id.chat_othermessage).getVisibility() == View.VISIBLE);
	}

	/** The user scrolls the messages to the top and drags them down. */
	private static void pull(ChatActivity chat) {
		// The list is scrolled to the top and the looper idled, so the drag starts at the top.
		messages(chat).setSelection(0);
		ChatPeer.waitForIdle();
		View pulled = chat.findViewById(R.id.chat_listView);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves to 300 and then 900, a drag of 890 pixels.
		float[] ys = { 10, 300, 900 };
		pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
		pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
		pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, ys[2], 0));
	}

	@Test
	public void aFourthSendWithinTenSecondsIsHeldBack() throws Exception {
		ChatActivity chat = chatWithLisi();
		// Four sends in a row, with no time passing between them.
		for (int i = 1; i <= 4; i++) send(chat, "第" + i + "句");
		// Only the first three texts are shown.
		assertEquals(3, messages(chat).getAdapter().getCount());
		assertEquals("发送太频繁，请稍后再发", ShadowToast.getTextOfLatestToast());
		// The held-back text stays in the box.
		assertEquals("第4句", ((TextView) chat.findViewById(R.id.focu_chats_bottom_message_editText)).getText().toString());
		// Only three texts are stored.
		assertEquals(3, FriendChatRecordDaoHelper.getChatRecords(1001, 1002).size());
	}
}
