package cn.com.midelia.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.adapter.FocuChatsGridViewAdapter;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.socket.HttpUpBySocket;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import imstub.StandInServer;

/**
 * The two parties of the media jobs: the app client logged in as zhangsan (1001) behind the licence check, its
 * login chain through, and lisi (1002) logged in straight at the stand-in server, with the SD card mounted.
 */
final class Parties {
	final StandInServer server = BehindTheCheck.startServer();
	final IMClient client;
	final Activity login;
	final String lisi;

	Parties() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login = Robolectric.buildActivity(Activity.class).setup().get();
		client = BehindTheCheck.prepareClient(login, server);
		BehindTheCheck.login(client, server, "zhangsan", "123456");
		waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null);
		lisi = BehindTheCheck.loginDirectly(server.port(), "lisi", "234567");
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue(BehindTheCheck.waitFor(condition, 15000));
	}

	/** The chat screen with a friend (type 1) or a group (type 2), as the recent list opens it. */
	ChatActivity chat(int id, int type, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", id)
				.putExtra("type", type).putExtra("recently_nickname", name).putExtra("sex", 1);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
	}

	/** Opens the chat's "+" menu and taps the entry with that label. */
	static void menu(ChatActivity chat, String label) {
		chat.findViewById(R.id.focu_chats_bottom_face_imageButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = chat.findViewById(ResourceUtils.getId(chat, "focu_chats_bottom_menu_GridView"));
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			if (((FocuChatsGridViewAdapter.ViewHolder) item.getTag())._TextView.getText().toString().equals(label)) {
				grid.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + label);
	}

	/** The chat's message list. */
	static ListView messages(ChatActivity chat) {
		return ((cn.com.midelia.widget.PullToRefreshListView) chat.findViewById(R.id.chat_listView)).getRefreshableView();
	}

	/** Runs the next service of that type the app started, as the system would (others, e.g. the main screen's location service, are passed over). */
	static <T extends Service> void runStartedService(Class<T> type) throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
	}

	/** lisi sends a request to the server as its client does. */
	void post(int id, JSONObject body) throws Exception {
		BehindTheCheck.post(server.port(), lisi, new JSONObject().put("ID", id).put("body", body));
	}

	/** lisi's long polls until a push with that protocol id comes; returns its body. */
	JSONObject awaitPush(int id) throws Exception {
		for (int poll = 0; poll < 4; poll++) {
			JSONArray pushed = BehindTheCheck.post(server.port(), lisi, null).getJSONArray("resultData");
			for (int i = 0; i < pushed.length(); i++) {
				if (pushed.getJSONObject(i).getInt("ID") == id) return pushed.getJSONObject(i).getJSONObject("body");
			}
		}
		throw new AssertionError("no push " + id);
	}

	/** lisi uploads a file to an upload action under the configured web base, as the program's upload does. */
	String upload(String action, File file) throws Exception {
		String base = ShareDataUtils.getSharedStringData(login, "_requestHtmlUrl");
		return HttpUpBySocket.uploadPhotoPost(base + "isomery/pc/upload/" + action + "?UNIFIED_LOGIN_KEY=", file.getPath(), 0);
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static File write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	void close() {
		client.loginOut();
		server.stop();
	}
}
