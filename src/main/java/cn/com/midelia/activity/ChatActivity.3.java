package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.FocuChatsGridViewAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.record.AudioRecorder;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.Md5;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.widget.FaceRelativeLayout;
import cn.com.midelia.widget.FocuTextWatcher;
import cn.com.midelia.widget.MyRecordDialog;
import cn.com.midelia.widget.PullToRefreshBase;
import cn.com.midelia.widget.PullToRefreshListView;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	private Button _SendMsgButton;
	private ListView _MessageListView;
	private Button _ChatSpeakButton;
	private EditText _ContentEditText;
	private PullToRefreshListView pullToRefreshListView;
	private ChatMsgViewAdapter adapter;
	private Activity activityContext;
	private LinearLayout _OtherMessageView;
	/** 加载聊天记录 */
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
	private String chatObjectName = "";
	/** 当前聊天记录条数 */
	private int showCount = 0;

	private ImageButton chat_add;
	private ImageButton _expressionImageButton;
	/** 底部按钮:需要加载的GridView */
	private GridView menugridview;
	private RelativeLayout faceRelativeLayout;
	private TextView toptitle;
	private String recently_nick;
	private String content;
	
	private MyRecordDialog myRecordDialog;
	/** 存储录音中 */
	private AudioRecorder audioRecorder;
	/** 按下录音开始时间 */
	private long startTime;
	/** 组装录音文件名 */
	private String locaName;
	/** 文件读取工具类 */
	private FileUtils fileUtils = new FileUtils(this);
	private RecordThread recordThread;
	/** 按下停止松开时间 */
	private long endTime;
	/** 录音时长(秒) */
	private int speechtime = 0;
	private LinearLayout  sayVoicelayout;
	private Button btnretype;
	private Button btncancel;
	private AnimationDrawable animationDrawable;
	private ImageView sayVoiceImage;
	private String userName;
	private String soundCache;
	private boolean recordStart = true;
	private String textpath = "";
	private int chatType = -1;
	private int sex = -1;
	private boolean isPassVoice = false;
	//初始语音听写
	private SpeechRecognizer mIat;
	int ret = 0; 
	private  ArrayList<String> showMd5List = new ArrayList<String>();
	private boolean cangroupsendfile = false;
	/**当前登录用户ID*/
	private int userId = -1;
	/**当前聊天目标的ID*/
	private int otherId = -1;
	private boolean isrecord = false;
	private final MessageProtocol messageProtocol = new MessageProtocol();
	private final GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
	
	@SuppressLint("NewApi")
	public void initView(){
		sayVoicelayout = (LinearLayout) findViewById(R.id.focu_chat_bottom_say_voice);
		sayVoiceImage = (ImageView)findViewById(R.id.focu_chats_bottom_say_image);
		btnretype = (Button)findViewById(R.id.focu_chats_bottom_say_retype);
		btncancel = (Button)findViewById(R.id.focu_chats_bottom_say_cancel);
		// The image's background must be an AnimationDrawable, or this cast throws.
		animationDrawable =  (AnimationDrawable) sayVoiceImage.getBackground();  
		animationDrawable.start();
		
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopVoice();
			}
		});
		
		btnretype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_ContentEditText.setText("");
			}
		});
		
		// Dictation starts here only if isPassVoice was set before initView(), and mIat must
		// already exist then.
		if(isPassVoice){
			sayVoicelayout.setVisibility(View.VISIBLE);
			ret = mIat.startListening(recognizerListener);
			if (ret != 0) {
				showTip("听写失败,错误码:" + ret);
			} else {
				showTip("听写开始");
			}
		}
		_SendMsgButton = (Button) findViewById(R.id.focu_chats_bottom_send_button);
		if(_SendMsgButton!=null){
			_SendMsgButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkNetWork()) {
						validateContent(ChatActivity.this, 1, false);
					}
				}
			});
		}
		//录音布局
		_ChatSpeakButton = (Button) findViewById(R.id.focu_chats_bottom_send_sound_button);
		//添加表情
		_expressionImageButton = (ImageButton) findViewById(R.id.focu_chats_bottom_expression_imageButton);
		//控制群组消息和我的设备不能添加表情
		if(chatType==2||otherId == FocuConstants.MYDEVICES_ID.intValue()){
			_expressionImageButton.setVisibility(View.GONE);
		}
		
		_ContentEditText = (EditText) findViewById(R.id.focu_chats_bottom_message_editText);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_listView);
		chat_add = (ImageButton) findViewById(R.id.focu_chats_bottom_face_imageButton);
		menugridview = (GridView) findViewById(ResourceUtils.getId(activityContext, "focu_chats_bottom_menu_GridView"));
		menugridview.setSelector(new ColorDrawable(0));
		menugridview.setOnItemClickListener(gridViewOnItemClickListener);
		faceRelativeLayout = (RelativeLayout) findViewById(R.id.focu_chats_bottom_face_relativeLayout);
		_OtherMessageView = (LinearLayout) findViewById(ResourceUtils.getId(activityContext, "chat_othermessage"));
		setOtherMessage(View.GONE);
		chat_add.setOnClickListener(myOnClickListener);
		_expressionImageButton.setOnClickListener(myOnClickListener);
		_ContentEditText.setOnClickListener(myOnClickListener);
		// Must run after menugridview is found above, since changeMenu() sets its adapter.
		changeMenu();
		_MessageListView = pullToRefreshListView.getRefreshableView();
		_MessageListView.setSelected(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		_MessageListView.setAdapter(adapter);
		/** 滑动关闭输入框 */
		_MessageListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (menugridview.getVisibility() == View.VISIBLE) {
					menugridview.setVisibility(View.GONE);
				}
				if (faceRelativeLayout.getVisibility() == View.VISIBLE) {
					faceRelativeLayout.setVisibility(View.GONE);
				}
				if (sayVoicelayout.getVisibility() == View.VISIBLE) {
					sayVoicelayout.setVisibility(View.GONE);
					if(animationDrawable.isRunning()){
						animationDrawable.stop();
					}
					// isPassVoice is cleared only when dictation was actually listening.
					if(mIat.isListening()){
						mIat.stopListening();
						isPassVoice = false;
					}
					sayVoicelayout.setVisibility(View.GONE);
				}
				chat_add.setBackgroundResource(R.drawable.chat_add);
				InputMethodManager();
				// Returning false lets the list keep handling the touch, so scrolling still works
				// after the panels close.
				return false;
			}
		});
		/** 语音 */
		_ChatSpeakButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下去dialog显示 开始滚动录音
				case MotionEvent.ACTION_DOWN:
					isrecord=false;
					_ChatSpeakButton.setText(R.string.string_chat_speak_pressed);
					_ChatSpeakButton.setBackgroundResource(R.drawable.chat_speak_pressed);
					if (!Network.checkNetWork(activityContext)) {
						ToastUtils.showShortToast(
								activityContext,
								ResourceUtils.getStringId(activityContext,
										"network_not_error"));
						// Returning early leaves audioRecorder null. The later ACTION_UP still
						// calls audio(), which restores the button but finds nothing to send.
						return true;
					}
					myRecordDialog = new MyRecordDialog(ChatActivity.this);
					myRecordDialog.show();
					try {
						//生成录音文件名
						String time = TimeUtils.getRecordName();
						locaName = time;
						fileUtils.createDir(soundCache);
						// audio() later looks for locaName + ".amr" inside soundCache, so the name
						// built here and that lookup must stay in step.
						audioRecorder = new AudioRecorder(soundCache + File.separator + time);
						boolean isStart = audioRecorder.start();
						if (isStart) {
							// 记录开始时间
							startTime = System.currentTimeMillis();
							updateMicStatus();
							recordHandler.sendEmptyMessage(1);
							recordStart = true;
						}else{
							startTime = -1;
							recordStart = false;
							locaName = null;
							ToastUtils.showShortToast(activityContext, "录音失败...");
							// A failed start is replayed as ACTION_UP (action 1) through this same
							// listener, so audio() resets the button and closes the dialog. With
							// startTime at -1 and locaName null, nothing is sent.
							event.setAction(1);
							onTouch(v, event);
						}
					} catch (Exception e) {
						recordStart = false;
						locaName = null;
						startTime = -1;
						if (myRecordDialog != null) {
							myRecordDialog.dismiss();
							Toast.makeText(ChatActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					audio();
					break;
				case MotionEvent.ACTION_MOVE:
					if (myRecordDialog == null) {
						break;
					}
					// y is relative to the button's top edge. A finger dragged above the button (y
					// <= 0, including exactly 0) sets isrecord, and audio() then stops the
					// recorder without sending.
					int y = (int) event.getY();
					if (y > 0) {
						myRecordDialog.setFinger(false);
						isrecord=false;
					} else {
						myRecordDialog.setFinger(true);
						isrecord=true;
					}
				}
				// Returns false for every action except an offline ACTION_DOWN.
				return false;
			}
		});
		_ContentEditText.addTextChangedListener(new FocuTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// The send button is clickable only while the trimmed input is non-empty.
				// Whitespace alone leaves it disabled.
				boolean isClickable=getInputContent().length()>0?true:false;
				_SendMsgButton.setBackgroundResource(ResourceUtils.getDrawableId(activityContext,isClickable?"send2":"send1"));
				_SendMsgButton.setClickable(isClickable);
			}
		});
		/** 长按打开的对话粘贴信息功能 */
		_ContentEditText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String editText_Message = getInputContent();
				ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
				if(clipboard!=null&&clipboard.getText()!=null&&StringUtils.isNotBlank(clipboard.getText().toString())){
					textpath = clipboard.getText().toString();
					editText_Message =editText_Message.length()==0?editText_Message:editText_Message+textpath;
					_ContentEditText.setText(editText_Message);
				}
				return false;
			}
		});
		/** 输入框获取焦点时隐藏表情 */
		_ContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try {
						// This local view uses a different id from the field of the same name. Any
						// failure is ignored so a focus change never throws.
						FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.focu_chats_bottom_faceRelativeLayout);
						faceRelativeLayout.hideFaceView();
					} catch (Exception e) {
					}
				}
			}
		});
	} 

	
	/**
	 * Shows the "no network" toast itself, so callers only need the returned flag.
	 */
	private boolean checkNetWork() {
		boolean networkok = Network.checkNetWork(activityContext);
		if (!networkok) {
			ToastUtils.showShortToast(
					activityContext,
					ResourceUtils.getStringId(activityContext,
							"network_not_error"));
		}
		return networkok;
	}
	/**
	 * Stops the dictation animation and listener and hides the voice panel. It is safe to call
	 * when neither is running.
	 */
	public void stopVoice(){
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		if(mIat.isListening()){
			mIat.stopListening();
			isPassVoice = false;
		}
		sayVoicelayout.setVisibility(View.GONE);
	}
	/** 输入法调起 */
	@SuppressLint("ServiceCast")
	private void loadWindow() {
		// The toggle runs after 100 ms on the timer's own thread. toggleSoftInput shows the
		// keyboard when hidden and hides it when shown.
		Timer timerss = new Timer();
		timerss.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	private String getInputContent(){
		// Never null: returns the trimmed text, or "" before the field is bound.
		return _ContentEditText!=null?_ContentEditText.getText().toString().trim():"";
	}
	/** 获取底部文字显示 */
	private String getString(String name) {
		return getString(ResourceUtils.getStringId(activityContext, name));
	}
	/** 获取底部图片 */
	private int getDrawableId(String name) {
		return ResourceUtils.getDrawableId(activityContext, name);
	}
	/**
	 * 底部菜单按钮
	 * */
	private void changeMenu() {
		int iconFace = getDrawableId("chat_item_face");// 图标表情
		int iconFilm = getDrawableId("chat_item_film");// 图标图片
		int iconPicture = getDrawableId("chat_item_picture");// 图标拍照
		int iconFile = getDrawableId("chat_item_file");// 图标文件
		int iconCard = getDrawableId("focu_drawable_video");
		int iconVideo = getDrawableId("focu_drawable_video");// 图标视频
		int iconPosition = getDrawableId("chat_item_position");// 图标位置
		String nameFace = getString("focu_face");// 图标表情
		String nameFilm = getString("focu_picture");// 图标图片
		String namePicture = getString("focu_capture");// 图标拍照
		String nameFile = getString("focu_file");// 图标文件
		String nameVideo = getString("focu_video");// 图标视频
		int[] iconArray;
		String[] nameArray;
		// Icon and name arrays must keep the same length and order. Each icon sits at the index of
		// its label.
		if (chatType == 2) {
			if (!cangroupsendfile) {
				iconArray = new int[] { iconFace,iconFilm, iconPicture};
				nameArray = new String[] { nameFace, nameFilm, namePicture};
			} else {
				iconArray = new int[] {iconFace,iconFilm, iconPicture ,iconFile};
				nameArray = new String[] { nameFace, nameFilm, namePicture,nameFile};
			}
		}else if (otherId == FocuConstants.MYDEVICES_ID.intValue()) {
			iconArray = new int[] {iconFilm, iconPicture,iconFile};
			nameArray = new String[] {nameFilm, namePicture, nameFile };
		}  else {
			iconArray = new int[] { iconFace,iconFilm, iconPicture,iconFile,iconPosition};
			nameArray = new String[] { nameFace, nameFilm, namePicture,nameFile, "位置" };
		}
		FocuChatsGridViewAdapter focuChatsGridViewAdapter = new FocuChatsGridViewAdapter(activityContext,iconArray, nameArray);
		menugridview.setAdapter(focuChatsGridViewAdapter);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null&&intent.getExtras()!= null){
			loadData();
			Bundle bundle = intent.getExtras();
			recently_nick = bundle.getString("recently_nickname");// 会话的名字
			int tempDataId = bundle.getInt("id");
			if(StringUtils.isNotBlank(recently_nick)){
				chatObjectName = recently_nick;
			}
			toptitle.setText(recently_nick);
			Log.i("chatActivitys", "在onNewIntent中的recently_nick的是：["+ recently_nick+"]");
			final String content = bundle.getString("content");
			final String filepath = bundle.getString("path");
			final int messageType = bundle.getInt("messageType");
			chatType = bundle.getInt("type");
			sex = bundle.getInt("sex");
			int isDope = bundle.getInt("dope");
			// finish() only schedules closing. The rest of this method still runs.
			if (isDope != 1) {
				finish();
			}
			boolean isRefresh = bundle.getBoolean("refresh", false);
			if (isRefresh) {
				MessageSize();
			}
			// 判断是否是同一个聊天对象
			if (otherId == tempDataId && !isRefresh) {
				if (messageType != 0) {
					sendMessage(messageType, content, filepath);
				}
			} else {
				mDataArraylist.clear();
				otherId = tempDataId;
				showCount = 0;
				changeMenu(); // 改变底部菜单状态
				showMd5List.clear();// 已发送消息列表清空
				if(chatType==2){
					_expressionImageButton.setVisibility(View.GONE);
				}else{
					_expressionImageButton.setVisibility(View.VISIBLE);
				}
				// History is loaded before the shared item is sent, so the sent message lands
				// after the loaded records.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initData();// 加载相关的聊天记录
						if (messageType != 0) {
							sendMessage(messageType, content, filepath);
						}
					}
				});
			}
		}
	}

	/** 分享文件信息是发送文件 */
	private void sendMessage(int messageType, String content, String path) {
		// The digest is computed for every message type, including plain text where it is not
		// used.
		String md5 = Md5.md5sum(path);
		// The message body carries only the file's MD5 between fixed markers. The file itself is
		// announced by the SendReceiver broadcast below.
		String md5Content = "**;*" + md5 + "#;##";
		switch (messageType) {
		case 1:
			if (StringUtils.isNotBlank(content)) {
				sendContent(content, 1);
			}
			break;
		case 3:
			String time = getTime();
			String userName = ShareDataUtils.getSharedStringData(this,
					"_userName");
			if (StringUtils.isNotBlank(path)) {
				switch (chatType) {
				case 1:
					messageProtocol.initialize();
					messageProtocol.setContent(md5Content);
					messageProtocol.setReceID(getFriendId());
					messageProtocol.setSendName(userName);
					messageProtocol.setSendID(userId);
					messageProtocol.setSendTime(time);
					// Client id is the user id and the current millis, for example 42_123456. Two
					// sends in the same millisecond would share an id.
					messageProtocol.setClientId(userId + "_"+ System.currentTimeMillis());
					ManageConfig.getInstance();
					ManageConfig.CLIENT.sendMessge(messageProtocol);
					break;
				case 2:
					groupMessageProtocol.initialize();
					groupMessageProtocol.setContent(md5Content);
					groupMessageProtocol.setGroupID(otherId);
					groupMessageProtocol.setSendName(userName);
					// For group messages the receiver id is the group id as well.
					groupMessageProtocol.setReceID(otherId);
					groupMessageProtocol.setSendID(userId);
					groupMessageProtocol.setSendTime(time);
					groupMessageProtocol.setSendSex(ShareDataUtils.getSharedIntData(this, "_userSex"));
					groupMessageProtocol.setSendLoginName(ShareDataUtils.getSharedStringData(this, "_userloginNumner"));
					groupMessageProtocol.setClientId(userId + "_"+ System.currentTimeMillis());
					ManageConfig.getInstance();
					ManageConfig.CLIENT.sendGroupMessage(groupMessageProtocol);
					break;
				default:
					break;
				}
				// The broadcast and the record update run whatever chatType is, as long as a path
				// was given.
				SendReceiver.BroadcastSendPictrue(path, chatType, 1, time);
				UpRecord(path, md5, time);
			}
			break;
		default:
			break;
		}
	}

	/** 获取最近会话表中的recently_size进行更新 */
	private void MessageSize() {
		RecentlyEntity recentlyEntity = DB.getInstance(activityContext).selectRecently(userId, otherId,chatType);
		// The database is written and the change broadcast only when the unread count is nonzero.
		// The unread handler is notified either way.
		if (recentlyEntity != null && recentlyEntity.recently_size != 0) {
			recentlyEntity.recently_size = 0;
			DB.getInstance(activityContext).insertRecently(userId,recentlyEntity);
			SendReceiver.broadcastRecentlyChange();
		}
		unreadHandler.sendEmptyMessage(1);
	}
	/** 结束录音并发送语音 **/
	private void audio() {
		_ChatSpeakButton.setText(R.string.string_chat_speak_normal);
		_ChatSpeakButton.setBackgroundResource(R.drawable.chat_speak_normal);
		if(myRecordDialog!=null){
			myRecordDialog.dismiss();
		}
		// Any exception while stopping or sending is swallowed, so a release never crashes the
		// activity.
		try{
			if(recordThread!=null){
				// The record thread is told to stop before the recorder itself is stopped.
				recordThread.setRecordFla();
			}
			if (audioRecorder != null) {
				audioRecorder.stop();
				audioRecorder = null;
				// isrecord means the finger was released above the button. The recording is
				// stopped but is neither sent nor deleted here.
				if(!isrecord){
					// 记录结束时间
					endTime = System.currentTimeMillis();
					// startTime is -1 when recording never started or this release was already
					// handled, so a stray ACTION_UP cannot send a file.
					if (startTime != -1) {
						// Integer division truncates to whole seconds, so 999 ms gives 0 and
						// counts as too short, while 1500 ms gives 1 and is sent.
						speechtime = (int) ((endTime - startTime) / 1000);
						if (speechtime < 1) {
							Toast.makeText(this, "录音时间太短 ", Toast.LENGTH_SHORT).show();
							File file = fileUtils.getFile(locaName + ".amr", soundCache);
							if (file != null) {
								file.delete();
							}
							locaName = null;
						} else if (locaName != null&&recordStart) {
							File file = fileUtils.getFile(locaName + ".amr", soundCache);
							if (file != null) {
								addMessage(file);
								locaName = null;
							} else {
								Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
							}
						}
						// Reset so a repeated ACTION_UP for the same press is ignored.
						startTime = -1;
					}
				}
			}
		}catch(Exception e){}
	}
}
