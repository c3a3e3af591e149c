/*
 * Exercises offline file transfer from the chat through to the friend's side and back. A file
 * chosen in the explorer from the chat's file menu is queued for UpLoadResService, and once the
 * test runs that service the friend reads the offer pushed as 10303 and fetches the uploaded
 * bytes. A second test covers the send confirmation dialog and the explorer's browse-only mode.
 * The third posts a group offer as the friend's client and follows it through the recent list, the
 * received-files list and the download screen to the saved copy. setUp and tearDown give each test
 * its own Parties.
 */
package cn.com.midelia.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.FileDownLoadActivity;
import cn.com.midelia.activity.FileExplorerActivity;
import cn.com.midelia.activity.LookDownloadFileActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.OfflineFile;
import cn.com.midelia.databases.utils.OfflineFileDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.im.protocol.group.GroupOfflinFileProtocol;
import cn.com.midelia.service.DownLoadResService;
import cn.com.midelia.service.UpLoadResService;

/** Offline files: chosen in the explorer and sent to a friend; a group's file listed, downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFileTest {
	/**
	 * A new client, server and friend login for each test.
	 */
	private Parties app;

	@Before
	public void setUp() throws Exception {
		app = new Parties();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Clicks the first entry whose toString ends with the suffix; if no entry matches, the test
	 * fails.
	 */
	private static void tap(ListView list, String endOfItem) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().endsWith(endOfItem)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + endOfItem);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aFileChosenInTheExplorerIsUploadedAndOfferedToTheFriend() throws Exception {
		// UTF-8 text: the six characters take 18 bytes, so the filesize check below compares
		// bytes, not characters.
		byte[] report = "第一季度报告".getBytes(StandardCharsets.UTF_8);
		Parties.write(Parties.sd("Docs/a.txt"), report);
		ChatActivity chat = app.chat(1002, 1, "李四");
		Parties.menu(chat, "文件");
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		ListView files = explorer.findViewById(R.id.file_listview);
		tap(files, "/Docs");
		tap(files, "/a.txt");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 发送
		// The toast confirms that the file was queued; nothing is uploaded until the service is
		// run.
		assertEquals("已加入发送列表", ShadowToast.getTextOfLatestToast());
		Parties.runStartedService(UpLoadResService.class);

		JSONObject offered = app.awaitPush(10303);
		// userid is the sender, the logged-in 1001.
		assertEquals(1001, offered.getInt("userid"));
		assertEquals("a.txt", offered.getString("filename"));
		assertEquals(report.length, offered.getLong("filesize"));
		// The offered URL must serve exactly the bytes written to the SD card.
		assertArrayEquals(report, Parties.fetch(offered.getString("fileurl")));
		// Status 1 marks the stored file as sent.
		assertEquals(1, DB.getInstance(chat).selectFile(1001, "a.txt").getFile_status()); // sent
	}

	@Test
	public void theConfirmationSendsTheFileLastChosenAndBrowsingOpensTheWholePath() throws Exception {
		File a = Parties.write(Parties.sd("Docs/a.txt"), new byte[] { 1 });
		Parties.write(Parties.sd("Docs/b.txt"), new byte[] { 2 });
		ChatActivity chat = app.chat(1002, 1, "李四");
		// Setting _SendFileHint makes the app ask for confirmation after 发送, which the next steps
		// rely on.
		ShareDataUtils.setSharedBooleanData(chat, "_SendFileHint", true);
		Parties.menu(chat, "文件");
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		ListView files = explorer.findViewById(R.id.file_listview);
		tap(files, "/Docs");
		tap(files, "/a.txt");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 发送
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The first send was declined with the negative button; idling lets that dialog close
		// before b.txt is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tap(files, "/b.txt");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only b.txt was confirmed, so the first stored record for 1001 names b.txt.
		assertEquals("b.txt", DB.getInstance(chat).selectFile(1001).get(0).getName());

		// browsing only (status 2): 打开 gets the file's whole path
		FileExplorerActivity browse = Robolectric.buildActivity(FileExplorerActivity.class, new Intent(chat,
				FileExplorerActivity.class).putExtra("status", 2).putExtra("path", a.getParent())).setup().get();
		// Status 2 opens the explorer in a.txt's folder for browsing only; the first option then
		// opens the file with a file Uri of its full path.
		tap(browse.findViewById(R.id.file_listview), "/a.txt");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(Uri.fromFile(a), shadowOf(browse).getNextStartedActivity().getData());
	}

	@Test
	public void aGroupsFileIsListedUnderTheGroupDownloadedAndOpened() throws Exception {
		// isLoggedMain opens the main screen as it opens after login, so its recent list receives
		// the group offer.
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLoggedMain", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
		File weekly = Parties.write(Parties.sd("lisi/周报.txt"), "本周完成".getBytes(StandardCharsets.UTF_8));
		// lisi's client in group 501: the upload, then the offer to the group
		JSONObject uploaded = new JSONArray(app.upload("pc.invoke.uploadFace.action", weekly)).getJSONObject(0);
		GroupOfflinFileProtocol offer = new GroupOfflinFileProtocol();
		offer.setSendID(1002);
		offer.setSendName("李四");
		offer.setGroupID(501);
		offer.setFileName("周报.txt");
		offer.setFileUrl(uploaded.getString("url"));
		offer.setSendTime("2026-12-16 10:00:00");
		offer.setFileSize((int) weekly.length());
		offer.setClientId("1002_1");
		// 1000070 carries a group file offer to group 501.
		app.post(1000070, offer.toJson());

		ListView recent = main.findViewById(R.id.recently_listview);
		// The recent list gets exactly one row for the file, labelled 文件信息.
		Parties.waitFor(() -> recent.getAdapter().getCount() == 1);
		View row = recent.getAdapter().getView(0, null, recent);
		assertEquals("文件信息", text(row, R.id.user_nick_text));
		row.performClick();
		FileDownLoadActivity received = Robolectric.buildActivity(FileDownLoadActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = received.findViewById(R.id.file_duload_listView);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("周报.txt", text(item, R.id.file_duload_itme_name));
		// Clicking the item starts LookDownloadFileActivity with the stored offer.
		list.performItemClick(item, 0, 0);

		Intent look = shadowOf(received).getNextStartedActivity();
		// For a group file, the record's send id holds the group id 501, not the sender 1002.
		assertEquals(501, ((OfflineFile) look.getSerializableExtra("offlinefile")).getSendId().intValue()); // the group
		LookDownloadFileActivity file = Robolectric.buildActivity(LookDownloadFileActivity.class, look).setup().get();
		file.findViewById(R.id.look_downloadfile_btn).performClick();
		Parties.runStartedService(DownLoadResService.class);
		View open = file.findViewById(R.id.look_downloadfile_look_btn);
		// The open button becomes visible only once the download has finished.
		Parties.waitFor(() -> open.getVisibility() == View.VISIBLE);
		File saved = Parties.sd("imclient/download/周报.txt");
		assertArrayEquals(Files.readAllBytes(weekly.toPath()), Files.readAllBytes(saved.toPath()));
		// After a finished download, no offline file is left listed for 1001.
		assertTrue(OfflineFileDaoHelper.getOfflineFiles(1001).isEmpty());

		open.performClick();
		Intent view = shadowOf(file).getNextStartedActivity();
		// Opening the saved copy starts ACTION_VIEW with the file Uri of imclient/download/周报.txt.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
	}
}
