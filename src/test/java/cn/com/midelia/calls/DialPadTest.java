/*
 * Checks the dial pad's call log and digit search, and the phone-meeting screens, without any
 * server. Rows, a small content provider, is registered under both the call-log and contacts
 * authorities, so the screen reads only the rows the test inserted. The first test types digits on
 * the popup pad and checks the combined search list. The second follows the meeting screen to the
 * add-member and host-chooser screens.
 */
package cn.com.midelia.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.AddPeopleToPhoneMeetingActivity;
import cn.com.midelia.activity.CallPhoneCalllogActivity;
import cn.com.midelia.activity.MakePhoneMeetingActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.bean.PhoneSearch;
import cn.com.midelia.util.ShareDataUtils;

/** The call-log dial pad and the phone meeting screens (no server). */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

	/** The phone's call log or contacts: rows as inserted, each query gets the asked columns. */
	public static class Rows extends ContentProvider {
		/**
		 * Each provider instance keeps its own rows in insertion order; they last only for the
		 * test.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri, selection, arguments and sort order are ignored, so every query returns all
			// rows in insertion order. A null projection would throw here.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// A column the row lacks comes back as null. For example, projection [number,
					// name] on the second call row gives ["10086", "客服"].
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Stores a copy, so later changes to the caller's values do not alter the row. The
			// given uri is returned as is.
			rows.add(new ContentValues(values));
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ContentValues call(long id, String number, int type, String name) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls._ID, id);
		// A higher id gives an earlier date: id 1 yields 1699999999999 and id 2 yields
		// 1699999999998. Newest first therefore lists id 1 first, as the expected log order shows.
		v.put(CallLog.Calls.DATE, 1700000000000L - id);
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.CACHED_NAME, name);
		return v;
	}

	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Returns an empty list while the list has no adapter yet, so waitFor can poll from the
		// start.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			PhoneSearch row = (PhoneSearch) adapter.getItem(i);
			names.add(row.getSearchName() + " " + row.getSearchPhone());
		}
		return names;
	}

	@Test
	public void digitsSearchTheCallLogAndTheContacts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(Rows.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
		// Type 2 is an outgoing call and type 1 an incoming one. The first row has an empty cached
		// name, and the log shows its number in the name place.
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call(1, "13812345678", 2, ""));
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call(2, "10086", 1, "客服"));
		ContentValues contact = new ContentValues();
		contact.put(Phone._ID, 1);
		contact.put(Phone.DISPLAY_NAME, "王小明");
		// Stored with dashes; the search list below shows it as 13800001111, with the dashes
		// removed.
		contact.put(Phone.NUMBER, "138-0000-1111");
		contact.put(Phone.SORT_KEY_PRIMARY, "wang");
		contact.put(Phone.CONTACT_ID, 7);
		contact.put(Phone.PHOTO_ID, 0);
		contact.put(Phone.LOOKUP_KEY, "k7");
		app.getContentResolver().insert(Phone.CONTENT_URI, contact);

		// nothing in the program starts the dial pad: the DIAL action of its manifest entry does
		Intent dial = new Intent(Intent.ACTION_DIAL);
		// Resolves through the manifest, so this fails if the dial pad loses its DIAL intent
		// filter.
		assertEquals(CallPhoneCalllogActivity.class.getName(),
				app.getPackageManager().resolveActivity(dial, 0).activityInfo.name);
		CallPhoneCalllogActivity screen = Robolectric.buildActivity(CallPhoneCalllogActivity.class, dial).setup().get();
		ListView log = (ListView) screen.findViewById(R.id.callphone_callog_listview);
		assertTrue(cn.com.midelia.BehindTheCheck.waitFor(() -> shown(log).size() == 2, 5000));
		assertEquals("[13812345678 13812345678, 客服 10086]", shown(log).toString());

		screen.findViewById(R.id.callphone_calllog_bottomImage).performClick();
		PopupWindow pad = shadowOf(app).getLatestPopupWindow();
		// Keys 1, 3 and 8 give "138". This matches the contact and 13812345678 but not 10086, and
		// the contact is listed first.
		for (int key : new int[] { R.id.callphone_calllog_popupwindow_num1, R.id.callphone_calllog_popupwindow_num3,
				R.id.callphone_calllog_popupwindow_num8 }) {
			pad.getContentView().findViewById(key).performClick();
		}

		assertEquals("138", ((TextView) screen.findViewById(R.id.callphone_callog_shownumber)).getText().toString());
		ListView found = (ListView) screen.findViewById(R.id.callphone_callog_showSearchlistView);
		assertTrue(cn.com.midelia.BehindTheCheck.waitFor(() -> shown(found).size() == 2, 5000));
		assertEquals("[王小明 13800001111, 13812345678 13812345678]", shown(found).toString());
	}

	@Test
	public void aMeetingHasTheUserAsHostAndOpensTheWaysToAddMembers() {
		ShareDataUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "_userName", "张三");
		MakePhoneMeetingActivity meeting = Robolectric.buildActivity(MakePhoneMeetingActivity.class).setup().get();
		// The host field is filled from the saved user name.
		assertEquals("张三", ((TextView) meeting.findViewById(R.id.etcompere)).getText().toString());

		meeting.findViewById(R.id.phonemeeting_btncall).performClick();
		Intent add = shadowOf(meeting).getNextStartedActivity();
		AddPeopleToPhoneMeetingActivity people = Robolectric.buildActivity(AddPeopleToPhoneMeetingActivity.class, add)
				.setup().get();
		assertEquals("添加用户", ((TextView) people.findViewById(R.id.top_title)).getText().toString());
		people.findViewById(R.id.addphone_contacts).performClick();
		// The contacts option only shows a toast on this screen.
		assertEquals("从手机联系人添加数据", ShadowToast.getTextOfLatestToast());

		meeting.findViewById(R.id.etcompere).performClick();
		// Tapping the host field opens a chooser titled for picking the host.
		assertEquals("选择主持人", shadowOf(meeting).getNextStartedActivity().getStringExtra("title"));
	}
}
