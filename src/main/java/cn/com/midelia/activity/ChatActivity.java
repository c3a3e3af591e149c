package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.record.AudioRecorder;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.thread.EraseCountDownThread;
import cn.com.midelia.thread.EraseCountDownViews;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.JsonParser;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.widget.MyRecordDialog;
import cn.com.midelia.widget.PullToRefreshListView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity{

	private class PictureDownResult extends BroadcastReceiver {
		// 图片下载完成后，若是当前显示的图片则刷新列表
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String md5 = intent.getStringExtra("md5value");
				// Both the lower-case and upper-case forms are checked, so an entry stored in
				// either case matches. A mixed-case entry in showMd5List matches neither.
				if (StringUtils.isNotBlank(md5) && adapter != null
						&& (showMd5List.contains(md5.toLowerCase())
						|| showMd5List.contains(md5.toUpperCase()))) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class PictureFailureReceiver extends BroadcastReceiver {
		// 图片发送失败提示
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String message = intent.getStringExtra("message");
				if (StringUtils.isNotBlank(message)) {
					// Goes through messageShowHandle so the toast is shown on the main thread.
					messageShowHandle.obtainMessage(2, message).sendToTarget();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/* 好友被删除，关闭聊天框 */
	private class MyFriendDeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getIntExtra("friendId", -1);
			// Finishing is routed through handlerfriendid so the activity closes on the main
			// thread.
			handlerfriendid.sendEmptyMessage(1);
		}
	}
		
	public class GifFace {
		//动态表情图片类
		public AnimationDrawable face;
		public int index;
		public GifFace(AnimationDrawable a, int number) {
			this.face = a;
			this.index = number;
		}
	}
	
	private class PushRunnable implements Runnable {
//		PushRunnable类，用于实现图片的播放功能
		private boolean Running = true;
		public PushRunnable(boolean r) {
			Running = r;
		}
		public void setRunning(boolean f) {
			Running = f;
		}
		@Override
		public void run() {
//			实现图片播放功能
			while (Running) {
				// The lock on mSmile is held across the whole frame step and its 200 ms pause, so
				// other code that synchronizes on mSmile waits for that pause to end.
				synchronized (mSmile) {
					if (mSmile.size() > 0) {
						for (int i = 0; i < mSmile.size(); i++) {
							GifFace g = mSmile.get(i);
							// index is the next frame to show. It is used and then advanced, and
							// wraps to 0 once it reaches the frame count. With 3 frames the order
							// is 0, 1, 2, 0, and so on.
							g.face.selectDrawable(g.index++);
							if (g.index >= g.face.getNumberOfFrames()) {
								g.index = 0;
							}
						}
//						刷新view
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
		public MessageRunnable(boolean r) {
			Running = r;
		}
		public void setRunning(boolean f) {
			Running = f;
		}
		@Override
		public void run() {
//			显示消息动画实现
			while (Running) {
				if (mMessage.size() > 0) {
					for (int i = 0; i < mMessage.size(); i++) {
						GifFace g = mMessage.get(i);
						// Same frame stepping as PushRunnable. With 4 frames, index goes 0, 1, 2,
						// 3 and then back to 0.
						g.face.selectDrawable(g.index++);
						if (g.index >= g.face.getNumberOfFrames()) {
							g.index = 0;
						}
					}

				// Redraws the list from this worker thread so animated faces in messages advance
				// about every 200 ms.
				_MessageListView.postInvalidate();// 刷新
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private AnyChatCoreSDK anychat;
	private TextView toptitle;
	private ImageButton backImageButton,chat_add;
	private LinearLayout backLayout, sayVoicelayout;
	private AnimationDrawable animationDrawable;
	private ImageView sayVoiceImage;
	private Button _ChatSpeakButton, _SendMsgButton, btnretype, btncancel,
			moreButton;
	private double lat;
	private double lng;

	private String address;
	private String locaName;
	private EditText _ContentEditText;
	private ImageButton _expressionImageButton;
	private RelativeLayout faceRelativeLayout;
	private ListView _MessageListView;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout _OtherMessageView;
	private MyRecordDialog myRecordDialog;
	private Activity activityContext;
	private ChatMsgViewAdapter adapter;
	private GridView menugridview;
	private AudioRecorder audioRecorder;
	private RecordThread recordThread;
	private String path;
	private ArrayList<Integer> resIDs;
	private ViewPager tabViewPager;
	@SuppressWarnings("unused")
	private long startTime, endTime, speechTime;// 开始结束
	/**
	 * Kept as a float so dividing a count by it keeps the fraction. For example, 17 / 16.0f =
	 * 1.0625.
	 */
	private static final float APP_PAGE_SIZE = 16.0f;
	/**
	 * Matches "/[" followed by one or more characters that are neither "/" nor "]", then "]".
	 * "/[ab]" matches, while "/[]" and "/[a/b]" do not.
	 */
	private static final Pattern EMOTIONS = Pattern.compile("\\/\\[[^\\/\\]]+\\]",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Static, so one vector is shared by every ChatActivity instance and outlives each of them.
	 */
	private static Vector<AnimationDrawable> gifFaceArray;

	private PopupWindow popWin;// 弹框

	// 语音听写
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private Toast mToast;

	public final static String Tag = "ChatActivity";
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
		
	public static final int REQUEST_CODE_MAP = 4;// 响应地图界面发换回数据
	private int editText2;

	private String recently_nick;
	private int message_number = 0;
	private int message_most = 3;
	/**
	 * Equals 10,000 ms.
	 */
	private int message_Timer = 1000 * 10;
	private boolean bTimerStart = false;
	
	Timer chatTimer = new Timer(); 
	/**
	 * This clears the message counter and the timer flag. A TimerTask instance can be scheduled
	 * only once, and a second schedule call throws IllegalStateException.
	 */
	TimerTask task = new TimerTask(){ 
		public void run() { 
			message_number = 0;
	        bTimerStart = false;
		} 
	}; 

	private String chatObjectName = "";
	private int dataCount = 0;
	private int showCount = 0;
	private int pageNumber = 10;
	private int selectedPage = 0;
	/**
	 * Orders rows by _id descending, so a page of pageNumber rows starts with the highest _id.
	 */
	private String pageSelectedTerm = "_id desc";

	public static final String ERASE_SIGN = "@@";

	private Vector<GifFace> mSmile = new Vector<GifFace>();
	private Vector<GifFace> mMessage = new Vector<GifFace>();
	private boolean change = true;
	private PushRunnable pushRunnable = null;
	private MessageRunnable messageRunnable = null;
	@SuppressWarnings("unused")
	private Thread messageThread = null, pushThread = null;
	private FileUtils fileUtils = new FileUtils(this);

	private int speechtime = 0;
	private int index = 0;
	private String soundCache, pictureCache;
	private boolean recordFlag = true;
	private boolean recordStart = true;
	private CorpEntity corpEntity = null;
	private GroupInfo groupInfo = null;

	private final Handler handler = new Handler();

	private Runnable runnable = new Runnable() {
		public void run() {
			if (isrecord) {
				// While isrecord is true this re-posts itself every 200 ms. updateMicStatus runs
				// only once isrecord has become false.
				handler.postDelayed(runnable, 200);
			} else {
				updateMicStatus();
			}
		}
	};

	private Handler recordHandler = new Handler() {  //录音

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts a fresh RecordThread with the recording flag set and the index reset to 0.
			case 1:
				recordFlag = true;
				index = 0;
				recordThread = new RecordThread();
				recordThread.start();
				break;
			// Ends recording. It restores the speak button, and only a File in msg.obj is added as
			// a message.
			case 2:
				if (myRecordDialog != null) {
					myRecordDialog.dismiss();
				}
				if (_ChatSpeakButton != null) {
					_ChatSpeakButton.setText(R.string.string_chat_speak_normal);
					_ChatSpeakButton
							.setBackgroundResource(R.drawable.chat_speak_normal);
				}
				if (msg.obj != null && msg.obj instanceof File) {
					File file = (File) msg.obj;
					addMessage(file);
				}
				break;
			case 3:
				Toast.makeText(ChatActivity.this, "录音时间太短", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				Toast.makeText(ChatActivity.this, "录音失败", Toast.LENGTH_SHORT)
						.show();
				break;
			// The volume arrives in arg1.
			case 5:
				int volum = msg.arg1;
				if (myRecordDialog != null) {
					myRecordDialog.setVolum(volum);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private String textpath = "";
	private String strTempFile = "camera";
	private String beforeTime = null;
	private UserInfoHandler userInfoHandler = new UserInfoHandler();
	private UserInfoChangeReceiverChat1 userInfoChangeReceiverChat = new UserInfoChangeReceiverChat1();
	private MessageChatReceiver messageChatReceiver = new MessageChatReceiver();
	private MessageGroupChatReceiver messageGroupChatReceiver = new MessageGroupChatReceiver();
	private int chatType = -1;
	private int sex = -1;
	private View layoutView = null;
	private PopupWindow popupWindow = null;
	private int institute = -1;

	

	class UserInfoHandler extends Handler {
		public UserInfoHandler() {
		}

		public UserInfoHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.arg1;
			int type = msg.arg2;
			String status = String.valueOf(msg.what);

		}

	}

	private class UserInfoChangeReceiverChat1 extends BroadcastReceiver {
		//用户信息改变广播
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id, type and status extras are packed into arg1, arg2 and what respectively
			// before being handed to userInfoHandler.
			Bundle intentBundle = intent.getExtras();

			int id = intentBundle.getInt("id");
			int type = intentBundle.getInt("type");
			int status = intentBundle.getInt("status");
			Message msg = Message.obtain();
			msg.arg1 = id;
			msg.arg2 = type;
			msg.what = status;
			userInfoHandler.sendMessage(msg);
		}
	}


	private boolean isPassVoice = false;
	private boolean isClearEditText = false;
	int ret = 0;
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 99 is the signal to rebuild the bottom bar on the main thread.
			case 99:
				changeBottom();
				break;
			default:
				break;
			}
		};
	};
	private ArrayList<String> showMd5List = new ArrayList<String>();
	private HttpDownLoader httpDownLoader = new HttpDownLoader();

	private int currIndex = 0;
	private int userSex;
	private String userHeadUrl;
	private int mainSelected = -1;
	private String content;
	private String userName = null;
	
	private Handler unreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The unread count is read from the database off the main thread. It is posted
				// back as what 2 with the count in arg1.
				new Thread() {
					public void run() {
						int MessageAllUnReadCount = DB.getInstance(
								activityContext).selectUnreadMessage(userId);
						Message msg = Message.obtain();
						msg.what = 2;
						msg.arg1 = MessageAllUnReadCount;
						unreadHandler.sendMessage(msg);
					}
				}.start();
				break;
	
			default:
				break;
			}
		};
	};
	private boolean cangroupsendfile = false;

	private int userId = -1;
	private int otherId = -1;
	
	
	private InitListener mInitListener = new InitListener() {
//		 初始化监听
		@Override
		public void onInit(int code) {
			Log.d("BaseActivity", "SpeechRecognizer init()" + "code ="
					+ code);
			// Any nonzero code means the recognizer failed to initialize.
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};


	private RecognizerListener recognizerListener = new RecognizerListener() {
		// 听写监听器

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
			// This is set after a spoken "发送" is sent, so the next utterance starts from an empty
			// box.
			if (isClearEditText) {
				_ContentEditText.setText("");
				isClearEditText = false;
			}
			Log.i("speechlog", "现在开始说话。。。");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
			// When isPassVoice is set, listening restarts after each utterance. It first stops a
			// session that is still running, and a nonzero return means the restart failed.
			if (isPassVoice) {
				if (mIat.isListening()) {
					mIat.stopListening();
				}
				ret = mIat.startListening(recognizerListener);
				if (ret != 0) {
					showTip("听写失败,错误码:" + ret);
				} else {
					showTip("听写开始");
				}
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
//			 解析听写结果JSON
			String text = JsonParser.parseIatResult(results.getResultString());
			Log.i("speechlog", "通过听写获取的字符串是" + results.getResultString());
//			说出“发送”时直接发送消息
			if (text.equals("发送")) {
				if(checkNetWork()){
					validateContent(ChatActivity.this, 1, false);
					// The clear is deferred to the next onBeginOfSpeech, so the sent text stays
					// visible until the user speaks again.
					isClearEditText = true;
				}
			} else {
				_ContentEditText.append(text);
				_ContentEditText.setSelection(_ContentEditText.length());
			}
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	private boolean isrecord = false;

	public View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Every click first stops the voice animation, ends any dictation and hides the voice
			// layout, whichever branch follows.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			if (mIat.isListening()) {
				mIat.stopListening();
				isPassVoice = false;
			}
			if (sayVoicelayout.getVisibility() == View.VISIBLE) {
				sayVoicelayout.setVisibility(View.GONE);
			}
			switch (v.getId()) {
			case R.id.focu_chats_bottom_face_imageButton:
//				加号菜单显示与隐藏，显示菜单时收起键盘
				if (menugridview.getVisibility() == View.VISIBLE) {
					menugridview.setVisibility(View.GONE);
					chat_add.setBackgroundResource(R.drawable.chat_add);
				} else {
					if (faceRelativeLayout.getVisibility() == View.VISIBLE) {
						faceRelativeLayout.setVisibility(View.GONE);
						chat_add.setBackgroundResource(R.drawable.chat_add);
					} else {

						menugridview.setVisibility(View.VISIBLE);
						chat_add.setBackgroundResource(R.drawable.chat_add_up);

						InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(_ContentEditText.getWindowToken(), 0);
					}
				}
				break;
			case R.id.focu_chats_bottom_message_editText:
//				点击输入框，收起菜单和表情
				if (menugridview.getVisibility() == View.VISIBLE) {
					menugridview.setVisibility(View.GONE);
				}
				if (faceRelativeLayout.getVisibility() == View.VISIBLE) {
					faceRelativeLayout.setVisibility(View.GONE);
				}
				chat_add.setBackgroundResource(R.drawable.chat_add);

				break;
			case R.id.focu_chats_bottom_expression_imageButton:
//				点击语音,文字切换
				if (menugridview.getVisibility() == View.VISIBLE) {
					menugridview.setVisibility(View.GONE);
				}
				if (faceRelativeLayout.getVisibility() == View.VISIBLE) {
					faceRelativeLayout.setVisibility(View.GONE);
				}
				chat_add.setBackgroundResource(R.drawable.chat_add);
				// The text is cleared on every switch, so typed text is lost when toggling to
				// voice and back.
				_ContentEditText.setText("");
				if (_ContentEditText.getVisibility() == View.VISIBLE) {

					_ContentEditText.setVisibility(View.GONE);
					chat_add.setVisibility(View.GONE);
					_SendMsgButton.setVisibility(View.GONE);
					_ChatSpeakButton.setVisibility(View.VISIBLE);
					v.setBackgroundResource(R.drawable.jianpan);

                    InputMethodManager(); //隐藏
				} else {

					// Switching back to text restores the input, the add button and the send
					// button, and gives the input focus.
					_ContentEditText.setVisibility(View.VISIBLE);
					chat_add.setVisibility(View.VISIBLE);

					_SendMsgButton.setVisibility(View.VISIBLE);
					_ChatSpeakButton.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.voice_button);
					loadWindow();

//					开软键盘
					_ContentEditText.setFocusable(true);
					_ContentEditText.requestFocus();
					// 获取焦点

				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 显示其他消息提示或提示信息
	 */
	private Handler messageShowHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1 shows the other-message view. 2 toasts the String carried in obj.
			case 1:
				setOtherMessage(View.VISIBLE);
				break;
			case 2:
				ToastUtils.showShortToast(activityContext, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	private int selectedCount = 0;
	private final MessageProtocol messageProtocol = new MessageProtocol();
	private final GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
	private boolean isExit = false;
	MyFriendDeleteReceiver myFriendDeleteReceiver = new MyFriendDeleteReceiver();
	private Handler handlerfriendid = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1 closes the chat screen.
			case 1:
				finish();
				break;
			default:
				break;
			}
		};
	};
	private PictureFailureReceiver pictureFailureReceiver = new PictureFailureReceiver();
	private SendPictureReceiver sendPictureReceiver = new SendPictureReceiver();
	private PictureDownResult pictureDownResult = new PictureDownResult();
	private EraseCountDownThread eraseCountDownThread = null;
	private EraseCountDownViews eraseCountDownViews = null;
	private ListView picture_list = null;
	
}
