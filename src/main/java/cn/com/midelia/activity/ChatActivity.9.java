/*
 * Part of a chat screen: it keeps the message list and adapter, the chat partner's id and the
 * animated face lists, and reacts to broadcasts and handler messages. Broadcast receivers refresh
 * the adapter when an image fails or finishes downloading, forward profile changes to a handler,
 * and close the screen when the current partner is removed as a friend. Two runnables loop on
 * background threads, advancing the frames of the animated faces in mSmile and mMessage and asking
 * the input box or the message list to redraw.
 */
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
	/**
	 * Can still be null when broadcasts arrive, so each receiver checks it before calling
	 * notifyDataSetChanged.
	 */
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

	/**
	 * Faces shown in the input box; PushRunnable locks this vector while stepping it, so other
	 * code that locks it waits during a pass.
	 */
	private Vector<GifFace> mSmile = new Vector<GifFace>();
	/**
	 * Faces shown in the message list, stepped by MessageRunnable without taking a lock.
	 */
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
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity; only
	 * what 99 does anything, calling changeBottom, and other codes are ignored.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 99:
				changeBottom();
				break;

			}
		}
	};
	
	//显示的image列表
	private ArrayList<String> showMd5List = new ArrayList<String>();
	
	private int selectedCount = 0;
	
	/***图片发送失败**/
	private class PictureFailureReceiver extends BroadcastReceiver
	 {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			
			// A null intent or a blank message is ignored; otherwise the message goes to
			// messageShowHandle as what 2 with the text as obj, then the list is redrawn.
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
			
			// The three extras are packed into arg1, arg2 and what, so UserInfoHandler reads them
			// without a Bundle; missing keys arrive as 0 from getInt.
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
			// A broadcast without friendId reads as -1, which also equals otherId's starting
			// value.
			int friendId = 	intent.getIntExtra("friendId", -1);
			// The screen is closed through handlerfriendid once a friend-deletion broadcast
			// for the current chat partner arrives.
			if (friendId == otherId)
				handlerfriendid.sendEmptyMessage(1);
		}
	}
	
	/**
	 * finish() is called from handleMessage on this handler's looper thread; codes other than 1
	 * are ignored.
	 */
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
	
	/**
	 * Pairs an animation with the index of the next frame to show, so a stepping loop can advance
	 * it one frame per pass.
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

		private class LeftImageViewHolder {
			TextView _NameTextView;

			TextView _TimeTextView;

			LinearLayout _ContentLayout;// 消息内容
			ImageView _HeadImageView;// 头像
		}

	
	}
	
	
	private class PushRunnable implements Runnable {
		/**
		 * Volatile so that setRunning(false) from another thread is seen by the loop, which then
		 * stops after its current pass.
		 */
		private volatile boolean Running = true;

		public PushRunnable(boolean Running) {
			this.Running = Running;
		}

		public void setRunning(boolean Running) {
			this.Running = Running;
		}

		public void run() {
			// When mSmile holds faces, each pass advances every face one frame and then sleeps 200
			// ms while still holding the lock, giving about five frames per second.
			while (Running) {
				synchronized (mSmile) {
					if (mSmile.size() > 0) {
						for (int i = 0; i < mSmile.size(); ++i) {
							GifFace msmile = mSmile.get(i);
							// Post-increment shows the current frame and then advances; with 3
							// frames it shows 0, 1, 2, index reaches 3 and wraps to 0.
							msmile.face.selectDrawable(msmile.index++);
							if (msmile.index >= msmile.face
									.getNumberOfFrames()) {
								msmile.index = 0;
							}
						}

						// postInvalidate is used because this runs off the UI thread; it only
						// schedules a redraw of the input box.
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
		/**
		 * setRunning(false) ends the loop after the pass that is in progress.
		 */
		private boolean Running = true;

		public MessageRunnable(boolean Running) {
			this.Running = Running;
		}

		public void setRunning(boolean Running) {
			this.Running = Running;
		}

		public void run() {
			while (Running) {
				if (mMessage.size() > 0) {
					for (int i = 0; i < mMessage.size(); ++i) {
						GifFace message = mMessage.get(i);
						message.face.selectDrawable(message.index++);
						if (message.index >= message.face.getNumberOfFrames()) {
							message.index = 0;
						}
					}

					// Schedules a redraw of the message list from this background thread once
					// every face has moved on one frame.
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
