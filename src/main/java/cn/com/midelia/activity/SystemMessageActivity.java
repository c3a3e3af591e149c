/*
 * Lists the current user's system messages and lets them be selected and deleted in an edit mode.
 * onCreate reads the target id and chat type from the intent. It zeroes the unread count of the
 * matching recent-conversation entry and broadcasts the change, then builds the views and loads
 * the data. getData refills the list the adapter shares and posts message 2, whose handler
 * refreshes the adapter. editMode and selectAllState track the UI toggles. The edit button,
 * select-all button, delete button and back key all reset them together with the adapter's flags.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.adapter.SystemMessageAdapter;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.SystemMessage;
import cn.com.midelia.databases.utils.SystemMessageDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends Activity
{

	private final static  String  TAG = "SystemMessageActivity";
	/**
	 * These defaults remain only when the intent carries no extras.
	 */
	private int   chatType = -1;
	private int targetId = 0;// 目标ID;
	private int userId = -1;// 当前用户ID;
	private Button  rightButton;
	/**
	 * Only 0 and 1 are handled by the click switch; any other value makes the edit button do
	 * nothing.
	 */
	private int  editMode = 0; // 编辑模式 0-不可编辑状态;1-可编辑状态
	private int   cancelId, qingchuId, qingkongId;// 取消、清除、清空;
	private TextView toptitle;
	private LinearLayout  backLayout;

	private SystemMessageAdapter adapter;
	private Button shanchu_btn, quanxuan_btn;
	private ImageButton  backImageButton;
	private LinearLayout  bianji_linear;
	private int  selectAllState = 0; // 0-没有全选;1-全选
	/**
	 * The same instance is handed to the adapter, so getData clears and refills it rather than
	 * replacing it, and the adapter keeps seeing current data.
	 */
	private ArrayList<SystemMessage>  arrayList = new ArrayList<>();
	private Activity  context;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
	    setContentView(R.layout.system_message);
		Util.SystemToPrintln(TAG, "onCreate", 2);
		 if (getIntent() != null && getIntent().getExtras() != null) {
	        	Bundle  bundle = getIntent().getExtras();
	        	// getInt returns 0 for a missing key, so an absent "id" or "chatType" becomes 0
	        	// here, not the field defaults.
	        	targetId = bundle.getInt("id");
	        	chatType = bundle.getInt("chatType");
	        }
			userId = ShareDataUtils.getSharedIntData(context, "_userId");
		    cancelId = ResourceUtils.getStringId(context, "focu_cancel");
		    qingchuId = ResourceUtils.getStringId(context, "qingchu");
		    qingkongId = ResourceUtils.getStringId(context, "qingkong");	
		    //更新数据库
		    RecentlyEntity  recentlyEntity = DB.getInstance(context).selectRecently(userId, targetId, chatType);
		    if (recentlyEntity != null) {
		    	// Writing and broadcasting only when the count is non-zero avoids a redundant
		    	// database write and broadcast on every visit.
		    	if (recentlyEntity.recently_size != 0) {// 验证是否没读的消息数为0
				recentlyEntity.recently_size = 0;
				DB.getInstance(context).insertRecently(userId, recentlyEntity);
				SendReceiver.broadcastRecentlyChange();
				}
			}
		    // 更新视图
		  initView();
		  getData();	
	}

	/**
	 * Called once deletion empties the list. It blanks the entry's date and content so the recent
	 * list no longer shows a stale last message, and does nothing when no entry exists.
	 */
	public void updateRecently()
	{
		RecentlyEntity  recentlyEntity = DB.getInstance(context).selectRecently(userId, targetId, chatType);
		if (recentlyEntity == null) {
			return;
		}
		recentlyEntity.recently_date = "";
		recentlyEntity.recently_msgcontent = "";
        DB.getInstance(context).insertRecently(userId, recentlyEntity);
        SendReceiver.broadcastRecentlyChange();
	}
	
	 private void initView()
	    {
		 backLayout = (LinearLayout)findViewById(R.id.top_backlinearlayout);
		 backImageButton = (ImageButton)findViewById(R.id.top_imagebutton);
		 toptitle = (TextView)findViewById(R.id.top_title);
		 toptitle.setText("系统消息");
		 rightButton = (Button) findViewById(R.id.top_rightbutton);
		 rightButton.setVisibility(View.VISIBLE);
		 rightButton.setText("编辑");
		 backLayout.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		 backImageButton.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
         
        // The click handler compares against R.id constants, so these names must resolve to the
        // same ids.
        quanxuan_btn = (Button) findViewById(ResourceUtils.getId(context, "file_list_quanxuan"));
        shanchu_btn = (Button) findViewById(ResourceUtils.getId(context, "file_list_shanchu"));
        bianji_linear = (LinearLayout)findViewById(ResourceUtils.getId(context, "file_list_linear"));
        // One listener instance serves all three buttons and dispatches on the clicked view's id.
        MyonClickListener onClickListener = new MyonClickListener();
        rightButton.setOnClickListener(onClickListener);
        quanxuan_btn.setOnClickListener(onClickListener);
        shanchu_btn.setOnClickListener(onClickListener);
        
		ListView  _DataListView = (ListView) findViewById(R.id.system_message_listView);  
		adapter = new SystemMessageAdapter(context, arrayList);
		_DataListView.setAdapter(adapter);
    }
	private  class MyonClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			int resId = v.getId();
			if(resId == R.id.top_rightbutton){
				// Edit mode cannot be entered while the list is empty.
				if (arrayList.size() == 0) {
					return;
				}
				switch (editMode) {
				case 0:
					// Entering edit mode shows check boxes and the bottom bar. Leaving it also
					// clears any selection and resets the select-all toggle to state 0.
					adapter.flag = false;
					editMode = 1;
					rightButton.setText(cancelId);							
					adapter.isShowCheck = true;
					adapter.notifyDataSetChanged();
					bianji_linear.setVisibility(View.VISIBLE);
					break;
				case 1:
					adapter.flag = true;
					editMode =0;
					rightButton.setText(qingchuId);
					adapter.isShowCheck = false;
					adapter.isSelectAll = false;
					adapter.clearAll();
					selectAllState = 0;
					quanxuan_btn.setText(qingkongId);
					adapter.notifyDataSetChanged();
					bianji_linear.setVisibility(View.GONE);
					break;
				default:
					break;
				}	
			}else if (resId == R.id.file_list_quanxuan) {
				// Toggles between selecting every item and clearing the selection, swapping the
				// button label to match.
				switch (selectAllState) {
				case 0:
					selectAllState = 1;
					quanxuan_btn.setText(cancelId);
					adapter.isSelectAll = true;
					adapter.selectAll();
					adapter.notifyDataSetChanged();
					break;
				case 1:
					selectAllState = 0;
					quanxuan_btn.setText(qingkongId);
					adapter.isSelectAll = false;
					adapter.clearAll();
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} else if (resId == R.id.file_list_shanchu) {
				delseteSelect();
				// getData has already run synchronously inside delseteSelect, so this size
				// reflects the list after deletion.
				if (arrayList.size() == 0) {
					updateRecently();
				}
			}
		}	
	}
	
	/**
	 * Deletes the ids in adapter.idList, reloads the list and leaves edit mode. With nothing
	 * selected, it only shows a toast and the edit state stays as it was.
	 */
	public void delseteSelect()
	{
		if (adapter != null && adapter.idList != null
				&& adapter.idList.size() > 0) {
			SystemMessageDaoHelper.delete(adapter.idList);
			// Called from a click on the UI thread, runOnUiThread runs getData immediately rather
			// than queuing it.
			context.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						getData();
					}	
				});
			adapter.flag = true;
			adapter.isShowCheck = false;
			adapter.isSelectAll = false;
			selectAllState = 0;
			quanxuan_btn.setText(qingkongId);
			adapter.notifyDataSetChanged();
			rightButton.setText(qingchuId);
			editMode = 0;
			bianji_linear.setVisibility(View.GONE);
			if (adapter != null && adapter.idList != null
					&& adapter.idList.size() > 0) {
				// Emptied so the next edit session starts with no selection.
				adapter.idList.clear();
			}
		} else {
			ToastUtils.showShortToast(context, "你还没选择要删除项");
		}
	}
	/**
	 * Queries the database on the calling thread, then refreshes through the handler instead of
	 * notifying the adapter directly.
	 */
	private void  getData()
	{
		List<SystemMessage>  systemMessages = SystemMessageDaoHelper.getSystemMessages(userId);
		arrayList.clear();
		arrayList.addAll(systemMessages);
		handler.sendEmptyMessage(2);
	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that built the activity; only
	 * message 2 does anything.
	 */
	private Handler  handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}	
	};
	
	@Override
	public void onResume() {
		super.onResume();
		Runtime.getRuntime().gc();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops references to the adapter and list; any exception is ignored, and a collection
			// is requested regardless in finally.
			rightButton = null;  adapter = null;
			if (arrayList != null) {
				arrayList.clear();
				arrayList = null;
			}
		} catch (Exception e) {
		} finally{
			Runtime.getRuntime().gc(); 
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		// Back while the edit bar is visible leaves edit mode instead of closing the screen. Once
		// handled, the method returns false.
		case KeyEvent.KEYCODE_BACK:
			if (bianji_linear.isShown()) {
				if (adapter != null && adapter.idList != null && adapter.idList.size() > 0) {
					adapter.clearAll();
				}
				quanxuan_btn.setText(qingkongId);
				selectAllState = 0;
				adapter.isShowCheck = false;
				adapter.notifyDataSetChanged();
				bianji_linear.setVisibility(View.GONE);
				rightButton.setText(qingchuId);
				editMode = 0;
				adapter.flag = true;
			} else {
				finish();
			}
		break;
		default:
		return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
}
