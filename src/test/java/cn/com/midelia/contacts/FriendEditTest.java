/*
 * Edits a friend from the profile card: one test moves friend 1002 to another friend group, and
 * two set a remark that replaces the shown nickname. The profile opens with isfriend 1, and its
 * top-right button shows a sheet dialog. A sheet entry then records the intent for an edit screen,
 * which fromTheSheet builds. Results are read back from the friend-group and friend tables, the
 * open card and an already open chat. The last test logs out and in again to check that the remark
 * outlasts a fresh fetch of the friend.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.FriendDetailActivity;
import cn.com.midelia.activity.FriendDetailChangeNameActivity;
import cn.com.midelia.activity.FriendDetailMobileGroupActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.util.DataUtils;

/** From a friend's profile: moving the friend to another friend group, and the remark. */
@RunWith(RobolectricTestRunner.class)
public class FriendEditTest {
	/**
	 * Built by each test and closed by tearDown.
	 */
	private LoggedIn app;

	@After
	public void tearDown() {
		app.close();
	}

	/** Opens 1002's profile, taps "更多" and the sheet entry; returns the screen that entry starts. */
	private <T extends Activity> T fromTheSheet(int entry, Class<T> screen) {
		FriendDetailActivity profile = profile();
		profile.findViewById(R.id.top_rightbutton).performClick();
		// The sheet is the latest dialog shown; the entry id decides which edit screen gets
		// started.
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		Intent next = shadowOf(profile).getNextStartedActivity();
		// Comparing the component class first makes a wrong entry fail here with a clear mismatch,
		// not later inside buildActivity.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private FriendDetailActivity profile() {
		// isfriend 1 is the value these tests use for a friend's card; 2 is used for a stranger's.
		Intent intent = new Intent().putExtra("friendId", 1002).putExtra("isfriend", 1);
		return Robolectric.buildActivity(FriendDetailActivity.class, intent).setup().get();
	}

	/**
	 * The group screen lists 我的好友 first; tapping it moves 1002 out of group 1 into group 0, and
	 * both are checked once the move screen finishes.
	 */
	@Test
	public void movingAFriendToAnotherGroupListsThemThere() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		FriendDetailMobileGroupActivity move = fromTheSheet(R.id.personl_message_more_mobile_packet,
				FriendDetailMobileGroupActivity.class);
		ListView groups = (ListView) move.findViewById(R.id.friend_more_list_mobilegroup);
		shadowOf(groups).populateItems();
		assertEquals("我的好友", ((TextView) groups.getChildAt(0).findViewById(R.id.item_groupname)).getText().toString());
		// Taps row 0, which the assertions below treat as group 0.
		shadowOf(groups).performItemClick(0);

		app.waitFor(move::isFinishing);
		assertEquals("移动好友分组成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(DataUtils.stringToarray(FriendGroupDaoHelper.getFriendGroup(app.userId, 0).getUsers()).contains(1002));
		assertFalse(DataUtils.stringToarray(FriendGroupDaoHelper.getFriendGroup(app.userId, 1).getUsers()).contains(1002));
	}

	/**
	 * The chat is opened before the remark changes, so the test shows an already open chat title
	 * being updated.
	 */
	@Test
	public void aRemarkShowsOnTheCardInTheListsAndInTheChatTitle() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		Intent chatIntent = new Intent().putExtra("id", 1002).putExtra("type", 1).putExtra("recently_nickname", "李四");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
		FriendDetailActivity card = profile();
		card.findViewById(R.id.top_rightbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.personl_message_more_update_remark).performClick();
		FriendDetailChangeNameActivity remark = Robolectric.buildActivity(FriendDetailChangeNameActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();

		EditText name = (EditText) remark.findViewById(R.id.friend_changename_edit);
		// The edit field starts with the friend's current nickname.
		assertEquals("李四", name.getText().toString());
		name.setText("小李");
		remark.findViewById(R.id.top_rightbutton).performClick();

		// The card's nick may refresh after the edit screen finishes, so it gets its own wait.
		app.waitFor(remark::isFinishing);
		app.waitFor(() -> "小李(lisi)".equals(((TextView) card.findViewById(R.id.friend_personl_message_nick)).getText().toString()));
		assertEquals("小李", FriendInfoDaoHelper.getFriendInfo(app.userId, 1002).getFriendNickName());
		assertEquals("小李", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void aRemarkStaysAtTheNextLoginThatFetchesTheFriendAgain() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		FriendDetailChangeNameActivity remark = fromTheSheet(R.id.personl_message_more_update_remark,
				FriendDetailChangeNameActivity.class);
		((EditText) remark.findViewById(R.id.friend_changename_edit)).setText("小李");
		remark.findViewById(R.id.top_rightbutton).performClick();
		app.waitFor(() -> "小李".equals(FriendInfoDaoHelper.getFriendInfo(app.userId, 1002).getFriendNickName()));
		// lisi changes his signature, so the next login fetches his details again
		String lisi = BehindTheCheck.loginDirectly(app.server.port(), "lisi", "234567");
		// After this push, the server's copy of 1002 differs from the one stored by the app.
		app.send(lisi, 20001, new JSONObject().put("userid", 1002).put("watchword", "新签名"));

		app.client.loginOut();
		// Waiting until the server sees the user offline keeps the new login from overlapping the
		// old session.
		app.waitFor(() -> !app.server.online(app.userId));
		BehindTheCheck.login(app.client, app.server, "zhangsan", "123456");
		// The new watchword arriving proves 1002 was fetched again; only after that refetch does
		// the nickname check show the remark survived.
		app.waitFor(() -> "新签名".equals(FriendInfoDaoHelper.getFriendInfo(app.userId, 1002).getFriendWatchword()));
		assertEquals("小李", FriendInfoDaoHelper.getFriendInfo(app.userId, 1002).getFriendNickName());
	}
}
