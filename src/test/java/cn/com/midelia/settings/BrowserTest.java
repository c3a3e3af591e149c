/*
 * Tests the in-app browser's URL handling and the registration page, plus the QR-code, old menu
 * and group file-space screens. The browser test calls the WebViewClient directly: a tel: URL
 * starts a dial intent, a plain URL loads in place, and a "#goback" suffix finishes the screen.
 * The registration test goes from the login screen to the register page and posts the page's form
 * to a started server. It then feeds the returned custom-scheme link back, confirms the dialog and
 * expects the new account on the login screen. The file-space test reads its quota from a
 * custom-scheme link, rejects settings from another site, uploads a file and checks the transfer
 * records.
 */
package cn.com.midelia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.FileExplorerActivity;
import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.FocuBrowserMofileActivity;
import cn.com.midelia.activity.FocuRegisterBrowserActivity;
import cn.com.midelia.activity.GroupDetailActivity;
import cn.com.midelia.activity.LoadActivity;
import cn.com.midelia.activity.LoggedActivity;
import cn.com.midelia.activity.MenuSettingActivity;
import cn.com.midelia.activity.QrImageActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.UpLoadResService;
import cn.com.midelia.util.ShareDataUtils;
import imstub.StandInServer;

/** The in-app browser, the registration page, and the screens only their manifest entries open. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * Both browser activities use the same WebView id, so one helper serves both.
	 */
	private static WebView web(Activity a) {
		return a.findViewById(R.id.focu_browser_webView);
	}

	@Test
	public void theBrowserLoadsThePageDialsAndClosesOnGoBack() {
		String home = "http://127.0.0.1:8131/FocuIMManage/";
		// requestUrl, requestType and titlename are the extras the browser reads for its start
		// page and title.
		FocuBrowserActivity browser = Me.open(FocuBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FocuBrowserActivity.class).putExtra("requestUrl", home).putExtra("requestType", 1).putExtra("titlename", "官方主页"));
		WebView web = web(browser);
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		assertEquals("官方主页", ((TextView) browser.findViewById(R.id.focu_browser_titleTextView)).getText().toString());
		// Calling shouldOverrideUrlLoading directly exercises the activity's URL routing without a
		// real page load.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A tel: link yields ACTION_DIAL here, unlike the About screens' ACTION_CALL.
		client.shouldOverrideUrlLoading(web, "tel:010-1234");
		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-1234", dial.getDataString());
		// An ordinary address stays inside the WebView and is loaded as the last URL.
		client.shouldOverrideUrlLoading(web, home + "home.html");
		assertEquals(home + "home.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(browser.isFinishing());
		// The same address with the "#goback" fragment finishes the activity instead of loading.
		client.shouldOverrideUrlLoading(web, home + "home.html#goback");
		assertTrue(browser.isFinishing());
	}

	@Test
	public void registeringOnThePageFillsTheNewAccountOnTheLoginScreen() throws Exception {
		StandInServer server = BehindTheCheck.startServer();
		try {
			// The controller is kept so the login screen can be paused and resumed after
			// registration.
			ActivityController<LoggedActivity> screen = Robolectric.buildActivity(LoggedActivity.class).setup();
			LoggedActivity login = screen.get();
			Me.click(login, R.id.focu_logged_registerButton);
			Intent intent = Me.started(login, FocuRegisterBrowserActivity.class);
			String page = "/mng/s/i/register/register2.html";
			// The register address is fixed on port 8131, independent of the port the server in
			// this test chose.
			assertEquals("http://127.0.0.1:8131" + page, intent.getStringExtra("requestUrl"));
			FocuRegisterBrowserActivity register = Me.open(FocuRegisterBrowserActivity.class, intent);
			assertEquals("http://127.0.0.1:8131" + page, shadowOf(web(register)).getLastLoadedUrl());
			// a page of another site has no native bridge; back on the register page it has it again
			shadowOf(web(register)).pushEntryToHistory("http://127.0.0.1:8131" + page);
			// Navigating to a foreign address removes the "android" JavaScript interface before
			// the history entry is pushed.
			shadowOf(web(register)).getWebViewClient().shouldOverrideUrlLoading(web(register), "http://example.com/");
			shadowOf(web(register)).pushEntryToHistory("http://example.com/");
			assertEquals(null, shadowOf(web(register)).getJavascriptInterface("android"));
			// Back from the foreign page returns to the register page, which must re-add the
			// bridge.
			register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(shadowOf(web(register)).getJavascriptInterface("android") != null);

			// the stand-in's page (on 8131 when started by hand) and its form as the page posts it
			String site = "http://127.0.0.1:" + server.port();
			// The served register page must contain the form action that the next step posts to.
			assertTrue(Me.get(site + page).contains("register.action"));
			String done = Me.post(site + page.replace("register2.html", "register.action"), "displayname=%E9%92%B1%E4%B8%83&password=567890");
			// Me.link undoes HTML entities, so the bridge receives the link exactly as the page's
			// href holds it.
			shadowOf(web(register)).getWebViewClient().shouldOverrideUrlLoading(web(register), Me.link(done, "wytregistinfo://"));
			// The dialog confirming registration must be accepted before the register screen
			// finishes.
			Me.clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertTrue(register.isFinishing());

			// Pausing and resuming the login screen is what lets it pick up the newly registered
			// account number.
			screen.pause().resume();
			assertEquals("80005", ((EditText) login.findViewById(R.id.focu_logged_nameEditText)).getText().toString());
			// A non-empty login reply shows the account really exists on the server with the
			// posted password.
			assertFalse(BehindTheCheck.loginDirectly(server.port(), "80005", "567890").isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theQrCodeAndOldMenuScreensOpenFromTheirManifestEntries() throws Exception {
		Me me = new Me();
		try {
			// An explicit component intent, not an in-app click, proves the activity is reachable
			// through its manifest entry.
			Intent qrEntry = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), QrImageActivity.class.getName()));
			// resolveActivity returns null when the manifest does not declare the activity, so
			// this fails before opening it.
			assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(qrEntry, 0) != null);
			QrImageActivity qr = Me.open(QrImageActivity.class, qrEntry);
			ImageView picture = qr.findViewById(R.id.qr_myimage);
			// The QR picture loads asynchronously, so the save is attempted only once a drawable
			// is set.
			Me.waitFor(() -> picture.getDrawable() != null);
			// Storage must report mounted and DCIM must exist, otherwise saving has nowhere to
			// write.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // as on a device
			Me.click(qr, R.id.qr_mybtn_more);
			// The save option lives in the dialog opened by the "more" button, not in the
			// activity's own layout.
			ShadowDialog.getLatestDialog().findViewById(R.id.qr_my_savecamera).performClick();
			assertEquals("图片已保存到/sdcard/DCIM/Camera/", ShadowToast.getTextOfLatestToast());
			String[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
			// Exactly one file in DCIM/Camera, named with the haoxunqr prefix, must result from
			// one save.
			assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("haoxunqr"));

			Intent menuEntry = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MenuSettingActivity.class.getName()));
			assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(menuEntry, 0) != null);
			MenuSettingActivity menu = Me.open(MenuSettingActivity.class, menuEntry);
			// Clicking the row stores the vibration preference under the _loginShake key read
			// below.
			Me.clickText(menu, "振动");
			assertTrue(ShareDataUtils.getSharedBooleanData(menu, "_loginShake"));
		} finally {
			// Stops the session even if an assertion above fails.
			me.close();
		}
	}
	@Test
	public void theGroupFileSpaceTakesItsQuotaAndAddressesFromItsPageAndUploadsThere() throws Exception {
		Me me = new Me();
		try {
			// Group 501 must be stored locally before its detail screen can resolve it.
			Me.waitFor(() -> GroupInfoDaoHelper.getGroupInfo(Me.ID, 501) != null);
			GroupDetailActivity group = Me.open(GroupDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupid", 501));
			Me.click(group, R.id.group_message_shared_relativelayout);
			FocuBrowserMofileActivity disk = Me.open(FocuBrowserMofileActivity.class, Me.started(group, FocuBrowserMofileActivity.class));
			WebView web = disk.findViewById(R.id.web_view);
			String page = shadowOf(web).getLastLoadedUrl();
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Me.link(Me.get(page), "wytdiskinfo://"));
			assertEquals("总容量：100MB 已用：0B", ((TextView) disk.findViewById(R.id.mfile_size)).getText().toString());
			// a page of another site can neither reach the bridge nor set the space's addresses
			String upload = ManageConfig.getInstance().uploadFile_Url;
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
			assertEquals(null, shadowOf(web).getJavascriptInterface("android"));
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wytdiskinfo://{\"max\":1,\"canuse\":1,\"dir\":9,"
					+ "\"abort_Url\":\"http://example.com/a\",\"uploadFile_Url\":\"http://example.com/u\",\"uploadDirs_Url\":\"\",\"downloadFileUrl\":\"\"}");
			// The upload address kept before the foreign navigation must be unchanged after the
			// forged link.
			assertEquals(upload, ManageConfig.getInstance().uploadFile_Url);

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The name contains a space and an ampersand, which must survive the upload and
			// reappear HTML-escaped on the page.
			File report = new File(Environment.getExternalStorageDirectory(), "weekly 1&2.txt");
			Files.write(report.toPath(), "本周完成".getBytes(StandardCharsets.UTF_8));
			Me.click(disk, R.id.btn_mfile_up);
			FileExplorerActivity explorer = Me.open(FileExplorerActivity.class, Me.started(disk, FileExplorerActivity.class));
			ListView files = explorer.findViewById(R.id.file_listview);
			// The row is found by file name because the explorer's order is not fixed; the adapter
			// items are File objects.
			for (int i = 0; i < files.getAdapter().getCount(); i++) {
				if (report.getName().equals(((File) files.getAdapter().getItem(i)).getName())) shadowOf(files).performItemClick(i);
			}
			// Item 0 of the dialog shown after choosing the file adds it to the upload list.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			Me.waitFor(() -> "已加入上传列表".equals(ShadowToast.getTextOfLatestToast()));
			// The service started by the explorer is run by hand; startCommand receives flags 0
			// and start id 1.
			Robolectric.buildService(UpLoadResService.class, shadowOf(explorer).getNextStartedService()).create().startCommand(0, 1);
			// Success is observed through the broadcast whose message extra reports the finished
			// upload.
			Me.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> "文件上传成功.".equals(i.getStringExtra("message"))));
			// The group page lists the uploaded file with its ampersand escaped as &amp;.
			assertTrue(Me.get(page).contains("<td>weekly 1&amp;2.txt</td>"));

			// the transfer records
			LoadActivity records = Me.open(LoadActivity.class, null);
			ListView uploads = records.findViewById(R.id.file_list_upload_ListView);
			// Exactly one upload record must exist, with the group-share message shown on its row.
			assertEquals(1, uploads.getAdapter().getCount());
			assertEquals("共享到项目组", ((TextView) uploads.getAdapter().getView(0, null, uploads)
					.findViewById(R.id.file_list_item_message)).getText().toString());
		} finally {
			me.close();
		}
	}
}
