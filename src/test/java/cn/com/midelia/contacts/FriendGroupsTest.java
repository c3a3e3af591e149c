/*
 * Manages friend groups from the grouping hub. management opens the group list screen, and save
 * types a name on the add/edit screen and taps its save button. Tests wait for the edit screen to
 * finish and check its toast. They then look the name up through row, which idles the main looper
 * and repopulates the list on every call so that updates show. The last test creates no login and
 * checks that bad names are refused on the screen itself.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.EditAddGroupDeleteGroupActivity;
import cn.com.midelia.activity.EditAddGroupFriendActivity;
import cn.com.midelia.activity.EditAddGroupManagementActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.util.DataUtils;

/** Friend groups through "管理" -> 分组管理: add, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupsTest {
	/**
	 * Null in the validation test, which has no server, and tearDown allows for that.
	 */
	private LoggedIn app;

	@After
	public void tearDown() {
		if (app != null) app.close();
	}

	private EditAddGroupManagementActivity management() {
		// The hub is used only for the intent its group-management entry starts.
		EditAddGroupFriendActivity hub = Robolectric.buildActivity(EditAddGroupFriendActivity.class).setup().get();
		hub.findViewById(R.id.editadd_groupfriend_relative_groupmanagement).performClick();
		return Robolectric.buildActivity(EditAddGroupManagementActivity.class, shadowOf(hub).getNextStartedActivity())
				.setup().get();
	}

	/** The row of the list that shows name, or null. */
	private static View row(ListView list, String name) {
		// Idling the main looper runs pending list updates; populateItems then rebuilds the child
		// views before they are searched.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.addgrouping_name);
			if (name.equals(text.getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	/**
	 * Serves both adding and renaming; which one happens depends only on the intent passed in.
	 */
	private static EditAddGroupDeleteGroupActivity save(Intent intent, String name) {
		EditAddGroupDeleteGroupActivity edit = Robolectric.buildActivity(EditAddGroupDeleteGroupActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.addgroup_deletegroup_groupname)).setText(name);
		edit.findViewById(R.id.top_rightbutton).performClick();
		// Returned so callers can wait on isFinishing, which marks the save as answered.
		return edit;
	}

	/**
	 * Adds group 同学, then taps its row and renames it to 校友 with the same edit screen.
	 */
	@Test
	public void aNewGroupIsListedAndCanBeRenamed() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		EditAddGroupManagementActivity list = management();
		ListView groups = (ListView) list.findViewById(R.id.management_list);
		list.findViewById(R.id.management_addgrouping).performClick();
		EditAddGroupDeleteGroupActivity add = save(shadowOf(list).getNextStartedActivity(), "同学");
		app.waitFor(add::isFinishing);
		assertEquals(" 添加好友分组成功! ", ShadowToast.getTextOfLatestToast());
		// The list refreshes only after the save answer arrives, so the row is polled rather than
		// read once.
		app.waitFor(() -> row(groups, "同学") != null);

		row(groups, "同学").performClick();
		EditAddGroupDeleteGroupActivity rename = save(shadowOf(list).getNextStartedActivity(), "校友");
		app.waitFor(rename::isFinishing);
		assertEquals(" 分组名修改成功! ", ShadowToast.getTextOfLatestToast());
		app.waitFor(() -> row(groups, "校友") != null);
	}

	/**
	 * Deletes group 1 (同事) through its confirm dialog; friends 1002, 1003 and 1004 must end up in
	 * group 0.
	 */
	@Test
	public void aDeletedGroupsFriendsMoveToGroupZero() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		EditAddGroupManagementActivity list = management();
		ListView groups = (ListView) list.findViewById(R.id.management_list);
		row(groups, "同事").performClick();
		EditAddGroupDeleteGroupActivity edit = Robolectric.buildActivity(EditAddGroupDeleteGroupActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("同事", ((EditText) edit.findViewById(R.id.addgroup_deletegroup_groupname)).getText().toString());
		edit.findViewById(R.id.addgroup_deletegroup_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		app.waitFor(edit::isFinishing);
		assertEquals(" 好友分组删除成功! ", ShadowToast.getTextOfLatestToast());
		assertNull(FriendGroupDaoHelper.getFriendGroup(app.userId, 1));
		assertTrue(DataUtils.stringToarray(FriendGroupDaoHelper.getFriendGroup(app.userId, 0).getUsers()).containsAll(
				java.util.Arrays.asList(1002, 1003, 1004)));
		// The list count reaches zero once the deleted group's row is gone.
		app.waitFor(() -> groups.getCount() == 0);
	}

	@Test
	public void anEmptyOrOverlongGroupNameIsRefusedBeforeAnythingIsSent() {
		app = null;
		// groupid 0 and title 0 are given directly as extras, with no list screen before it.
		Intent add = new Intent().putExtra("groupid", 0).putExtra("title", 0);
		// No LoggedIn exists here, so the check rests only on the local toast.
		save(add, "");
		assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
		// An eleven-character name is refused as too long.
		save(add, "一二三四五六七八九十一");
		assertEquals("分组名称过长", ShadowToast.getTextOfLatestToast());
	}
}
