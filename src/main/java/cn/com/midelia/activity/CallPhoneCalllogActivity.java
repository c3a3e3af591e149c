/*
 * Shows the device call log in a list and, through a popup keypad, lets the user type a number
 * that filters a merged list of contacts and call-log entries. onCreate starts two asynchronous
 * content-provider queries: one over call-log rows, newest first, and one over phone rows in
 * localized sort-key order. Their completion handlers fill the shared callLogSearchList and
 * contactSearchList fields, and the call-log handler also attaches the visible list adapter.
 * Keypad presses in itemsOnclick edit the number text view, whose text watcher passes the merged
 * lists to a PhoneSearchAdapter filter, while the layout switches between call-log mode and search
 * mode.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.PhoneSearchAdapter;
import cn.com.midelia.bean.CallLogEntity;
import cn.com.midelia.bean.ContentsEntity;
import cn.com.midelia.bean.PhoneSearch;
import cn.com.midelia.widget.CallphonePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 通话记录及拨号搜索的 activity
 *
 */
public class CallPhoneCalllogActivity extends Activity {
	
	private static final String TGA="CallPhoneCalllogActivity";
	
	private Button btnback,btnadd;
	
	private ListView colloglistview,selectListview;
	
	private TextView showdefault,shownumber;
	
	private ImageView deletenumber,bootomimage;
	
	/**
	 * Created on the first bottom-image click and reused afterwards; its key buttons report to
	 * itemsOnclick.
	 */
	private CallphonePopupWindow calllogPopupWindow;
	
	private Context context;
	
	private LayoutInflater myinflater;
	
	private MyAsyncQueryHandler asyncQuery;

	/**
	 * Rebuilt on each call-log query completion that returns rows; an entry's name falls back to
	 * its number when the cached name is empty.
	 */
	private ArrayList<CallLogEntity> callLogList;
	
	/**
	 * Null until the call-log query returns at least one row; the text watcher checks for null
	 * before merging it.
	 */
	private ArrayList<PhoneSearch> callLogSearchList;
	
	private ArrayList<ContentsEntity> contactList;
	
	/**
	 * Null until the contact query returns at least one row; each entry stands for one contact id.
	 */
	private ArrayList<PhoneSearch> contactSearchList;
	
	/**
	 * Created lazily on the first text change of the number view.
	 */
	private PhoneSearchAdapter searchAdapter;
	
	
	/**
	 * 用来查询联系人的异步查询
	 */
	private MyContactAsyncQueryHandler contactQuery;
	
