package cn.com.midelia.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.LoadingActivity;
import cn.com.midelia.activity.LoggedActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.service.DownLoadNewVersionService;
import imstub.StandInServer;

/** A login reply that offers a newer version: the update dialog, the download and the offer to install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Started by the test and stopped in tearDown.
	 */
	private StandInServer server;
	private IMClient client;

	@After
	public void tearDown() {
		client.loginOut();
		server.stop();
	}

	@Test
	public void aLoginOfferingANewerVersionDownloadsItAndOffersToInstall() throws Exception {
		// 64 KiB from a fixed seed give the same payload on every run; the installer's content
		// address must later yield exactly these bytes.
		byte[] apk = new byte[64 * 1024];
		new Random(13).nextBytes(apk);
		// The temp file's path goes into the fixture's "file" field, so the download can be
		// compared byte for byte with apk.
		Path apkFile = Files.createTempFile("update", ".apk");
		Files.write(apkFile, apk);
		// the fixture with an upgrade offer (the installed versionCode is 1)
		String fixture = new String(Files.readAllBytes(Paths.get("stubs/server/fixture.json")), StandardCharsets.UTF_8)
				.replaceFirst("\\{", "{ \"upgrade\": { \"upgradeurl\": \"{server}upgrade/imclient_v2.apk\","
						+ " \"upgradeversion\": 2, \"file\": \"" + apkFile + "\" },");
		// The patched fixture goes to its own temp file, so the shared stub fixture on disk is
		// left unchanged.
		Path fixtureFile = Files.createTempFile("fixture", ".json");
		Files.write(fixtureFile, fixture.getBytes(StandardCharsets.UTF_8));
		server = StandInServer.start(0, fixtureFile.toString());
		Application app = RuntimeEnvironment.getApplication();
		client = BehindTheCheck.prepareClient(Robolectric.buildActivity(Activity.class).setup().get(), server);
		// External storage is reported as mounted before the download service runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		ActivityController<LoggedActivity> controller = Robolectric.buildActivity(LoggedActivity.class).setup();
		LoggedActivity screen = controller.get();
		((EditText) screen.findViewById(R.id.focu_logged_nameEditText)).setText("zhangsan");
		((EditText) screen.findViewById(R.id.focu_logged_passEditText)).setText("123456");
		// With both fields filled, the click starts the loading screen, asserted on the next line.
		screen.findViewById(R.id.focu_logged_loginButton).performClick();
		assertEquals(LoadingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop(); // the loading screen covers it until the reply
		// Polls for up to 10 seconds, scanning every broadcast sent so far for the upgrade-result
		// action.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertTrue(BehindTheCheck.waitFor(() -> {
			for (int i = 0; i < sent.size(); i++) {
				if ("cn.com.haoxun.version_upgrade_result".equals(sent.get(i).getAction())) {
					return true;
				}
			}
			return false;
		}, 10000));
		// The update dialog is looked for only after the login screen is back in front.
		controller.restart().resume();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", String.valueOf(shadowOf(dialog).getMessage()));
		// Accepting the dialog posts work to the main looper, so the looper is idled before the
		// started service is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(screen).getNextStartedService();
		assertEquals(DownLoadNewVersionService.class.getName(), download.getComponent().getClassName());
		// called directly: the controller would also run the looper, and a quick download ends the notification
		Robolectric.buildService(DownLoadNewVersionService.class, download).create().get().onStartCommand(download, 0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 1234 is captured just after the download starts; its view is
		// inflated at the end to see the state it reached, while the manager itself should no
		// longer hold that id.
		Notification progress = shadowOf(manager).getNotification(1234);

		// Waits up to 15 seconds for the install activity, peeking so the intent stays available
		// for the next call.
		assertTrue(BehindTheCheck.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/imclient/download/imclient_v2.apk"));
		// a content address that the installer is allowed to read (API 24 refuses to hand on a file address)
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver shows the content address resolves to the
		// downloaded file, whose bytes must equal apk.
		try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
		// contentView is a RemoteViews; applying it into a throwaway parent inflates a real view
		// whose text and progress can be read.
		FrameLayout parent = new FrameLayout(app);
		android.view.View shown = progress.contentView.apply(app, parent);
		assertEquals("下载完成", ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString());
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notificationProgress)).getProgress());
		assertNull(shadowOf(manager).getNotification(1234));
	}
}
