/*
 * Tests settings screens after a fresh login. messageFromLisi logs in a second user against the
 * same server, posts a chat message to the logged-in user and waits until it is stored. The sound
 * test changes two switches, reopens the screen to see them kept, and then checks a new message
 * causes no vibration. It also checks that opening a chat puts audio in call mode. The clearing
 * test confirms two dialogs and expects chats, the downloaded file and its record gone. The
 * password test posts the page's form, feeds the redirect to the browser and then checks offline
 * handling.
 */
package cn.com.midelia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.SoundVibrationActivity;
import cn.com.midelia.activity.SystemSettingActivity;
import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.utils.DownFileDaoHelper;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageProtocol;

/** The settings screens behind the licence check: sound and vibration, clearing local data, account pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Fresh login and server per test, closed in tearDown.
	 */
	private Me me;

	@Before
	public void setUp() throws Exception {
		me = new Me();
	}

	@After
	public void tearDown() {
		// Logs out and stops the server even when a test fails.
		me.close();
	}

	/** lisi sends zhangsan a text through the server; returns when zhangsan's client stored it. */
	private void messageFromLisi(String text) throws Exception {
		// The message is built as the client protocol object so the server relays it in the form
		// the client parses.
		MessageProtocol m = new MessageProtocol();
		m.setSendID(1002);
		m.setReceID(Me.ID);
		m.setContent(text);
		m.setSendTime("2026-12-16 10:00:00");
		// The client id is derived from the text, so each distinct message gets its own id.
		m.setClientId("c-" + text);
		String lisi = BehindTheCheck.loginDirectly(me.server.port(), "lisi", "234567");
		// Sends packet ID 1014 with the message JSON as body under lisi's session.
		BehindTheCheck.post(me.server.port(), lisi, new JSONObject().put("ID", 1014).put("body", m.toJson()));
		// Returns only when the client has stored a record from 1002, so callers can rely on it
		// being present.
		Me.waitFor(() -> FriendChatRecordDaoHelper.selectLast(Me.ID, 1002) != null);
	}

	private static boolean checked(SoundVibrationActivity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void soundVibrationAndEarpieceSwitchesAreKeptAndHonoured() throws Exception {
		// The main screen must be open as after login for incoming messages to trigger sound and
		// vibration handling.
		Me.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLoggedMain", true));
		SoundVibrationActivity switches = Me.open(SoundVibrationActivity.class, null);
		// Sound and vibration start switched on.
		assertTrue(checked(switches, R.id.sound_vibration_checkbox) && checked(switches, R.id.sound_vibration_shock_checkbox));
		// Each click toggles a checkbox: this turns vibration off and the next turns the earpiece
		// switch on.
		Me.click(switches, R.id.sound_vibration_shock_checkbox);
		Me.click(switches, R.id.sound_vibration_audioplay_checkbox);
		switches.finish();

		// A new instance reads the stored switches, proving they were kept rather than held in the
		// finished screen.
		SoundVibrationActivity again = Me.open(SoundVibrationActivity.class, null);
		assertTrue(checked(again, R.id.sound_vibration_checkbox));
		assertFalse(checked(again, R.id.sound_vibration_shock_checkbox));
		assertTrue(checked(again, R.id.sound_vibration_audioplay_checkbox));

		messageFromLisi("你好");
		// Waits for the broadcast the client sends for the message, so the vibration check follows
		// the notification handling.
		Me.waitFor(() -> Me.sent("cn.com.midelia.haoxun.shakeandmusic.result"));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration was switched off, so the vibrator must be idle despite the message.
		assertFalse(shadowOf(vibrator).isVibrating());
		Me.open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", 1002)
				.putExtra("type", 1).putExtra("recently_nickname", "李四"));
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// With the earpiece switch on, opening a chat must set audio mode to MODE_IN_CALL.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
	}

	@Test
	public void clearingChatsAndDownloadedFilesAsksFirstAndEmptiesThem() throws Exception {
		messageFromLisi("在吗");
		// A real file plus a matching database row gives the clear step both a file and a record
		// to remove.
		File downloaded = new File(Environment.getExternalStorageDirectory(), "imclient/download/a.txt");
		downloaded.getParentFile().mkdirs();
		Files.write(downloaded.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		DownFileDaoHelper.insert(new DownFile(null, Me.ID, 3L, "http://127.0.0.1/f/1", "a.txt", "F", 3L, "", 1, 100, 0, "",
				downloaded.getPath(), "a.txt", 1002, "李四", null, "", 0));
		SystemSettingActivity settings = Me.open(SystemSettingActivity.class, null);

		Me.click(settings, R.id.clearchat_relativelayout);
		// Clearing only happens after the confirmation dialog's positive button.
		Me.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Deletion runs asynchronously, so the toast is awaited before the record is checked.
		Me.waitFor(() -> "清空本地聊天记录成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, FriendChatRecordDaoHelper.selectLast(Me.ID, 1002));

		Me.click(settings, R.id.clearfiles_relativelayout);
		Me.clickDialog(DialogInterface.BUTTON_POSITIVE);
		Me.waitFor(() -> "清空本地下载文件成功.".equals(ShadowToast.getTextOfLatestToast()));
		// Both the file on storage and every download row for the user must be gone.
		assertFalse(downloaded.exists());
		assertTrue(DownFileDaoHelper.getDownFiles(Me.ID).isEmpty());
	}

	@Test
	public void changePasswordOpensTheConfiguredPageInTheBrowserOrTellsOffline() throws Exception {
		SystemSettingActivity settings = Me.open(SystemSettingActivity.class, null);
		Me.click(settings, R.id.change_password);
		FocuBrowserActivity browser = Me.open(FocuBrowserActivity.class, Me.started(settings, FocuBrowserActivity.class));
		WebView web = browser.findViewById(R.id.focu_browser_webView);
		String page = "http://127.0.0.1:" + me.server.port() + "/FocuIMManage/s/a/change_pwd.html";
		// The browser appends uid and the display name to the configured change-password page.
		assertEquals(page + "?uid=1001&User_UserName=张三", shadowOf(web).getLastLoadedUrl());
		// The served page must show the account name, proving the query reached the server.
		assertTrue(Me.get(shadowOf(web).getLastLoadedUrl()).contains("账号：zhangsan"));

		// the page's form, as the browser posts it; the server answers with the success page
		HttpURLConnection post = (HttpURLConnection) new URL(page.replace(".html", ".action")).openConnection();
		// Redirects are not followed, so the Location header of the server's answer can be read.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("uid=1001&old=123456&new=654321&again=654321".getBytes(StandardCharsets.UTF_8));
		}
		// Location is resolved against the page address, so a relative redirect still gives a full
		// URL.
		String success = new URL(new URL(page), post.getHeaderField("Location")).toString();
		// Announcing the success page as started must make the browser toast and finish.
		shadowOf(web).getWebViewClient().onPageStarted(web, success, null);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(browser.isFinishing());
		// Logging in with the new password proves the server applied the change.
		assertFalse(BehindTheCheck.loginDirectly(me.server.port(), "zhangsan", "654321").isEmpty());

		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(net).setActiveNetworkInfo(null);
		Me.click(settings, R.id.authentication_settings);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Offline, the account entry only shows the toast and starts no activity.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}
}
