/*
 * Registers a fake contacts provider, opens the recommend screen and taps its share entry, then
 * builds the screen that tap launches. It checks the single listed contact and that tapping the
 * contact fires an SMS intent to the contact's number. The provider answers every query with the
 * same one row, so the list must end with exactly one entry.
 */
package cn.com.midelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.ShareFriendActivity;
import cn.com.midelia.activity.TwoDimensionCodeActivity;

/** Recommending the app by SMS: the phone's contacts are listed, a tap opens the SMS screen for that number. */
@RunWith(RobolectricTestRunner.class)
public class ShareFriendTest {

	/** The phone's contacts: one person with one number. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes whatever columns the caller requests. addRow throws
			// IllegalArgumentException unless the row has as many values as the projection has
			// columns, so the query must ask for exactly seven.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The values are matched to the requested projection by position; the test checks only
			// the name and the number.
			cursor.addRow(new Object[] { 1, "王五", "13700000000", "wang wu", 7, 0, "k7" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	@Test
	public void aContactIsListedAndATapAddressesTheSmsToTheirNumber() throws Exception {
		// Registering under ContactsContract.AUTHORITY routes the share screen's contact query to
		// PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		TwoDimensionCodeActivity recommend = Robolectric.buildActivity(TwoDimensionCodeActivity.class).setup().get();
		// The click only records the started intent. The next statement builds ShareFriendActivity
		// from that intent, so it gets whatever extras the recommend screen put in it.
		recommend.findViewById(R.id.sharefriends_setting).performClick();
		ShareFriendActivity share = Robolectric.buildActivity(ShareFriendActivity.class,
				shadowOf(recommend).getNextStartedActivity()).setup().get();
		ListView list = (ListView) share.findViewById(R.id.share_listview);
		// The list is filled after setup returns, so the test waits up to 5000 ms for the single
		// row before laying it out.
		BehindTheCheck.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
		// Without this layout pass, getChildAt(0) would be null.
		shadowOf(list).populateItems();
		assertEquals("王五", ((TextView) list.getChildAt(0).findViewById(R.id.share_item_name)).getText().toString());
		assertEquals("推荐", ((TextView) list.getChildAt(0).findViewById(R.id.share_item_state)).getText().toString());

		// performItemClick goes through the list's OnItemClickListener, which starts the SMS
		// screen.
		shadowOf(list).performItemClick(0);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The address is the provider row's number with the smsto scheme in front of it.
		assertEquals("smsto:13700000000", sms.getDataString());
	}
}
