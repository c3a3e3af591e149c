/*
 * Tests two About screens and the recommend screen under Robolectric. The first test drives both
 * About activities through one table of rows. Each must show the installed version name, open the
 * in-app browser on the home page and start a call intent from its phone row. It then fetches the
 * home page from a freshly started server. The second test clicks the share entry of the QR-code
 * screen and opens the activity that click started.
 */
package cn.com.midelia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.AboutUsActivity;
import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.FocuGoodFastActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.ShareFriendActivity;
import cn.com.midelia.activity.TwoDimensionCodeActivity;
import imstub.StandInServer;

/** The About screens and the "recommend" page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheVersionOpensTheHomePageAndDialsTheNumber() throws Exception {
		// The version is read from the package manager, so the expected text follows the build
		// rather than a literal.
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		// Each row holds the activity class, the id of its version TextView and the text of its
		// clickable home-page row; the two screens label that row differently.
		Object[][] screens = { { AboutUsActivity.class, R.id.versiontext, "官方主页" },
				{ FocuGoodFastActivity.class, R.id.about_jingle_version_number, "127.0.0.1:8131/FocuIMManage/" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) screen[0];
			Activity about = Me.open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("title", "关于"));
			assertEquals("版本：" + version, ((TextView) about.findViewById((Integer) screen[1])).getText().toString());
			Me.clickText(about, (String) screen[2]);
			// Me.started fails unless the last started activity is the browser, and it takes that
			// intent off the queue.
			Intent home = Me.started(about, FocuBrowserActivity.class);
			assertEquals("http://127.0.0.1:8131/FocuIMManage/", home.getStringExtra("requestUrl"));
			assertEquals("官方主页", home.getStringExtra("titlename"));
			Me.clickText(about, "010-00000000");
			// The browser intent was already taken, so this returns the intent started by the
			// phone-row click.
			Intent dial = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, dial.getAction());
			assertEquals("tel:01000000000", dial.getDataString());
		}
		// the home page is the stand-in's (port 8131 when started by hand)
		StandInServer server = BehindTheCheck.startServer();
		try {
			// The server listens on the port startServer chose, so the URL is built from
			// server.port(); finally stops it even when the assertion fails.
			assertTrue(Me.get("http://127.0.0.1:" + server.port() + "/FocuIMManage/").contains("示例公司"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void recommendOpensTheShareWithFriendsPage() {
		// A null intent makes Me.open build a plain intent for the class.
		TwoDimensionCodeActivity recommend = Me.open(TwoDimensionCodeActivity.class, null);
		Me.click(recommend, R.id.sharefriends_setting);
		// Opens the screen from the intent the click started, so it sees the same extras.
		ShareFriendActivity share = Me.open(ShareFriendActivity.class, Me.started(recommend, ShareFriendActivity.class));
		assertEquals("推荐给好友", ((TextView) share.findViewById(R.id.top_title)).getText().toString());
	}
}
