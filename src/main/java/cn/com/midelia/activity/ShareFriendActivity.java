/*
 * Lists the device's contact phone numbers and, on a tap, opens the messaging app addressed to
 * that number with a fixed invitation text. The contact query runs through an AsyncQueryHandler.
 * Its completion callback appends to finalList, the same list object the adapter was built on,
 * then notifies the adapter. onActivityResult marks entries by contact id when
 * ShareFriend_detailActivity returns result code 20 for request 100, and onRestart tells the
 * adapter to redraw.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.adapter.ContactsAdapter;
import cn.com.midelia.databases.Contact;
import cn.com.midelia.util.ShareDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享给通讯录好友
 * 
 */
public class ShareFriendActivity extends Activity {
	private ListView contactListView;
	private TextView fastPositin;
	private LinearLayout backLayout;
	private ImageButton backImageButton;

	private ContactsAdapter contactAdapter;
	/**
	 * The adapter keeps this exact list, so it must be changed in place and never replaced, or the
	 * adapter would stop seeing updates.
	 */
	private ArrayList<Contact> finalList = new ArrayList<Contact>();

	// 保存id号及其对应的Contact对象
	private Map<Integer, Contact> contactIdMap = null;

	private MyAsyncQueryHandler myasyncHandler;

	// 获取用户登陆信息
	private int userId = -1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharefriend);

		// This value is stored in every Contact built from the query.
		userId = ShareDataUtils.getSharedIntData(ShareFriendActivity.this, "_userId");

		// Found here, before init, because initHead attaches the back listeners to these views.
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);

		init();
	}

	private void init() {
		initHead();
		contactListView = (ListView) findViewById(R.id.share_listview);
		fastPositin = (TextView) findViewById(R.id.fast_position);

		contactAdapter = new ContactsAdapter(this, finalList);
		// 设置Adapter对象
		contactListView.setAdapter(contactAdapter);

		// The query runs off the main thread, and onQueryComplete is delivered back on this
		// thread, so it may change finalList and the adapter directly.
		myasyncHandler = new MyAsyncQueryHandler(getContentResolver());
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// The order matters: onQueryComplete reads columns by index 1 to 6, and "_id" at index 0
		// is not read.
		String[] projection = { "_id", "display_name", "data1", "sort_key", "contact_id", "photo_id",
				"lookup", };
		// 按照sort_key升序查詢
		myasyncHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");

		// 为listview对象设置监听事件
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes finalList directly because the adapter shows that list in
				// the same order.
				Contact contacts = finalList.get(position);
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with an "smsto:" URI opens a composer for that number with the
				// body prefilled; nothing is sent from here.
				smsIntent.setData(Uri.parse("smsto:" + contacts.getContactMobile()));
				smsIntent.putExtra("sms_body", "亲，我正在使用好讯企业即时通讯，为企业通讯营造纯净，安全的办公环境，小伙伴们，赶紧下载体验吧！m.download.example");
				startActivity(smsIntent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 20 and the extras "indexs" and "ids" match what
		// ShareFriend_detailActivity.sendResult returns.
		if (requestCode == 100 && resultCode == 20) {
			int index = data.getIntExtra("indexs", -1);
			long id = data.getLongExtra("ids", -1);
			Log.i("点击获取的index", "" + index);
			Log.i("点击后获取的id", "" + id);
			updateList(id);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every entry whose id equals the returned contact id gets state 1; an id of -1 matches
	 * nothing the query produced.
	 */
	private void updateList(long id) {
		for (int i = 0; i < finalList.size(); i++) {
			if (finalList.get(i).getId() == id) {
				finalList.get(i).setContactState(1);
			}
		}
	}

	@Override
	protected void onPause() {
		Log.i("此方法被暂停", "执行了onPause()方法");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.i("此方法被重启", "执行了onRestart()方法");
		contactAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.i("此方法正在绘制中", "执行了onResume()方法");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 查詢聯系人 AsyncQueryHandler
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);

		}

		// 查詢完成時，會調用該方法
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// Rows are phone numbers, not contacts, so a contact with several numbers keeps only
			// its first row. For example, 5 rows from 3 contacts add 3 entries. Rebuilding happens
			// only while the cursor has more rows than the list, and the first query always does.
			if (cursor != null && cursor.getCount() > finalList.size() && cursor.getCount() > 0) {
				// 聲明contactIdMap對象
				contactIdMap = new HashMap<>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					// 獲取索引值
					String sortKey = cursor.getString(3);
					// 獲取聯系人的ID
					int contactId = cursor.getInt(4);
					// 獲取聯系人照片的ID
					Long photoId = cursor.getLong(5);
					// 獲取聯系人的lookupKey
					String lookupKey = cursor.getString(6);

					// 聲明Contact對象
					if (contactIdMap.containsKey(contactId)) {
						Log.i("前面没有更新数据", "hehehe");
					} else {
						// The contact id becomes the Contact id, which updateList later matches,
						// and the state starts at 0.
						Contact cts = new Contact(Long.valueOf(contactId), Integer.valueOf(userId), name, number,
								Integer.valueOf(0));
						finalList.add(cts);
						contactIdMap.put(contactId, cts);
					}
				}
				// 通知listView適配器更新列表
				contactAdapter.notifyDataSetChanged();
			}
			super.onQueryComplete(token, cookie, cursor);
			// The cursor is closed after the base callback; it is not used past this point.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private void initHead() {
		String title = "标题";
		if (getIntent() != null) {
			// If the intent has no "title" extra, getStringExtra returns null, which replaces the
			// default, and the title view shows empty.
			title = getIntent().getStringExtra("title");
		}
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText(title);
	}
}
