/*
 * Sends one-to-one text messages between the client under test and a second session that logs in
 * straight to the StandInServer over HTTP. It checks what the client stores and what the server
 * passes on to the other session. The second test stops the server after login and checks that a
 * send then leaves a failure record locally. Each test first calls loginBehindTheCheck, which
 * waits for the login-result broadcast.
 */
package cn.com.midelia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.utils.CircleDaoHelper;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import imstub.StandInServer;

/** One-to-one text messages through the stand-in server, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	private StandInServer server;
	private IMClient client;

	@Before
	public void setUp() throws Exception {
		server = BehindTheCheck.startServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		client = BehindTheCheck.prepareClient(activity, server);
	}

	@After
	public void tearDown() {
		client.loginOut();
		server.stop();
	}

	/**
	 * Fails unless a login-result broadcast is recorded within 15 s; one recorded earlier in the
	 * same test would also satisfy it.
	 */
	private void loginBehindTheCheck(String name, String password) throws Exception {
		BehindTheCheck.login(client, server, name, password);
		assertTrue(BehindTheCheck.waitFor(() -> {
			for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("cn.com.midelia.dingdang.login.result".equals(intent.getAction())) {
					return true;
				}
			}
			return false;
		}, 15000));
	}

	/**
	 * The send time is fixed, and the client id differs for each message (c-1, c-2, c-3).
	 */
	private static MessageProtocol text(int from, int to, String content, String clientId) {
		MessageProtocol message = new MessageProtocol();
		message.setSendID(from);
		message.setReceID(to);
		message.setContent(content);
		message.setSendTime("2026-12-16 10:00:00");
		message.setClientId(clientId);
		return message;
	}

	@Test
	public void aMessageFromAnotherClientIsStoredAndAnsweredThroughTheServer() throws Exception {
		loginBehindTheCheck("lisi", "234567");
		// The returned value names the second session in the posts below.
		String other = BehindTheCheck.loginDirectly(server.port(), "zhangsan", "123456");

		// Posting ID 1014 with a body from 1001 to 1002 sends the message as the other user. The
		// client under test is logged in as 1002, so it receives it.
		BehindTheCheck.post(server.port(), other, new JSONObject().put("ID", 1014)
				.put("body", text(1001, 1002, "你好", "c-1").toJson()));
		// Records are looked up by (own id, peer id), so the received message sits under
		// 1002/1001, and getIsMysend is false for it.
		assertTrue(BehindTheCheck.waitFor(() -> FriendChatRecordDaoHelper.selectLast(1002, 1001) != null, 10000));
		FriendChatRecord record = FriendChatRecordDaoHelper.selectLast(1002, 1001);
		assertEquals("你好", record.getMessageContent());
		assertFalse(record.getIsMysend());

		client.sendMessge(text(1002, 1001, "收到", "c-2"));
		JSONObject reply = null;
		for (int poll = 0; poll < 5 && reply == null; poll++) {
			// A null body reads what the server has queued for the other session. Polling stops
			// after 5 attempts; if no entry has ID 1014, reply stays null and the next line
			// throws.
			JSONArray pushed = BehindTheCheck.post(server.port(), other, null).getJSONArray("resultData");
			for (int i = 0; i < pushed.length(); i++) {
				// If a batch has several matching entries, the last one wins.
				if (pushed.getJSONObject(i).getInt("ID") == 1014) {
					reply = pushed.getJSONObject(i).getJSONObject("body");
				}
			}
		}
		assertEquals("收到", reply.getString("content"));
		assertEquals(1002, reply.getInt("sendid"));
	}

	@Test
	public void aSendThatNeverReachesTheServerBecomesALocalFailureRecord() throws Exception {
		loginBehindTheCheck("zhangsan", "123456");
		// the chain's last replies (group details, circles) are in before the server goes away
		assertTrue(BehindTheCheck.waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null
				&& !CircleDaoHelper.getCircles(1001).isEmpty(), 10000));
		// Waiting for those rows first means the failure below comes from the send, not from a
		// login still in progress.
		server.stop();

		client.sendMessge(text(1001, 1002, "在吗", "c-3"));
		// Up to 20 s is allowed for the failed send to turn into a stored record.
		assertTrue(BehindTheCheck.waitFor(() -> FriendChatRecordDaoHelper.selectLast(1001, 1002) != null, 20000));
		// The failure record keeps the original text after a fixed prefix and is stored in the
		// 1001/1002 conversation.
		assertEquals("消息发送失败：在吗", FriendChatRecordDaoHelper.selectLast(1001, 1002).getMessageContent());
	}
}
