/*
 * Drives the app's chat screens under Robolectric against a server that both accounts log into. A
 * fresh Parties object is built before each test and closed after it. Each test plays the friend
 * 1002's side by posting protocol requests through Parties.post and reading what the app sent back
 * through Parties.awaitPush. The app's side is driven by clicking views and idling the main
 * looper. Services the app starts are not run automatically: a test must call
 * Parties.runStartedService after the action that queues one, or the transfer never begins.
 */
package cn.com.midelia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.ui.VideoActivity;
import com.iflytek.cloud.SpeechRecognizer;

import cn.com.midelia.activity.BaiduMapActivity;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.FileExplorerActivity;
import cn.com.midelia.activity.LoadActivity;
import cn.com.midelia.activity.LookDownloadFileActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.DownFileDaoHelper;
import cn.com.midelia.databases.utils.OfflineFileDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.p2p.file.OfflineFileProtocol;
import cn.com.midelia.service.DownLoadResService;
import cn.com.midelia.service.UpLoadResService;

/** Transfer records, location messages, a received video request and voice input in chat. */
@RunWith(RobolectricTestRunner.class)
public class MediaExtrasTest {
	/**
	 * Holds the logged-in client, the server and the friend's session; setUp replaces it before
	 * every test, so tests do not share this object.
	 */
	private Parties app;

	@Before
	public void setUp() throws Exception {
		// Logs the app in as 1001 and waits until its group 501 is stored, so each test starts
		// with a ready client.
		app = new Parties();
	}

	@After
	public void tearDown() {
		// Logs the client out and stops the server that setUp started.
		app.close();
	}

	/**
	 * Reads the text of the TextView with that id inside a row or screen; the cast fails if the id
	 * names another kind of view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the first entry whose toString ends with the suffix, so "/Docs" matches a path ending
	 * in that folder name; if no entry matches, the test fails instead of silently clicking
	 * nothing.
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

	/** A bar that was shown moving and then hidden at 100. */
	private static boolean moved(ProgressBar bar) {
		// Progress above 0 proves at least one update arrived, and GONE proves the row hid the
		// bar, so a bar that never moved does not count.
		return bar.getProgress() > 0 && bar.getVisibility() == View.GONE;
	}

