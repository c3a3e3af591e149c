/*
 * Drives the friend search and the organisation search screens as a logged-in session: it types a
 * query, reads the rendered result rows and checks the chat screen that a tapped row starts. Each
 * test assigns the LoggedIn field first, because tearDown closes it after every test.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.FriendSearchActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.UnitSearchActivity;
import cn.com.midelia.util.ShareDataUtils;

/** Local search of friends and groups, and the organisation search on the server (800006/800007). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private LoggedIn app;

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * ListView children exist only after a layout pass, which Robolectric does not run by itself.
	 * So the main looper is idled first, to apply adapter updates posted after the text change,
	 * and then populateItems creates the rows that getChildAt reads.
	 */
	private static ListView results(android.app.Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.search_listView);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Valid only after results has populated the list; before that, getChildAt returns null.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.group_text1)).getText().toString();
	}

	@Test
	public void aFriendFoundLocallyOpensTheChat() throws Exception {
		app = new LoggedIn("zhangsan", "123456", 1002);
		// setup() runs create, start and resume, so the search field and list exist before the
		// text is typed.
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("lisi");
		ListView list = results(search);
		// The query must match exactly one friend, so row 0 is the only row checked.
		assertEquals(1, list.getCount());
		assertEquals("李四(lisi)", row(list, 0));
		list.getChildAt(0).performClick();
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the found friend's id, 1002 here, under "id", and the value 1
		// under "type".
		assertEquals(1002, chat.getIntExtra("id", 0));
		assertEquals(1, chat.getIntExtra("type", 0));
	}

	@Test
	public void aColleagueFoundByTheServerOpensTheChat() throws Exception {
		app = new LoggedIn("lisi", "234567", 1001);
		// a company of more than 200 users searches its organisation on the server
		ShareDataUtils.setSharedBooleanData(RuntimeEnvironment.getApplication(),
				"_userFullCorpUser", false);
		// The preference is written before the screen is built, so anything the screen reads while
		// it is created already sees the server-search setting.
		UnitSearchActivity search = Robolectric.buildActivity(UnitSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("wangwu");
		// The server answers asynchronously, so the test polls until one row appears; each poll
		// calls results again, which idles the looper and lays out the rows.
		app.waitFor(() -> results(search).getCount() == 1);
		ListView list = results(search);
		assertEquals("王五(wangwu)", row(list, 0));
		list.getChildAt(0).performClick();
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The id 1003 comes from the server's reply, not from the LoggedIn arguments (1001).
		assertEquals(1003, chat.getIntExtra("id", 0));
	}
}
