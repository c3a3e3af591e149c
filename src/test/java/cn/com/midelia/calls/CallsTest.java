package cn.com.midelia.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.iflytek.cloud.SpeechUnderstander;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.CallActivity;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.VoiceActivity;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.AlarmRecevier;
import cn.com.midelia.service.AlarmService;
import imstub.StandInServer;

/** Calls through the server, voice search by name and the offline push, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private StandInServer server;
	private IMClient client;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = BehindTheCheck.startServer();
		app = RuntimeEnvironment.getApplication();
		client = BehindTheCheck.prepareClient(Robolectric.buildActivity(Activity.class).setup().get(), server);
	}

	@After
	public void tearDown() {
		client.loginOut();
		server.stop();
	}

	private void login(String name, String password) throws Exception {
		BehindTheCheck.login(client, server, name, password);
		// This is the live list of sent broadcasts, and the condition reads it by index rather
		// than with an iterator while the client's threads may still add to it.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertTrue(BehindTheCheck.waitFor(() -> {
			for (int i = 0; i < sent.size(); i++) {
				// Login counts as finished once this result action has been broadcast; the wait
				// allows up to 15 seconds.
				if ("cn.com.midelia.dingdang.login.result".equals(sent.get(i).getAction())) {
					return true;
				}
			}
			return false;
		}, 15000));
	}

	/**
	 * Depth-first search in child order; returns the first button whose text equals the label, or
	 * null if none matches. contentEquals is used because getText returns a CharSequence.
	 */
	private static Button button(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
				return (Button) child;
			}
			Button found = child instanceof ViewGroup ? button((ViewGroup) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null while no dialog has been shown, so waitFor can poll before the first dialog exists.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void answerYes() {
		// Throws if no dialog has been shown yet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aCallThroughTheServerShowsInTheHistory() throws Exception {
		login("zhangsan", "123456");
		CallActivity screen = Robolectric.buildActivity(CallActivity.class).setup().get();
		ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
		((EditText) screen.findViewById(R.id.phone_edittext)).setText("10086");
		((EditText) screen.findViewById(R.id.type_edittext)).setText("1");

		button(root, "呼叫").performClick();
		// Waits for exactly one entry under the call screen's log tag before asking for the
		// history, so the history request follows the finished call.
		assertTrue(BehindTheCheck.waitFor(() -> ShadowLog.getLogsForTag("duxueyang123").size() == 1, 10000));
		button(root, "通话记录").performClick();

		TextView history = (TextView) screen.findViewById(R.id.textView1);
		assertTrue(BehindTheCheck.waitFor(() -> history.getText().length() > 0, 10000));
		assertTrue(history.getText().toString(),
				history.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[10086\\] \\[0\\]"));
	}

	@Test
	public void theHistoryListsEveryCallOfThePageAnewAtEachRequest() throws Exception {
		login("zhangsan", "123456");
		CallActivity screen = Robolectric.buildActivity(CallActivity.class).setup().get();
		ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
		((EditText) screen.findViewById(R.id.type_edittext)).setText("1");
		((EditText) screen.findViewById(R.id.phone_edittext)).setText("10086");
		// Two calls with the same type and different numbers, so the history should hold two
		// distinct lines.
		button(root, "呼叫").performClick();
		((EditText) screen.findViewById(R.id.phone_edittext)).setText("10010");
		button(root, "呼叫").performClick();
		assertTrue(BehindTheCheck.waitFor(() -> ShadowLog.getLogsForTag("duxueyang123").size() == 2, 10000));

		TextView history = (TextView) screen.findViewById(R.id.textView1);
		button(root, "通话记录").performClick();
		// The first request must show both calls, one per line.
		assertTrue(BehindTheCheck.waitFor(() -> history.getText().toString().split("\n").length == 2, 10000));
		button(root, "通话记录").performClick();
		// After the second request, waits for four broadcasts with the history action across both
		// requests. The idle that follows lets the second result reach the view before it is read.
		assertTrue(BehindTheCheck.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.filter(sent -> CallActivity.ACTION_HISTORYCALL.equals(sent.getAction())).count() == 4, 10000));
		shadowOf(Looper.getMainLooper()).idle();
		String shown = history.getText().toString();
		// Still two lines, not four, so each request replaces the text instead of adding to it.
		assertEquals(shown, 2, shown.split("\n").length);
		assertTrue(shown, shown.contains("[10086] [0]") && shown.contains("[10010] [0]"));
	}

	@Test
	public void voiceSearchOffersToTryAgainForAnUnknownNameAndOpensAKnownPersonsChat() throws Exception {
		login("zhangsan", "123456");
		// Queues the text the next recognition returns; the screen starts listening as soon as it
		// is set up.
		SpeechUnderstander.setNextResult("无名氏");
		VoiceActivity screen = Robolectric.buildActivity(VoiceActivity.class).setup().get();

		// An unknown name is offered first; answering yes leads to the "search again?" dialog.
		// Answering yes there starts a new recognition, which returns the second queued name.
		assertTrue(BehindTheCheck.waitFor(() -> "是否向无名氏发送信息?".equals(latestDialogMessage()), 5000));
		answerYes();
		assertTrue(BehindTheCheck.waitFor(() -> "没有查找相关信息,是否重新查找？".equals(latestDialogMessage()), 10000));
		answerYes();
		SpeechUnderstander.setNextResult("李四");
		assertTrue(BehindTheCheck.waitFor(() -> "是否向李四发送信息?".equals(latestDialogMessage()), 5000));
		answerYes();

		// peek leaves the intent queued, so getNextStartedActivity below still receives it.
		assertTrue(BehindTheCheck.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1002, chat.getIntExtra("id", 0));
		assertEquals(1, chat.getIntExtra("type", 0));
		assertEquals("李四", chat.getStringExtra("recently_nickname"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theAlarmShowsAMessageThatArrivedWhileTheClientWasGone() throws Exception {
		// The sender holds its own session on the server, apart from the client's session, and
		// keeps polling after the client has gone.
		String sender = BehindTheCheck.loginDirectly(server.port(), "zhangsan", "123456");
		login("lisi", "234567");
		client.loginOut();
		ManageConfig.getInstance().destroy();
		// the sender's poll tells when the server has ended lisi's session
		boolean gone = false;
		// Up to five long polls. Each returns the items the server pushed to the sender, and the
		// loop stops early once the awaited item appears.
		for (int poll = 0; poll < 5 && !gone; poll++) {
			JSONArray pushed = BehindTheCheck.post(server.port(), sender, null).getJSONArray("resultData");
			for (int i = 0; i < pushed.length(); i++) {
				JSONObject body = pushed.getJSONObject(i).getJSONObject("body");
				// The |= keeps gone true once any item in any poll has matched.
				gone |= pushed.getJSONObject(i).getInt("ID") == 10004 && body.getInt("id") == 1002
						&& body.getInt("userstate") == 0;
			}
		}
		assertTrue(gone);
		MessageProtocol message = new MessageProtocol();
		message.setSendID(1001);
		message.setReceID(1002);
		message.setContent("你好");
		message.setClientId("c-push");
		// Sent on the sender's session after the receiver's session has ended, so the message
		// waits on the server for the next fetch.
		BehindTheCheck.post(server.port(), sender, new JSONObject().put("ID", 1014).put("body", message.toJson()));

		// Calls the receiver directly in place of a real alarm; it must start AlarmService.
		new AlarmRecevier().onReceive(app, new Intent("alarm.action"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds it with the recorded
		// intent and delivers the start command itself.
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(BehindTheCheck.waitFor(() -> shadowOf(manager).size() == 1, 10000));
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// The notification text is the sender's name, a colon, then the message content.
		assertEquals("张三:你好", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
