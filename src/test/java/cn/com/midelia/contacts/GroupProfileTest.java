/*
 * Covers the profile of group 501. profile logs in and waits until the group is stored with number
 * 900501. It then opens GroupDetailActivity with the stored GroupInfo as an extra. A member sees
 * the quit button and leaves. The creator sees dissolve instead, and another member gets a push.
 * The message setting switches whether group messages are stored. Second parties act through the
 * send and pushed methods of LoggedIn.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.GroupDetailActivity;
import cn.com.midelia.activity.GroupMessageSiteActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;

/** The group profile (GroupDetailActivity) of the discussion group 501 "项目组": view, quit, dissolve, message setting. */
@RunWith(RobolectricTestRunner.class)
public class GroupProfileTest {
	/**
	 * Assigned inside profile, which every test calls first.
	 */
	private LoggedIn app;

	@After
	public void tearDown() {
		app.close();
	}

	private GroupDetailActivity profile(String name, String password, int friendId) throws Exception {
		app = new LoggedIn(name, password, friendId);
		// Waits for the number as well as the row, because the account view checked later reads
		// that number.
		app.waitFor(() -> GroupInfoDaoHelper.getGroupInfo(app.userId, 501) != null
				&& "900501".equals(GroupInfoDaoHelper.getGroupInfo(app.userId, 501).getGroupNumber()));
		// The stored GroupInfo is passed in the intent, so the screen shows what the table holds
		// at this moment.
		Intent intent = new Intent().putExtra("groupid", 501).putExtra("groupinfo", GroupInfoDaoHelper.getGroupInfo(app.userId, 501));
		return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
	}

	private static String text(GroupDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * lisi is a member: the dissolve button is hidden, and quitting removes the group locally.
	 */
	@Test
	public void aMemberSeesTheGroupAndQuitsIt() throws Exception {
		GroupDetailActivity a = profile("lisi", "234567", 1001);
		assertEquals("群资料", text(a, R.id.top_title));
		assertEquals("项目组", text(a, R.id.group_message_nick));
		assertEquals("900501", text(a, R.id.group_message_account));
		assertEquals(View.GONE, a.findViewById(R.id.group_message_dissolution_zu_button).getVisibility());

		a.findViewById(R.id.group_message_quit_zu_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.waitFor(a::isFinishing);
		assertEquals("退出群成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(GroupInfoDaoHelper.getGroupInfo(app.userId, 501));
	}

	/**
	 * zhangsan's card hides quit; dissolving must remove the group locally and push 1000010 with
	 * id 501 to lisi.
	 */
	@Test
	public void theCreatorDissolvesTheGroupForEveryMember() throws Exception {
		GroupDetailActivity a = profile("zhangsan", "123456", 1002);
		// lisi logs in before the dissolve so he is on the server when the push goes out.
		String lisi = BehindTheCheck.loginDirectly(app.server.port(), "lisi", "234567");
		assertEquals(View.GONE, a.findViewById(R.id.group_message_quit_zu_button).getVisibility());

		a.findViewById(R.id.group_message_dissolution_zu_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.waitFor(a::isFinishing);
		assertEquals("解散(群/组)成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(GroupInfoDaoHelper.getGroupInfo(app.userId, 501));
		assertEquals(501, app.pushed(lisi, 1000010).getInt("id"));
	}

	/**
	 * Shielding is chosen in the setting dialog. A group message sent afterwards must not be
	 * stored while a direct message still is, and switching back to receive lets the next group
	 * message in.
	 */
	@Test
	public void shieldingGroupMessagesDropsTheGroupsMessages() throws Exception {
		GroupDetailActivity a = profile("zhangsan", "123456", 1002);
		a.findViewById(R.id.group_message_messagesetting_relativelayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.group_message_shieleing).performClick();
		assertEquals("屏蔽群消息", text(a, R.id.group_message_messagesetting));

		String lisi = BehindTheCheck.loginDirectly(app.server.port(), "lisi", "234567");
		GroupMessageProtocol inGroup = new GroupMessageProtocol();
		inGroup.setGroupID(501);
		inGroup.setContent("群里说");
		inGroup.setClientId("g-1");
		app.send(lisi, 1000020, inGroup.toJson());
		MessageProtocol direct = new MessageProtocol();
		direct.setReceID(1001);
		direct.setContent("私聊");
		direct.setSendTime("2026-12-16 10:00:00");
		direct.setClientId("f-1");
		// The direct message is sent after the group one; once it is stored, the group message has
		// had its turn too, so its absence means it was dropped.
		app.send(lisi, 1014, direct.toJson());
		app.waitFor(() -> FriendChatRecordDaoHelper.selectLast(app.userId, 1002) != null);
		assertFalse(GroupChatRecordDaoHelper.getChatRecords(app.userId, 501).size() > 0);

		// The message-site screen reflects the same setting, showing its shield image while
		// shielding is on.
		GroupMessageSiteActivity site = Robolectric.buildActivity(GroupMessageSiteActivity.class).setup().get();
		assertEquals(View.VISIBLE, site.findViewById(R.id.group_message_site_shield_image).getVisibility());
		site.findViewById(R.id.group_message_site_receive).performClick();
		// A new client id keeps the second group message distinct from the first.
		inGroup.setClientId("g-2");
		app.send(lisi, 1000020, inGroup.toJson());
		// Exactly one record shows the shielded message was not kept and the later one was.
		app.waitFor(() -> GroupChatRecordDaoHelper.getChatRecords(app.userId, 501).size() == 1);
	}
}
