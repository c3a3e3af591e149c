package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendChatRecordDao;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupChatRecordDao;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageStateProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.record.AudioRecorder;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.widget.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {

	private Activity activityContext;

	//聊天内容列表
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
	private ChatMsgViewAdapter adapter;

	//聊天对象name 标题显示
	private String chatObjectName = "";

	private int userId = -1;
	private String userName;
	private String userHeadUrl;
	private int userSex;
	private int otherId = -1;
	private ListView _MessageListView;
	private EditText _ContentEditText;
	private PullToRefreshListView pullToRefreshListView;

	private int dataCount = 0;
	private int showCount = 0;
	private int pageNumber = 10;
	private int selectedPage = 0;

	private Vector<GifFace> mSmile = new Vector<GifFace>();
	private Vector<GifFace> mMessage = new Vector<GifFace>();

	private FileUtils fileUtils = new FileUtils(this);

	private int speechtime = 0;
	private int index = 0;
	private boolean recordFlag = true;
	
	private boolean recordStart = true;// 录制声音定时器标记
	
	private UserInfoHandler userInfoHandler = new UserInfoHandler();
	
	private int chatType = -1;
	
	private String soundCache;

	private AudioRecorder audioRecorder;

	private String locaName;
	
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 99 is the code the receivers post after changing mDataArraylist.
			case 99:
				changeBottom();
				break;

			}
		}
	};
	
	//显示的image列表
	private ArrayList<String> showMd5List = new ArrayList<String>();
	
	private int selectedCount = 0;

	private class SendPictureReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String picturepath = intent.getStringExtra("path");
				int picTureType = intent.getIntExtra("type", 0);
				// len 1 adds a sent picture to the list, and len 2 only counts a picture already
				// shown. type 1 is a friend chat and type 2 a group chat.
				int len = intent.getIntExtra("len",0);//len=1 添加 len=2 显示
				boolean readdb = intent.getBooleanExtra("readdb", false);
				String time = intent.getStringExtra("time");
				if (picturepath != null && !picturepath.trim().equals("")) {
					switch(len)
					{
					case 1:
						switch(picTureType)
						{
						case 1:
							// With readdb set the entity is not added, but the screen is still
							// refreshed through message 99.
							if(!readdb)
							{
								ChatEntity chatEntity = new ChatEntity();
								chatEntity.dataId = otherId;
								chatEntity.dataName = chatObjectName;
								chatEntity.dataType = FocuConstants.TYPE_USER;
								chatEntity.sendTime = time;
								chatEntity.messageType = FocuConstants.MESSAGE_TYPE_PICTURE;
								chatEntity.isMySend = true;
								chatEntity.isHandle = false;
								chatEntity.messageContent = picturepath;
								chatEntity.myuserSex = userSex;
								chatEntity.myuserName = userName;
								chatEntity.myuserHeadUrl = userHeadUrl;
								mDataArraylist.add(chatEntity);
							}
							break;
						case 2:
							if(!readdb)
							{
								ChatEntity chatEntity = new ChatEntity();
								chatEntity.dataId = otherId;
								chatEntity.dataName = chatObjectName;
								chatEntity.dataType = FocuConstants.TYPE_GROUP;
								chatEntity.sendId = userId;
								chatEntity.sendName = ShareDataUtils.getSharedStringData(activityContext, "_userName");
								chatEntity.sendTime = time;
								chatEntity.messageContent = picturepath;
								chatEntity.isMySend = true;
								chatEntity.messageType = FocuConstants.MESSAGE_TYPE_PICTURE;
								chatEntity.myuserSex = userSex;
								chatEntity.myuserName = userName;
								chatEntity.myuserHeadUrl = userHeadUrl;
								mDataArraylist.add(chatEntity);
							}
							break;
						}
						mainHandler.obtainMessage(99).sendToTarget();
						break;
					case 2:
						//在显示数据 ++
						showCount++;
						break;
					}
				}
			}
		}
	}
	
	/***图片发送失败**/
	private class PictureFailureReceiver extends BroadcastReceiver
	 {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			
			if(intent != null)
			{
				String message = intent.getStringExtra("message");
				if(StringUtils.isNotBlank(message))
				{
					messageShowHandle.obtainMessage(2,message).sendToTarget();
					if(adapter != null)
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/***聊天界面增加下载图片**/
	private class PictureDownResult extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent != null)
			{
				String md5 = intent.getStringExtra("md5value");
				if(StringUtils.isNotBlank(md5))
				{
					if(adapter != null)
					{
						//md5 是否存在于 list  如果list存在该图片 才刷新
						if(showMd5List.contains(md5.toLowerCase()) || showMd5List.contains(md5.toUpperCase()))
							adapter.notifyDataSetChanged();
					}
				}
				
			}
		}
	}
	
	/**
	 * Counts one tick per second. After 60 ticks the recording is stopped automatically and the
	 * file is sent as a 60-second voice message, or message 4 is posted if the file is empty.
	 */
	private class RecordThread extends Thread {
		public void setRecordFla() {
			recordFlag = false;
		}
		
		@Override
		public void run() {
			// Ends either when setRecordFla clears recordFlag or through the break after the
			// 60-second stop.
			while (recordFlag) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				
				if (index != 60) {
					++index;
				} else {
					try {
						if (audioRecorder != null) {
							audioRecorder.stop();
							audioRecorder = null;
							if(locaName != null && recordStart){
								File file = fileUtils.getFile(locaName+".amr",soundCache);
								long lengthLong = 0;
								if(file!= null)
									lengthLong = file.length();
								if (file != null && lengthLong > 0) {// 录音长度
									Message msg = new Message();
									msg.what = 2;
									msg.obj = file;
									recordHandler.sendMessage(msg);
									// Records the fixed maximum length, because this path stops
									// only at the 60-tick limit.
									speechtime = 60;
									// Cleared so the same file is not sent again.
									locaName = null;
								} else {
									recordHandler.sendEmptyMessage(4);
								}
								
							}
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		}
	}
	
	/***用户修改个人信息***/
	private class UserInfoChangeReceiverChat1 extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Bundle bundle = intent.getExtras();
			int id = bundle.getInt("id");
			int type = bundle.getInt("type");
			int status = bundle.getInt("status");
			
			// The broadcast status travels in what, the user id in arg1 and the type in arg2.
			Message msg = Message.obtain();
			msg.arg1 = id;
			msg.arg2 = type;
			msg.what = status;
			userInfoHandler.sendMessage(msg);
		}
	}
	
	/***被删除好友***/
	private class MyFriendDeleteReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int friendId = 	intent.getIntExtra("friendId", -1);
			// The screen is closed through handlerfriendid once a friend-deletion broadcast
			// arrives.
			handlerfriendid.sendEmptyMessage(1);
		}
	}
	
	private Handler handlerfriendid = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
		}
		
	};
	
	class UserInfoHandler extends Handler
	{
		public UserInfoHandler()
		{
			
		}
		
		public UserInfoHandler(Looper L)
		{
			super(L);
		}
		
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int id = msg.arg1;
			int type = msg.arg2;
			String status = String.valueOf(msg.what);
		}
	}
	
	
	/***显示聊天数据**/
	private class MessageChatReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			MessageSize();
			if(chatType == 1)
			{
				if(intent != null && intent.getExtras() != null)
				{
					Bundle bundle = intent.getExtras();
					int chatId = bundle.getInt("chatMessageId");
					// Only messages from the friend this screen is open for are shown. Broadcasts
					// for other chats are ignored here.
					if(chatId == otherId)
					{
						// insertId is the database row id of the stored message. The record is
						// reloaded by that id rather than taken from the broadcast.
						long rowCount = bundle.getLong("insertId");
						int type = bundle.getInt("type");
						FriendChatRecordDao friendChatRecordDao = MyApplication.getInstance().getDaoSession().getFriendChatRecordDao();
						List <FriendChatRecord> list = friendChatRecordDao.queryBuilder().where(FriendChatRecordDao.Properties.Id.eq(rowCount)).list();
						if(type == 1 && list != null && list.size() > 0)
						{
							FriendChatRecord friendChatRecord = list.get(0);
							Vector<String> tempMd5 = DataUtils.stringToVector(friendChatRecord.getPictureMd5());
							if(!friendChatRecord.getIsMysend()){
								// An incoming message not yet in state 2 is reported as state 2 as
								// soon as it is shown. Its row is updated only after the report is
								// sent.
								if(friendChatRecord.getMessageStatus() != 2) {
									if(friendChatRecord.getMessageType() == 1) {
										try {
											JSONArray array = new JSONArray();
											JSONObject json = new JSONObject();
											json.put("clientid", friendChatRecord.getClientId());
											Log.i("record", "在chatActivity获取到的serverId为：["+friendChatRecord.getServerId()+"]");
											json.put("serverid", Integer.parseInt(friendChatRecord.getServerId()));
											json.put("state", 2);
											array.put(json);
											
											if(array.length() > 0 && ManageConfig.CLIENT != null) {
												MessageStateProtocol requestProtocol=new MessageStateProtocol();
												requestProtocol.setSendID(userId);
												requestProtocol.setReceID(otherId);
												requestProtocol.setData(array.toString());
												Log.i("state", "在chatActivity中发送当前的状态了");
												ManageConfig.CLIENT.sendFriendMessageState(requestProtocol);
												friendChatRecord.setMessageStatus(2);
												friendChatRecordDao.update(friendChatRecord);
											}
										} catch (JSONException e) {
										}
									}
								}
							}
							
							
							mDataArraylist.add(fillFriendChatRecord(friendChatRecord, tempMd5));
							if(tempMd5 != null && tempMd5.size() > 0 )
							showMd5List.addAll(tempMd5);
							
							// Counts live-added rows so the next history page offset skips them.
							showCount++;
							mainHandler.obtainMessage(99).sendToTarget();
						}
					}
				}
			}
		}
	}
	
	private class MessageGroupChatReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			MessageSize();
			if(chatType == 2)
			{
				if(intent != null && intent.getExtras() != null)
				{
					Bundle bundle = intent.getExtras();
					int chatId = bundle.getInt("chatMessageId");
					if(chatId == otherId)
					{
						// Same flow as the friend receiver, without the state report.
						long rowCount = bundle.getLong("insertId");
						int type = bundle.getInt("type");
						GroupChatRecordDao groupChatRecordDao = MyApplication.getInstance().getDaoSession().getGroupChatRecordDao();
						List <GroupChatRecord> list = groupChatRecordDao.queryBuilder().where(GroupChatRecordDao.Properties.Id.eq(rowCount)).list();
						if(type == 2 && list != null && list.size() > 0)
						{
							GroupChatRecord groupChatRecord = list.get(0);
							Vector<String> tempMd5 = DataUtils.stringToVector(groupChatRecord.getPictureMd5());
							mDataArraylist.add(fillGroupChatRecord(groupChatRecord, tempMd5));
							if(tempMd5 != null && tempMd5.size() > 0 )
							showMd5List.addAll(tempMd5);
							
							showCount++;
							mainHandler.obtainMessage(99).sendToTarget();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Pairs an animated face with the index of its next frame to display.
	 */
	public class GifFace {

		public AnimationDrawable face;

		public int index;

		public GifFace(AnimationDrawable frameAnim, int ind) {
			face = frameAnim;
			index = ind;
		}
	}
	
	private class ChatMsgViewAdapter extends BaseAdapter {

		/**
		 * View type codes. 0 is a message from the other side and 1 is one this user sent.
		 */
		private final class IMsgViewType {

			/** 对方发来的信息 */
			public static final int IMVT_COM_MSG = 0;

			/** 我自己发出去的信息 */
			public static final int IMVT_TO_MSG = 1;
		}	

		private class LeftImageViewHolder {
			TextView _NameTextView;

			TextView _TimeTextView;

			LinearLayout _ContentLayout;// 消息内容
			ImageView _HeadImageView;// 头像
		}

	
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<ChatEntity>> {
		@Override
		protected List<ChatEntity> doInBackground(Void... params) 
		{
			List<ChatEntity> list = new ArrayList<ChatEntity>();
			// Older records are fetched only while the last page came back full. A page shorter
			// than pageNumber sets dataCount below it, so later pulls just report that nothing is
			// left.
			if (dataCount >= pageNumber) {
				if (selectedPage == 0) {
					selectedPage = selectedPage + 1;
				}
				if(chatType == 1)
				{
					// Offset skips the pages already loaded plus the showCount rows added live
					// since opening. With pageNumber 10, selectedPage bumped from 0 to 1 and
					// showCount 3, this reads 10 records starting at offset 13.
					List<FriendChatRecord> friendChatRecordLists = FriendChatRecordDaoHelper.getChatRecords(userId, otherId, pageNumber, (selectedPage) * pageNumber + showCount, FriendChatRecordDao.Properties.SendDate);
					dataCount = friendChatRecordLists.size();
					if (dataCount <= 0)
					{
						messageShowHandle.obtainMessage(1).sendToTarget();
						return list;
					}
					
					JSONArray array = new JSONArray();
					
					
					for (int i = 0; i < friendChatRecordLists.size(); i++) {
						FriendChatRecord friendChatRecord = friendChatRecordLists.get(i);
						Vector<String> tempMd5 = DataUtils.stringToVector(friendChatRecord.getPictureMd5());
						ChatEntity chatEntity = fillFriendChatRecord(friendChatRecord, tempMd5);
						// Each record is inserted at index 0, so the page is prepended and ends up
						// in the reverse of the order the helper returned it.
						mDataArraylist.add(0,chatEntity);
						if(tempMd5 != null && tempMd5.size() > 0 )
						showMd5List.addAll(tempMd5);
						
						// Incoming records not yet in state 2 are collected for one batched
						// state-2 report to the other user. The status changes here only in
						// memory.
						if(!friendChatRecord.getIsMysend())
						{
							if(friendChatRecord.getMessageStatus() != 2) {
								try {
									JSONObject json = new JSONObject();
									json.put("clientid", friendChatRecord.getClientId());
									json.put("serverid", Integer.parseInt(friendChatRecord.getServerId()));
									json.put("state", 2);
									array.put(json);
									friendChatRecord.setMessageStatus(2);
								}catch (Exception e) {
								}
							}
						}
					}
					
					
					if(array.length() > 0) {
						if (ManageConfig.CLIENT != null) {
							MessageStateProtocol requestProtocol=new MessageStateProtocol();
							requestProtocol.setSendID(userId);
							requestProtocol.setReceID(otherId);
							requestProtocol.setData(array.toString());
							ManageConfig.CLIENT.sendFriendMessageState(requestProtocol);
							// Statuses are written to the database only when the report was handed
							// to the client. With no client, the in-memory change is not
							// persisted.
							FriendChatRecordDaoHelper.update(friendChatRecordLists);
						}
					}
					selectedPage = selectedPage + 1;
					selectedCount = friendChatRecordLists.size();
				}
				else if(chatType == 2)
				{
					List<GroupChatRecord> groupChatRecordLists = GroupChatRecordDaoHelper.getChatRecords(userId, otherId, pageNumber, (selectedPage) * pageNumber + showCount, GroupChatRecordDao.Properties.SendDate);
					dataCount = groupChatRecordLists.size();
					if (dataCount <= 0)
					{
						messageShowHandle.obtainMessage(1).sendToTarget();
						return list;
					}
					
					
					for (int i = 0; i < groupChatRecordLists.size(); i++) {
						GroupChatRecord groupChatRecord = groupChatRecordLists.get(i);
						Vector<String> tempMd5 = DataUtils.stringToVector(groupChatRecord.getPictureMd5());
						ChatEntity chatEntity = fillGroupChatRecord(groupChatRecord, tempMd5);
						mDataArraylist.add(0,chatEntity);
						if(tempMd5 != null && tempMd5.size() > 0 )
						showMd5List.addAll(tempMd5);
					}
					selectedPage = selectedPage + 1;
					selectedCount = groupChatRecordLists.size();
				}
				
				
				// Returns the whole display list, not just the new page, so onPostExecute
				// refreshes whenever anything was loaded.
				return mDataArraylist;
			} else {
					messageShowHandle.obtainMessage(1).sendToTarget();
					return list;
			}
			
		}

		@Override
		protected void onPostExecute(List<ChatEntity> result) {
			// An empty result only ends the refresh animation and leaves the list position
			// unchanged.
			if ((result == null) || (result.size() == 0)) {
			} else {
				adapter.notifyDataSetChanged();
				// selectedCount rows were prepended, so selecting that position keeps the row that
				// was on top before the load in view. For example, 10 new rows means
				// setSelection(10).
				_MessageListView.setSelection(selectedCount);
				selectedCount = 0;
			}
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

		
	}
	
	
	private class PushRunnable implements Runnable {
		private boolean Running = true;

		public PushRunnable(boolean Running) {
			this.Running = Running;
		}

		public void setRunning(boolean Running) {
			this.Running = Running;
		}

		public void run() {
			while (Running) {
				// The lock is held across the 200 ms sleep, so code synchronizing on mSmile waits
				// up to one frame.
				synchronized (mSmile) {
					if (mSmile.size() > 0) {
						for (int i = 0; i < mSmile.size(); ++i) {
							GifFace msmile = mSmile.get(i);
							// index is the next frame to show. It wraps to 0 after the last frame
							// so the face animation loops.
							msmile.face.selectDrawable(msmile.index++);
							if (msmile.index >= msmile.face
									.getNumberOfFrames()) {
								msmile.index = 0;
							}
						}

						// postInvalidate is used because this loop runs off the UI thread.
						_ContentEditText.postInvalidate();

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	private class MessageRunnable implements Runnable {
		private boolean Running = true;

		public MessageRunnable(boolean Running) {
			this.Running = Running;
		}

		public void setRunning(boolean Running) {
			this.Running = Running;
		}

		public void run() {
			// Runs until setRunning(false). Each pass advances every message face by one frame,
			// then waits 200 ms.
			while (Running) {
				if (mMessage.size() > 0) {
					for (int i = 0; i < mMessage.size(); ++i) {
						GifFace message = mMessage.get(i);
						message.face.selectDrawable(message.index++);
						if (message.index >= message.face.getNumberOfFrames()) {
							message.index = 0;
						}
					}

					// Redraws the list so the new frames appear.
					_MessageListView.postInvalidate();

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
