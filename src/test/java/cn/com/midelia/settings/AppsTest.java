/*
 * Opens the my-apps list after a fresh login for each test, waits for its four rows, then taps
 * rows by name. Each row opens one of four ways: a page in the in-app browser, an installed app,
 * the download service when that app is absent, or a toast when no download address is known. tap
 * turns a name into a list position through the stored rows. It relies on the list showing rows in
 * the order ApplyDaoHelper.getApplies returns them.
 */
package cn.com.midelia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.MyApplicationActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.Apply;
import cn.com.midelia.databases.utils.ApplyDaoHelper;
import cn.com.midelia.service.DownLoadNewVersionService;

/** My apps: the list the server grants (810001/810002), opened as a web page or an app. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
	/**
	 * Login session and server, created before and closed after each test.
	 */
	private Me me;
	private MyApplicationActivity apps;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// The login must complete before the screen opens, so the list can load the granted apps.
		me = new Me();
		apps = Me.open(MyApplicationActivity.class, null);
		list = apps.findViewById(R.id.app_listView1);
		// Fails the setup if the adapter does not reach four rows within Me.waitFor's 30-second
		// limit.
		Me.waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@After
	public void tearDown() {
		// Logs out and stops the server this test started.
		me.close();
	}

	/**
	 * Clicks the position of the stored row whose name matches, then idles the main looper so work
	 * posted by the click runs before the caller checks intents; an unknown name throws an
	 * AssertionError carrying the name.
	 */
	private void tap(String name) {
		List<Apply> kept = ApplyDaoHelper.getApplies(Me.ID);
		for (int i = 0; i < kept.size(); i++) {
			if (name.equals(kept.get(i).getApplyName())) {
				shadowOf(list).performItemClick(i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void theGrantedAppsOpenAsPagesAppsOrDownloads() throws Exception {
		tap("我的资料");
		FocuBrowserActivity browser = Me.open(FocuBrowserActivity.class, Me.started(apps, FocuBrowserActivity.class));
		String page = shadowOf((WebView) browser.findViewById(R.id.focu_browser_webView)).getLastLoadedUrl();
		// The page URL carries the logged-in uid, and the server must actually serve it with the
		// user's phone number.
		assertEquals("http://127.0.0.1:" + me.server.port() + "/FocuIMManage/s/a/personal_info.html?uid=1001", page);
		assertTrue(Me.get(page).contains("13800000001"));

		// Installing a package with the app's package name makes the row launch that app, passing
		// uid and number extras.
		PackageInfo attendance = new PackageInfo();
		attendance.packageName = "cn.example.attendance";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(attendance);
		tap("考勤");
		Intent app = shadowOf(apps).getNextStartedActivity();
		assertEquals("cn.example.attendance.MainActivity", app.getComponent().getClassName());
		assertEquals("1001", app.getStringExtra("uid"));
		assertEquals("80001", app.getStringExtra("number"));

		// With the package removed, the same row starts DownLoadNewVersionService with the apk URL
		// and the otherapp flag instead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("cn.example.attendance");
		tap("考勤");
		Intent download = shadowOf(apps).getNextStartedService();
		assertEquals(DownLoadNewVersionService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + me.server.port() + "/FocuIMManage/apps/attendance.apk", download.getStringExtra("url"));
		assertTrue(download.getBooleanExtra("otherapp", false));

		// This row has no download address, so the only visible effect is the toast.
		tap("报销");
		assertEquals("未获得应用下载地址", ShadowToast.getTextOfLatestToast());
	}
}
