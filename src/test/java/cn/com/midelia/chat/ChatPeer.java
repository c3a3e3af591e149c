package cn.com.midelia.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.widget.PullToRefreshListView;
import imstub.StandInServer;

/**
 * zhangsan (1001) logged in behind the licence check on the app's client, and the other party of a chat
 * (a user logged in straight at the stand-in server), with what the chat tests do on either side.
 */
final class ChatPeer {
	final StandInServer server = BehindTheCheck.startServer();

	/** Logs zhangsan in and waits until the login chain is through. */
	ChatPeer() throws Exception {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		BehindTheCheck.login(BehindTheCheck.prepareClient(login, server), server, "zhangsan", "123456");
		waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null);
	}

	void close() {
		ManageConfig.CLIENT.loginOut();
		server.stop();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue(BehindTheCheck.waitFor(condition, 30000));
	}

	static void waitForIdle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen as the login screen opens it. */
	MainActivity openMain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLoggedMain", true);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
	}

	/** The chat screen started with the intent its starter sent. */
	static ChatActivity openChat(Intent started) {
		return Robolectric.buildActivity(ChatActivity.class, started).setup().visible().get();
	}

	/** Types a text into the chat's box and taps send. */
	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.focu_chats_bottom_message_editText)).setText(text);
		chat.findViewById(R.id.focu_chats_bottom_send_button).performClick();
	}

	static ListView messages(ChatActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.chat_listView)).getRefreshableView();
	}

	/** The text a view of the message row at position shows. */
	static String shown(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		TextView view = row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	String login(String name, String password) throws Exception {
		return BehindTheCheck.loginDirectly(server.port(), name, password);
	}

	void post(String session, int id, JSONObject body) throws Exception {
		BehindTheCheck.post(server.port(), session, new JSONObject().put("ID", id).put("body", body));
	}

	interface Match {
		boolean test(JSONObject body) throws Exception;
	}

	/** Long-polls the session until an item with the id whose body matches comes (at most 5 polls); null if none. */
	JSONObject pushed(String session, int id, Match match) throws Exception {
		for (int poll = 0; poll < 5; poll++) {
			JSONArray items = BehindTheCheck.post(server.port(), session, null).getJSONArray("resultData");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.getInt("ID") == id && match.test(item.getJSONObject("body"))) {
					return item.getJSONObject("body");
				}
			}
		}
		return null;
	}
}
