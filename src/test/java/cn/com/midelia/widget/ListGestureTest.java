package cn.com.midelia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.midelia.activity.NewsContactActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.contact.util.AssortPinyinList;
import cn.com.midelia.contact.util.StringComparator;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.sns.dto.UserDTO;

/** The gestures the lists rest on: pull to refresh, and the letter index of the contact list. */
@RunWith(RobolectricTestRunner.class)
public class ListGestureTest {

	@Before
	public void fingerOnTheScreen() {
		// a finger on the screen puts the window in touch mode (a list then selects no row)
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	private static List<String> rows(int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add("第" + i + "行");
		}
		return rows;
	}

	/** A finger put down on the view, drawn down by the given distance in small steps, and lifted. */
	private static void pull(View view, int distance) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int moved = 10; moved <= distance; moved += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + moved, MotionEvent.ACTION_MOVE, x, y + moved, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame between moves
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + distance + 10, MotionEvent.ACTION_UP, x, y + distance, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().visible().get();
	}

	private static void show(Activity host, View content) {
		host.setContentView(content);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void xListViewRefreshesOnlyWhenPulledPastItsHeader() {
		Activity host = host();
		XListView list = new XListView(host);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, rows(30)), true);
		int[] refreshes = { 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes[0]++;
			}

			public void onLoadMore() {
			}
		});
		show(host, list);

		pull(list, 60); // less than the 60dp header, after the list's friction
		assertEquals(0, refreshes[0]);

		pull(list, 250);
		assertEquals(1, refreshes[0]);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals(host.getString(R.string.news_refreshing), hint.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame's layout
		assertTrue(hint.getHeight() > 0 && hint.isShown()); // the header stays shown while refreshing
	}

	@Test
	public void pullToRefreshListViewRefreshesOnlyWhenPulledPastItsHeader() {
		Activity host = host();
		PullToRefreshListView pullList = new PullToRefreshListView(host);
		pullList.getRefreshableView().setAdapter(
				new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, rows(30)));
		int[] refreshes = { 0 };
		pullList.setOnRefreshListener(() -> refreshes[0]++);
		show(host, pullList);

		pull(pullList, 60);
		assertEquals(0, refreshes[0]);

		pull(pullList, 250);
		assertEquals(1, refreshes[0]);
		TextView text = (TextView) pullList.findViewById(R.id.pull_to_refresh_text);
		assertEquals(host.getString(R.string.news_refreshing), text.getText().toString());

		// a finger put down lower on a list scrolled down a little, and the list back at its top (refilled)
		// before the finger moves: a short move draws the header out only a little
		pullList.onRefreshComplete();
		pullList.getRefreshableView().scrollListBy(30);
		long down = SystemClock.uptimeMillis();
		pullList.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 300, 0));
		pullList.getRefreshableView().scrollListBy(-30);
		for (int moved = 10; moved <= 40; moved += 10) {
			pullList.dispatchTouchEvent(MotionEvent.obtain(down, down + moved, MotionEvent.ACTION_MOVE, 50, 300 + moved, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertEquals(host.getString(R.string.news_to_refresh), text.getText().toString());
		pullList.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 340, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, refreshes[0]);
	}

	private static UserDTO user(String name) {
		UserDTO user = new UserDTO();
		user.setName(name);
		user.setAccount("u" + name.hashCode());
		return user;
	}

	@Test
	public void touchedLetterJumpsToItsSection() {
		// the contact list as the program keeps it: grouped by first letter, sections A, C, Z
		List<UserDTO> contacts = ManageConfig.getInstance().contactList;
		for (String name : new String[] { "安", "陈", "张" }) {
			for (int i = 0; i < 12; i++) {
				contacts.add(user(name + i));
			}
		}
		try {
			NewsContactActivity activity = Robolectric.buildActivity(NewsContactActivity.class).setup().visible()
					.get();
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) activity.findViewById(R.id.news_contact_listView);
			MyLetterListView letters = (MyLetterListView) activity.findViewById(R.id.news_contact_myLetterListView);

			touchLetter(letters, 'C');
			assertEquals(12, list.getFirstVisiblePosition());
			touchLetter(letters, 'D'); // no one under D: the list stays
			assertEquals(12, list.getFirstVisiblePosition());
			touchLetter(letters, 'Z');
			assertEquals(24, list.getFirstVisiblePosition());
		} finally {
			contacts.clear(); // a static of the program, shared with later tests
		}
	}

	/** Touches the middle of the letter's cell on the index bar (A..Z then #), then lifts. */
	private static void touchLetter(MyLetterListView letters, char letter) {
		float cell = letters.getHeight() / 27f;
		float y = (letter - 'A') * cell + cell / 2;
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void namesAreGroupedByPinyinInitialWithOthersLast() {
		AssortPinyinList assort = new AssortPinyinList();
		for (String name : new String[] { "张三", "123", "安娜", "陈东", "Zoe", "白雪", "陈西" }) {
			assort.getHashList().add(user(name));
		}
		assort.getHashList().sortKeyComparator(new StringComparator());

		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < assort.getHashList().size(); i++) {
			List<UserDTO> group = assort.getHashList().getValueListIndex(i);
			sections.add(assort.getFirstChar(group.get(0)) + group.size());
		}
		assertEquals(Arrays.asList("A1", "B1", "C2", "Z2", "#1"), sections);
	}
}
