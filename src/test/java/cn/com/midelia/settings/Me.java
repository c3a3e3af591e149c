package cn.com.midelia.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.databases.utils.HtmlAddressDaoHelper;
import cn.com.midelia.im.IMClient;
import imstub.StandInServer;

/** zhangsan (1001) logged in to a fresh stand-in server behind the licence check, the configuration (30004) stored. */
final class Me {
	static final int ID = 1001;
	final StandInServer server;
	final IMClient client;

	Me() throws Exception {
		server = BehindTheCheck.startServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		client = BehindTheCheck.prepareClient(activity, server);
		BehindTheCheck.login(client, server, "zhangsan", "123456");
		waitFor(() -> HtmlAddressDaoHelper.getHtmlAddress(ID, "UploadHead") != null && sent("cn.com.midelia.dingdang.login.result"));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue(BehindTheCheck.waitFor(condition, 30000));
	}

	static boolean sent(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) return true;
		}
		return false;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent)
				.setup().get();
	}

	/** The activity the screen started last, checked against its class. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Clicks the button (DialogInterface.BUTTON_*) of the dialog shown last. */
	static void clickDialog(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks the clickable text view that shows text (rows whose click the layout names with android:onClick). */
	static void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue(text, v != null);
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** GET of an address of the stand-in as the in-app browser loads it: characters a URL may not hold percent-encoded. */
	static String get(String url) throws Exception {
		return read((HttpURLConnection) new URL(encoded(url)).openConnection());
	}

	/** A form POST, as a page of the stand-in submits it; returns the page answered. */
	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return read(c);
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String encoded(String url) {
		StringBuilder b = new StringBuilder();
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			char c = (char) (bytes[i] & 0xff);
			boolean escape = c == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0
					&& Character.digit(bytes[i + 2], 16) >= 0;
			b.append(escape || c > ' ' && c < 0x7f && "%<>\"{}|^`".indexOf(c) < 0 ? String.valueOf(c) : String.format("%%%02X", (int) c));
		}
		return b.toString();
	}

	/** The target of the page's link that starts with scheme (HTML entities undone). */
	static String link(String page, String scheme) {
		int start = page.indexOf("href='" + scheme) + 6;
		assertTrue(scheme, start > 5);
		return page.substring(start, page.indexOf('\'', start)).replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	void close() {
		client.loginOut();
		server.stop();
	}
}
