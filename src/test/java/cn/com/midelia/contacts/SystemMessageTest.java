/*
 * Publishes a notice through the test server's admin HTTP endpoint, then follows it through the
 * app. It checks the recent-chats row the notice creates, the server's list of users who received
 * it, the notice list screen and the browser screen its link opens. Apart from the admin calls,
 * everything runs through the logged-in session held in app, which tearDown closes after each
 * test.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.SystemMessageActivity;

/** A system notice published on the server (31002) reaches the app, is answered (31003), listed and opened. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
	private LoggedIn app;

	@After
	public void tearDown() {
		app.close();
	}

	/** The server's management side: POST publishes a notice, GET (post null) tells who answered it. */
	private JSONObject admin(String method, String form) throws Exception {
		// One form string serves both methods: for GET it becomes the query string, and for POST
		// it is written as the body below. The address is the loopback host at the port of the
		// session's server.
		String address = "http://127.0.0.1:" + app.server.port() + "/admin/sysmessage" + ("GET".equals(method) ? "?" + form : "");
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setRequestMethod(method);
		if ("POST".equals(method)) {
			// setDoOutput must be set before getOutputStream; otherwise HttpURLConnection refuses
			// to open a request body.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// A non-2xx status makes getInputStream throw. A failed admin call therefore fails the
		// test, and inside waitFor it counts as not yet.
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aNoticeIsAnsweredListedAndOpensItsPage() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		String page = "http://127.0.0.1:" + app.server.port() + "/FocuIMManage/notice.html";
		// URL-encoding keeps the non-ASCII title and content, and the colon and slashes of the
		// page URL, intact in the form. The reply's id names the notice for the receipt check
		// below.
		int id = admin("POST", "to=1001&title=" + URLEncoder.encode("维护通知", "UTF-8") + "&content="
				+ URLEncoder.encode("今晚十点停机维护", "UTF-8") + "&url=" + URLEncoder.encode(page, "UTF-8")).getInt("id");
		// A plain Activity is enough here, because it is only handed to app.recentRow and
		// app.openRecentRow as their host.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The notice reaches the app asynchronously, so the test waits until the recent row keyed
		// -99 exists before reading it.
		app.waitFor(() -> app.recentRow(host, -99) != null);
		assertEquals("系统消息", text(app.recentRow(host, -99), R.id.user_nick_text));
		assertEquals("维护通知", text(app.recentRow(host, -99), R.id.textview));
		// The unread counter reads 1 for the single notice.
		assertEquals("1", text(app.recentRow(host, -99), R.id.recently_item_size_Image));
		// Polls until the server's receipt list is exactly [1001], the addressee named in the POST
		// form. An exception from an early or failing request counts as not yet.
		app.waitFor(() -> {
			try {
				return admin("GET", "id=" + id).getJSONArray("received").toString().equals("[1001]");
			} catch (Exception e) {
				return false;
			}
		});

		SystemMessageActivity list = app.openRecentRow(host, -99, SystemMessageActivity.class);
		// Opening the list clears the unread marker, so its view is no longer visible.
		assertNotEquals(View.VISIBLE, app.recentRow(host, -99).findViewById(R.id.recently_item_size_Image).getVisibility());
		ListView rows = (ListView) list.findViewById(R.id.system_message_listView);
		// The list's rows must be laid out before getChildAt(0) can be read.
		shadowOf(rows).populateItems();
		assertEquals("维护通知", text(rows.getChildAt(0), R.id.system_message_item_title));
		rows.getChildAt(0).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(FocuBrowserActivity.class.getName(), opened.getComponent().getClassName());
		// The browser receives the posted url value unchanged, under requestUrl.
		assertEquals(page, opened.getStringExtra("requestUrl"));
	}
}