	/**
	 * Keyed by contact id so that only the first phone row seen for each contact is kept; replaced
	 * on each contact query completion.
	 */
	private HashMap<Integer, ContentsEntity> contactIdMap;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.callphone_calllog);
		
		context=this;
		myinflater=LayoutInflater.from(this);
		
		// AsyncQueryHandler delivers results through the main thread's message queue, so neither
		// completion handler can run before onCreate returns and init has looked up the views.
		asyncQuery=new MyAsyncQueryHandler(getContentResolver());
		selectCallLogList();
		
		
		contactQuery=new MyContactAsyncQueryHandler(getContentResolver());//联系人异步查询
		selectContactList();
		
		
		init();
		
	}
	
	private void init(){
		btnback=(Button)findViewById(R.id.callphone_callog_back_btn);
		btnadd=(Button)findViewById(R.id.callphone_callog_guanli);
		colloglistview=(ListView)findViewById(R.id.callphone_callog_listview);
		selectListview=(ListView)findViewById(R.id.callphone_callog_showSearchlistView);
		showdefault=(TextView)findViewById(R.id.callphone_callog_textView1);
		shownumber=(TextView)findViewById(R.id.callphone_callog_shownumber);
		deletenumber=(ImageView)findViewById(R.id.callphone_callog_deleteallnumber);
		bootomimage=(ImageView)findViewById(R.id.callphone_calllog_bottomImage);
		
		bootomimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the keypad: the first click creates and shows it, a click while it is
				// showing dismisses it, and the next click shows the same instance again.
				if (calllogPopupWindow == null) {
					 calllogPopupWindow = new CallphonePopupWindow(context, itemsOnclick);
					 calllogPopupWindow.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else if(calllogPopupWindow != null && calllogPopupWindow.isShowing()){
					 calllogPopupWindow.dismiss();
				} else {
					calllogPopupWindow.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				 }
			}
		});
		
		
		//文本编辑框监听
		shownumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Contacts are placed ahead of call-log entries in the merged list; either part is
				// skipped if its query has not yet produced rows.
				ArrayList<PhoneSearch> phoneSearch = new ArrayList<PhoneSearch>();
				
				if (contactSearchList != null) {
					phoneSearch.addAll(contactSearchList);
				}
				if (callLogSearchList != null) {
					phoneSearch.addAll(callLogSearchList);
				}
				if (!phoneSearch.isEmpty()) {
					Log.i("查询的总数据为",  phoneSearch.size() + "");
				}
				
				// The adapter and its data are assigned only on the first text change; later
				// changes reuse that data set and only re-run the filter.
				if(searchAdapter ==null){
					searchAdapter = new PhoneSearchAdapter(context);
					selectListview.setAdapter(searchAdapter);
					searchAdapter.assignment(phoneSearch);
				}
				
				// Filters on the whole current text, so typing 1 and then 3 filters with "13".
				searchAdapter.getFilter().filter(shownumber.getText().toString());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		deletenumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to call-log mode; setting empty text also fires the watcher, which
				// filters with the empty string.
				shownumber.setText("");
				shownumber.setVisibility(View.GONE);
				deletenumber.setVisibility(View.GONE);
				selectListview.setVisibility(View.GONE);
				colloglistview.setVisibility(View.VISIBLE);
				showdefault.setVisibility(View.VISIBLE);
				btnadd.setVisibility(View.VISIBLE);
				btnback.setVisibility(View.VISIBLE);
				
				if (calllogPopupWindow != null && calllogPopupWindow.isShowing()) {
					calllogPopupWindow.dismiss();
					
				}
				
				
			}
		});
	}
	
	public OnClickListener itemsOnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
				Log.i("是否点击了popupwindow", "获取的id为" + v.getId());
				 int id = v.getId();
				 if(id == R.id.callphone_calllog_popupwindow_num1){

					 // Each digit key appends its digit to the current text; for example, "13"
					 // followed by key 8 becomes "138".
					 shownumber.setText(shownumber.getText().toString() + 1 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num2){
				  	 shownumber.setText(shownumber.getText().toString() + 2 +"");
				 } else if(id == R.id.callphone_calllog_popupwindow_num3){
					 shownumber.setText(shownumber.getText().toString() + 3 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num4){
					 shownumber.setText(shownumber.getText().toString() + 4 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num5){
					 shownumber.setText(shownumber.getText().toString() + 5 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num6){
					 shownumber.setText(shownumber.getText().toString() + 6 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num7){
					 shownumber.setText(shownumber.getText().toString() + 7 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num8){
					 shownumber.setText(shownumber.getText().toString() + 8 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_num9){
					 shownumber.setText(shownumber.getText().toString() + 9 + "");
				 } else if(id == R.id.callphone_calllog_popupwindow_numx){
					 shownumber.setText(shownumber.getText().toString() + "*");
				 } else if(id == R.id.callphone_calllog_popupwindow_numy){
					 // This key appends a zero.
					 shownumber.setText(shownumber.getText().toString() + 0);
					 
				 } else if(id == R.id.callphone_calllog_popupwindow_numz){
					 shownumber.setText(shownumber.getText().toString() + "#");
				 } else if(id == R.id.callphone_calllog_popupwindow_numdissmiss){
					 // Dismisses the keypad only if it is showing, so repeated presses do nothing.
					 if (calllogPopupWindow != null && calllogPopupWindow.isShowing()) {
						 calllogPopupWindow.dismiss();
					 }
				 } else if(id == R.id.callphone_calllog_popupwindow_numcallphone){
					 Toast.makeText(context, "准备打电话中。。", 3000).show();
				 } else if(id == R.id.callphone_calllog_popupwindow_numconferenceCall){
					 Toast.makeText(context, "准备打Ip电话中。。。", 3000).show();
				 } else if(id == R.id.callphone_calllog_popupwindow_numdelete){
					 // Delete removes the last character; with exactly one character left it
					 // clears the text and restores call-log mode, and with no text it only shows
					 // a message.
					 if(shownumber.length() >1){
						 String strnumber = shownumber.getText().toString().substring(0, shownumber.length() - 1);
						 shownumber.setText(strnumber);
					 }else if(shownumber.length() == 1){

						 	shownumber.setText("");
							shownumber.setVisibility(View.GONE);
							deletenumber.setVisibility(View.GONE);
							selectListview.setVisibility(View.GONE);
							colloglistview.setVisibility(View.VISIBLE);
							showdefault.setVisibility(View.VISIBLE);
							btnadd.setVisibility(View.VISIBLE);
							btnback.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(context, "您还没有输入电话号码", 3000).show();
					}
					 
				 }
				 
				 // After any key, if the number view is hidden but now holds text, the screen
				 // switches to search mode; for example, the first press of 5 yields "5" and hides
				 // the call-log list.
				 if (shownumber.getVisibility() == View.GONE
							&& shownumber.length() != 0) {
						Log.i("进入方法中", "获取的id为" + v.getId());
						shownumber.setVisibility(View.VISIBLE);
						deletenumber
								.setVisibility(View.VISIBLE);
						selectListview.setVisibility(View.VISIBLE);
						colloglistview.setVisibility(View.GONE);
						showdefault.setVisibility(View.GONE);
						btnadd.setVisibility(View.GONE);
						btnback.setVisibility(View.GONE);
					}
				
		}
	};
	
	/**
	 * 查询联系人信吸
	 */
	private void selectContactList(){
		Uri uri = Phone.CONTENT_URI;
		String[] projection = {
		         Phone._ID,           //ID    0
		         Phone.DISPLAY_NAME,    //姓名    1
		         Phone.NUMBER,       //号码    2
		         Phone.SORT_KEY_PRIMARY,//排序键    3
		         Phone.CONTACT_ID,  //联系人ID    4
		         Phone.PHOTO_ID,   //头像ID    5
		         Phone.LOOKUP_KEY, //lookup    6
		     } ;	

		// Token 0 and the null cookie go unused by the handler; sorting by sort key decides which
		// phone row comes first for each contact id.
		contactQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
	}
	
	
	/**
	 * 查询通话记录
	 */
	private void selectCallLogList(){
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = { 
		Calls.DATE,         //日期      0
        Calls.NUMBER,       //号码      1
        Calls.TYPE,         //类型      2（1为呼入，2呼出，3未接）
        Calls.CACHED_NAME,  //号码姓名   3
        Calls._ID,           //ID       4
        } ;
		
		// Sorted by date descending, so the list shows the newest calls first.
		asyncQuery.startQuery(0, null, uri, projection, null, null, "date DESC");
	}
	
	/**
	 * 
	 *通话记录异步的查询
	 *
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler{
		
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);

		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// With no rows, nothing is rebuilt; the shared lists keep their earlier values and the
			// call-log list gets no adapter.
			if (cursor == null || cursor.getCount() <= 0) {
				super.onQueryComplete(token, cookie, cursor);
				if (cursor != null) {
					cursor.close();
				}
				return;
			}

			// Dates are shown as month-day and hour:minute.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
			callLogSearchList = new ArrayList<PhoneSearch>();
			callLogList = new ArrayList<CallLogEntity>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Calls.DATE holds milliseconds since the epoch, which Date takes directly.
				Date date = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));//电话号码
				int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));//电话类型
				String cachedName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));//名字
				int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
				
				PhoneSearch phonesearch = new PhoneSearch();
				phonesearch.setSearchName(cachedName);//联系人姓名
				phonesearch.setSearchDate(sdf.format(date).toString());//通话时间
				phonesearch.setSearchState(type);//通话状态
				phonesearch.setSearchPhone(number);//电话
				
				CallLogEntity callLogEntity = new CallLogEntity();
				callLogEntity.setId(id);
				callLogEntity.setNumber(number);
				callLogEntity.setName(cachedName);
				// When the cached name is null or empty, both the entity and the search entry show
				// the number as their name.
				if(cachedName == null || "".equals(cachedName)){
					callLogEntity.setName(number);
					phonesearch.setSearchName(number);//联系人姓名
				}
				
				callLogEntity.setType(type);
				callLogEntity.setData(sdf.format(date).toString());
				
				
				callLogList.add(callLogEntity);
				callLogSearchList.add(phonesearch);
			}

			if (callLogList.size() <= 0) {
				Toast.makeText(CallPhoneCalllogActivity.this, "暂时未获取您的通话记录！", 3000).show();
			}
			// A separate adapter from searchAdapter, built over the call-log entries alone for the
			// main list.
			PhoneSearchAdapter callLogAdapter = new PhoneSearchAdapter(context);
			callLogAdapter.assignment(callLogSearchList);
			((ListView) findViewById(R.id.callphone_callog_listview)).setAdapter(callLogAdapter);
			super.onQueryComplete(token, cookie, cursor);
			cursor.close();
		}
		
	}
	
	
	
	/**
	 * 
	 * 联系人异步查询，按 contactId 去重
	 *
	 */
	private class MyContactAsyncQueryHandler extends AsyncQueryHandler{
		
		public MyContactAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			
			// Lists are rebuilt only when rows come back; otherwise any earlier lists remain.
			if(cursor != null && cursor.getCount() > 0) {
				contactIdMap = new HashMap<Integer, ContentsEntity>();
				contactList = new ArrayList<ContentsEntity>();
				contactSearchList = new ArrayList<PhoneSearch>();
				
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes follow the projection order in selectContactList: 1 name, 2
					// number, 3 sort key, 4 contact id, 5 photo id, 6 lookup key.
					String name = cursor.getString(1);
					String phone = cursor.getString(2);
					// Strips hyphens from the number; for example, "138-0000-1111" is split into
					// three parts and rejoined as "13800001111".
					String[] strnumber = phone.split("-");
					StringBuffer stringBuffer = new StringBuffer();
					
					for(int j = 0; j <strnumber.length; j ++){
						stringBuffer.append(strnumber[j]);
					}
					
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					
					// Only the first row for each contact id is kept; later numbers of the same
					// contact are dropped from both lists.
					if(!contactIdMap.containsKey(contactId)){
						ContentsEntity conn = new ContentsEntity();
						conn.setDisplayName(name);
						conn.setPhone(stringBuffer.toString());
						conn.setSortKey(sortKey);
						
						conn.setPhotoId(photoId);
						conn.setLookUpkey(lookUpKey);
						contactList.add(conn);
						contactIdMap.put(contactId, conn);
						
						PhoneSearch phonesearch = new PhoneSearch();
						phonesearch.setSearchName(name);//联系人姓名
						// The placeholder date text and state -1 mark the entry as a contact
						// rather than a call.
						phonesearch.setSearchDate("时间为空" );//通话时间
						phonesearch.setSearchState(-1);//通话状态
						phonesearch.setSearchPhone(stringBuffer.toString());//电话
						contactSearchList.add(phonesearch);
						
						
					}
				}	
			}
			// The cursor is closed here whether or not it held rows.
			super.onQueryComplete(token, cookie, cursor);
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
}
