package cn.com.midelia.chat;

import static cn.com.midelia.chat.ChatPeer.messages;
import static cn.com.midelia.chat.ChatPeer.send;
import static cn.com.midelia.chat.ChatPeer.shown;
import static cn.com.midelia.chat.ChatPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.ChatForwardActivity;
import cn.com.midelia.activity.FriendDetailActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.SoundVibrationActivity;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.thread.EraseCountDownThread;
import cn.com.midelia.util.ShareDataUtils;

/** Faces, window shake, erase after reading, copy and forward, the card button and notifications: zhangsan on the app, lisi and wangwu straight at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

	/**
	 * A new peer per test, so every test starts with zhangsan freshly logged in and its own
	 * server.
	 */
	private ChatPeer peer;
	/**
	 * lisi's session string, used both to post as lisi and to poll what lisi receives.
	 */
	private String lisi;

	@Before
	public void setUp() throws Exception {
		peer = new ChatPeer();
		lisi = peer.login("lisi", "234567");
	}

	@After
	public void tearDown() {
		// The null check covers a setUp that threw before the peer was created.
		if (peer != null) peer.close();
	}

	/** The chat with lisi as the friends list starts it. */
	private static ActivityController<ChatActivity> chatWithLisi() {
		// Id 1002 is the friend whose records the tests read back as getChatRecords(1001, 1002).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", 1002)
				.putExtra("type", 1).putExtra("sex", 1).putExtra("recently_nickname", "李四").putExtra("dope", 1);
		// visible attaches the window, so views lay out and clicks reach them.
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
	}

	private void says(String session, String text) throws Exception {
		MessageProtocol message = new MessageProtocol();
		message.setReceID(1001);
		message.setContent(text);
		// The client id is the session plus the text, so different texts from one session get
		// different ids.
		message.setClientId(session + text);
		// Posted as lisi with receID 1001, so the app receives it as an incoming text from lisi.
		peer.post(session, 1014, message.toJson());
	}

	/** The face picture a message row shows in its content container (0 if none). */
	private static int face(ListView list, int position, int container) {
		// A null convertView makes the adapter build a fresh row, reflecting the current data.
		ViewGroup content = list.getAdapter().getView(position, null, list).findViewById(container);
		// The search starts at child 1 and returns the resource id of the first animated
		// background found; for "好/[大哭]" that is emotion_qqface3.
		for (int i = 1; i < content.getChildCount(); i++) {
			Drawable picture = content.getChildAt(i).getBackground();
			if (picture instanceof AnimationDrawable) return shadowOf(picture).getCreatedFromResId();
		}
		return 0;
	}

	@Test
	public void aFaceFromThePanelGoesOutAndFacesShowAsPicturesBothWays() throws Exception {
		ChatActivity chat = chatWithLisi().get();
		ListView list = messages(chat);
		// 加号, then 表情 in the menu, then the first face of the panel
		chat.findViewById(R.id.focu_chats_bottom_face_imageButton).performClick();
		GridView menu = chat.findViewById(R.id.focu_chats_bottom_menu_GridView);
		// Every menu item is built and checked by its label, and only the one named 表情 is clicked.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if ("表情".equals(((TextView) item.findViewById(R.id.focu_chats_gridview_item_name)).getText().toString())) {
				menu.performItemClick(item, i, i);
			}
		}
		ViewGroup pager = chat.findViewById(R.id.focu_chats_bottom_face_viewPager);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.focu_chats_bottom_face_relativeLayout).getVisibility());
		// A one-slot array lets the lambda hand back the page it finds.
		GridView[] page = new GridView[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the panel's layout
			for (int i = 0; i < pager.getChildCount(); i++) {
				// If the pager holds several GridViews, the last one found wins.
				if (pager.getChildAt(i) instanceof GridView) page[0] = (GridView) pager.getChildAt(i);
			}
			return page[0] != null;
		});
		GridView faces = page[0];
		// Picking the first face puts its code "/[微笑]" into the box, which the sent row then shows
		// as emotion_qqface1.
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		EditText box = chat.findViewById(R.id.focu_chats_bottom_message_editText);
		assertEquals("/[微笑]", box.getText().toString());
		chat.findViewById(R.id.focu_chats_bottom_send_button).performClick();
		assertEquals(R.drawable.emotion_qqface1, face(list, 0, R.id.chat_item_msg_text_right));
		// pushed polls lisi's session up to five times for a 1014 item carrying that content.
		assertNotNull(peer.pushed(lisi, 1014, b -> "/[微笑]".equals(b.getString("content"))));

		// Plain text followed by a face code; only the face part becomes a picture in the left
		// row.
		says(lisi, "好/[大哭]");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(R.drawable.emotion_qqface3, face(list, 1, R.id.chat_item_msg_text_left));
	}

	@Test
	public void aWindowShakeReachesTheMainScreenAsANoticeAndVibrates() throws Exception {
		MainActivity main = peer.openMain();
		ListView recent = main.findViewById(R.id.recently_listview);
		Vibrator vibrator = main.getSystemService(Vibrator.class);
		// Posted as lisi with receid 1001; the test expects a notice row on the main screen and a
		// vibration.
		peer.post(lisi, 100024, new JSONObject().put("receid", 1001));
		// Both the recent row and the vibration must appear before anything is asserted.
		waitFor(() -> recent.getAdapter().getCount() == 1 && shadowOf(vibrator).getPattern() != null);
		assertEquals("李四向您发送了一个窗口抖动", shown(recent, 0, R.id.textview));
		assertArrayEquals(new long[] { 400, 50, 400, 30 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void aMessageToEraseCountsDownAndGoesFromTheScreenAndTheDatabase() throws Exception {
		// The threads alive before the chat opens, so the countdown thread it starts can be told
		// apart later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ChatActivity> controller = chatWithLisi();
		ChatActivity chat = controller.get();
		ListView list = messages(chat);
		// The "@@" prefix is not shown: the row's text is asserted without it.
		says(lisi, "@@看完就删掉");
		TextView[] content = new TextView[1];
		// The row's grandparent gains a second child, the countdown, which the next checks read.
		waitFor(() -> (content[0] = list.findViewById(R.id.chat_item_msg_text_left_content)) != null
				&& ((ViewGroup) content[0].getParent().getParent()).getChildCount() == 2);
		LinearLayout erase = (LinearLayout) content[0].getParent().getParent();
		assertEquals("看完就删掉", content[0].getText().toString());
		// The countdown shows a single digit from 0 to 2 when first seen.
		assertTrue(((TextView) erase.getChildAt(1)).getText().toString().matches("[0-2]"));
		// Such a message is not found among the stored friend records.
		assertTrue(FriendChatRecordDaoHelper.getChatRecords(1001, 1002).isEmpty());
		// a count a second, then the message shrinks away
		waitFor(() -> {
			// Each poll advances the main looper by 200 ms, so the one-second ticks and the
			// shrinking actually run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return "消息已焚".equals(content[0].getText().toString()) && erase.getChildCount() == 1;
		});
		// closing the chat ends its countdown thread, which was waiting for more messages
		Thread countdown = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof EraseCountDownThread && !before.contains(t)).findFirst().get();
		// Waiting until the thread is in WAITING makes sure the destroy below ends a thread that
		// is blocked, not one still busy.
		waitFor(() -> countdown.getState() == Thread.State.WAITING);
		// Runs the full lifecycle down to destroy, after which the thread must stop.
		controller.pause().stop().destroy();
		waitFor(() -> !countdown.isAlive());
	}

	@Test
	public void erasingAFriendsMessageLeavesTheGroupMessageOfTheSameRowNumber() throws Exception {
		peer.openMain(); // takes group messages (its first-run settings)
		// Group messages are sent only once this setting has been stored.
		waitFor(() -> ShareDataUtils.getSharedBooleanData(RuntimeEnvironment.getApplication(), "_bRevMemberMsg"));
		GroupMessageProtocol group = new GroupMessageProtocol();
		group.setGroupID(501);
		group.setContent("周五开会");
		group.setClientId("wangwu-1");
		// wangwu's fresh session posts a group message (id 1000020) to group 501.
		peer.post(peer.login("wangwu", "345678"), 1000020, group.toJson());
		// Exactly one group record must exist before the friend message is erased.
		waitFor(() -> GroupChatRecordDaoHelper.getChatRecords(1001, 501).size() == 1);
		ChatActivity chat = chatWithLisi().get();
		says(lisi, "@@看完就删掉");
		// Waits until lisi's message is on screen and no friend record remains, then the group
		// record must still be there.
		waitFor(() -> messages(chat).findViewById(R.id.chat_item_msg_text_left_content) != null
				&& FriendChatRecordDaoHelper.getChatRecords(1001, 1002).isEmpty());
		assertEquals(1, GroupChatRecordDaoHelper.getChatRecords(1001, 501).size());
	}

	@Test
	public void aMessageIsCopiedAndForwardedToAnotherChatWhoseCardButtonOpensTheFriendsProfile() throws Exception {
		// wangwu writes first, so a recent chat with 王五 exists to forward to.
		String wangwu = peer.login("wangwu", "345678");
		says(wangwu, "在吗");
		ActivityController<ChatActivity> controller = chatWithLisi();
		ChatActivity chat = controller.get();
		ListView list = messages(chat);
		says(lisi, "明天见");
		// lisi's text is the only row, at position 0.
		waitFor(() -> list.getAdapter().getCount() == 1);

		// long press the text: 复制, then 转发
		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_msg_text_left_content).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// After item 0 of the long-press menu the clipboard holds the message text.
		ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
		assertEquals("明天见", clipboard.getText().toString());
		// A second long press on a freshly built row; item 1 of its menu starts the forward
		// screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_msg_text_left_content).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

		// the recent chats to choose from: 王五, then 确定
		ChatForwardActivity forward = Robolectric.buildActivity(ChatForwardActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().visible().get();
		ListView choices = forward.findViewById(R.id.chat_forward_listView);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View row = choices.getAdapter().getView(i, null, choices);
			// Every recent chat is checked by name, and only 王五's row is clicked.
			if ("王五".equals(((TextView) row.findViewById(R.id.chat_forward_itme_name)).getText().toString())) row.performClick();
		}
		// The click opens a confirmation popup, taken from the application's latest popup window.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView preview = confirm.getContentView().findViewById(R.id.chat_forward_dialog_content);
		// The looper is idled on each poll until the preview shows the forwarded text.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return "明天见".equals(preview.getText().toString());
		});
		confirm.getContentView().findViewById(R.id.chat_forward_dialog_determain).performClick();

		// the chat screen (singleTask) takes the chat with wangwu and sends the text there
		controller.newIntent(shadowOf(forward).getNextStartedActivity());
		// wangwu receives the text with sendid 1001, so the forward went out as zhangsan's
		// message.
		assertNotNull(peer.pushed(wangwu, 1014, b -> "明天见".equals(b.getString("content")) && b.getInt("sendid") == 1001));
		// Two rows now: wangwu's earlier 在吗 and, at position 1, the forwarded text on the right.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王五", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		assertEquals("明天见", shown(list, 1, R.id.chat_item_msg_text_right_content));

		// The card button starts the friend's profile, which is built from the started intent.
		chat.findViewById(R.id.chat_btn_cards).performClick();
		FriendDetailActivity card = Robolectric.buildActivity(FriendDetailActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// The profile shows the nickname followed by the account name in brackets.
		assertEquals("王五(wangwu)", ((TextView) card.findViewById(R.id.friend_personl_message_nick)).getText().toString());
	}

	@Test
	public void aMessageArrivingInTheBackgroundIsNotifiedWithTheVibrationSettingHonoured() throws Exception {
		MainActivity main = peer.openMain();
		// Waits until the vibration key exists, so the checkbox click flips a stored value.
		waitFor(() -> ShareDataUtils.exitKey(main, "_loginShake"));
		// 声音与振动: the user turns vibration off
		SoundVibrationActivity settings = Robolectric.buildActivity(SoundVibrationActivity.class).setup().get();
		// The click turns stored vibration from true to false, as the next assert checks.
		settings.findViewById(R.id.sound_vibration_shock_checkbox).performClick();
		assertTrue(!ShareDataUtils.getSharedBooleanData(main, "_loginShake"));
		// back on the main screen: the app goes to the background
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// lisi writes while the app is in the background.
		says(lisi, "在吗");
		NotificationManager notifications = main.getSystemService(NotificationManager.class);
		// Exactly one notification must appear, whose title and text the next lines read.
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("李四", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("在吗", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// No vibration pattern, because vibration was turned off before the message arrived.
		assertNull(shadowOf(main.getSystemService(Vibrator.class)).getPattern());
	}
}
