package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.adapter.RecentlyAdapter;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.IMClient;
import imstub.StandInServer;

/** The app client logged in to a fresh stand-in server behind the licence check, its login chain through. */
final class LoggedIn {
	final StandInServer server;
	final IMClient client;
	final int userId;

	/** Logs name in and waits until friendId's details (10006/100026) are stored: the friend chain is through. */
	LoggedIn(String name, String password, int friendId) throws Exception {
		server = BehindTheCheck.startServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		client = BehindTheCheck.prepareClient(activity, server);
		userId = BehindTheCheck.login(client, server, name, password).getUserID();
		waitFor(() -> {
			FriendInfo f = FriendInfoDaoHelper.getFriendInfo(userId, friendId);
			return f != null && f.getFriendVersion() >= 1;
		});
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue(BehindTheCheck.waitFor(condition, 15000));
	}

	/** The recent row recentlyId as RecentlyAdapter draws it in host, or null when there is none. */
	View recentRow(Activity host, int recentlyId) {
		ArrayList<RecentlyEntity> rows = DB.getInstance(host).selectRecently(userId);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).recently_id == recentlyId) return new RecentlyAdapter(host, rows).getView(i, null, null);
		}
		return null;
	}

	/** Taps the recent row recentlyId in host and starts the screen it opens. */
	<T extends Activity> T openRecentRow(Activity host, int recentlyId, Class<T> screen) {
		recentRow(host, recentlyId).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Long-polls the directly logged-in party until a push with this protocol id arrives; returns its body. */
	JSONObject pushed(String session, int id) throws Exception {
		for (int poll = 0; poll < 4; poll++) {
			JSONArray items = BehindTheCheck.post(server.port(), session, null).getJSONArray("resultData");
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getInt("ID") == id) return items.getJSONObject(i).getJSONObject("body");
			}
		}
		throw new AssertionError("no push " + id);
	}

	/** One request of the directly logged-in party; returns the server's reply items. */
	JSONArray send(String session, int id, JSONObject body) throws Exception {
		return BehindTheCheck.post(server.port(), session, new JSONObject().put("ID", id).put("body", body))
				.getJSONArray("resultData");
	}

	void close() {
		client.loginOut();
		server.stop();
	}
}
