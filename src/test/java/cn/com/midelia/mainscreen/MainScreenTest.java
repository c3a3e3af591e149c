/*
 * Tests MainActivity's pages under Robolectric after zhangsan logs in through BehindTheCheck on a
 * client hosted by a bare activity, while other accounts post straight to a local StandInServer.
 * openMain stores the server, waits until group 501 is stored for user 1001, then builds
 * MainActivity with isLoggedMain. The helpers read the screen as a user sees it: rows come from
 * the adapters' getView, images are compared by the resource id they were created from, and the
 * organisation breadcrumb is the joined text of its children. Each test starts its own server, and
 * tearDown logs the shared client out and stops that server.
 */
package cn.com.midelia.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.SystemSettingActivity;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.FocuEncrypt;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import imstub.StandInServer;

/**
 * The main screen's pages, logged in behind the licence check as zhangsan (a company user, so the
 * contacts page with the organisation tree comes first), with other users talking to the stand-in
 * server directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Set by openMain, or by the test just before openMain; tearDown stops whichever server was
	 * set.
	 */
	private StandInServer server;
	private MainActivity main;

	@After
	public void tearDown() {
		ManageConfig.CLIENT.loginOut();
		server.stop();
	}

	/** Logs zhangsan in, waits for the login chain, then opens the main screen as the login screen's receiver does. */
	private void openMain(StandInServer started) throws Exception {
		// Stored first, so tearDown can stop the server even if the login below fails.
		server = started;
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		BehindTheCheck.login(BehindTheCheck.prepareClient(login, server), server, "zhangsan", "123456");
		// Group 501 for user 1001 being stored is taken as the end of the login chain, and
		// MainActivity is built only after it.
		waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLoggedMain", true);
		// visible() attaches the activity's window, so its views can be clicked.
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Unlike LoginScreenTest's waitFor, this version fails the test itself after 30000 ms.
		assertTrue(BehindTheCheck.waitFor(condition, 30000));
	}

	/** Logs a user in straight at the server (state 1 online, 3 hidden); returns the session. */
	private String other(String name, String password, int state) throws Exception {
		// Encrypts the password with FocuEncrypt.Focu_Enc, sets encrypttype 1 and posts the body
		// as ID 1 with an empty session. The reply's sessionId is what later posts from this user
		// use.
		JSONObject login = BehindTheCheck.loginProtocol(name, FocuEncrypt.Focu_Enc(password), state).toJson().put("encrypttype", 1);
		return BehindTheCheck.post(server.port(), "", new JSONObject().put("ID", 1).put("body", login)).getString("sessionId");
	}

	private void say(String session, int to, String text) throws Exception {
		MessageProtocol message = new MessageProtocol();
		message.setReceID(to);
		message.setContent(text);
		// clientId is built from the session and the text, so each message in these tests gets a
		// different one.
		message.setClientId(session + text);
		BehindTheCheck.post(server.port(), session, new JSONObject().put("ID", 1014).put("body", message.toJson()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row the list shows at a position (headers included), as the user sees it. */
	private static View row(ListView list, int position) {
		// Asks the adapter for a new view instead of a laid-out child, so any position works and
		// the view reflects the adapter's data at the time of the call.
		return list.getAdapter().getView(position, null, list);
	}

	private static int count(ListView list) {
		// Counts the adapter's items, header rows included, not the visible children.
		return list.getAdapter().getCount();
	}

	@Test
	public void recentChatsComeNewestFirstWithUnreadCountsAndARowCanBeRemoved() throws Exception {
		openMain(BehindTheCheck.startServer());
		String lisi = other("lisi", "234567", 1);
		say(lisi, 1001, "早");
		say(lisi, 1001, "在吗");
		ListView recent = main.findViewById(R.id.recently_listview);
		// lisi's single row must show an unread count of 2 for the two messages.
		waitFor(() -> count(recent) == 1 && text(row(recent, 0), R.id.recently_item_size_Image).equals("2"));
		Thread.sleep(1100); // the list is ordered by the send time, to the second
		say(other("wangwu", "345678", 1), 1001, "开会了");
		waitFor(() -> count(recent) == 2);

		// wangwu's later message puts that chat first, and lisi's row shows the text of the last
		// message.
		assertEquals("王五", text(row(recent, 0), R.id.user_nick_text));
		assertEquals("1", text(row(recent, 0), R.id.recently_item_size_Image));
		assertEquals("李四", text(row(recent, 1), R.id.user_nick_text));
		assertEquals("在吗", text(row(recent, 1), R.id.textview));
		// recently_contentsize is the total unread count: 2 from lisi plus 1 from wangwu.
		assertEquals("3", ((TextView) main.findViewById(R.id.recently_contentsize)).getText().toString());

		// long press 李四's row, 删除
		row(recent, 1).performLongClick();
		// The long press opens a list dialog, and item 0 is the remove action.
		AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
		remove.getListView().performItemClick(null, 0, 0);
		waitFor(() -> count(recent) == 1);
		assertEquals("王五", text(row(recent, 0), R.id.user_nick_text));
		// The recent row for 1001 and 1002 is gone from the database too, and the unread total
		// falls to wangwu's 1.
		assertNull(DB.getInstance(main).selectRecently(1001, 1002, 1));
		assertEquals("1", ((TextView) main.findViewById(R.id.recently_contentsize)).getText().toString());
	}

	@Test
	public void friendsComeByFriendGroupWithTheirStatesAndTheDeviceRowAndGroupsHaveTheirPage() throws Exception {
		server = BehindTheCheck.startServer();
		// lisi logs in before zhangsan, so lisi's online state follows zhangsan's friend list.
		String lisi = other("lisi", "234567", 1);
		openMain(server);
		main.findViewById(R.id.contactlinLayout).performClick();
		ExpandableListView friends = main.findViewById(R.id.friend_Listview1);
		ExpandableListAdapter groups = friends.getExpandableListAdapter();
		// 10003 after the friend list: 李四 is online
		waitFor(() -> groups.getGroupCount() == 3 && online(friends, 2, 0));
		assertEquals("我的设备", text(groups.getGroupView(0, false, null, friends), R.id.item_text));
		assertEquals("我的电脑", text(groups.getChildView(0, 0, false, null, friends), R.id.child_textview1));
		assertEquals("我的好友", text(groups.getGroupView(1, false, null, friends), R.id.item_text));
		assertEquals("老赵", text(groups.getChildView(1, 0, false, null, friends), R.id.child_textview1)); // zhangsan's remark
		assertEquals("同事", text(groups.getGroupView(2, false, null, friends), R.id.item_text));
		// item_text1 reads online over total, here 1 of the 2 friends in the third group.
		assertEquals("1/2", text(groups.getGroupView(2, false, null, friends), R.id.item_text1));
		assertEquals("李四", text(groups.getChildView(2, 0, false, null, friends), R.id.child_textview1));
		assertEquals("王五", text(groups.getChildView(2, 1, false, null, friends), R.id.child_textview1));
		// wangwu has not logged in yet, so the second row shows the offline picture.
		assertTrue(!online(friends, 2, 1));

		// 10004: 李四 goes hidden (seen as offline by friends), then 王五 comes online and moves up
		BehindTheCheck.post(server.port(), lisi, new JSONObject().put("ID", 10004)
				.put("body", new JSONObject().put("id", 1002).put("userstate", 3)));
		// Hidden counts as offline for friends, so the counter drops to 0/2.
		waitFor(() -> !online(friends, 2, 0));
		assertEquals("0/2", text(groups.getGroupView(2, false, null, friends), R.id.item_text1));
		other("wangwu", "345678", 1);
		waitFor(() -> online(friends, 2, 0));
		// Online friends sort first, so wangwu moves to row 0 once online.
		assertEquals("王五", text(groups.getChildView(2, 0, false, null, friends), R.id.child_textview1));
		assertEquals("1/2", text(groups.getGroupView(2, false, null, friends), R.id.item_text1));

		main.findViewById(R.id.grouplinlayout).performClick();
		ListView groupList = main.findViewById(R.id.contact_group_ListView);
		waitFor(() -> count(groupList) == 1);
		assertEquals("项目组", text(row(groupList, 0), R.id.group_text1));
		// The group chat opens ChatActivity with the group's id 501 and type 2.
		groupList.performItemClick(row(groupList, 0), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(501, chat.getIntExtra("id", 0));
		assertEquals(2, chat.getIntExtra("type", 0));
	}

	/** Whether a friend row shows the online picture (FriendsAdapter tags the picture with "is offline"). */
	private static boolean online(ExpandableListView friends, int group, int child) {
		View row = friends.getExpandableListAdapter().getChildView(group, child, false, null, friends);
		// Online shows as a tag of Boolean.FALSE; a missing tag (null) counts as offline.
		return Boolean.FALSE.equals(row.findViewById(R.id.child_image).getTag());
	}

	@Test
	public void aSmallCompanysWholeTreeOpensBranchByBranchAndShowsStateChanges() throws Exception {
		openMain(BehindTheCheck.startServer());
		ListView tree = main.findViewById(R.id.organization_listview);
		// 400001 gave the whole tree: the company is the title, its departments the rows
		waitFor(() -> count(tree) == 3);
		// The counts are online over total for the whole company: only zhangsan of 3 is online.
		assertEquals("示例公司(1/3)", title());
		assertEquals("研发部", text(row(tree, 1), R.id.item_text));
		assertEquals("(1/2)", text(row(tree, 1), R.id.item_text1));
		assertEquals("市场部", text(row(tree, 2), R.id.item_text));

		// Opening the first department replaces the rows, and its members appear at rows 1 and 2.
		tree.performItemClick(row(tree, 1), 1, 0);
		waitFor(() -> count(tree) == 3 && text(row(tree, 2), R.id.child_name).equals("李四"));
		assertEquals("示例公司(1/3) > 研发部", title());
		assertEquals(R.drawable.default_man, picture(row(tree, 1)));
		assertEquals(R.drawable.default_man_offline, picture(row(tree, 2)));

		// 400004: 李四 logs in
		other("lisi", "234567", 1);
		// One push updates both lisi's picture and the online count in the breadcrumb.
		waitFor(() -> picture(row(tree, 2)) == R.drawable.default_man && title().equals("示例公司(2/3) > 研发部"));
	}

	@Test
	public void aLargeCompanysTreeIsFetchedBranchByBranchAndShowsStateChanges() throws Exception {
		// Loads the enlarged fixture; port 0 lets the server pick a free port.
		openMain(StandInServer.start(0, largeCompany().toString()));
		ListView tree = main.findViewById(R.id.organization_listview);
		// 800001 for the top level gives the company alone, which opens at once (800001 for branch 1)
		waitFor(() -> count(tree) == 4);
		// 203 is the small company's 3 users plus the 200 that largeCompany adds.
		assertEquals("示例公司(1/203)", title());
		assertEquals("研发部", text(row(tree, 1), R.id.item_text));
		assertEquals("(1/2)", text(row(tree, 1), R.id.item_text1));
		assertEquals("(0/200)", text(row(tree, 3), R.id.item_text1));

		tree.performItemClick(row(tree, 1), 1, 0);
		// After opening the department, rows 1 and 2 are zhangsan and lisi.
		waitFor(() -> count(tree) == 3 && text(row(tree, 1), R.id.child_name).equals("张三"));
		assertEquals("李四", text(row(tree, 2), R.id.child_name));
		assertEquals(R.drawable.default_man_offline, picture(row(tree, 2)));

		// 800005: 李四 logs in
		other("lisi", "234567", 1);
		waitFor(() -> picture(row(tree, 2)) == R.drawable.default_man);
	}

	/** The fixture with a third department of 200 more people, so that the client takes the tree branch by branch. */
	private static Path largeCompany() throws Exception {
		// The fixture path is relative to the working directory, so the test must run from the
		// directory holding stubs.
		JsonObject fixture = JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get("stubs/server/fixture.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject branch = new JsonObject();
		// Branch 4 sits under branch 1 at position 4. The loop puts 200 users into it, with ids
		// 3001 to 3200 and login names wb1 to wb200.
		branch.addProperty("id", 4);
		branch.addProperty("branchname", "外包部");
		branch.addProperty("parentid", 1);
		branch.addProperty("pos", 4);
		fixture.getAsJsonArray("branches").add(branch);
		JsonArray users = fixture.getAsJsonArray("users");
		for (int i = 1; i <= 200; i++) {
			JsonObject u = new JsonObject();
			u.addProperty("userid", 3000 + i);
			u.addProperty("loginname", "wb" + i);
			u.addProperty("truename", "外包" + i);
			u.addProperty("displayname", "外包" + i);
			u.addProperty("branchid", 4);
			users.add(u);
		}
		// Written to a temp file, whose path is passed to StandInServer.start.
		Path path = Files.createTempFile("fixture-large", ".json");
		Files.write(path, fixture.toString().getBytes(StandardCharsets.UTF_8));
		return path;
	}

	/** The breadcrumb above the organisation tree. */
	private String title() {
		android.view.ViewGroup crumbs = main.findViewById(R.id.or_LinearLayout);
		StringBuilder s = new StringBuilder();
		// The crumbs are joined with no separator, so the " > " in the expected titles is part of
		// the crumbs' own text.
		for (int i = 0; i < crumbs.getChildCount(); i++) {
			s.append(((TextView) crumbs.getChildAt(i)).getText());
		}
		return s.toString();
	}

	private static int picture(View row) {
		ImageView head = row.findViewById(R.id.child_image);
		// The resource id the drawable was created from, so pictures can be compared with
		// R.drawable values.
		return shadowOf(head.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theSettingsPageShowsMeAndGoingHiddenTurnsTheStateIconsAndTellsFriends() throws Exception {
		openMain(BehindTheCheck.startServer());
		String lisi = other("lisi", "234567", 1);
		main.findViewById(R.id.settinglayout).performClick();
		assertEquals("张三", ((TextView) main.findViewById(R.id.setting_nickname)).getText().toString());
		main.findViewById(R.id.system_setting).performClick();
		assertEquals(SystemSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// what PersonalMoreActivity sends when the user picks hidden
		SendReceiver.broadcastUserStateResult();
		android.view.ViewGroup pages = main.findViewById(R.id.tabpager);
		// Every page's status icon must show status_hide, and at least one page must exist, or an
		// empty pager would pass.
		waitFor(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				ImageView icon = pages.getChildAt(i).findViewById(R.id.main_user_status);
				if (shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.status_hide) return false;
			}
			return pages.getChildCount() > 0;
		});
		boolean told = false;
		// Polls lisi's pushes up to five times and stops as soon as a 10004 says user 1001 went to
		// state 3.
		for (int poll = 0; poll < 5 && !told; poll++) {
			org.json.JSONArray pushed = BehindTheCheck.post(server.port(), lisi, null).getJSONArray("resultData");
			for (int i = 0; i < pushed.length(); i++) {
				JSONObject it = pushed.getJSONObject(i);
				told |= it.getInt("ID") == 10004 && it.getJSONObject("body").getInt("id") == 1001
						&& it.getJSONObject("body").getInt("userstate") == 3;
			}
		}
		assertTrue(told);
	}
}
