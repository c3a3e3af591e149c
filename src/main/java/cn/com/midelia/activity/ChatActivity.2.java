package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.FocuChatsGridViewAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatUserInfo;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.record.AudioRecorder;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.ui.VideoActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi") public class ChatActivity extends BaseActivity
{
	private ImageButton backImageButton = null;
	private ImageButton chat_add = null;
	private LinearLayout backLayout = null;
	private TextView toptitle = null;
	private Activity activityContext = null;

	private EditText _ContentEditText;
	private LinearLayout _OtherMessageView;
	private ChatMsgViewAdapter adapter;
	private AnimationDrawable animationDrawable;
	private AudioRecorder audioRecorder;
	private RelativeLayout faceRelativeLayout;
	private GridView menugridview;
	private LinearLayout sayVoicelayout;
	private String recently_nick;

	private String chatObjectName = "";
	private int showCount = 0;
	private PushRunnable pushRunnable = null;
	private MessageRunnable messageRunnable = null;
	private Thread messageThread = null;
	private Thread pushThread = null;
	
	private Button moreButton = null;
	private FileUtils fileUtils = new FileUtils(this);
	private CorpEntity corpEntity = null;
    private GroupInfo groupInfo = null;
    private final Handler handler = new Handler();
    /**
     * Polling loop on the main-thread handler, one tick every 200 ms. While isrecord is set it
     * only reschedules itself; otherwise updateMicStatus samples the level and reschedules. The
     * loop ends only when audioRecorder is null or sampling throws.
     */
    private Runnable runnable = new Runnable() 
    {
		@Override
		public void run() 
		{
			if (isrecord)
			{
				handler.postDelayed(runnable, 200);
			}
			else
			{
				updateMicStatus();
			}
			
		}
	};
	

	/**
	 * 拍照临时文件名前缀
	 */
	private String strTempFile = "camera";
	/**
	 * 拍照文件的全路径名
	 */
	private String path;
	/**
	 * 聊天类型
	 */
	private int chatType = -1;
	/**
	 * 聊天对象性别
	 */
	private int sex = -1;
	private int institute = -1;
	/**
	 * 是否打开语音界面
	 */
	private boolean isPassVoice = false;
	
	int ret = 0;
	private ArrayList<String> showMd5List = new ArrayList<String>();
	private int mainSelected = -1;
	/**
	 * 是否可以在群中发送文件
	 */
	private boolean cangroupsendfile = false;
	
	

	/**
	 * 接收群失效广播
	 * @ClassName: GroupsChangeReceiver 
	 *
	 */
    private class GroupsChangeReceiver extends BroadcastReceiver 
    {
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
			int groupId = intent.getIntExtra("groupid", -1);
			int operatetype = intent.getIntExtra("operatetype", -1);
			if (groupId != -1)
			{
				// Only a group chat (chatType 2) with the same id closes, and only for operatetype
				// 12; -1 marks a missing extra.
				if (groupId == otherId && chatType == 2)
				{
					if (operatetype == 12)
					{
						activityContext.finish();
					}
				}
			}
		}
	}
    
    /**
     * 接收用户被删除广播
     * 
     *
     */
    private class FriendUserDeleteReceiver extends BroadcastReceiver 
    {
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
			int friendId = intent.getIntExtra("friendid", -1);
			if (friendId != -1)
			{
				// Only a one-to-one chat (chatType 1) with the deleted friend closes.
				if (friendId == otherId && chatType == 1)
				{
					activityContext.finish();
				}
			}
		}
	}
    
    /**
     * 接收聊天改变广播
     * 
     *
     */
    private class ChatChangeReceiver extends BroadcastReceiver 
    {
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
			initData();
		}
	}
    
    /**
     * 接收好友备注变化广播
     * 
     *
     */
    private class FriendRemarkChangeReceiver extends BroadcastReceiver 
    {
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
    		// Prefers the remark nickname and falls back to the login name; with no stored record
    		// the title is left as it was.
    		FriendInfo tempFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId, 0);
			if (tempFriendInfo != null)
			{
				if (StringUtils.isNotBlank(tempFriendInfo.getFriendNickName()))
				{
					 recently_nick = tempFriendInfo.getFriendNickName();
				}
				else
				{
					recently_nick = tempFriendInfo.getFriendLoginName();
				}
				Log.i("chatActivitys", "在friendRemarkchangeReceiver的recently_nick的是："+ "[" + recently_nick + "]");
				toptitle.setText(recently_nick);
			}
		}
	}
    
	
    /**
	 * 菜单Gridview控件点击事件监听.
	 */
	private AdapterView.OnItemClickListener gridViewOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			if (view.getTag() != null && view.getTag() instanceof FocuChatsGridViewAdapter.ViewHolder)
			{
				FocuChatsGridViewAdapter.ViewHolder _ViewHolder = (FocuChatsGridViewAdapter.ViewHolder) view.getTag();
				// Menu entries are matched by their displayed label, so renaming a string resource
				// changes which branch runs. "语音" and "位置" are literal text, not resources.
				String tagName = _ViewHolder._TextView.getText().toString();
				if (tagName.equals(getString(ResourceUtils.getStringId(activityContext, "focu_face"))))
				{
					menugridview.setVisibility(View.GONE);
					if (faceRelativeLayout.getVisibility() == View.VISIBLE)
					{
						faceRelativeLayout.setVisibility(View.GONE);
						chat_add.setBackgroundResource(R.drawable.chat_add);
					}
					else
					{
						faceRelativeLayout.setVisibility(View.VISIBLE);
						chat_add.setBackgroundResource(R.drawable.chat_add_up);
					}
				}
				else if (tagName.equals(getString(ResourceUtils.getStringId(activityContext, "focu_picture"))))
				{
					chat_add.setBackgroundResource(R.drawable.chat_add);
					menugridview.setVisibility(View.GONE);
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Results come back with request code 0 for a picked image, 1 for a camera
					// shot, 3 for video and 4 for the map.
					startActivityForResult(intent, 0);
				}
				else if (tagName.equals(getString(ResourceUtils.getStringId(activityContext, "focu_capture"))))
				{
					// The capture file is created in the picture cache on external storage, so
					// capture is refused when it is not mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						chat_add.setBackgroundResource(R.drawable.chat_add);
						menugridview.setVisibility(View.GONE);
						ManageConfig.getInstance().ANDROID_STATUS = 0;
						try 
						{
							Intent getImageByCamear = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
							File file = File.createTempFile(strTempFile,".jpg", fileUtils.createDir(pictureCache));
							// The path is kept in a field because, with EXTRA_OUTPUT set, the
							// camera writes the image to this file and the result intent need not
							// carry it.
							path = file.getPath();
							Util.outPritlnFile(activityContext, "file exists = "+(null==file?"file is null":file.getPath()));
							Uri uri = Uri.fromFile(file);
							getImageByCamear.putExtra("orientation", 0);
							getImageByCamear.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(getImageByCamear, 1);
						}
						catch (Exception e) 
						{
							ToastUtils.showLongToast(activityContext,"没有找到存储目录..");
						}
					}
					else
					{
						ToastUtils.showLongToast(activityContext, "没有存储卡");
					}
				}
				else if (tagName.equals(getString(ResourceUtils.getStringId(activityContext, "focu_file"))))
				{
					chat_add.setBackgroundResource(R.drawable.chat_add);
					menugridview.setVisibility(View.GONE);
					// Only chat types 1 and 2 open the file explorer; a one-to-one chat passes
					// getFriendId() and a group passes otherId. The bundle keys, including
					// "cahtObjectName", are spelled as the receiving screen expects them.
					switch (chatType)
					{
					case 1:
						Intent intent = new Intent(ChatActivity.this,FileExplorerActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putInt("chatObjectId", getFriendId());
						bundle1.putInt("status", 0);
						bundle1.putString("cahtObjectName", chatObjectName);
						bundle1.putInt("sex", sex);
						bundle1.putInt("chatType", chatType);
						bundle1.putInt("file_come", 1);
						intent.putExtras(bundle1);
						startActivity(intent);
						break;
					case 2:
						Intent intent4 = new Intent(ChatActivity.this,FileExplorerActivity.class);
						Bundle bundle4 = new Bundle();
						bundle4.putInt("chatObjectId", otherId);
						bundle4.putInt("status", 0);
						bundle4.putString("cahtObjectName", chatObjectName);
						bundle4.putInt("sex", sex);
						bundle4.putInt("chatType", chatType);
						bundle4.putInt("file_come", 1);
						intent4.putExtras(bundle4);
						startActivity(intent4);
						break;
					default:break;
					}
				}
				else if (tagName.equals(getString(ResourceUtils.getStringId(activityContext, "focu_video"))))
				{
					Intent intent = new Intent();   
		            intent.putExtra("friendID", otherId);   
		            intent.putExtra("UserID",String.valueOf(-102030));  
		            intent.putExtra("friendname",chatObjectName);
		            intent.setClass(ChatActivity.this, VideoActivity.class);
		            activityContext.startActivityForResult(intent, 3);   
				}
				else if (tagName.equals("语音"))
				{
					_ContentEditText.setText(null);
					if (isPassVoice)
					{
						isPassVoice = false;
						// Pressing the entry again while dictation is running stops it and hides
						// the voice panel.
						mIat.stopListening();
						sayVoicelayout.setVisibility(View.GONE);
						showTip("停止听写");
					}
					else
					{
						isPassVoice = true;
						sayVoicelayout.setVisibility(View.VISIBLE);
						menugridview.setVisibility(View.GONE);
						animationDrawable.start();
						ret = mIat.startListening(recognizerListener);
						// startListening returns 0 on success; any other value is the recognizer's
						// error code.
						if (ret != 0) 
						{
							showTip("听写失败,错误码:" + ret);
						}
						else
						{
							showTip("听写开始");
						}
					}
				}
				else if (tagName.equals("位置"))
				{
					Intent intent = new Intent(ChatActivity.this,BaiduMapActivity.class);
					startActivityForResult(intent, 4);
				}
			}
			Runtime.getRuntime().gc();
		}
	};
	
	private void updateMicStatus() 
	{
		if (audioRecorder != null)
		{
			try 
			{
		           // getMaxAmplitude() is 0..32767, so this maps the level onto 0..9; multiplying
		           // before dividing keeps integer precision, e.g. 16384 * 10 / 32768 = 5, where
		           // 16384 / 32768 * 10 would give 0.
		           int vusize = audioRecorder.getMediaRecorder().getMaxAmplitude() * 10 / 32768;
		           Message msg = Message.obtain();
		           // Message code 5 carries the 0..9 level in arg1 to recordHandler.
		           msg.what = 5;
		           msg.arg1 = vusize;
		           recordHandler.sendMessage(msg);
		           // Rescheduled only after a successful sample, so an exception above ends the
		           // polling.
		           handler.postDelayed(runnable, 200);
	        } 
			catch (Exception e) 
	        {
	           e.printStackTrace();
	        }
		}
		
	}
    
    private FriendRemarkChangeReceiver friendRemarkChangeReceiver = new FriendRemarkChangeReceiver();
    private ChatChangeReceiver changeReceiver = new ChatChangeReceiver();
    private FriendUserDeleteReceiver friendUserDeleteReceiver = new FriendUserDeleteReceiver();
    private GroupsChangeReceiver groupsChangeReceiver = new GroupsChangeReceiver();
    private FriendMessageStateReceiver friendMessageStateReceiver = new FriendMessageStateReceiver();
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() 
	{
		// Receivers are registered here and released in onStop.
		super.onResume();
		registerMessageChatReceive();
		Runtime.getRuntime().gc();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	protected void onStop()
	{
		super.onStop();
		unregisterMessageChatReceive();
		Runtime.getRuntime().gc();
	}
	
	private void initialSDK()
	{
		anychat = new AnyChatCoreSDK();
		// Registers this activity to receive AnyChat base events.
		anychat.SetBaseEvent(this);
	}
	
	private AnyChatCoreSDK anychat;
	
	
	/**
	 * 加载用户信息并创建缓存目录
	 */
	private void loadData() 
	{
		userSex = ShareDataUtils.getSharedIntData(this, "_userSex");
		userName = ShareDataUtils.getSharedStringData(this, "_userName");
		userId = ShareDataUtils.getSharedIntData(this, "_userId");
		userHeadUrl = HeadUrlDaoHelper.getUrlPath(userId, FocuConstants.TYPE_USER);
		// Reads through activityContext, so onCreate must assign it before calling loadData.
		cangroupsendfile = ShareDataUtils.getSharedBooleanData(activityContext, "_canGroupSendFile");
		
		soundCache = getString(ResourceUtils.getStringId(this, "init_sound"));
		pictureCache = getString(ResourceUtils.getStringId(this, "init_picture"));
		// Both cache directories must exist before capture, because the temp file is created in
		// pictureCache.
		fileUtils.createDir(soundCache);
		fileUtils.createDir(pictureCache);
	}
	
	
	
	private int userId = -1;
	private String userName;
	private String userHeadUrl;
	private String pictureCache;
	private int otherId = -1;
	private int userSex;
	private String soundCache;
	
	private RecognizerDialog iatDialog;
	private SpeechRecognizer mIat;//语音听写对象
	private Toast mToast;//提示对象
	private void initVoice()
	{
		// setParam uses mIat, so the recognizer has to be created before it runs.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// One toast is reused, so a new tip replaces the old one instead of queueing behind it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		setParam();
	}
	
	private void showTip(final String str)
	{
		// Tips can be raised from recognizer callbacks, so the toast is always updated on the UI
		// thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}
	
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) 
		{
			Log.d("BaseActivity", "SpeechRecognizer init()code =" + code);
			if (code != 0) 
			{
				showTip("初始化失败,错误码："+code);
			}
			
		}
	};
	
	
	
	public void setParam() 
	{
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		//设置语言
		mIat.setParameter("language", "zh_cn");
		//设置方言口音
		mIat.setParameter("accent", "mandarin");
		// 设置语音前端点
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点
		mIat.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");
	}
	
	/**
	 * 检测听筒或扬声器模式
	 */
	private void checkSensor() 
	{
		AudioManager tempAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (tempAudioManager != null) 
		{
			// 检测听筒或扬声器模式
			boolean tempFlag = ShareDataUtils.getSharedBooleanData(this, "_audioPlay");
			// When _audioPlay is set, playback uses in-call mode (earpiece); otherwise it uses
			// normal mode (speaker).
			if (tempFlag) 
			{
				tempAudioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			else 
			{
				tempAudioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}
	}
		

	/*
     * (non-Javadoc)
     * @see cn.com.midelia.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);		
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The keyboard stays hidden on entry, and the screen stays on while the chat is open.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		showMd5List.clear();
		// When bDelete is set, the activity finishes before any view or field below is
		// initialized.
		if (bDelete)
		{
			finish();
		}
		else
		{
			activityContext = this;
			setContentView(R.layout.chat_interfacemain);
			
			// 检测听筒或扬声器模式
			checkSensor();
			// 加载用户信息并创建缓存目录
			loadData();
			initVoice();
			Gson gson = new Gson();
			// 获取聊天对象信息
			if (getIntent() != null && getIntent().getExtras() != null) 
			{
				Bundle bundle = getIntent().getExtras();
				recently_nick = bundle.getString("recently_nickname");
				Log.i("chatActivitys", "接收到的recently_nick的是："+ "[" + recently_nick + "]");
				// getInt returns 0 when "id" is absent.
				otherId = bundle.getInt("id");
				// chatObjectName keeps its "" default when no nickname is given.
				if (StringUtils.isNotBlank(recently_nick))
				{
					chatObjectName = recently_nick;
				}
				chatType = bundle.getInt("type");
				institute = bundle.getInt("institute");
				sex = bundle.getInt("sex");
				corpEntity = (CorpEntity) bundle.getSerializable("corpentity");
				groupInfo = (GroupInfo) bundle.getSerializable("groupinfo");
				mainSelected = bundle.getInt("mainselected", -1);
				isPassVoice = bundle.getBoolean("isPassVoice", false);
				
				ChatUserInfo chatUserInfo = new ChatUserInfo();
		    	chatUserInfo.displayName = recently_nick;
		    	chatUserInfo.dataId = otherId;
		    	chatUserInfo.chatType = chatType;
		    	chatUserInfo.institute = institute;
		    	chatUserInfo.sex = sex;
		    	chatUserInfo.corpEntity = corpEntity;
		    	chatUserInfo.groupInfo = groupInfo;
		    	chatUserInfo.mainSelected = mainSelected;
		    	Util.outPritlnFile(activityContext, getIntent().toString());
		    	Util.outPritlnFile(activityContext, "intent not null ->"+chatUserInfo.toString());
		    	// The chat target is saved as JSON, so a later launch without extras reopens the
		    	// same chat.
		    	ShareDataUtils.setSharedStringData(activityContext, "chatuserinfo", gson.toJson(chatUserInfo));
		    	
			}
			else
			{
				// 没有传入参数时从本地保存的信息恢复聊天对象
				String chatuserinfo = ShareDataUtils.getSharedStringData(activityContext, "chatuserinfo", "");
				// With nothing saved, otherId and chatType stay at -1, and the menu, the card
				// button and the receivers match no chat.
				if (StringUtils.isNotBlank(chatuserinfo))
				{
			    	ChatUserInfo chatUserInfo = gson.fromJson(chatuserinfo, ChatUserInfo.class);
			    	recently_nick = chatUserInfo.displayName;
			    	otherId = chatUserInfo.dataId;
	    			if (StringUtils.isNotBlank(recently_nick))
					{
						chatObjectName = recently_nick;
					}
			    	chatType = chatUserInfo.chatType;
			    	institute = chatUserInfo.institute;
			    	sex = chatUserInfo.sex;
			    	corpEntity = chatUserInfo.corpEntity;
			    	groupInfo = chatUserInfo.groupInfo;
			    	mainSelected = chatUserInfo.mainSelected;
			    	Util.outPritlnFile(activityContext, "intent is null ->"+chatUserInfo.toString());
				}
			}
			showCount = 0;
			adapter = new ChatMsgViewAdapter(activityContext);
			backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
			backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
			toptitle = (TextView) findViewById(R.id.top_title);
			moreButton = (Button) findViewById(R.id.chat_btn_cards);
			moreButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Only chat types 1 and 2 react to the card button.
					if (chatType == 1)
					{
						selectFriend(getFriendId());
					}
					else if (chatType == 2)
					{
						selectGroup(otherId);
					}
				}
			});
			toptitle.setText(recently_nick);
			if (backLayout != null)
			{
				backLayout.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Voice playback is stopped before leaving, so it does not continue after
						// the screen closes.
						stopVoice();
						finish();
					}
				});
			}
			if (backImageButton != null)
			{
				backImageButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						stopVoice();
						finish();
					}
				});
			}
			initView();
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Runs off the main thread; initData is not ordered after it.
					MessageSize();
				}
			}).start();
			// onCreate already runs on the UI thread, so runOnUiThread executes initData
			// immediately rather than posting it.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					initData();
				}
			});
			boolean flag = false;
			if (flag)
			{
				pushRunnable = new PushRunnable(true);
				pushThread = new Thread(pushRunnable);
				pushThread.start();
				messageRunnable = new MessageRunnable(true);
				messageThread = new Thread(messageRunnable);
				messageThread.start();
			}
			registerReceiver();
		}
    }
	
    private void setOtherMessage(int state)
	{
		if (_OtherMessageView != null)
		{
			// state is a View visibility constant; it is applied only when it differs from the
			// current one.
			if (_OtherMessageView.getVisibility() != state)
			{
				_OtherMessageView.setVisibility(state);
			}
		}
	}
}
