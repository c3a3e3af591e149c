/*
 * Shows the current user's downloaded offline files in a list that is loaded from
 * OfflineFileDaoHelper into arrayList, which FileAdapter renders directly. Tapping a row opens the
 * file in LookDownloadFileActivity, or in edit mode toggles its selection. Selections are kept as
 * file ids in the adapter's idList, and delete removes those ids from the database and reloads.
 * The main-thread handler applies list updates in turn: what 2 deletes one row after a long-press
 * confirmation, 3 refreshes the adapter, and 4 reloads after a download-finished broadcast. When
 * the user has no files left, the conversation's recent-chat entry is blanked and a change
 * broadcast is sent.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.context.Contexts;
import cn.com.midelia.databases.OfflineFile;
import cn.com.midelia.databases.utils.OfflineFileDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class FileDownLoadActivity extends cn.com.midelia.base.BaseActivity{
	
	private Activity activityContext;
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private TextView toptitle;
	private Button rightButton;//编辑按钮
	private ListView _DataListView;
	private Button _SelectAllButton;//删除全选按钮
	private LinearLayout _EditLayout;//删除布局
	private FileAdapter dataAdapter =null; 
	/**
	 * targetId and chatType come from the launching intent's extras and, together with userId,
	 * select the recent-chat entry; they stay -1 when the intent has no extras.
	 */
	private int targetId= -1;
	private int chatType=-1;
	private int userId = -1;
	private String user_name;
	private String friend_name=null;
	private ArrayList<OfflineFile> arrayList = new ArrayList<OfflineFile>();
	/**
	 * editMode, selectAllState and openOnClick change together: entering edit mode sets editMode 1
	 * and openOnClick false, and each exit path (edit button, delete, back key) sets editMode 0
	 * and openOnClick true.
	 */
	private int editMode = 0;//0不可编辑，1编辑状态
	private int selectAllState = 0;//0全选   1清空
	private boolean openOnClick = true;//true点击打开文件 false点击选择文件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below runs only when the inherited bDelete flag is false; otherwise views,
		// receiver and data are left unset.
		if(!bDelete){
		activityContext = this;

		setContentView(R.layout.file_duload);
		if( getIntent()!=null &&  getIntent().getExtras() != null){
			Bundle bundle = getIntent().getExtras();
			targetId = bundle.getInt("id");
			chatType = bundle.getInt("chatType");
		}
		
		userId =ShareDataUtils.getSharedIntData(activityContext, "_userId") ;
		user_name = ShareDataUtils.getSharedStringData(activityContext, "_userName");
		
		// Opening the list counts as reading it: a nonzero unread size on the recent entry for
		// this user, target and chat type is reset to 0, saved and broadcast so other screens can
		// refresh.
		RecentlyEntity recently = DB.getInstance(activityContext).selectRecently(userId, targetId, chatType);
		if(recently != null && recently.recently_size != 0){
			recently.recently_size = 0;
			DB.getInstance(activityContext).insertRecently(userId, recently);
			SendReceiver.broadcastRecentlyChange();
		}
		
		initView();
		
		// onCreate already runs on the UI thread, so runOnUiThread runs getData at once, after
		// initView has bound arrayList to the adapter.
		activityContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getData();	
			}
		});
		registerMessageReceiver();
		}
	}
	
	/**
	 * Keeps the recent entry but empties its date and message text, then broadcasts the change;
	 * callers use it once the user has no downloaded files left. Nothing happens when no entry
	 * exists.
	 */
	public void updateRecently(){
		//更新最近聊天
		RecentlyEntity recently = DB.getInstance(this).selectRecently(userId, targetId, chatType);
		if(recently == null){
			return;
		}
		recently.recently_date = "";
		recently.recently_msgcontent = "";
		DB.getInstance(this).insertRecently(userId, recently);
		SendReceiver.broadcastRecentlyChange();
	}
	
	private void initView(){
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle =(TextView)findViewById(R.id.top_title);
		toptitle.setText("下载文件");
		rightButton = (Button)findViewById(R.id.top_rightbutton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑");
		if(backLayout != null){
			backLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FileDownLoadActivity.this.finish();
				}
			});
		}
		if(backImageButton != null){
			backImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FileDownLoadActivity.this.finish();
				}
			});
		}
		Button _DeleteButton = (Button)findViewById(R.id.file_list_shanchu);//删除按钮
		if(_DeleteButton !=null){
			_DeleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// delseteSelect reloads arrayList synchronously through getData, so the
					// emptiness check below sees the list after the deletion.
					delseteSelect();
					//更新最近聊天
					if(null != arrayList && 0 == arrayList.size()){
						updateRecently();
					}
				}
			});
		}
		_DataListView=(ListView) findViewById(R.id.file_duload_listView);
		_SelectAllButton = (Button)findViewById(R.id.file_list_quanxuan);
		_EditLayout = (LinearLayout) findViewById(R.id.file_list_linear);//编辑布局
		// The adapter holds this same arrayList instance, so getData's clear and addAll are what
		// the list shows after notifyDataSetChanged.
		dataAdapter = new FileAdapter(arrayList);
		_DataListView.setAdapter(dataAdapter);
		_SelectAllButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Alternates between selecting every file id currently in the list (state
						// 0) and clearing the selection (state 1), switching the button label each
						// time.
						switch (selectAllState) {
						case 0:
							selectAllState =1;
							_SelectAllButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this,"focu_cancel"));
							//全选
							dataAdapter.isSelectAll = true;
							dataAdapter.selectAll();
							dataAdapter.notifyDataSetChanged();
							break;
						case 1:
							// 1--------0
							selectAllState =0;
							_SelectAllButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingkong"));
							//取消全选
							dataAdapter.isSelectAll = false;
							dataAdapter.clearAll();
							dataAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode can be neither entered nor left while the list is empty.
				if(arrayList.size()==0){
					return ;
				}
				switch (editMode) {
				case 0:
					openOnClick = false;
					editMode =1;
					rightButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this,"focu_cancel"));
					dataAdapter.isShowCheck = true;//显示checkbox
					dataAdapter.notifyDataSetChanged();
					_EditLayout.setVisibility(View.VISIBLE);
					break;
				case 1:
					openOnClick = true;
					editMode= 0;
					rightButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingchu"));
					dataAdapter.isShowCheck = false;
					dataAdapter.isSelectAll = false;
					dataAdapter.clearAll();
					selectAllState= 0;
					_SelectAllButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingkong"));
					dataAdapter.notifyDataSetChanged();
					_EditLayout.setVisibility(View.GONE);//隐藏编辑布局
					break;
				default:
					break;
				}
			}
		});
		_DataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 // position indexes arrayList directly because the adapter renders that same list.
			 final OfflineFile itemFile =  arrayList.get(position);
			 FileAdapter.ViewHolder viewHondle = (FileAdapter.ViewHolder) view.getTag();
				if(openOnClick){
					Intent intent = new Intent(activityContext, LookDownloadFileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("offlinefile", itemFile);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// toggle fires the adapter's onCheckedChanged, which already updates idList
					// from the checkbox tag; the add or remove here repeats that change, and the
					// Set makes the repeat harmless.
					viewHondle.checkBox.toggle();
					if(viewHondle.checkBox.isChecked()){
						dataAdapter.idList.add(itemFile.getId());
					}else{
						dataAdapter.idList.remove(itemFile.getId());
					}
				}
			}
		});
	
		
		_DataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final OfflineFile item= arrayList.get(position);
				new AlertDialog.Builder(FileDownLoadActivity.this).setTitle("删除文件").setMessage("确定删除该文件吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The deletion is handed to the handler as what 2 instead of being done in
						// the dialog callback; the handler then matches the row by file id.
						Message message = handler.obtainMessage();
						message.what = 2;
						Bundle b = new Bundle();
						// The position is passed along with the object, which is used to remove
						// the row from both the list and the database.
						b.putInt("item", position);
						b.putSerializable("itemObject", item);
						message.setData(b);
						message.sendToTarget();
					}
				}).setNegativeButton("取消", null).setCancelable(false).show();
				return true;
			}
		});
	}
	
	
	//删除选中列表
		public void delseteSelect() {
			// With nothing selected, only a toast is shown and edit mode stays on. Otherwise each
			// selected id is deleted by key, the screen is returned to browse state, and the list
			// is reloaded.
			if (dataAdapter != null && dataAdapter.idList != null
					&& dataAdapter.idList.size() > 0) {
				for (long id : dataAdapter.idList) {
					OfflineFileDaoHelper.deleteByKey(id);
				}
				dataAdapter.idList.clear();
				dataAdapter.isSelectAll = false;
				selectAllState = 0;
				_SelectAllButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingkong"));
				dataAdapter.isShowCheck = false;
				_EditLayout.setVisibility(View.GONE);//隐藏编辑布局
				rightButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingchu"));
				editMode= 0;
				openOnClick = true;
				getData();
			} else {
				Toast.makeText(this, "你还没选择要删除项", Toast.LENGTH_SHORT).show();
			}
		}
		
	/**
	 * Replaces the list contents with the user's files from the database, leaving it empty when
	 * the query returns null or nothing, then posts what 3 so the adapter refresh goes through the
	 * handler.
	 */
	private void getData(){
		arrayList.clear();
		List<OfflineFile> fileList = OfflineFileDaoHelper.getOfflineFiles(userId);
		if(fileList !=null && fileList.size()>0){
			arrayList.addAll(fileList);
		}
		handler.sendEmptyMessage(3);
	}
	
	
	 /**
	  * Listens for download-result broadcasts; any exception from registration is caught and
	  * ignored.
	  */
	 private void registerMessageReceiver() {
		    try {
		      IntentFilter filter = new IntentFilter("cn.com.midelia.haoxun.downloadfile.result");
		      // RECEIVER_NOT_EXPORTED exists only from API 33, so older devices require the app's
		      // signature permission instead. Either way only this app's own broadcasts arrive.
		      if (android.os.Build.VERSION.SDK_INT >= 33) {
		        registerReceiver(this.tempMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		      } else {
		        registerReceiver(this.tempMessageReceiver, filter, Contexts.PERMISSION_APP_BROADCAST, null);
		      }
		    }
		    catch (Exception localException) {
		    }
		  }

	  /**
	   * Exceptions are ignored so onDestroy can call this even when registration did not succeed,
	   * since unregistering an unknown receiver throws.
	   */
	  private void releaseRegisterMessageReceiver() {
		    try {
		    	unregisterReceiver(this.tempMessageReceiver);
		    }
		    catch (Exception e) {
		    }
		  }
	
	/**
	 * Built with the no-argument constructor during field initialization, so it is bound to the
	 * main thread's looper and every list change made from these messages happens on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				boolean finishWhenEmpty = false;
				if(finishWhenEmpty){
					arrayList.clear();
					dataAdapter.notifyDataSetChanged();
					updateRecently();
					finish();
				}
				break;
			}
			case 2:
				// An empty list makes this message a no-op. Otherwise the matching row is removed
				// from arrayList, the record is deleted from the database, and the recent entry is
				// blanked once the user's database count reaches 0.
				if(arrayList != null && arrayList.size() > 0){
					Bundle b = msg.getData();
					int item = b.getInt("item");
					OfflineFile itemObject = (OfflineFile) b
							.getSerializable("itemObject");
					// The row is looked up by file id because the list may have been
					// reloaded between the dialog and this message.
					for(int i=0;i<arrayList.size();i++){
						if((long) arrayList.get(i).getId() == itemObject.getId()){
							arrayList.remove(i);
							break;
						}
					}
					OfflineFileDaoHelper.delete(itemObject);
					if(dataAdapter != null){
						dataAdapter.notifyDataSetChanged();
					}
					if(OfflineFileDaoHelper.getCount(userId)==0){
						updateRecently();
					}
				}
				break;
			case 3:
				if(dataAdapter != null){
					dataAdapter.notifyDataSetChanged();
				}
				break;
				// getData already posts what 3 for the refresh; the extra notify and
				// updateRecently cover the case where the reload leaves no files.
				case 4:
					//下载完成
					getData();
					if(arrayList.size()==0){
						dataAdapter.notifyDataSetChanged();
						updateRecently();
					}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 广播接收器
	 */
	private MessageReceiver tempMessageReceiver = new MessageReceiver();
	
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Blank messages are ignored. A message with a friendid other than -1 or 0 is wrapped
			// as a system MessageProtocol from that friend to the current user and passed to
			// ManageConfig. The two completion texts trigger a reload through what 4, and any
			// other text is shown as a long toast.
			if (intent == null)
				return;
			String msg = intent.getStringExtra("message");
			int uid = intent.getIntExtra("friendid", -1);
			if(StringUtils.isNotBlank(msg)){
				if(uid != -1 && uid != 0){
					try {
						MessageProtocol _Message = new MessageProtocol();
						_Message.setContent(msg);
						_Message.setSendName("系统消息");
						_Message.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						_Message.setSendID(uid);
						_Message.setReceID(userId);
						ManageConfig.getInstance().receMessageProtocol(_Message);
					} catch (Exception e) {
						Log.e("IMClient", e.getMessage());
					}
				}else{
					if(msg.equals("文件接收成功...") || msg.equals("文件下载成功...")){
						handler.obtainMessage(4,msg).sendToTarget();
					}else{
						ToastUtils.showLongToast(activityContext,msg);
					}
				}
			}
			
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		java.lang.Runtime.getRuntime().gc();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {

			releaseRegisterMessageReceiver();
			rightButton = null;
	
			_DataListView = null;
			dataAdapter = null;
			friend_name = null;
	
			// arrayList is cleared and nulled only when it has items; an empty list keeps its
			// reference.
			if (arrayList.size() != 0) {
				arrayList.clear();
				arrayList = null;
			}
			
		} catch (Exception e) {
		}finally{
			java.lang.Runtime.getRuntime().gc();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode leaves edit mode, clearing the selection and hiding checkboxes,
		// instead of closing; outside edit mode it finishes. The back key returns false in both
		// cases, and other keys go to the superclass.
		boolean bResult = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (_EditLayout.isShown()) {
				if (dataAdapter != null && dataAdapter.idList != null
						&& dataAdapter.idList.size() > 0) {
				 dataAdapter.clearAll();
				}
				selectAllState =0;
				_SelectAllButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingkong"));
				dataAdapter.isShowCheck = false;
				dataAdapter.notifyDataSetChanged();
				_EditLayout.setVisibility(View.GONE);//隐藏编辑布局
				rightButton.setText(ResourceUtils.getStringId(FileDownLoadActivity.this, "qingchu"));
				editMode= 0;
				openOnClick = true;
			} else {
				finish();
			}
			break;

		default:
			bResult = super.onKeyDown(keyCode, event);
			break;
		}

		return bResult;
	}
	
	/**
	 * Renders the shared OfflineFile list and shows checkboxes only while isShowCheck is set; the
	 * selection in idList is keyed by file id rather than row position.
	 */
	private class FileAdapter  extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		  private ArrayList<OfflineFile> arrays;
		  public boolean isShowCheck;
		  public boolean isSelectAll;
		  public Set<Long> idList;
		  public FileAdapter(ArrayList<OfflineFile> array){
			  arrays = array;
			  isShowCheck = false;
			  isSelectAll =false;
			  idList = new HashSet<Long>();
		  }
		  private class ViewHolder {
			  private ImageView user_image;// 文件图标
			  private TextView file_name;// 文件名
			  private TextView file_send_date;// 发送时间
			  private TextView file_send_name;// 发送人名字
			  private CheckBox checkBox;
		  }
		@Override
		public int getCount() {
			return arrays.size();
		}

		@Override
		public Object getItem(int position) {
			return arrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions; selection and deletion use file ids instead.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
		  final	OfflineFile itemFile = arrays.get(position);
			ViewHolder viewHondle;
			if(convertView ==null){
				convertView = LayoutInflater.from(FileDownLoadActivity.this).inflate(R.layout.file_duload_item, null);
				viewHondle = new ViewHolder();
				viewHondle.user_image = (ImageView) convertView.findViewById(R.id.file_duload_itme_iamge);
				viewHondle.file_name = (TextView) convertView.findViewById(R.id.file_duload_itme_name);
				viewHondle.file_send_date = (TextView) convertView.findViewById(R.id.file_duload_item_date);
				convertView.setTag(viewHondle);
				viewHondle.file_send_name = (TextView)convertView.findViewById(ResourceUtils.getId(FileDownLoadActivity.this, "file_duload_item_send_name"));
				viewHondle.checkBox =(CheckBox) convertView.findViewById(ResourceUtils.getId(FileDownLoadActivity.this, "file_duload_item"));
			}else{
			  viewHondle = (ViewHolder) convertView.getTag();
			}
				viewHondle.user_image.setImageResource(R.drawable.file);
				viewHondle.file_name.setText(itemFile.getFileName());
				viewHondle.file_send_date.setText(TimeUtils.getStringFromTime(itemFile.getSendDate(), "yyyy-MM-dd HH:mm:ss"));
				viewHondle.file_send_name.setText(itemFile.getSendName());
				// The tag is set before the listener and setChecked below, so when a recycled
				// row's checkbox changes state, the listener updates idList for this row's file
				// and not for the one shown before. With isShowCheck on, setChecked mirrors idList
				// membership, so the callback only re-adds or re-removes the same id.
				viewHondle.checkBox.setTag(itemFile.getId());
				viewHondle.checkBox.setOnCheckedChangeListener(this);
				if(!isShowCheck){
					viewHondle.checkBox.setVisibility(View.GONE);//隐藏
				}else{
					viewHondle.checkBox.setVisibility(View.VISIBLE);
					if (idList.contains(itemFile.getId())) {
						viewHondle.checkBox.setChecked(true);
					} else {
						viewHondle.checkBox.setChecked(false);
					}
				}
				return convertView;
		}
		
	  	//全选
		  public void selectAll(){
			  // Replaces the selection with every id currently in arrays; for example, rows with
			  // ids 5, 8 and 9 give idList {5, 8, 9}.
			  idList.clear();
			  for(int i=0;i<arrays.size();i++){
				  idList.add(arrays.get(i).getId());
			  }
		  }
		  //清空全选
		  public void clearAll(){
			  idList.clear();
		  }
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			  // The tag is the row's file id, boxed as Long and set in getView.
			  Long id=  (Long)buttonView.getTag();
			  if(isChecked){
				  idList.add(id);
			  }else{
				  idList.remove(id);
			  }
		}
	}
}