	@Test
	public void theTransferRecordsFollowBothTransfersAndSelectAllDeletesThem() throws Exception {
		// A 20 KB payload (20 * 1024 = 20480 bytes of 'x') is the content of both the received
		// file and the sent file.
		byte[] twentyK = new byte[20 * 1024];
		Arrays.fill(twentyK, (byte) 'x');
		// lisi offers a file; zhangsan starts its download
		File weekly = Parties.write(Parties.sd("lisi/周报.txt"), twentyK);
		// Builds the offer as the friend's client would: 1002 sends to 1001, and the URL comes
		// from a real upload, so the later download fetches actual bytes.
		OfflineFileProtocol offer = new OfflineFileProtocol();
		offer.setUserID(1002);
		offer.setDisplayName("李四");
		offer.setFriendID(1001);
		offer.setTransType(1);
		offer.setFileName("周报.txt");
		// The upload action answers with JSON whose url field becomes the offer's file URL.
		offer.setFileUrl(new JSONObject(app.upload("pc.invoke.uploadOfflineFile.action", weekly)).getString("url"));
		offer.setSendTime("2026-12-16 10:00:00");
		offer.setFileSize((int) weekly.length());
		// 10303 is the protocol id of an offline file offer; the app pushes the same id when it
		// sends one itself, as OfflineFileTest checks.
		app.post(10303, offer.toJson());
		// The offer is stored asynchronously, so the test polls until user 1001 has exactly one
		// offline file before opening it.
		Parties.waitFor(() -> OfflineFileDaoHelper.getOfflineFiles(1001).size() == 1);
		// The stored record itself is passed as the offlinefile extra that the download screen
		// reads.
		Intent look = new Intent(app.login, LookDownloadFileActivity.class).putExtra("offlinefile",
				OfflineFileDaoHelper.getOfflineFiles(1001).get(0));
		// The click only queues DownLoadResService; the download runs later, at runStartedService.
		Robolectric.buildActivity(LookDownloadFileActivity.class, look).setup().get()
				.findViewById(R.id.look_downloadfile_btn).performClick();
		// zhangsan sends a file to lisi
		Parties.write(Parties.sd("Docs/a.txt"), twentyK);
		// Type 1 opens a one-to-one chat with 1002.
		ChatActivity chat = app.chat(1002, 1, "李四");
		Parties.menu(chat, "文件");
		// The explorer is built from the intent that the chat's file menu started.
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// The Docs folder must be entered before a.txt appears in the list.
		tap(explorer.findViewById(R.id.file_listview), "/Docs");
		tap(explorer.findViewById(R.id.file_listview), "/a.txt");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 发送

		// The records screen opens after both transfers are queued, so each tab already has a row;
		// visible() lets the rows be laid out, so getChildAt(0) returns a view.
		LoadActivity records = Robolectric.buildActivity(LoadActivity.class).setup().visible().get();
		// Idling lets both lists load their rows before their child views are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView up = records.findViewById(R.id.file_list_upload_ListView);
		ListView down = records.findViewById(R.id.file_list_download_ListView);
		assertEquals("a.txt", text(up.getChildAt(0), R.id.file_list_item_file));
		assertEquals("发给李四", text(up.getChildAt(0), R.id.file_list_item_message));
		assertEquals("李四发来文件", text(down.getChildAt(0), R.id.file_list_item_message));
		// Runs the queued download, then waits until its row's bar has moved and been hidden.
		Parties.runStartedService(DownLoadResService.class);
		ProgressBar downBar = down.getChildAt(0).findViewById(R.id.file_listitem_Progress);
		Parties.waitFor(() -> moved(downBar));
		Parties.runStartedService(UpLoadResService.class);
		ProgressBar upBar = up.getChildAt(0).findViewById(R.id.file_listitem_Progress);
		// The upload counts as finished only when its bar is done and the database marks a.txt for
		// 1001 with status 1, so the deletion below starts from a recorded upload.
		Parties.waitFor(() -> moved(upBar) && DB.getInstance(records).selectFile(1001, "a.txt").getFile_status() == 1);

		// 编辑, 全选, 删除 on each tab
		records.findViewById(R.id.top_rightbutton).performClick();
		// Select all and then delete on the upload tab must empty both the adapter and the stored
		// upload records for 1001.
		records.findViewById(R.id.file_list_quanxuan).performClick();
		records.findViewById(R.id.file_list_shanchu).performClick();
		assertEquals(0, up.getAdapter().getCount());
		assertTrue(DB.getInstance(records).selectFile(1001).isEmpty());
		// Switches to the download tab before pressing edit again; the same three buttons then act
		// on the download rows.
		records.findViewById(R.id.file_list_download_layout).performClick();
		records.findViewById(R.id.top_rightbutton).performClick();
		records.findViewById(R.id.file_list_quanxuan).performClick();
		records.findViewById(R.id.file_list_shanchu).performClick();
		assertEquals(0, down.getAdapter().getCount());
		assertTrue(DownFileDaoHelper.getDownFiles(1001).isEmpty());
		// Deleting the download record also removes the downloaded copy under imclient/download.
		assertFalse(Parties.sd("imclient/download/周报.txt").exists());
	}

