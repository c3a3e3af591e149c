package cn.com.midelia.chat;

import static cn.com.midelia.chat.ChatPeer.messages;
import static cn.com.midelia.chat.ChatPeer.openChat;
import static cn.com.midelia.chat.ChatPeer.send;
import static cn.com.midelia.chat.ChatPeer.shown;
import static cn.com.midelia.chat.ChatPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.GroupDetailActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;

/** The group 项目组 (501: zhangsan on the app, lisi and wangwu straight at the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	private ChatPeer peer;
	private String lisi;
	private String wangwu;
	/**
	 * The group chat opened in setUp from the intent the group row started.
	 */
	private ChatActivity chat;

	@Before
	public void setUp() throws Exception {
		peer = new ChatPeer();
		lisi = peer.login("lisi", "234567");
		wangwu = peer.login("wangwu", "345678");
		// the group list on the main screen's contacts page, then the group's row
		MainActivity main = peer.openMain();
		// The click switches the contacts page to its group list.
		main.findViewById(R.id.grouplinlayout).performClick();
		ListView groups = main.findViewById(R.id.contact_group_ListView);
		// Exactly one group row is expected before it is clicked.
		waitFor(() -> groups.getAdapter().getCount() == 1);
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		chat = openChat(shadowOf(main).getNextStartedActivity());
	}

	@After
	public void tearDown() {
		if (peer != null) peer.close();
	}

	private void wangwuSays(String text) throws Exception {
		GroupMessageProtocol message = new GroupMessageProtocol();
		message.setGroupID(501);
		message.setContent(text);
		// The client id is "wangwu-" plus the text, so each different text gets its own id.
		message.setClientId("wangwu-" + text);
		// Id 1000020 is the group message that every test here posts and polls for.
		peer.post(wangwu, 1000020, message.toJson());
	}

	@Test
	public void aGroupTextReachesEveryMemberAndAMembersTextShowsWithItsSender() throws Exception {
		ListView list = messages(chat);
		send(chat, "周五开会");
		assertEquals("周五开会", shown(list, 0, R.id.chat_item_msg_text_right_content));
		for (String member : new String[] { lisi, wangwu }) {
			// Both members are polled for the same item: group 501, sender 1001 and the sent text.
			assertNotNull(peer.pushed(member, 1000020, b -> b.getInt("groupid") == 501 && b.getInt("sendid") == 1001
					&& "周五开会".equals(b.getString("content"))));
		}

		wangwuSays("收到");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("收到", shown(list, 1, R.id.chat_item_msg_text_left_content));
		// Left rows of a group show the sender's name, here 王五.
		assertEquals("王五", shown(list, 1, R.id.chat_item_left_name));
	}

	@Test
	public void blockingGroupMessagesDropsThem() throws Exception {
		// the card button opens the group's profile; its message setting, 屏蔽群消息
		chat.findViewById(R.id.chat_btn_cards).performClick();
		GroupDetailActivity profile = Robolectric.buildActivity(GroupDetailActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().visible().get();
		profile.findViewById(R.id.group_message_messagesetting_relativelayout).performClick();
		// The option is picked in the dialog the message-setting row opened; the setting label
		// then reads 屏蔽群消息.
		ShadowDialog.getLatestDialog().findViewById(R.id.group_message_shieleing).performClick();
		assertEquals("屏蔽群消息", ((android.widget.TextView) profile.findViewById(R.id.group_message_messagesetting)).getText().toString());

		wangwuSays("看不到");
		// a friend's text sent after it comes through, so the group text has been handled by then
		MessageProtocol text = new MessageProtocol();
		text.setReceID(1001);
		text.setContent("私聊");
		text.setClientId("lisi-私聊");
		peer.post(lisi, 1014, text.toJson());
		// Waits until lisi's text is stored; the group text posted before it must by then have
		// been dropped.
		waitFor(() -> FriendChatRecordDaoHelper.selectLast(1001, 1002) != null);
		assertTrue(GroupChatRecordDaoHelper.getChatRecords(1001, 501).isEmpty());
		// The blocked text is neither stored nor shown in the open chat.
		assertEquals(0, messages(chat).getAdapter().getCount());
	}
}