	@Test
	public void aPositionGoesOutFromTheChatAndAReceivedOneOpensOnTheMap() throws Exception {
		// The fine-location permission, an enabled GPS provider and a simulated fix give the map
		// screen 39.98, 116.31 as its current position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.login.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.31);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);

		ChatActivity chat = app.chat(1002, 1, "李四");
		Parties.menu(chat, "位置");
		// The position entry is started for a result with request code 4, which the chat matches
		// when the map answers.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(4, pick.requestCode);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, pick.intent).setup().get();
		// The latitude field shows the simulated fix's latitude as text.
		assertEquals("39.98", ((EditText) map.findViewById(R.id.baidu_map_latitude)).getText().toString());
		((EditText) map.findViewById(R.id.baidu_map_address)).setText("中关村");
		map.findViewById(R.id.top_rightbutton).performClick(); // 发送
		// Robolectric does not deliver results by itself, so the map's result code and intent are
		// handed to the chat explicitly.
		shadowOf(chat).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// 1014 is the push id of a chat message; mestype 11 marks it as a position.
		JSONObject sent = app.awaitPush(1014);
		assertEquals(11, sent.getInt("mestype"));
		// The content has unquoted keys: px is the latitude 39.98, py the longitude 116.31, parea
		// is empty and paddress is the address typed above.
		assertEquals("{px:39.98,py:116.31,parea:\"\",paddress:\"中关村\"}", sent.getString("content"));

		// lisi's position comes back and opens on the map
		JSONObject answer = new JSONObject().put("sendid", 1002).put("receid", 1001).put("mestype", 11)
				.put("clientid", "1002_9").put("content", "{px:31.23,py:121.47,parea:\"\",paddress:\"外滩\"}");
		// The answer goes out on the same id 1014, now from 1002 to 1001, with the longitude and
		// latitude in the same layout.
		app.post(1014, answer);
		ListView list = Parties.messages(chat);
		// The list then holds two messages: the sent position at index 0 and the received one at
		// index 1.
		Parties.waitFor(() -> list.getCount() == 2);
		View received = list.getAdapter().getView(1, null, list);
		assertEquals("外滩", text(received, R.id.chat_item_map_tvaddress));
		list.getAdapter().getView(0, null, list); // the sent position drawn after it
		// Clicking the received bubble's map area starts the map screen for that message's
		// coordinates.
		received.findViewById(R.id.chat_item_msg_map_left_linear).performClick();
		BaiduMapActivity shown = Robolectric.buildActivity(BaiduMapActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		String position = text(shown.getWindow().getDecorView(), R.id.baidu_map_position);
		// Only containment is checked, so the assertion does not depend on how the position text
		// is formatted.
		assertTrue(position, position.contains("31.23") && position.contains("121.47"));
	}

	/** lisi asks zhangsan for a video call in room 7001; returns the dialog zhangsan's chat shows. */
	private AlertDialog videoRequest() throws Exception {
		// Push 900005 carries the video request, with room 7001 as guid and the caller's display
		// name.
		app.post(900005, new JSONObject().put("receid", 1001).put("guid", "7001").put("displayname", "李四"));
		// The dialog must be the latest one, an AlertDialog and showing, so an earlier dismissed
		// dialog is never returned.
		Parties.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aVideoRequestIsRejectedAcceptedIntoTheCallStoppedOrLeftToTimeOut() throws Exception {
		// The chat with 1002 is open so that the activities it starts can be inspected.
		ChatActivity chat = app.chat(1002, 1, "李四");
		AlertDialog asked = videoRequest();
		assertEquals("李四 请求与你视频聊天", shadowOf(asked).getMessage().toString());
		asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 拒绝
		shadowOf(Looper.getMainLooper()).idle();
		// Rejecting the request answers with push 900006, with responsion false and sendid 1001.
		JSONObject answer = app.awaitPush(900006);
		assertFalse(answer.getBoolean("responsion"));
		assertEquals(1001, answer.getInt("sendid"));

		// The friend's side joins room 7001 through the video SDK on local port 8906 before the
		// second request is accepted.
		AnyChatCoreSDK lisiVideo = new AnyChatCoreSDK(); // lisi waits in the room
		lisiVideo.InitSDK(35, 0);
		lisiVideo.Connect("127.0.0.1", 8906);
		lisiVideo.Login("lisi", "");
		lisiVideo.EnterRoom(7001, "");
		videoRequest().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 接受
		// The call screen starts asynchronously, so the test waits for it before reading the
		// started intent.
		Parties.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(1002, call.getIntExtra("friendID", -1));
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, call).setup().get();
		app.post(900007, new JSONObject().put("receid", 1001)); // lisi hangs up
		// After push 900007 the call screen must finish on its own.
		Parties.waitFor(video::isFinishing);
		// Releases the friend's video session before the last request.
		lisiVideo.Release();

		AlertDialog unanswered = videoRequest();
		// With no answer, advancing the looper by 30 seconds must dismiss the request dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(unanswered.isShowing());
	}

	@Test
	public void voiceInputFillsTheBoxAndSayingSendSendsIt() throws Exception {
		// The isPassVoice extra, set here as voice search sets it, makes the chat start voice
		// input as soon as the screen is set up.
		Intent fromVoiceSearch = new Intent(app.login, ChatActivity.class).putExtra("id", 1002).putExtra("type", 1)
				.putExtra("recently_nickname", "李四").putExtra("sex", 1).putExtra("dope", 1)
				.putExtra("mainselected", 1).putExtra("isPassVoice", true);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, fromVoiceSearch).setup().visible().get();
		// Queues what the recognizer returns next; idling the looper delivers it into the input
		// box.
		SpeechRecognizer.setNextResult("明天上午开会");
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = chat.findViewById(R.id.focu_chats_bottom_message_editText);
		assertEquals("明天上午开会", box.getText().toString());
		// Saying 发送 sends the box's text instead of adding the word to it.
		SpeechRecognizer.setNextResult("发送");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("明天上午开会", app.awaitPush(1014).getString("content"));
		// Exactly one message is in the list, so the command word itself was not sent as a
		// message.
		assertEquals(1, Parties.messages(chat).getCount());
		chat.stopVoice(); // no session left listening for the next test
	}
}
