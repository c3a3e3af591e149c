/*
 * Runs one conversation screen, with a friend (chatType 1) or a group (chatType 2) identified by
 * otherId, taken from the intent or from the saved "chatuserinfo" preference. Stored records are
 * read a page at a time, turned into ChatEntity rows by fillFriendChatRecord or
 * fillGroupChatRecord, and kept oldest-first in mDataArraylist for ChatMsgViewAdapter; GetDataTask
 * prepends older pages, with selectedPage and showCount fixing the offset. Outgoing messages are
 * saved locally, then sent through ManageConfig.CLIENT or the upload services, and changeRecently
 * updates the recent list. Broadcast receivers append incoming rows, update states or close the
 * screen, and onDestroy releases them with the recorder, player and recognizer.
 */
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import cn.com.midelia.adapter.FocuChatsGridViewAdapter;
import cn.com.midelia.bean.ChatUserInfo;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;
import com.bairuitech.anychat.ui.VideoActivity;
import com.google.gson.Gson;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.MotionEvent;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.Md5;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.widget.FaceRelativeLayout;
import cn.com.midelia.widget.FocuTextWatcher;
import cn.com.midelia.widget.PullToRefreshBase;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendChatRecordDao;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupChatRecordDao;
import cn.com.midelia.databases.HistoryMessage;
import cn.com.midelia.databases.HistoryMessageDao;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.im.protocol.friend.MessageStateProtocol;
import cn.com.midelia.service.UpLoadPhotosService;
import cn.com.midelia.service.UpRecordService;
import cn.com.midelia.util.DataUtils;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.util.GifOpenHelper;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.face.FocuFaceUtil;
import java.util.HashMap;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import cn.com.midelia.im.protocol.configuration.GetFaceUrlProtocol;
import cn.com.midelia.util.face.DouDouFaceConversionUtil;
import cn.com.midelia.util.face.HeziFaceConversionUtil;
import cn.com.midelia.util.face.QQFaceConversionUtil;
import java.util.regex.Matcher;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.util.AddressReplace;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.text.Spanned;
import android.util.DisplayMetrics;
import cn.com.midelia.bean.RegularMessage;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.util.DisplayUtil;
import java.io.IOException;
import android.os.AsyncTask;
import org.json.JSONException;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity{

	/**
	 * Refreshes the list when a picture finishes downloading, but only if a loaded row uses that
	 * picture's md5. showMd5List is filled by initData, the message receivers and GetDataTask. The
	 * md5 is checked in its all-lower and all-upper forms, so an entry stored in mixed case is not
	 * matched.
	 */
	private class PictureDownResult extends BroadcastReceiver {
		// 图片下载完成后，若是当前显示的图片则刷新列表
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String md5 = intent.getStringExtra("md5value");
				if (StringUtils.isNotBlank(md5) && adapter != null
						&& (showMd5List.contains(md5.toLowerCase())
						|| showMd5List.contains(md5.toUpperCase()))) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Shows an upload failure text to the user. The toast goes through messageShowHandle (what 2),
	 * and the list is then redrawn. An intent without a non-blank "message" extra is ignored.
	 */
	private class PictureFailureReceiver extends BroadcastReceiver {
		// 图片发送失败提示
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String message = intent.getStringExtra("message");
				if (StringUtils.isNotBlank(message)) {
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
		/**
		 * Closes the screen for every broadcast on this receiver's filter by sending what 1 to
		 * handlerfriendid, which calls finish().
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getIntExtra("friendId", -1);
			handlerfriendid.sendEmptyMessage(1);
		}
	}
		
	/**
	 * Animation state for one animated face: its frames and the index of the frame to show next.
	 * PushRunnable and MessageRunnable select the frame at index, advance the index, and wrap it
	 * to 0 once it reaches the frame count.
	 */
	public class GifFace {
		//动态表情图片类
		public AnimationDrawable face;
		public int index;
		public GifFace(AnimationDrawable a, int number) {
			this.face = a;
			this.index = number;
		}
	}
	
	/**
	 * Background loop that animates the faces in mSmile about five times a second while Running is
	 * true. It holds the mSmile lock for a whole pass, including the 200 ms sleep. validateContent
	 * and onDestroy clear mSmile under the same lock, so they wait for the current pass to finish.
	 * setRunning(false) ends the loop after that pass.
	 */
	private class PushRunnable implements Runnable {
//		PushRunnable类，用于实现图片的播放功能
		private volatile boolean Running = true;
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
				synchronized (mSmile) {
					if (mSmile.size() > 0) {
						for (int i = 0; i < mSmile.size(); i++) {
							GifFace g = mSmile.get(i);
							// The frame at the current index is shown and the index then moves on;
							// for a three-frame face the frames run 0, 1, 2, 0 and so on.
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

	/**
	 * Same frame stepping as PushRunnable, but for the faces that getGif puts into mMessage, and
	 * it redraws the message list instead of the input box. onDestroy stops it with
	 * setRunning(false) before clearing the vector.
	 */
	private class MessageRunnable implements Runnable {
		private volatile boolean Running = true;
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
						g.face.selectDrawable(g.index++);
						if (g.index >= g.face.getNumberOfFrames()) {
							g.index = 0;
						}
					}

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

	/**
	 * Created by initialSDK, which also registers this activity as its base event handler.
	 */
	private AnyChatCoreSDK anychat;
	private TextView toptitle;
	private ImageButton backImageButton,chat_add;
	private LinearLayout backLayout, sayVoicelayout;
	private AnimationDrawable animationDrawable;
	private ImageView sayVoiceImage;
	private Button _ChatSpeakButton, _SendMsgButton, btnretype, btncancel,
			moreButton;
	/**
	 * Scratch values written by the location-row parsing in ChatMsgViewAdapter.getView. Each row
	 * copies them into its own final locals before building its click listener, because the next
	 * row bound overwrites them.
	 */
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
	/**
	 * Path of the picture to send. It is set to the camera temp file before the capture intent
	 * starts and read back in onActivityResult for request code 1, or set from the album cursor
	 * for request code 0.
	 */
	private String path;
	private ArrayList<Integer> resIDs;
	private ViewPager tabViewPager;
	@SuppressWarnings("unused")
	private long startTime, endTime, speechTime;// 开始结束
	private static final float APP_PAGE_SIZE = 16.0f;
	/**
	 * Matches a face code written as "/[" followed by one or more characters that are neither "/"
	 * nor "]", then "]". In "hi/[ab]yo" the single match is "/[ab]" starting at index 2, which
	 * showEmotionIcons looks up in the face tables.
	 */
	private static final Pattern EMOTIONS = Pattern.compile("\\/\\[[^\\/\\]]+\\]",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Static, so it is shared by every instance; onDestroy clears it and sets it to null.
	 */
	private static Vector<AnimationDrawable> gifFaceArray;

	private PopupWindow popWin;// 弹框

	// 语音听写
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private Toast mToast;

	public final static String Tag = "ChatActivity";
	/**
	 * Rows shown by ChatMsgViewAdapter, oldest first. initData and GetDataTask insert stored
	 * records at the front, while sends and incoming broadcasts append at the end. onDestroy may
	 * set the list to null, which getCount treats as no rows.
	 */
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
		
	/**
	 * Request code of the location picker started from the menu; onActivityResult checks the
	 * literal 4 for the same result.
	 */
	public static final int REQUEST_CODE_MAP = 4;// 响应地图界面发换回数据
	private int editText2;

	/**
	 * Title text for the chat; chatObjectName follows it only when a non-blank nickname arrives.
	 */
	private String recently_nick;
	/**
	 * Flood limit used by validateContent. At most message_most (3) sends are accepted within the
	 * message_Timer window (10 000 ms), which starts with the first of them; bTimerStart marks
	 * whether that window's reset task is pending.
	 */
	private int message_number = 0;
	private int message_most = 3;
	private int message_Timer = 1000 * 10;
	private boolean bTimerStart = false;
	
	/**
	 * Initial placeholders; validateContent cancels both and schedules a fresh Timer and task for
	 * each new window, and the task's only job is to reopen the limit.
	 */
	Timer chatTimer = new Timer(); 
	TimerTask task = new TimerTask(){ 
		public void run() { 
			message_number = 0;
	        bTimerStart = false;
		} 
	}; 

	/**
	 * Paging state shared by initData, GetDataTask and the receivers. dataCount is the size of the
	 * last page read. showCount counts rows added to the screen since the first page loaded; each
	 * one shifts older records down by one. pageNumber is the page size and selectedPage the next
	 * page to read.
	 */
	private String chatObjectName = "";
	private int dataCount = 0;
	private int showCount = 0;
	private int pageNumber = 10;
	private int selectedPage = 0;
	private String pageSelectedTerm = "_id desc";

	/**
	 * Prefix that marks a self-erasing message; erase() and getView test for the same two
	 * characters.
	 */
	public static final String ERASE_SIGN = "@@";

	/**
	 * Faces animated by PushRunnable and MessageRunnable. Both are Vectors, so single adds and
	 * reads are synchronized.
	 */
	private Vector<GifFace> mSmile = new Vector<GifFace>();
	private Vector<GifFace> mMessage = new Vector<GifFace>();
	private boolean change = true;
	private PushRunnable pushRunnable = null;
	private MessageRunnable messageRunnable = null;
	@SuppressWarnings("unused")
	private Thread messageThread = null, pushThread = null;
	/**
	 * Built during field initialisation with this activity, before onCreate runs; it handles the
	 * sound and picture cache directories.
	 */
	private FileUtils fileUtils = new FileUtils(this);

	/**
	 * speechtime is the length of the last recording in whole seconds, set by audio() or forced to
	 * 60 by RecordThread. index counts the seconds RecordThread has waited.
	 */
	private int speechtime = 0;
	private int index = 0;
	private String soundCache, pictureCache;
	/**
	 * recordFlag keeps RecordThread looping until audio() clears it. recordStart records whether
	 * the last AudioRecorder.start() succeeded, so a failed start never produces a voice message.
	 */
	private boolean recordFlag = true;
	private boolean recordStart = true;
	/**
	 * Optional contact and group details passed with the intent; selectFriend, selectGroup and
	 * showOhterMessage forward or read them.
	 */
	private CorpEntity corpEntity = null;
	private GroupInfo groupInfo = null;

	private final Handler handler = new Handler();

	/**
	 * Volume polling step. While isrecord is true (the finger has moved above the button), it only
	 * re-posts itself every 200 ms. Otherwise updateMicStatus samples the recorder and re-posts
	 * this runnable. The loop therefore ends once isrecord is false and audioRecorder is null.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (isrecord) {
				handler.postDelayed(runnable, 200);
			} else {
				updateMicStatus();
			}
		}
	};

	/**
	 * Recording events posted from the touch handler, RecordThread and updateMicStatus, handled on
	 * the main thread. 1 starts the 60-second RecordThread, 2 ends a recording and sends the File
	 * in obj, 3 and 4 show the too-short and failure toasts, and 5 passes a volume level in arg1
	 * to the recording dialog.
	 */
	private Handler recordHandler = new Handler() {  //录音

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// recordFlag and index are reset first, so the new RecordThread loops and counts
				// its 60 seconds from zero.
				recordFlag = true;
				index = 0;
				recordThread = new RecordThread();
				recordThread.start();
				break;
			case 2:
				if (myRecordDialog != null) {
					myRecordDialog.dismiss();
				}
				if (_ChatSpeakButton != null) {
					_ChatSpeakButton.setText(R.string.string_chat_speak_normal);
					_ChatSpeakButton
							.setBackgroundResource(R.drawable.chat_speak_normal);
				}
				// Only RecordThread sends what 2 with a File, after reaching the time limit; a
				// normal release sends through addMessage from audio() instead.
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

	/**
	 * Last clipboard text pasted by the long-press handler; validateContent sends it when called
	 * with a type other than 1 or 6.
	 */
	private String textpath = "";
	/**
	 * Prefix for the camera temp file created in the picture cache.
	 */
	private String strTempFile = "camera";
	private String beforeTime = null;
	/**
	 * User-info broadcasts are repacked into a Message for this handler: arg1 carries the id, arg2
	 * the type and what the status.
	 */
	private UserInfoHandler userInfoHandler = new UserInfoHandler();
	private UserInfoChangeReceiverChat1 userInfoChangeReceiverChat = new UserInfoChangeReceiverChat1();
	private MessageChatReceiver messageChatReceiver = new MessageChatReceiver();
	private MessageGroupChatReceiver messageGroupChatReceiver = new MessageGroupChatReceiver();
	/**
	 * 1 for a friend chat, 2 for a group. It stays -1 when no chat details could be found, and
	 * then initData loads nothing.
	 */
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


	/**
	 * isPassVoice is true while continuous dictation is on. isClearEditText tells the next speech
	 * start to empty the input box after a spoken send.
	 */
	private boolean isPassVoice = false;
	private boolean isClearEditText = false;
	/**
	 * Return code of the last startListening call; 0 means listening started.
	 */
	int ret = 0;
	/**
	 * Refresh target for work posted from receivers: what 99 runs changeBottom, which redraws the
	 * list and scrolls to the last row.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 99:
				changeBottom();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * md5 values of pictures used by loaded rows. PictureDownResult checks this list to decide
	 * whether a finished download needs a redraw.
	 */
	private ArrayList<String> showMd5List = new ArrayList<String>();
	/**
	 * Used synchronously by both initMessage overloads to fetch pictures that have no local file
	 * in the picture table.
	 */
	private HttpDownLoader httpDownLoader = new HttpDownLoader();

	private int currIndex = 0;
	private int userSex;
	private String userHeadUrl;
	private int mainSelected = -1;
	private String content;
	private String userName = null;
	
	/**
	 * Two-step unread counter. What 1 queries the total unread count on a new thread, which posts
	 * what 2 back here so the label is set on the main thread. A total of 5 shows "(5)"; zero
	 * clears the label.
	 */
	private Handler unreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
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
			case 2:
				// 其他会话的未读总数显示在返回按钮旁
				((TextView) findViewById(R.id.chat_unread_count)).setText(msg.arg1 > 0 ? "(" + msg.arg1 + ")" : "");
				break;
	
			default:
				break;
			}
		};
	};
	/**
	 * Read from preferences in loadData; when false, changeMenu leaves the file entry out of the
	 * group menu.
	 */
	private boolean cangroupsendfile = false;

	/**
	 * userId is the signed-in user from preferences, and otherId is the friend or group id of this
	 * chat. Both stay -1 until loaded.
	 */
	private int userId = -1;
	private int otherId = -1;
	
	
	/**
	 * Receives the recognizer's init result; any code other than 0 is shown as a failure tip.
	 */
	private InitListener mInitListener = new InitListener() {
//		 初始化监听
		@Override
		public void onInit(int code) {
			Log.d("BaseActivity", "SpeechRecognizer init()" + "code ="
					+ code);
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};


	/**
	 * Dictation callbacks. Recognised text is appended to the input box. In continuous mode
	 * listening restarts after each end of speech, so dictation keeps going until stopVoice, a
	 * click or a list touch stops it.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		// 听写监听器

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
			// Set after a spoken send. The next utterance starts from an empty box, and the flag
			// is reset so this happens only once.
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
			// In continuous mode the recognizer is restarted as soon as it reports the end of
			// speech, which, with vad_eos at 1000 ms, is about one second of silence.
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
				// The keyword must be the whole result. The box content is then sent through the
				// same rate-limited path as the send button, and only when the network is up.
				if(checkNetWork()){
					validateContent(ChatActivity.this, 1, false);
					isClearEditText = true;
				}
			} else {
				// Results that arrive in several callbacks are appended in turn, with the cursor
				// kept at the end.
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

	/**
	 * Shared click handler for the add button, the input box and the voice/text switch. Every
	 * click first stops dictation and its animation and hides the dictation panel, then acts on
	 * the view that was clicked.
	 */
	public View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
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
			// The add button has three outcomes. An open menu is closed; otherwise an open face
			// panel is closed; otherwise the menu opens and the keyboard is hidden. A tap while
			// the face panel is showing therefore closes the panel instead of opening the menu.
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
				// The box is emptied on every switch, so text typed before switching to voice is
				// dropped.
				_ContentEditText.setText("");
				// When the box is showing, the bar switches to hold-to-talk: the box, the add
				// button and the send button are hidden and the keyboard is closed. Otherwise they
				// are restored, and the keyboard opens after loadWindow's 100 ms delay.
				if (_ContentEditText.getVisibility() == View.VISIBLE) {

					_ContentEditText.setVisibility(View.GONE);
					chat_add.setVisibility(View.GONE);
					_SendMsgButton.setVisibility(View.GONE);
					_ChatSpeakButton.setVisibility(View.VISIBLE);
					v.setBackgroundResource(R.drawable.jianpan);

                    InputMethodManager(); //隐藏
				} else {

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
		// What 1 shows the other-messages bar and is posted by GetDataTask when no older local
		// page exists. What 2 shows obj as a short toast and is posted by PictureFailureReceiver.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
	/**
	 * Both protocol objects are reused for every send, so initialize() is called before each
	 * message is filled in; sendLocation builds its own instance instead.
	 */
	private final MessageProtocol messageProtocol = new MessageProtocol();
	private final GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
	/**
	 * Set at the start of onDestroy; addMessage ignores recordings delivered after that.
	 */
	private boolean isExit = false;
	MyFriendDeleteReceiver myFriendDeleteReceiver = new MyFriendDeleteReceiver();
	/**
	 * What 1 finishes the activity; only MyFriendDeleteReceiver posts it.
	 */
	private Handler handlerfriendid = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
	/**
	 * Created on first need by erase() for the first self-erasing row; onDestroy terminates the
	 * thread.
	 */
	private EraseCountDownThread eraseCountDownThread = null;
	private EraseCountDownViews eraseCountDownViews = null;
	private ListView picture_list = null;
	
	
	

	/**
	 * 接收群失效广播
	 * @ClassName: GroupsChangeReceiver 
	 *
	 */
    private class GroupsChangeReceiver extends BroadcastReceiver 
    {
    	/**
    	 * Closes the chat only when the broadcast is about this group: the group id must equal
    	 * otherId, the chat must be a group chat and operatetype must be 12. A missing groupid
    	 * (-1) is ignored.
    	 */
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
			int groupId = intent.getIntExtra("groupid", -1);
			int operatetype = intent.getIntExtra("operatetype", -1);
			if (groupId != -1)
			{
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
    	/**
    	 * Closes the chat when the deleted friend id equals otherId and this is a friend chat; a
    	 * missing friendid (-1) is ignored.
    	 */
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
			int friendId = intent.getIntExtra("friendid", -1);
			if (friendId != -1)
			{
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
    	/**
    	 * Reloads the newest page from the database on the main thread, which also resets paging
    	 * and showCount.
    	 */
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
    	/**
    	 * Sets a new title after a remark change, preferring the friend's nickname and falling
    	 * back to the login name. If the friend is not in the local table, the title stays as it
    	 * was.
    	 */
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
    		FriendInfo tempFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId);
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
		// Menu items are identified by the label text in their ViewHolder. The labels are compared
		// with the same string resources changeMenu uses, plus two literal labels, so a label
		// changed in one place must also change in the other.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			if (view.getTag() != null && view.getTag() instanceof FocuChatsGridViewAdapter.ViewHolder)
			{
				FocuChatsGridViewAdapter.ViewHolder _ViewHolder = (FocuChatsGridViewAdapter.ViewHolder) view.getTag();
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
					// Request code 0 returns the chosen image's content URI, which
					// onActivityResult resolves to a file path.
					startActivityForResult(intent, 0);
				}
				else if (tagName.equals(getString(ResourceUtils.getStringId(activityContext, "focu_capture"))))
				{
					// The camera branch needs mounted external storage because the temp file lives
					// in the picture cache.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						chat_add.setBackgroundResource(R.drawable.chat_add);
						menugridview.setVisibility(View.GONE);
						ManageConfig.getInstance().ANDROID_STATUS = 0;
						try 
						{
							Intent getImageByCamear = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes into this file through EXTRA_OUTPUT, and the path
							// is kept in the path field, where onActivityResult reads it for
							// request 1. Any failure creating the directory or the file ends in
							// the missing-directory toast.
							File file = File.createTempFile(strTempFile,".jpg", fileUtils.createDir(pictureCache));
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
					// Friend chats pass getFriendId(), which maps the device chat to the user's
					// own id, while group chats pass the group id.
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
					// Request code 3 comes back with a calltime extra, which onActivityResult
					// turns into a call-length record.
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
	
	/**
	 * Samples the recorder's peak amplitude since the previous call and scales 0..32767 to a level
	 * of 0..9 for the dialog; for example 16384 * 10 / 32768 = 5. It then schedules runnable again
	 * in 200 ms, and does nothing once audioRecorder is null.
	 */
	private void updateMicStatus() 
	{
		if (audioRecorder != null)
		{
			try 
			{
		           int vusize = audioRecorder.getMediaRecorder().getMaxAmplitude() * 10 / 32768;
		           Message msg = Message.obtain();
		           msg.what = 5;
		           msg.arg1 = vusize;
		           recordHandler.sendMessage(msg);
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
		// The friend-message receiver follows the visible lifetime: it is registered here and
		// removed in onStop. Friend messages arriving while the screen is stopped are therefore
		// not appended by that receiver.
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
	
	/**
	 * Creates the video SDK object and registers this activity as its base event handler.
	 */
	private void initialSDK()
	{
		anychat = new AnyChatCoreSDK();
		anychat.SetBaseEvent(this);
	}
	
	
	/**
	 * 加载用户信息并创建缓存目录
	 */
	private void loadData() 
	{
		// Loads the signed-in user's sex, name, id and head URL, the group-file permission and the
		// sound and picture cache directory names, and creates both directories. It reads a
		// preference through activityContext, so onCreate sets that field first; onNewIntent calls
		// this again.
		userSex = ShareDataUtils.getSharedIntData(this, "_userSex");
		userName = ShareDataUtils.getSharedStringData(this, "_userName");
		userId = ShareDataUtils.getSharedIntData(this, "_userId");
		userHeadUrl = HeadUrlDaoHelper.getUrlPath(userId, FocuConstants.TYPE_USER);
		cangroupsendfile = ShareDataUtils.getSharedBooleanData(activityContext, "_canGroupSendFile");
		
		soundCache = getString(ResourceUtils.getStringId(this, "init_sound"));
		pictureCache = getString(ResourceUtils.getStringId(this, "init_picture"));
		fileUtils.createDir(soundCache);
		fileUtils.createDir(pictureCache);
	}
	private void initVoice()
	{
		// The recognizer and the dialog share one init listener. The single reusable Toast makes
		// each new tip replace the previous one instead of queueing behind it.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		setParam();
	}
	
	/**
	 * Posting to the UI thread lets recognizer callbacks and click handlers call this from any
	 * thread.
	 */
	private void showTip(final String str)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}
	
	
	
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
		// A true "_audioPlay" preference switches audio to in-call mode, which plays through the
		// earpiece; false restores normal mode.
		AudioManager tempAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (tempAudioManager != null) 
		{
			// 检测听筒或扬声器模式
			boolean tempFlag = ShareDataUtils.getSharedBooleanData(this, "_audioPlay");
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
		// The keyboard stays hidden when the screen opens, and the screen is kept on while this
		// window is shown.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		showMd5List.clear();
		// When bDelete is set, the activity finishes straight away and none of the setup below
		// runs.
		if (bDelete)
		{
			finish();
		}
		else
		{
			// activityContext must be set before loadData, which reads a preference through it.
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
				// Bundle.getInt returns 0 for a missing key, so an intent without id or type gives
				// otherId 0 and a chatType of 0, which initData does not load.
				Bundle bundle = getIntent().getExtras();
				recently_nick = bundle.getString("recently_nickname");
				Log.i("chatActivitys", "接收到的recently_nick的是："+ "[" + recently_nick + "]");
				otherId = bundle.getInt("id");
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
				// isPassVoice from the intent makes initView start dictation immediately.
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
		    	// The chat details are saved as JSON so a later launch without extras reopens the
		    	// same conversation.
		    	ShareDataUtils.setSharedStringData(activityContext, "chatuserinfo", gson.toJson(chatUserInfo));
		    	
			}
			else
			{
				// 没有传入参数时从本地保存的信息恢复聊天对象
				String chatuserinfo = ShareDataUtils.getSharedStringData(activityContext, "chatuserinfo", "");
				// Without saved details the fields keep their defaults (otherId and chatType -1),
				// and the screen opens with an empty list.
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
			// The adapter exists before initView attaches it to the list and before initData fills
			// the rows it reads.
			adapter = new ChatMsgViewAdapter(activityContext);
			backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
			backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
			toptitle = (TextView) findViewById(R.id.top_title);
			moreButton = (Button) findViewById(R.id.chat_btn_cards);
			// The header button opens the friend's detail page for friend chats and the group page
			// for group chats; for any other chat type it does nothing.
			moreButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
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
			// initView needs mIat from initVoice and chatType from the intent, and it attaches the
			// adapter before initData fills the list and scrolls it.
			initView();
			// Clears this chat's unread counter in the recent table and refreshes the other-chats
			// unread label off the main thread. unreadHandler still handles its messages on the
			// main looper it was created on.
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					MessageSize();
				}
			}).start();
			// Called on the main thread, runOnUiThread runs the task at once, so the first page is
			// loaded before onCreate returns.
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
			// Registers every receiver except the friend-message one, which onResume registers.
			registerReceiver();
		}
    }
	
    private void setOtherMessage(int state)
	{
		// Sets the other-messages bar visibility only when it differs from the current value;
		// before initView finds the view, nothing happens.
		if (_OtherMessageView != null)
		{
			if (_OtherMessageView.getVisibility() != state)
			{
				_OtherMessageView.setVisibility(state);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void initView(){
		sayVoicelayout = (LinearLayout) findViewById(R.id.focu_chat_bottom_say_voice);
		sayVoiceImage = (ImageView)findViewById(R.id.focu_chats_bottom_say_image);
		btnretype = (Button)findViewById(R.id.focu_chats_bottom_say_retype);
		btncancel = (Button)findViewById(R.id.focu_chats_bottom_say_cancel);
		// The dictation animation is the background of sayVoiceImage. It starts here, but it is
		// only visible while the dictation panel is shown.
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
		
		// A chat opened in dictation mode shows the panel and starts listening at once, which
		// needs mIat from initVoice.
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
					// Sends the trimmed box text through the rate limit, and only when the network
					// is available.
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
			// Group and device chats hide the voice/text switch, so hold-to-talk recording cannot
			// be reached there.
			_expressionImageButton.setVisibility(View.GONE);
		}
		
		_ContentEditText = (EditText) findViewById(R.id.focu_chats_bottom_message_editText);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_listView);
		chat_add = (ImageButton) findViewById(R.id.focu_chats_bottom_face_imageButton);
		menugridview = (GridView) findViewById(ResourceUtils.getId(activityContext, "focu_chats_bottom_menu_GridView"));
		// A transparent selector removes the default press highlight from menu cells.
		menugridview.setSelector(new ColorDrawable(0));
		menugridview.setOnItemClickListener(gridViewOnItemClickListener);
		faceRelativeLayout = (RelativeLayout) findViewById(R.id.focu_chats_bottom_face_relativeLayout);
		_OtherMessageView = (LinearLayout) findViewById(ResourceUtils.getId(activityContext, "chat_othermessage"));
		// The other-messages bar starts hidden; messageShowHandle shows it when paging finds no
		// older local records.
		setOtherMessage(View.GONE);
		chat_add.setOnClickListener(myOnClickListener);
		_expressionImageButton.setOnClickListener(myOnClickListener);
		_ContentEditText.setOnClickListener(myOnClickListener);
		// changeMenu reads chatType, otherId and cangroupsendfile, which are all set by this
		// point.
		changeMenu();
		_MessageListView = pullToRefreshListView.getRefreshableView();
		_MessageListView.setSelected(true);
		// Pulling down runs GetDataTask, which prepends the next older page.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		_MessageListView.setAdapter(adapter);
		/** 滑动关闭输入框 */
		_MessageListView.setOnTouchListener(new View.OnTouchListener() {
			// Any touch on the list closes the menu, the face panel and dictation, resets the add
			// icon and hides the keyboard. Returning false leaves scrolling and clicks to the
			// list.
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
					if(mIat.isListening()){
						mIat.stopListening();
						isPassVoice = false;
					}
					sayVoicelayout.setVisibility(View.GONE);
				}
				chat_add.setBackgroundResource(R.drawable.chat_add);
				InputMethodManager();
				return false;
			}
		});
		/** 语音 */
		_ChatSpeakButton.setOnTouchListener(new View.OnTouchListener() {
			// Hold-to-talk: pressing starts a recording, moving above the button arms cancel, and
			// releasing stops and sends through audio().
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下去dialog显示 开始滚动录音
				case MotionEvent.ACTION_DOWN:
					// A new press always starts in send mode; ACTION_MOVE may switch it to cancel.
					isrecord=false;
					_ChatSpeakButton.setText(R.string.string_chat_speak_pressed);
					_ChatSpeakButton.setBackgroundResource(R.drawable.chat_speak_pressed);
					// Without a network the press is consumed, and no recorder or dialog is
					// created.
					if (!Network.checkNetWork(activityContext)) {
						ToastUtils.showShortToast(
								activityContext,
								ResourceUtils.getStringId(activityContext,
										"network_not_error"));
						return true;
					}
					myRecordDialog = new MyRecordDialog(ChatActivity.this);
					myRecordDialog.show();
					try {
						//生成录音文件名
						String time = TimeUtils.getRecordName();
						// The name is kept so audio() and RecordThread can find the file as
						// locaName + ".amr" in the sound cache.
						locaName = time;
						fileUtils.createDir(soundCache);
						audioRecorder = new AudioRecorder(soundCache + File.separator + time);
						// On success the start time is noted, volume polling begins, and
						// recordHandler what 1 starts the 60-second RecordThread.
						boolean isStart = audioRecorder.start();
						if (isStart) {
							// 记录开始时间
							startTime = System.currentTimeMillis();
							updateMicStatus();
							recordHandler.sendEmptyMessage(1);
							recordStart = true;
						}else{
							// On failure the press is turned into a release: action 1 is
							// ACTION_UP, and the recursive onTouch runs audio() to restore the
							// button and close the dialog. startTime -1 keeps audio() from sending
							// anything.
							startTime = -1;
							recordStart = false;
							locaName = null;
							ToastUtils.showShortToast(activityContext, "录音失败...");
							event.setAction(1);
							onTouch(v, event);
						}
					} catch (Exception e) {
						// Any exception while creating the recorder clears the recording state the
						// same way and closes the dialog with a missing-storage toast.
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
					// audio() decides between discarding and sending, based on isrecord and the
					// recorded length.
					audio();
					break;
				case MotionEvent.ACTION_MOVE:
					if (myRecordDialog == null) {
						break;
					}
					// Touch coordinates are relative to the button, so y of 0 or less means the
					// finger is at or above its top edge. For example, y = -20 arms cancel and y =
					// 15 returns to send mode.
					int y = (int) event.getY();
					if (y > 0) {
						myRecordDialog.setFinger(false);
						isrecord=false;
					} else {
						myRecordDialog.setFinger(true);
						isrecord=true;
					}
				}
				return false;
			}
		});
		_ContentEditText.addTextChangedListener(new FocuTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only for text that is non-blank after trimming, and the drawable
				// switches between "send2" and "send1" to match.
				boolean isClickable=getInputContent().length()>0?true:false;
				_SendMsgButton.setBackgroundResource(ResourceUtils.getDrawableId(activityContext,isClickable?"send2":"send1"));
				_SendMsgButton.setClickable(isClickable);
			}
		});
		/** 长按打开的对话粘贴信息功能 */
		_ContentEditText.setOnLongClickListener(new View.OnLongClickListener() {
			// A long press appends non-blank clipboard text to the box and keeps it in textpath.
			// Returning false still lets the box run its own long-press handling.
			@Override
			public boolean onLongClick(View v) {
				String editText_Message = getInputContent();
				ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
				if(clipboard!=null&&clipboard.getText()!=null&&StringUtils.isNotBlank(clipboard.getText().toString())){
					textpath = clipboard.getText().toString();
					editText_Message =editText_Message.length()==0?textpath:editText_Message+textpath;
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
					// The face panel is looked up by id and closed when the box gains focus; any
					// lookup or cast failure is ignored.
					try {
						FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.focu_chats_bottom_faceRelativeLayout);
						faceRelativeLayout.hideFaceView();
					} catch (Exception e) {
					}
				}
			}
		});
	} 

	
	/**
	 * Returns whether a network is available, and shows the network error toast when it is not.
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
	 * Stops dictation and its animation and hides the panel; used by the back key, the two back
	 * buttons and the panel's cancel button.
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
		// The keyboard toggle runs 100 ms later on a Timer thread, giving the box time to become
		// visible and focused after the layout change.
		Timer timerss = new Timer();
		timerss.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	private String getInputContent(){
		// Trimmed box text, or "" once onDestroy has cleared the view field.
		return _ContentEditText!=null?_ContentEditText.getText().toString().trim():"";
	}
	/** 获取底部文字显示 */
	private String getString(String name) {
		// Resolves a string resource by its name through ResourceUtils.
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
		// Builds the bottom menu for this chat. Groups get face, album and camera, plus file when
		// cangroupsendfile is true. The device chat gets album, camera and file. Other chats get
		// face, album, camera, file and the literal location label. A group without file rights
		// therefore shows three cells.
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
		// Handles a relaunch while the activity already exists: switching to another chat, sending
		// shared content or refreshing. The extras use the same keys as onCreate, plus content,
		// path, messageType, dope and refresh.
		super.onNewIntent(intent);
		if(intent!=null&&intent.getExtras()!= null){
			// loadData reloads the user's settings and creates the cache directories again.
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
			// A dope value other than 1 finishes the activity. finish() only schedules the close,
			// so the rest of this method still runs.
			if (isDope != 1) {
				finish();
			}
			boolean isRefresh = bundle.getBoolean("refresh", false);
			// With refresh set, the unread counters are cleared here on the main thread, and the
			// branch below always reloads.
			if (isRefresh) {
				MessageSize();
			}
			// 判断是否是同一个聊天对象
			if (otherId == tempDataId && !isRefresh) {
				// Same chat and no refresh: the current list stays and any shared message is sent
				// straight away.
				if (messageType != 0) {
					sendMessage(messageType, content, filepath);
				}
			} else {
				// Another chat: the list, the shown count and the picture md5s are reset and the
				// menu is rebuilt before the page loads. The shared message is sent after
				// initData, so its row lands after the loaded history.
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
		// Sends content shared from elsewhere. Type 1 goes through sendContent. Type 3 sends the
		// picture as a token built from the file's md5, broadcasts it and starts the upload. Other
		// types do nothing.
		String md5 = Md5.md5sum(path);
		// Picture token format: md5 "ab12" gives "**;*ab12#;##". initMessage searches message text
		// for the same wrapping to place picture spans.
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
					messageProtocol.setClientId(userId + "_"+ System.currentTimeMillis());
					// The return value of getInstance() is not kept; CLIENT is read as a static
					// field.
					ManageConfig.getInstance();
					ManageConfig.CLIENT.sendMessge(messageProtocol);
					break;
				case 2:
					groupMessageProtocol.initialize();
					groupMessageProtocol.setContent(md5Content);
					groupMessageProtocol.setGroupID(otherId);
					groupMessageProtocol.setSendName(userName);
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
				// Broadcasts the picture path, chat type and send time, then starts the upload
				// with the same md5 and time.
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
		// Zeroes this chat's unread count in the recent table only when it is non-zero, which
		// skips the write and the recent-change broadcast otherwise. The other-chats unread label
		// is refreshed every time.
		RecentlyEntity recentlyEntity = DB.getInstance(activityContext).selectRecently(userId, otherId,chatType);
		if (recentlyEntity != null && recentlyEntity.recently_size != 0) {
			recentlyEntity.recently_size = 0;
			DB.getInstance(activityContext).insertRecently(userId,recentlyEntity);
			SendReceiver.broadcastRecentlyChange();
		}
		unreadHandler.sendEmptyMessage(1);
	}
	/** 结束录音并发送语音 **/
	private void audio() {
		// Called on release. It always restores the button and closes the dialog, then stops
		// RecordThread and the recorder. The file is sent unless cancel was armed, the recording
		// was shorter than a second, or it never started.
		_ChatSpeakButton.setText(R.string.string_chat_speak_normal);
		_ChatSpeakButton.setBackgroundResource(R.drawable.chat_speak_normal);
		if(myRecordDialog!=null){
			myRecordDialog.dismiss();
		}
		try{
			// Clearing the flag lets RecordThread leave its loop after its current one-second
			// sleep.
			if(recordThread!=null){
				recordThread.setRecordFla();
			}
			// If RecordThread already stopped the recorder at the time limit, audioRecorder is
			// null and nothing is sent here, so a long recording is sent only once.
			if (audioRecorder != null) {
				audioRecorder.stop();
				audioRecorder = null;
				// With cancel armed, the recorder is stopped and the file is left on disk but not
				// sent.
				if(!isrecord){
					// 记录结束时间
					endTime = System.currentTimeMillis();
					if (startTime != -1) {
						// The length is in whole seconds, truncated: 800 ms gives 0 and is
						// discarded as too short, while 2600 ms gives 2.
						speechtime = (int) ((endTime - startTime) / 1000);
						if (speechtime < 1) {
							Toast.makeText(this, "录音时间太短 ", Toast.LENGTH_SHORT).show();
							File file = fileUtils.getFile(locaName + ".amr", soundCache);
							if (file != null) {
								file.delete();
							}
							locaName = null;
						} else if (locaName != null&&recordStart) {
							// The file is sent only if the start succeeded and a name is still
							// held; locaName is cleared so the same file is not sent twice.
							File file = fileUtils.getFile(locaName + ".amr", soundCache);
							if (file != null) {
								addMessage(file);
								locaName = null;
							} else {
								Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
							}
						}
						// Resetting startTime makes a later release with no new recording skip
						// this block.
						startTime = -1;
					}
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Turns a stored friend record into a ChatEntity row; a null record gives an empty entity. The
	 * peer's sex comes from the friend table, then the cached corpSparseArray, then the contact
	 * table (type 3), and a hit from the table is cached. It is 0 when none of them has it.
	 */
	private ChatEntity fillFriendChatRecord(FriendChatRecord friendChatRecord,
			Vector<String> tempMd5) {
		ChatEntity chatEntity = new ChatEntity();
		if (friendChatRecord != null)
		{
			int friendid = friendChatRecord.getFriendId();
			// A record that was never saved has no id and gets 0 here.
			chatEntity.databaseId = friendChatRecord.getId() == null ? 0L
					: friendChatRecord.getId().longValue();
			// 表示所发人 发的好友信息
			chatEntity.dataId = friendChatRecord.getFriendId();
			// 根据dataId 获取发送人的姓名
			chatEntity.dataName = friendChatRecord.getFriendName();
			// 发送时间
			String senddate = TimeUtils.getStringFromTime(
					friendChatRecord.getSendDate(), "yyyy-MM-dd HH:mm:ss");
			chatEntity.sendTime = senddate;
			// 发送内容
			chatEntity.messageContent = friendChatRecord.getMessageContent();
			chatEntity.dataType = FocuConstants.TYPE_USER;

			// 判断聊天记录是否是我发送的
			chatEntity.isMySend = friendChatRecord.getIsMysend();
			// 好友文件名称
			chatEntity.fileName = friendChatRecord.getFileName();
			// 好友文件路径
			chatEntity.fileUrl = friendChatRecord.getFileUrl();
			// 消息类型
			chatEntity.messageType = friendChatRecord.getMessageType();
			chatEntity.isHandle = friendChatRecord.getIsHandler();
			// 图片MD5列表
			chatEntity.pictureMd5 = tempMd5;

			// 语音声音时长
			chatEntity.speechTime = friendChatRecord.getSpeechTime();

			// isMediaplay is 2 for a voice clip that was played and 1 otherwise; the adapter shows
			// the unplayed dot for 1.
			chatEntity.isMediaplay = friendChatRecord.getIsPlay().booleanValue() ? 2 : 1;
			// 自己的sex
			chatEntity.myuserSex = userSex;
			// 自己的名字
			chatEntity.myuserName = userName;
			// 自己的头像
			chatEntity.myuserHeadUrl = userHeadUrl;
			chatEntity.messageState = friendChatRecord.getMessageStatus();

			int friendsex = 0;
			FriendInfo fi = FriendInfoDaoHelper.getFriendInfo(userId, friendid);
			if (fi != null)
			{
				friendsex = fi.getFriendSex();
			}
			else
			{
				CorpEntity ce = ManageConfig.getInstance().corpSparseArray.get(friendid);
				// A cache miss is filled from the database, so later rows from the same sender
				// skip the query.
				if(ce == null)
				{
					ce = DB.getInstance(this).selectCorpEntity(userId, friendid, 3);
					if(ce != null)
					{
						ManageConfig.getInstance().corpSparseArray.put(friendid, ce);
					}
				}
				if( ce != null )
				{
					friendsex = ce.corp_sex;
				}
			}
			chatEntity.otheruserSex = friendsex;
			// 其他人的头像
			chatEntity.otheruserHeadUrl = HeadUrlDaoHelper.getUrlPath(friendid,
					FocuConstants.TYPE_USER);
		}
		return chatEntity;
	}

	/**
	 * 群聊天信息封装
	 *
	 * @param groupChatRecord
	 * @param tempMd5
	 * @return
	 */
	private ChatEntity fillGroupChatRecord(GroupChatRecord groupChatRecord,
			Vector<String> tempMd5)
	{
		// Group version of fillFriendChatRecord. dataId is the group and sendId the member who
		// wrote the message, and sex and head image are looked up for that member rather than for
		// the group.
		ChatEntity chatEntity = new ChatEntity();
		if (groupChatRecord != null)
		{
			int friendid = groupChatRecord.getSendId();
			chatEntity.databaseId = groupChatRecord.getId();
			chatEntity.dataId = groupChatRecord.getGroupId();
			chatEntity.sendId = groupChatRecord.getSendId();
			chatEntity.sendName = groupChatRecord.getSendName();
			String senddate = TimeUtils.getStringFromTime(
					groupChatRecord.getSendDate(), "yyyy-MM-dd HH:mm:ss");
			chatEntity.sendTime = senddate;
			chatEntity.messageContent = groupChatRecord.getMessageContent();
			chatEntity.isMySend = groupChatRecord.getIsMysend();
			chatEntity.messageType = groupChatRecord.getMessageType();
			chatEntity.dataType = FocuConstants.TYPE_GROUP;
			chatEntity.pictureMd5 = tempMd5;
			chatEntity.sex = groupChatRecord.getSendSex();
			chatEntity.loginName = groupChatRecord.getSendLoginName();
			chatEntity.speechTime = groupChatRecord.getSpeechTime();
			chatEntity.myuserSex = userSex;
			// 自己的名字
			chatEntity.myuserName = userName;
			// 自己的头像
			chatEntity.myuserHeadUrl = userHeadUrl;
			int friendsex = 0;
			FriendInfo fi = FriendInfoDaoHelper.getFriendInfo(userId, friendid);
			if (fi != null)
			{
				friendsex = fi.getFriendSex();
			}
			else
			{
				CorpEntity fe = ManageConfig.getInstance().corpSparseArray.get(friendid);
				if( fe == null )
				{
					fe = DB.getInstance(this).selectCorpEntity(userId, friendid, 3);
					if(fe != null)
					{
						ManageConfig.getInstance().corpSparseArray.put(friendid, fe);
					}
				}
				if( fe != null )
				{
					friendsex = fe.corp_sex;
				}
			}
			chatEntity.otheruserSex = friendsex;
			// 其他人的头像
			chatEntity.otheruserHeadUrl = HeadUrlDaoHelper.getUrlPath(friendid,
					FocuConstants.TYPE_USER);
		}
		return chatEntity;
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("static-access")
	public void initData()
	{
		// This resets the list, the page and showCount, so the reload starts from the newest record.
		mDataArraylist.clear();
		dataCount = 0;
		selectedPage = 0;
		showCount = 0;

		// 个人聊天
		if (chatType == 1)
		{
			// 获取一页聊天记录，并把未读消息标记为已读
			List<FriendChatRecord> friendChatRecordList = FriendChatRecordDaoHelper
					.getChatRecords(
							userId,
							otherId,
							pageNumber,
							(selectedPage * pageNumber) + showCount,
							FriendChatRecordDao.Properties.SendDate);

			// 加载的消息记录条数
			dataCount = friendChatRecordList.size();
			// The offset selectedPage * pageNumber + showCount is 0 after the reset, so this reads
			// the first pageNumber (10) records ordered by send date. Each record is inserted at
			// index 0, which reverses the helper's order, so newest-first results end up with the
			// oldest at the top.
			if (friendChatRecordList.size() > 0)
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < friendChatRecordList.size(); i++)
				{
					FriendChatRecord friendChatRecord = friendChatRecordList
							.get(i);
					Vector<String> tempMd5 = DataUtils
							.stringToVector(friendChatRecord.getPictureMd5());
					mDataArraylist.add(
							0,
							fillFriendChatRecord(friendChatRecord,
									tempMd5));
					if (tempMd5 != null && tempMd5.size() > 0)
					{
						showMd5List.addAll(tempMd5);

					}
					// 已读
					if (friendChatRecord.getIsMysend() == false
							&& friendChatRecord.getMessageStatus().intValue() != 2)
					{
						// An incoming record not yet read (status 2) adds a receipt entry with
						// clientid, serverid and state 2 and is marked read in memory. A server id
						// that does not parse as a long leaves that record out of the receipt and
						// unmarked.
						try
						{
							JSONObject json = new JSONObject();
							json.put("clientid",friendChatRecord.getClientId());
							json.put("serverid", Long.parseLong(friendChatRecord.getServerId()));
							json.put("state", 2);
							array.put(json);
							friendChatRecord.setMessageStatus(2);
						}
						catch(Exception e)
						{

						}
					}
				}
				// Receipts are sent and the page is written back only when at least one entry was
				// built and the client exists; otherwise the status changes made in memory are not
				// saved.
				if(array.length() > 0 && ManageConfig.CLIENT != null)
				{
					MessageStateProtocol messageState = new MessageStateProtocol();
					messageState.setSendID(userId);
					messageState.setReceID(otherId);

					messageState.setData(array.toString());
					// 向服务端发送消息状态
					ManageConfig.CLIENT.sendFriendMessageState(messageState);
					FriendChatRecordDaoHelper.update(friendChatRecordList);
				}
			}

		}
		// 群聊天
		else if (chatType == 2)
		{
			// Group pages load the same way, but without read receipts.
			List<GroupChatRecord> groupChatRecordList = GroupChatRecordDaoHelper
					.getChatRecords(
							userId,
							otherId,
							pageNumber,
							(selectedPage * pageNumber) + showCount,
							GroupChatRecordDao.Properties.SendDate);

			// 加载的消息记录条数
			dataCount = groupChatRecordList.size();

			for (int i = 0; i < groupChatRecordList.size(); i++)
			{
				if (groupChatRecordList.size() > 0)
				{
					GroupChatRecord groupChatRecord = groupChatRecordList
							.get(i);
					Vector<String> tempMd5 = DataUtils
							.stringToVector(groupChatRecord.getPictureMd5());
					mDataArraylist.add(
							0,
							fillGroupChatRecord(groupChatRecord,
									tempMd5));
					if (tempMd5 != null && tempMd5.size() > 0)
					{
						showMd5List.addAll(tempMd5);
					}
				} else
				{
					break;
				}
			}
		}

		// Redraws and scrolls to the last row, even when the page was empty.
		changeBottom();

	}

	/**
	 * 将录音消息在页面显示并上传
	 */
	private void addMessage(File file) {
		// Records a finished voice clip and starts its upload. The file name is written into the
		// input box so getInputContent returns it as the record's content; the adapter later uses
		// that name to find the clip in the sound cache. The box is emptied at the end, and
		// nothing happens once onDestroy has set isExit.
		if (file != null&&!isExit) {
			_ContentEditText.setText(file.getName());
			switch (chatType)
			{
			case 1: // 好友消息

				FriendChatRecord friendChatRecord = new FriendChatRecord(null,
						userId, otherId, chatObjectName,
						getInputContent(), FocuConstants.MESSAGE_TYPE_SOUND,
						true, "", file.getName(), file.getAbsolutePath(),
						file.length(), speechtime, false, true,
						getFriendClientId(),"",0,new Date());// 封装好友信息
				// insert returns the new row id. Only a positive id adds the row to the screen,
				// while the upload starts either way.
				long friendResult = insertFriendChatRecord(friendChatRecord);
				if (friendResult > 0) {
					mDataArraylist.add(fillFriendChatRecord(
							friendChatRecord, new Vector<String>()));
				}
				// 上传录音
				UpRecord(file, chatType, speechtime);
				break;
			case 2: // 组
				// Group voice records get a group client id and the sender's stored sex and name.
				String groupClientId = getGroupClientId();

				GroupChatRecord groupChatRecord = new GroupChatRecord(null,
						userId, otherId, userId,
						ShareDataUtils.getSharedIntData(ChatActivity.this, "_userSex"),
						ShareDataUtils.getSharedStringData(ChatActivity.this, "_userName"), "", getInputContent(),
						FocuConstants.MESSAGE_TYPE_SOUND, true, "",
						speechtime, file.getName(), groupClientId,"",0,new Date());// 封装群信息
				long result2 = insertGroupChatRecord(groupChatRecord);
				if (result2 > 0) {
					mDataArraylist.add(fillGroupChatRecord(
							groupChatRecord, new Vector<String>()));
				}
				// 上传录音
				UpRecord(file, chatType, speechtime);
				break;
			default:
				break;
			}

			changeBottom();

			_ContentEditText.setText("");
		}
	}

	/**
	 * 启动服务上传录音文件
	 */
	private void UpRecord(File file, int stauts, int time) {
		// Starts UpRecordService for a voice file, in state 3. The extras carry the chat id and
		// chat type (under the key "stauts"), the chat name, sex, user id and the length in
		// seconds.
		UpFile up = new UpFile();
		up.setFile_size(file.length());
		up.setFile_id(otherId);
		up.setName(file.getName());
		up.setPath(file.getAbsolutePath());
		up.setState(3);
		Intent intent = new Intent(this, UpRecordService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("key", up);
		bundle.putInt("stauts", stauts);
		bundle.putString("chatObjectName", chatObjectName);
		bundle.putInt("sex", sex);

		bundle.putInt("userId", userId);

		bundle.putInt("speechTime", time);// 语音时长
		intent.putExtras(bundle);
		startService(intent);

	}

	/**
	 * 获取聊天列表的图片，并发送至服务器
	 */
	private void UpRecord(String filePath, String md5, String time) {
		// 创建文件对象
		File file = null;
		// Starts UpLoadPhotosService for a picture. A blank path or an unknown chat (otherId -1)
		// starts nothing.
		if (StringUtils.isNotBlank(filePath))
		{
			file = new File(filePath);
		}

		if (file != null && otherId != -1) {
			UpFile upFileContext = new UpFile();
			upFileContext.setFile_size(file.length());
			upFileContext.setName(file.getName());
			upFileContext.setPath(file.getAbsolutePath());
			upFileContext.setState(2);
			upFileContext.setMd5(md5);
			upFileContext.setFile_id(otherId); // 上传目标的id
			ManageConfig.getInstance();
			// up_index is a shared counter that is incremented for every picture upload, so each
			// one gets its own index.
			upFileContext.setIndex(ManageConfig.up_index++);
			// 启动上传服务
			Intent intent = new Intent(this, UpLoadPhotosService.class);

			// 获取文件上传对象，属于bundle对象
			Bundle bundle = new Bundle();
			bundle.putParcelable("key", upFileContext);
			bundle.putInt("stauts", chatType);
			bundle.putString("path", filePath);
			bundle.putInt("friend_id", otherId);
			bundle.putString("freind_name", chatObjectName);
			bundle.putString("time",time);
			bundle.putInt("sex", sex);
			intent.putExtras(bundle);
			// 启动服务
			startService(intent);

		}
	}

	/**
	 * 防刷联
	 */
	private void validateContent(Context context, int type, boolean readdb) {
		// Rate-limited send. The first accepted send of a window schedules a reset after
		// message_Timer. With a limit of 3, sends at 0 s, 2 s and 4 s go out, one at 6 s shows the
		// send_delay toast, and after 10 s the count starts again. The text comes from the box for
		// type 1, from content for approval replies (type 6) and from textpath otherwise.
		String editmessage;
		if (message_number < message_most) {
			message_number++;
			// A cancelled java.util.Timer cannot schedule again, so each new window gets a new
			// Timer and task.
			if (!bTimerStart) {
				task.cancel();
				chatTimer.cancel();
				chatTimer = new Timer();
				task = new TimerTask() {
					public void run() {
						message_number = 0;
						bTimerStart = false;
					}
				};
				chatTimer.schedule(task, message_Timer);
				bTimerStart = true;
			}
			// The face animation in the input box is stopped and its list cleared before sending.
			if (pushRunnable != null) {
				pushRunnable.setRunning(false);
			}
			synchronized (mSmile) {
				mSmile.clear();
			}
			if (type == 1) {
				editmessage = getInputContent();
			} else if (type == 6) {
				editmessage = content;
			} else {
				editmessage = textpath;
			}
			// Empty text is refused with a toast, but it has already been counted against the
			// limit.
			if (editmessage.length() == 0) {
				Toast.makeText(this, R.string.chat_not_null, Toast.LENGTH_LONG)
						.show();
			} else {
				sendContent(editmessage, type);
			}
		} else {
			Toast.makeText(this, R.string.send_delay, Toast.LENGTH_SHORT)
					.show();
		}
	}




	/**
	 * 打电话 视频提示消息框
	 *
	 * @param opt
	 */
	private void callTimeMessage(String opt) {
		// Adds the call-length text as a local sent text record, in friend chats only. It is
		// shown, counted in showCount and put into the recent list, but no message protocol is
		// sent.
		if (chatType == 1) {
			String clientid = getFriendClientId();
			FriendChatRecord friendChatRecord = new FriendChatRecord(null,
					userId, otherId, chatObjectName, opt,
					FocuConstants.MESSAGE_TYPE_TEXT, true, "", "", "", 0l,
					0, false, false, clientid,"",0,new Date());// 封装好友信息
			long result1 = insertFriendChatRecord(friendChatRecord);
			if (result1 > 0) {
				showCount++;
				String sendTime = TimeUtils.getStringFromTime(
						friendChatRecord.getSendDate(),
						"yyyy-MM-dd HH:mm:ss");
				mDataArraylist.add(fillFriendChatRecord(friendChatRecord,
						new Vector<String>()));
				changeBottom();
					changeRecently(opt, sendTime);
			}

		}
	}



	/**
	 * 获取当前的时间
	 *
	 * @return
	 */
	private String getTime() {
		// 获取当前日期
		return TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 插入群聊天记录
	 *
	 */
	private long insertGroupChatRecord(GroupChatRecord groupChatRecord) {

		// Inserts through the application's DAO session and returns the new row id.
		GroupChatRecordDao groupChatRecordDao = MyApplication.getInstance()
				.getDaoSession().getGroupChatRecordDao();
		return groupChatRecordDao.insert(groupChatRecord);

	}

	/**
	 * 插入单个好友的聊天记录
	 *
	 */
	private long insertFriendChatRecord(FriendChatRecord friendChatRecord) {
		FriendChatRecordDao friendChatRecordDao = MyApplication.getInstance()
				.getDaoSession().getFriendChatRecordDao();
		return friendChatRecordDao.insert(friendChatRecord);

	}

	/**
	 * 获取个人聊天ClientId
	 *
	 * @return
	 */
	private String getFriendClientId() {
		// Builds a client id from userId, "_" and the current time in milliseconds, so user 42
		// gets "42_" followed by the millis. It is stored as the user's last friend client id in
		// the first history row, and that row is created when none exists.
		String friendClientId = userId + "_"
				+ System.currentTimeMillis();
		// 保存最后一次的ClientId
		HistoryMessageDao historyMessageDao = MyApplication.getInstance()
				.getDaoSession().getHistoryMessageDao();
		if (historyMessageDao != null) {
			List<HistoryMessage> list = historyMessageDao.queryBuilder()
					.where(HistoryMessageDao.Properties.UserId
							.eq(userId)).list();
			HistoryMessage historyMessage = null;
			if (list != null && list.size() > 0) {
				historyMessage = list.get(0);
			}
			if (historyMessage != null) {
				historyMessage.setLastClientId(friendClientId);
				historyMessageDao.update(historyMessage);
			} else {
				historyMessageDao
						.insert(new HistoryMessage(
								null,userId,
								friendClientId,
								0l,"",0l));
			}

		}

		return friendClientId;
	}

	/**
	 * 获取群聊天ClientId
	 *
	 * @return
	 */
	private String getGroupClientId() {
		// Same as getFriendClientId, but the id is stored in the group field of the history row.
		String groupClientId = userId + "_"
				+ System.currentTimeMillis();

		HistoryMessageDao historyMessageDao = MyApplication.getInstance()
				.getDaoSession().getHistoryMessageDao();
		if (historyMessageDao != null) {
			List<HistoryMessage> list = historyMessageDao.queryBuilder()
					.where(HistoryMessageDao.Properties.UserId
							.eq(userId)).list();
			HistoryMessage historyMessage = null;
			if (list != null && list.size() > 0) {
				historyMessage = list.get(0);
			}
			if (historyMessage != null) {
				historyMessage.setLastGroupclientId(groupClientId);
				historyMessageDao.update(historyMessage);
			} else {
				historyMessageDao.insert(new HistoryMessage(
						null,userId,"",
						0l, groupClientId,0l));
			}

		}
		return groupClientId;
	}

	/**
	 * 保存并发送消息
	 *
	 * @param
	 */
	private void sendContent(final String inputContent, final int type) {
		// Stores, shows and sends one text message. Friend chats accept type 1 (plain text) and
		// type 6 (approval reply, sent with protocol message type 4); group chats always store
		// plain text. The row is shown only after a successful insert, but the message is sent
		// either way, and the box is cleared at the end.
		final String time = getTime();
		if (chatType == 1)
		{
			String friendClientId = getFriendClientId();
			FriendChatRecord friendChatRecord = null;
			// 好友消息
			if (type == 1) {
				friendChatRecord = new FriendChatRecord(null, userId,
						otherId, chatObjectName, inputContent,
						FocuConstants.MESSAGE_TYPE_TEXT, true, "", "", "", 0l,
						0, false, false, friendClientId,"",0,new Date());
			} else if (type == 6)
			{
				friendChatRecord = new FriendChatRecord(null, userId,
						otherId, chatObjectName, inputContent,
						6, true, "", "", "", 0l,
						0, false, false, friendClientId,"",0,new Date());
			}
			long result1 = insertFriendChatRecord(friendChatRecord);
			if (result1 > 0) {
				Vector<String> tempMd5 = DataUtils
						.stringToVector(friendChatRecord
								.getPictureMd5());
				ChatEntity chatEntity = fillFriendChatRecord(
						friendChatRecord, tempMd5);
				mDataArraylist.add(chatEntity);
				// 页面显示的消息数量
				showCount++;
				changeBottom();
				// Approval replies appear in the recent list as a fixed label instead of their raw
				// text.
				if(type == 6)
				{
					changeRecently("[\u5feb\u6377\u56de\u590d]", time);
				}
				else
				{
					changeRecently(inputContent, time);
				}
			}
			// The shared protocol object is reset before it is filled, so no field from the
			// previous message carries over.
			messageProtocol.initialize();
			if(type == 6)
			{
				messageProtocol.setMesType(4);
			}
			messageProtocol.setContent(inputContent);
			messageProtocol.setReceID(getFriendId());
			messageProtocol.setSendID(userId);
			messageProtocol.setSendTime(time);
			messageProtocol.setClientId(friendClientId);
			ManageConfig.getInstance();
			ManageConfig.CLIENT.sendMessge(messageProtocol);
		}
		// 群聊天
		else if (chatType == 2)
		{
			String groupClientId = getGroupClientId();
			GroupChatRecord groupChatRecord = new GroupChatRecord(null, userId,
					otherId, userId,
					ShareDataUtils.getSharedIntData(ChatActivity.this, "_userSex"),
					ShareDataUtils.getSharedStringData(ChatActivity.this, "_userName"),
					"", inputContent, FocuConstants.MESSAGE_TYPE_TEXT,
					true, "", 0, "", groupClientId,"",0,new Date());// 封装群信息

			long result2 = insertGroupChatRecord(groupChatRecord);
			if (result2 > 0)
			{
				Vector<String> tempMd5 = DataUtils
						.stringToVector(groupChatRecord
								.getPictureMd5());
				ChatEntity chatEntity = fillGroupChatRecord(
						groupChatRecord, tempMd5);
				mDataArraylist.add(chatEntity);
				// 页面显示的消息数量
				showCount++;
				changeBottom();
				changeRecently(inputContent, time);
			}

			// Group messages carry the sender's sex, login name and name from preferences, along
			// with the group id.
			groupMessageProtocol.initialize();
			groupMessageProtocol.setContent(inputContent);
			groupMessageProtocol.setGroupID(otherId);
			groupMessageProtocol.setSendTime(time);
			groupMessageProtocol.setSendSex(ShareDataUtils.getSharedIntData(ChatActivity.this, "_userSex"));
			groupMessageProtocol.setSendLoginName(ShareDataUtils.getSharedStringData(ChatActivity.this, "_userloginNumner"));
			groupMessageProtocol.setSendName(ShareDataUtils.getSharedStringData(ChatActivity.this, "_userName"));
			groupMessageProtocol.setClientId(groupClientId);
			ManageConfig.getInstance();
			ManageConfig.CLIENT.sendGroupMessage(groupMessageProtocol);
		}

		// 清空输入框
		_ContentEditText.setText(null);

		Runtime.getRuntime().gc();

	}

	/**
	 * 更新最近联系人记录
	 * 
	 * @param content
	 * @param date
	 */
	private void changeRecently(String content, String date) {
		// Creates or updates this chat's recent entry with the current time, the date string, the
		// text and an unread count of 0. A message with a picture token is replaced by the picture
		// label. The entry is then saved and the change broadcast.
		RecentlyEntity temp = DB.getInstance(ChatActivity.this)
				.selectRecently(userId, otherId, chatType);
		if (temp == null) {
			temp = new RecentlyEntity();
			temp.recently_id = otherId;
			temp.recently_nickname = chatObjectName;
			temp.recently_type = chatType;
			temp.recently_sex = sex;
		}
		temp.timelong = System.currentTimeMillis();
		temp.recently_date = date;
		temp.recently_msgcontent = content;
		temp.recently_size = 0;
		// 判断信息是否正则，如是则替换成预定信息
		if (RegularUtils.testMessagePic(content).isIs_regular()) {
			temp.recently_msgcontent = "图片";
		}
		DB.getInstance(ChatActivity.this).insertRecently(userId, temp);
		SendReceiver.broadcastRecentlyChange();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the face panel if it is open and consumes the key. Otherwise dictation
		// is stopped and the default handling closes the screen. Repeats from a held key go
		// straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 判断表情
			if (((FaceRelativeLayout) findViewById(R.id.focu_chats_bottom_faceRelativeLayout))
					.hideFaceView()) {
				return true; // 处理掉
			}
			stopVoice();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerReceiver() {
		registerPictureDownResult();
		registerChatChangeReceiver();
		registerSendPictureReceiver();
		registerGroupsChangeReceiver();
		registerPictureFailureReceiver();
		registerMessageGroupChatReceiver();
		// 注册好友删除广播
		registerFriendUserDeleteReceiver();
		// 注册好友备注广播
		registerFriendRemarkChangeReceiver();
		registerFriendMessageStateReceiver();
		registerMyFriendDeleteReceiver();
		registerUserInfoReceiver();
	}

	private void unregisterReceiver() {
		unregisterPictureDownResult();
		unregisterChatChangeReceiver();
		unregisterSendPictureReceiver();
		unregisterGroupsChangeReceiver();
		unregisterPictureFailureReceiver();
		unregisterMessageGroupChatReceiver();
		// 取消注册好友删除广播
		unregisterFriendUserDeleteReceiver();
		unregisterFriendRemarkChangeReceiver();
		unregisterFriendMessageStateReceiver();
		unregisterMyFriendDeleteReceiver();
		unregisterUserInfoReceiver();
	}

	/**
	 * Builds the display text for a message that may contain pictures. The literal picture label
	 * becomes one placeholder character per md5, each replaced by a picture. Any other text gets
	 * face images first and, when no md5 list is given, the md5s found in the text. Each md5 is
	 * resolved through the picture table to a local file or a synchronous download, scaled to
	 * width, with the default picture when that fails.
	 */
	public SpannableString initMessage(String msg, Vector<String> fileMd5,
			int width) {
		String picturecontent;
		Drawable drawable;
		int fromIndex;
		boolean flag = false;
		if (msg.equals("图片")) {
			flag = true;
		}
		SpannableString spannableString;
		if (flag) {
			// 图片
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < fileMd5.size(); i++) {
				sb.append("1");
			}
			spannableString = new SpannableString(sb);
		} else {
			// 文件
			spannableString = FocuFaceUtil
					.replaceFace(activityContext, msg, true);
			if (fileMd5 == null || fileMd5.size() == 0) {
				// 测试是否有 md5值
				fileMd5 = RegularUtils.testMessagePic(msg).getMd5();
			}
		}
		Bitmap bitmap = null;
		if (fileMd5 != null && fileMd5.size() > 0) {
			HashMap<String, Integer> temp = new HashMap<String, Integer>();
			// temp maps each md5 to the end of its last matched token, so a repeated picture takes
			// the next occurrence. For md5 x the token "**;*x#;##" is 9 characters long, so in "a"
			// + token + "b" + token the spans are [1,10) and [11,20).
			for (int i = 0; i < fileMd5.size(); i++) {
				int end;
				String md5 = fileMd5.get(i);
				PictureEntity picture = DB.getInstance(activityContext)
						.selectPicture(userId, md5);
				if (picture != null) {
					if (StringUtils.isNotBlank(picture.pictureFilePath)) {
						bitmap = ImageUtils.getimage(picture.pictureFilePath,
								width);
					} else {
						// With no local file, the picture is downloaded into the picture cache
						// under the last path segment of its URL, on the calling thread.
						String path = httpDownLoader.downPicture(
								activityContext, picture.pictureDownUrl,
								pictureCache,
								picture.pictureDownUrl.substring(picture.pictureDownUrl.lastIndexOf("/")));
						if (StringUtils.isNotBlank(path)) {
							bitmap = ImageUtils.getimage(path, width);
						}
					}
				}
				ImageSpan imageSpan;
				if (bitmap == null) {
					drawable = getResources().getDrawable(
							R.drawable.default_pictrue);
					int width2 = drawable.getIntrinsicWidth();
					int height = drawable.getIntrinsicHeight();
					float f = (float) height / width2;
					int newWidth = width2;
					int newHeight = (int) (newWidth * f);
					if (newHeight < 1) {
						newHeight = 1;
					}
					drawable.setBounds(0, 0, newWidth, newHeight);
					drawable.setBounds(0, 0, width2, height);
					imageSpan = new ImageSpan(drawable,
							ImageSpan.ALIGN_BASELINE);

				} else {
					imageSpan = new ImageSpan(activityContext, bitmap,
							ImageSpan.ALIGN_BASELINE);
				}
				// In the placeholder case the span covers character i; otherwise it covers the
				// token's position in the raw text.
				if (flag) {
					spannableString.setSpan(imageSpan, i, i + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					picturecontent = "**;*" + md5 + "#;##";
					int index = 0;
					// 查看map里面是否存在
					if (temp.containsKey(md5)) {
						index = temp.get(md5);
					}
					fromIndex = msg.indexOf(picturecontent, index);
					end = fromIndex + picturecontent.length();
					if (fromIndex != -1 && end != -1) {
						if (end <= msg.length()) {
							temp.put(md5, end);
							spannableString.setSpan(imageSpan, fromIndex, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				// Cleared so that an md5 that cannot be resolved shows the default picture instead
				// of the previous one.
				bitmap = null;
			}
		}
		return spannableString;
	}

	/**
	 * 获取表情
	 * 
	 * @param str
	 * @param is_sart
	 * @return
	 */
	public SpannableString initMessage(String str, boolean is_sart) {
		// Face replacement only, always with the third argument true.
		return FocuFaceUtil.replaceFace(activityContext, str, true);
	}

	/**
	 * 查找子串出现的所有位置
	 * 
	 * @param str
	 * @param regem
	 * @return
	 */
	public Vector findPos(String str, String regem) {
		// Returns every start index of regem in str without overlaps. Each occurrence found is
		// overwritten with as many "*" characters before the next search; "abab" with "ab" gives 0
		// and 2.
		String copystr = str;
		Vector pos = new Vector();
		int lereg = regem.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lereg; i++) {
			sb.append("*");
		}
		while (copystr.indexOf(regem) >= 0) {
			int intPos = copystr.indexOf(regem);
			pos.addElement(intPos);
			StringBuffer sb1 = new StringBuffer(copystr);
			sb1.replace(intPos, intPos + lereg, sb.toString());
			copystr = sb1.toString();
		}
		return pos;
	}

	@Override
	public void onDestroy() {
		// Tears down in order: the erase countdown thread, then isExit so late recordings are
		// ignored, then the broadcast receivers, the animation loops and their lists, the views
		// and the adapter, and finally the speech recognizer and its dialog. An exception in any
		// step inside the try skips every step after it.
		super.onDestroy();
		if (eraseCountDownThread != null) {
			eraseCountDownThread.terminate();
			eraseCountDownThread = null;
		}
		isExit = true;
		// 取消注册广播
		unregisterReceiver();
		try {
			if (!bDelete) {
			}
			// Each animation loop is told to stop before its list is cleared under that list's
			// lock.
			if (pushRunnable != null) {
				pushRunnable.setRunning(false);
				synchronized (mSmile) {
					mSmile.clear();
				}
				pushRunnable = null;
			}

			if (messageRunnable != null) {
				messageRunnable.setRunning(false);
				synchronized (mMessage) {
					mMessage.clear();
				}
				messageRunnable = null;
			}

			// gifFaceArray is static, so this clears it for every instance.
			if (gifFaceArray != null) {
				synchronized (gifFaceArray) {
					gifFaceArray.clear();
				}
				gifFaceArray = null;
			}

			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
				popWin = null;
			}

			if (mDataArraylist.size() != 0) {
				mDataArraylist.clear();
				mDataArraylist = null;
			}

			activityContext = null;
			backImageButton = null;
			_SendMsgButton = null;
			_ChatSpeakButton = null;
			toptitle = null;
			pullToRefreshListView = null;
			chat_add = null;
			_ContentEditText = null;
			if (adapter != null) {
				// The adapter's single MediaPlayer is released here, which ends any clip still
				// playing.
				adapter.mediaPlayer.release();
				adapter = null;
			}

			recently_nick = null;

			faceRelativeLayout = null;
			message_number = 0;
			chatObjectName = null;
			path = null;

			if (resIDs != null && resIDs.size() != 0) {
				resIDs.clear();
				resIDs = null;
			}

			if (mSmile.size() != 0) {
				synchronized (mSmile) {
					mSmile.clear();
				}
				mSmile = null;
			}

			if (mMessage.size() != 0) {
				synchronized (mMessage) {
					mMessage.clear();
				}
				mMessage = null;
			}

			if (messageThread != null) {
				synchronized (messageThread) {
					messageThread = null;
				}
			}

			if (recordThread != null) {
				synchronized (recordThread) {
					recordThread = null;
				}
			}
			// 将语音对话框为null
			if (myRecordDialog != null) {
				myRecordDialog = null;
			}

			if (locaName != null && locaName.trim().length() != 0 && !locaName.equals(""))
				locaName = null;

			if (beforeTime != null && beforeTime.trim().length() != 0 && !beforeTime.equals(""))
				beforeTime = null;

			if (textpath.trim().length() != 0 && !textpath.equals(""))
				textpath = null;
			if (audioRecorder != null) {
				audioRecorder = null;
			}
			index = 0;
			corpEntity = null;
			layoutView = null;
			popupWindow = null;
			picture_list = null;
			isPassVoice = false;
			mIat.cancel();
			mIat.stopListening();
			mIat.destroy();
			iatDialog.cancel();
			iatDialog.destroy();
		} catch (Exception e) {
			Runtime.getRuntime().gc(); // 进行垃圾GC回收
		}
	}

	/**
	 * The device chat is addressed to the user's own id, and every other chat to otherId.
	 */
	private int getFriendId() {
		return otherId == FocuConstants.MYDEVICES_ID ? userId : otherId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs every result, cancelled ones included, before any branch runs.
		Util.outPritlnFile(
				activityContext,
				"requestCode = " + requestCode + " , resultCode = "
						+ resultCode + " , data = "
						+ (data == null ? " is null" : data.toString()));
		if (resultCode == Activity.RESULT_OK) {
			// Request code 0 is the album. The file path is read from the row's data column.
			if (requestCode == 0 && data != null) { // 相册
				ManageConfig.getInstance().ANDROID_STATUS = 0;
				Uri uri = data.getData();
				if (uri != null) {
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					cursor.moveToFirst();
					path = cursor.getString(0);
					cursor.close();
					if (StringUtils.isNotBlank(path)) {
						// Album and camera pictures both go to PhotoPreviewActivity with isSend
						// true; phototype is 1 for the album and 2 for the camera.
						Intent intent = new Intent(this,
								PhotoPreviewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("friend_id", otherId);
						bundle.putString("path", path);
						bundle.putBoolean("isSend", true);
						bundle.putInt("chatType", chatType);
						bundle.putInt("sex", sex);
						bundle.putString("chatObjectName", chatObjectName);
						bundle.putInt("phototype", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} else if (requestCode == 1) { // 相机
				ManageConfig.getInstance().ANDROID_STATUS = 0;
				// The camera was given EXTRA_OUTPUT, so the picture is found through the path
				// field rather than the result intent.
				if (StringUtils.isNotBlank(path)) {
					File file = new File(path);
					if (file.exists()) {
						// An empty file means the camera wrote nothing into the temp file created
						// before capture; it is deleted and no preview opens.
						if (file.length() == 0) {
							file.delete();
						} else {
							Intent intent = new Intent(
									this,
									PhotoPreviewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("friend_id", otherId);
							bundle.putString("path", path);
							bundle.putBoolean("isSend", true);
							bundle.putInt("chatType", chatType);
							bundle.putInt("sex", sex);
							bundle.putString("chatObjectName", chatObjectName);
							bundle.putInt("phototype", 2);
							intent.putExtras(bundle);
							startActivity(intent);

						}
					}
				}
			} else if (requestCode == 3 && data != null) {
				// Only a positive calltime adds a call-length record, built from a fixed prefix
				// and TimeUtils.getTime.
				int calltime = data.getIntExtra("calltime", -1);
				if (calltime > 0) {
					StringBuffer messageTime = new StringBuffer();
					messageTime.append("通话时长：");
					messageTime.append(TimeUtils.getTime(calltime));
					callTimeMessage(messageTime.toString());
				}
			} else if (requestCode == 4 && data != null) {
				// A missing latitude or longitude arrives as 0.
				double latitude = data.getDoubleExtra("latitude", 0);//维度
				double longitude = data.getDoubleExtra("longitude", 0);//经度
				String address = data.getStringExtra("address");//地址
				sendLocation(latitude, longitude, address);
			}
		}
	}

	/**
	 * Sends a location as message type 11. The content looks like
	 * {px:30.5,py:114.3,parea:"",paddress:"Road 7"}, which matches getView's comma and colon
	 * parse: px first, py second and paddress fourth. It is stored as a friend record, shown, put
	 * into the recent list and sent with a new MessageProtocol.
	 */
	private void sendLocation(double latitude, double longitude, String address) {
		StringBuffer msgBuffer = new StringBuffer();
		msgBuffer.append("{");
		msgBuffer.append("px:" + latitude);
		msgBuffer.append(",");
		msgBuffer.append("py:" + longitude);
		msgBuffer.append(",");
		msgBuffer.append("parea:\"\"");
		msgBuffer.append(",");
		msgBuffer.append("paddress:\"" + address + "\"");
		msgBuffer.append("}");
		String time = getTime();
		String clientRandomId = getFriendClientId();
		FriendChatRecord recordFriend = new FriendChatRecord(null, userId,
				otherId, chatObjectName, msgBuffer.toString(), 11, true,
				"", "", "", 0l, 0, false, false, clientRandomId, "", 0,
				new Date());
		long id = insertFriendChatRecord(recordFriend);
		if (id > 0) {
			Vector<String> tempMd5 = DataUtils.stringToVector(recordFriend
					.getPictureMd5());
			ChatEntity temp = fillFriendChatRecord(recordFriend, tempMd5);
			mDataArraylist.add(temp);
			showCount++;
			// 提示UI更新
			changeBottom();
			changeRecently("[位置]"+address, time);
		}
		MessageProtocol messageProtocol = new MessageProtocol();
		messageProtocol.initialize();
		messageProtocol.setReceID(getFriendId());
		messageProtocol.setSendID(userId);
		messageProtocol.setSendTime(time);
		messageProtocol.setClientId(clientRandomId);
		messageProtocol.setMesType(11);
		messageProtocol.setContent(msgBuffer.toString());
		// 发送程序
		ManageConfig.getInstance();
		ManageConfig.CLIENT.sendMessge(messageProtocol);
	}

	/**
	 * Builds a six-character placeholder covered by one animated ImageSpan, decoded frame by frame
	 * from a GIF raw resource and sized to the resource's bitmap. The face is registered in
	 * mMessage for MessageRunnable. With is_start, the running MessageRunnable is stopped and a
	 * new one is started on a new thread.
	 */
	public SpannableString getGif(int id, boolean is_start) {
		if (is_start && messageRunnable != null) {
			messageRunnable.setRunning(false);
		}
		SpannableString spannableString = new SpannableString("123456");
		// The resource is decoded twice, once for the width and once for the height.
		int width = BitmapFactory.decodeResource(getResources(), id)
				.getWidth();
		int height = BitmapFactory.decodeResource(getResources(), id)
				.getHeight();
		// 将source解析成gif图
		GifOpenHelper gHelper = new GifOpenHelper();
		gHelper.read(getResources().openRawResource(id));
		BitmapDrawable bitmapDrawable = new BitmapDrawable(gHelper.getImage());
		AnimationDrawable smile = new AnimationDrawable();
		smile.addFrame(bitmapDrawable, gHelper.getDelay(0));
		for (int j = 1; j < gHelper.getFrameCount(); j++) {
			smile.addFrame(new BitmapDrawable(gHelper.nextBitmap()),
					gHelper.getDelay(j));
		}
		smile.setBounds(0, 0, width, height);
		// setOneShot(false) makes the animation loop.
		smile.setOneShot(false);
		bitmapDrawable.setBounds(0, 0, width, height);
		ImageSpan span = new ImageSpan(smile, ImageSpan.ALIGN_BASELINE);
		spannableString
				.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mMessage.addElement(new GifFace(smile, 0));
		if (is_start) {
			messageRunnable = new MessageRunnable(true);
			new Thread(messageRunnable).start();
		}
		return spannableString;
	}

	private void registerMyFriendDeleteReceiver() {
		// Broadcasts on this action close the screen through MyFriendDeleteReceiver.
		this.registerReceiver(myFriendDeleteReceiver, new IntentFilter(
				"dd.com.focu.clear.search"));
	}

	private void unregisterMyFriendDeleteReceiver() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// each unregister is wrapped in try and the failure is ignored.
			this.unregisterReceiver(myFriendDeleteReceiver);
		} catch (Exception e) {
		}
	}

	private void registerUserInfoReceiver() {
		try {
			this.registerReceiver(userInfoChangeReceiverChat, new IntentFilter(
					"dd.com.focu.userinfo.chat"));
		} catch (Exception e) {
		}
	}

	private void unregisterUserInfoReceiver() {
		try {
			this.unregisterReceiver(userInfoChangeReceiverChat);
		} catch (Exception e) {
		}
	}

	/****************************************** 刷新UI数招 *******************************************************************************/
	private void changeBottom() {
		// Redraws the rows and scrolls to the last one, using the adapter's count when one is set
		// and the list's count otherwise.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (_MessageListView != null)
			if (_MessageListView.getAdapter() != null) {
				_MessageListView.setSelection(_MessageListView.getAdapter()
						.getCount() - 1);
			} else {
				_MessageListView
						.setSelection(_MessageListView.getCount() - 1);
			}
	}

	private void registerMessageChatReceive() {
		// Called on every resume and undone in onStop; a registration failure is ignored.
		try {
			this.registerReceiver(messageChatReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.chatmessage.result"));
		} catch (Exception e) {

		}
	}

	private void unregisterMessageChatReceive() {
		try {
			this.unregisterReceiver(messageChatReceiver);
		} catch (Exception e) {

		}
	}

	private void registerMessageGroupChatReceiver() {
		try {
			this.registerReceiver(messageGroupChatReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.chatgroupmessage.result"));
		} catch (Exception e) {

		}
	}

	private void unregisterMessageGroupChatReceiver() {
		try {
			this.unregisterReceiver(messageGroupChatReceiver);
		} catch (Exception e) {

		}
	}

    /**
     * 接收图片上传失败结果的广播接收器
     */
    private void registerPictureFailureReceiver() {

        try {

            this.registerReceiver(this.pictureFailureReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.toast.message"));
        } catch (Exception e) {

            ;
        }
    }

    private void unregisterPictureFailureReceiver() {

        try {
            this.unregisterReceiver(this.pictureFailureReceiver);
        } catch (Exception e) {

            ;
        }
    }

    /**
     * 接收图片上传的进度的广播接收器
     */
    private void registerSendPictureReceiver() {

        try {

            this.registerReceiver(this.sendPictureReceiver, new IntentFilter(
                    "cn.com.midelia.haoxun.sendpicture.result"));
        } catch (Exception e) {

            ;
        }
    }

    private void unregisterSendPictureReceiver() {

        try {
            this.unregisterReceiver(this.sendPictureReceiver);
        } catch (Exception e) {

            ;
        }
    }

    /**
     * 接收图片下载结果的广播接收器
     */
    private void registerPictureDownResult() {

        try {

            this.registerReceiver(this.pictureDownResult, new IntentFilter(
                    "cn.com.midelia.dingdang.md5picture.result"));
        } catch (Exception e) {

            ;
        }
    }

    private void unregisterPictureDownResult() {
        try {
            this.unregisterReceiver(this.pictureDownResult);
        } catch (Exception e) {
            ;
        }
    }

    public void eraseMessageContent(int position) {
    	// Replaces a row's text with the burned-message placeholder, so a redraw shows the
    	// placeholder instead of the content. position must be a valid index into mDataArraylist.
    	Log.w("eraseMessageContent", "====ChatActivity change message content from [" + mDataArraylist.get(position).messageContent + "] to [消息已焚] to avoid showing message content after erasing");
    	mDataArraylist.get(position).messageContent = "消息已焚";
    }
    /**
     * Sets up the countdown for a self-erasing row. Text that starts with "@@" and is longer than
     * it loses the prefix in the visible TextView, gets a countdown view keyed by rowId, and
     * starts the shared countdown thread if needed. Then, whenever a countdown view is registered
     * for rowId, it becomes the second child of the erase layout and true is returned.
     */
    private boolean erase(LinearLayout erase , Integer rowId, CharSequence textContent){
    	boolean z = false;
    	if (textContent.toString().startsWith("@@")&&textContent.toString().length()>"@@".length()){    
    		// The first child holds the message views. When it has more than one child,
    		// showEmotionIcons has added views and the text is taken from child 1; otherwise it is
    		// taken from child 0.
    		LinearLayout messageContentLayout = (LinearLayout) erase.getChildAt(0);
    		// 改变自毁消息内容以及字体颜色闪，防止闪烁式样重复显示 
    		if (messageContentLayout.getChildCount() > 1){
    			String temp = ((TextView)messageContentLayout.getChildAt(1)).getText().toString();
    			if (( (TextView)messageContentLayout.getChildAt(1)).getText().length() > "@@".length()){
    				((TextView)messageContentLayout.getChildAt(1)).setText(((TextView)messageContentLayout.getChildAt(1)).getText().subSequence("@@".length(),((TextView)messageContentLayout.getChildAt(1)).getText().length()));
    				Log.w("erase", "====ChatActivity change textview content from [" + temp + "] to [" + ((TextView)messageContentLayout.getChildAt(1)).getText() + "] to avoid repeat animation");
    			}else{
    				((TextView)messageContentLayout.getChildAt(1)).setText("");
    				Log.w("erase", "====ChatActivity change textview content from [" + temp + "] to [" + ((TextView)messageContentLayout.getChildAt(1)).getText() + "] to avoid repeat animation");
    			}
    		}else{
    			String temp = ((TextView)messageContentLayout.getChildAt(0)).getText().toString();
    			((TextView)messageContentLayout.getChildAt(0)).setText(((TextView)messageContentLayout.getChildAt(0)).getText().subSequence("@@".length(),((TextView)messageContentLayout.getChildAt(0)).getText().length()));
    			Log.w("erase", "====ChatActivity change textview content from [" + temp + "] to [" + ((TextView)messageContentLayout.getChildAt(0)).getText() + "] to avoid repeat animation");
    		}

    		if (this.eraseCountDownViews == null){
    			this.eraseCountDownViews = new EraseCountDownViews();
    		}
    		if (this.eraseCountDownThread == null){
    			this.eraseCountDownThread = new EraseCountDownThread(this, this.eraseCountDownViews);
    			this.eraseCountDownThread.start();
    		}	
    		// 需要把改变的TextView放进去
    		TextView tv = new TextView(activityContext);
    		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
    		tv.setLayoutParams(lparams);
    		tv.getLayoutParams().width = 115; 
    		tv.getLayoutParams().height = 115;
    		tv.setTextColor(getResources().getColor(R.color.red));
    		tv.setTextSize(15f);
    		// The countdown starts at a third of the text length after the prefix, and at least 1:
    		// 20 characters give (20 - 2) / 3 = 6, while 5 characters give 1.
    		tv.setText(String.valueOf((textContent.length()-"@@".length())/3>1?(textContent.length()-"@@".length())/3:1));
    		// The red countdown number sits on an animated background that starts right away.
    		AnimationDrawable emotionIcon = (AnimationDrawable)getResources().getDrawable(ResourceUtils.getDrawableId(activityContext, "emotion_erase"));
    		tv.setBackgroundDrawable(emotionIcon);
    		emotionIcon.start();
    		this.eraseCountDownViews.feed(rowId, tv);
    	}
    	if (this.eraseCountDownViews != null && this.eraseCountDownViews.get(rowId) != null){
    		// A recycled row may still hold an older countdown view as its second child; that view
    		// is removed first.
    		if (erase.getChildCount() == 2){
    			erase.removeViewAt(1);
    		}
    		// A view can have only one parent, so the countdown view is detached from the row it
    		// was last shown in before being added here.
    		if(((LinearLayout)eraseCountDownViews.get(rowId).getParent()) != null){
    			((LinearLayout)eraseCountDownViews.get(rowId).getParent()).removeView(eraseCountDownViews.get(rowId));
    		}
    		erase.addView(this.eraseCountDownViews.get(rowId));
    		z = true;
    	}
    	return z;
    }
    /**
     * Splits the text at face codes into alternating plain TextViews and 120 x 120 animated face
     * views, appended after child 0, and then hides child 0. Children from an earlier binding are
     * removed first. "hi/[a]yo" yields a "hi" view, a face view and a "yo" view. Text without
     * codes only loses those earlier views and returns false.
     */
    private boolean showEmotionIcons(LinearLayout messageContentLayout, CharSequence textContent){
    	Log.i("showEmotionIcon", "message content=[" + textContent + "].");
    	boolean hasEmotionIcons = false;
    	int totalViews = messageContentLayout.getChildCount();
    	Log.d("showEmotionIcons", "totalChildViews=[" + totalViews + "]");
    	if (totalViews > 1){
    		Log.w("showEmotionIcons", "remove last [" + (totalViews - 1) + "] child views");
    		messageContentLayout.removeViews(1, totalViews - 1);
    	}
    	
    	Matcher matcher = EMOTIONS.matcher(textContent);
    	int subSpannableStart = 0;
        while (matcher.find()) {
        	hasEmotionIcons = true;
        	
        	String key = matcher.group();
        	// A code is looked up in the Hezi table first, then DouDou, then QQ; the first
        	// non-blank value is used.
        	String value = HeziFaceConversionUtil.getInstace().faceHashMap.get(key);
        	int emotionPosition = matcher.start();
        	if (value != null && !value.trim().isEmpty()){   				
        		Log.d("showEmotionIcon", "emotion icon key in message=[" + key + "] position [" + emotionPosition + "], pic resource in Hezi=[" + value + "]");
        	}
        	if ((value == null || value.trim().isEmpty())){
        		// 如果盒子里面没有，则试用豆豆，再没有则试用QQ
        		value = DouDouFaceConversionUtil.getInstace().faceHashMap.get(key);
        		Log.d("showEmotionIcon", "emotion icon key in message=[" + key + "] position [" + emotionPosition + "], pic resource in Doudou=[" + value + "].");
        	}
        	if (value == null || value.trim().isEmpty()){
        		value = QQFaceConversionUtil.getInstace().faceHashMap.get(key);
        		Log.d("showEmotionIcon", "emotion icon key in message=[" + key + "] position [" + emotionPosition + "], pic resource in QQ=[" + value + "].");
        	}
        	// 有表情符号之前的是没有表情符号的，要把它加上
        	if (emotionPosition > subSpannableStart){
        		TextView nTv = new TextView(activityContext);
        		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        		nTv.setLayoutParams(lparams);
        		nTv.setTextColor(getResources().getColor(R.color.zs));
        		nTv.setTextSize(15f);
        		// 还要保证[subSpannableStart, emotionPosition)中间不能含有其它的表情符号
        		if (emotionPosition <= textContent.length()){
					CharSequence noEmotionPart = textContent.subSequence(subSpannableStart, emotionPosition); 
					Log.i("showEmotionIcon", "no emotion part=[" + noEmotionPart + "] start from [" + subSpannableStart + "]");
					nTv.setText(noEmotionPart);
					nTv.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

					messageContentLayout.addView(nTv);
        		}
        	}

        	// The next plain segment starts right after this code.
        	subSpannableStart = emotionPosition + key.length();        	

        	AnimationDrawable emotionIcon = null;
        	// The drawable is found by the name "emotion_" + value. If the resource is missing,
        	// the view shows the code and the value as text.
        	try{
        		emotionIcon = (AnimationDrawable)getResources().getDrawable(ResourceUtils.getDrawableId(activityContext, "emotion_" + value));
        	}
        	catch(Exception e){
        		Log.e("showEmotionIcon", "missing resource: emotion-" + value + ".xml", e);
        	}
    		TextView nTv = new TextView(activityContext);
    		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
    		nTv.setLayoutParams(lparams);
    		nTv.getLayoutParams().width = 120; 
    		nTv.getLayoutParams().height = 120;
    		nTv.setTextColor(getResources().getColor(R.color.zs));
    		nTv.setTextSize(15f);
        	if (emotionIcon == null){
        		nTv.setText(key + value);
        	}
        	else{
            	Log.i("showEmotionIcon", "set animation drawable [" + "emotion_" + value + "] as background to show emotion Icon.");
        		nTv.setBackgroundDrawable(emotionIcon);
        		emotionIcon.start();
        	}
        	messageContentLayout.addView(nTv);
        }
        // 如果有表情符号但是最后不是以表情符号结尾，那么要把最后的部分加上
        if (hasEmotionIcons && subSpannableStart < textContent.length()){
    		// Text after the last code becomes a final plain view.
    		TextView nTv = new TextView(activityContext);
    		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    		nTv.setLayoutParams(lparams);
    		nTv.setTextColor(getResources().getColor(R.color.zs));
    		nTv.setTextSize(15f);
			CharSequence noEmotionPart = textContent.subSequence(subSpannableStart, textContent.length());
			Log.i("showEmotionIcon", "no emotion last part=[" + noEmotionPart + "] start from [" + subSpannableStart + "]");
			nTv.setText(noEmotionPart);
    		nTv.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
			messageContentLayout.addView(nTv);        	
        }
        
        // Child 0 is hidden rather than removed because the row holder keeps a reference to it,
        // and later bindings of the recycled row use it again.
        if (hasEmotionIcons){
        	// 原来的消息内容需要藏起来，不能直接删掉
        	messageContentLayout.getChildAt(0).setVisibility(View.GONE);
        }
    	return hasEmotionIcons;
    }

    /**
     * 长按文本监听
     *
     * @param content
     */
    public void longListener(final TextView content, final ChatEntity chatEntity) {
        // Long-press menu for a message bubble. Text with a picture token offers only forward,
        // other text offers copy and forward, and pictures (type 3) offer forward; every choice
        // needs the network. Returning true stops the bubble's own long-press handling from
        // running.
        content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                switch (chatEntity.messageType) {
                    case 1:

                        if (RegularUtils.testMessagePic(content.getText().toString())
                                .isIs_regular()) {
                            new AlertDialog.Builder(activityContext)
                                    .setTitle("操作选项")
                                    .setItems(
                                            new String[]{"转发"},
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    if (checkNetWork()) {
                                                        switch (which) {

                                                            //转发
                                                            case 0:

                                                                //转发消息
                                                                startForward(false, chatEntity.messageContent, chatEntity.messageType);
                                                                break;

                                                            default:
                                                                break;
                                                        }

                                                    }
                                                }
                                            }).show();


                        } else {

                            new AlertDialog.Builder(activityContext)
                                    .setTitle("操作选项")
                                    .setItems(
                                            new String[]{"复制", "转发"},
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    if (checkNetWork()) {

                                                        switch (which) {

                                                            //复制
                                                            case 0:
                                                                ManageConfig.getInstance().ANDROID_STATUS = 0;

                                                                //获取剪切板管理器
                                                                ClipboardManager clipboardManager = (ClipboardManager) activityContext
                                                                        .getSystemService(Context.CLIPBOARD_SERVICE);

                                                                //设置复制内容
                                                                clipboardManager
                                                                        .setText(chatEntity.messageContent);
                                                                break;

                                                            //转发
                                                            case 1:

                                                                //转发消息
                                                                startForward(false, chatEntity.messageContent, chatEntity.messageType);
                                                                break;

                                                            default:
                                                                break;
                                                        }

                                                    }
                                                }
                                            }).show();
                        }

                        break;
                    case 3:
                        String[] branchName = {"转发"};
                        AlertDialog.Builder aleBuilder = new AlertDialog.Builder(activityContext)
                                .setTitle("操作选项").setItems(branchName, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (checkNetWork()) {

                                            switch (which) {

                                                //转发消息
                                                case 0:

                                                    // An own picture's content is already its local path
                                                    // and is forwarded directly. A received picture is
                                                    // resolved from its md5s by initMessage with len 2,
                                                    // which forwards the chosen one.
                                                    if (chatEntity.isMySend) {
                                                        startForward(true, chatEntity.messageContent, chatEntity.messageType);
                                                    } else {
                                                        initMessage(chatEntity.pictureMd5, 2);
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
                        aleBuilder.show();

                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }

    /**
     * 转发消息
     */
    private void startForward(Boolean flag, String path, int messageType) {

        // flag true forwards a file path under "path", and false forwards text under "content";
        // the message type is passed along in both cases.
        Intent intent = new Intent(this, ChatForwardActivity.class);

        Bundle bundle = new Bundle();

        if (flag) {
            bundle.putString("path", path);
        } else {

            bundle.putString("content", path);
        }

        bundle.putInt("messageType", messageType);

        intent.putExtras(bundle);

        activityContext.startActivity(intent);
    }

    /**
     * 初始化消息
     */
    public void initMessage(final Vector<String> vector, final int len) {

        // Resolves picture md5s to local paths, then views (len 1) or forwards (len 2) one of
        // them. Each md5 uses the stored file path, or else downloads synchronously into the
        // picture cache. Several pictures are offered in a popup list, while a single one is acted
        // on at once.
        String pictruePath = "";

        PictureEntity pictureEntity = null;

        //始终保持md5和集合长度一致
        final ArrayList<String> arrayList = new ArrayList<String>();


        for (int i = 0; i < vector.size(); i++) {

            String md5 = vector.get(i);

            pictureEntity = DB.getInstance(activityContext)
                    .selectPicture(userId, md5);

            if (pictureEntity != null) {

                if (StringUtils.isNotBlank(pictureEntity.pictureFilePath)) {

                    //图片地址
                    pictruePath = pictureEntity.pictureFilePath;

                } else {

                    //如果图片地址为空,下载图片到缓存路径

                    String path = httpDownLoader.downPicture(activityContext,
                            pictureEntity.pictureDownUrl, this.pictureCache,
                            pictureEntity.pictureDownUrl.substring(pictureEntity.pictureDownUrl.lastIndexOf("/")));

                    pictruePath = path;

                }


            } else {
                ManageConfig manageConfig = ManageConfig.getInstance();

                // A picture missing from the picture table is requested from the server by its
                // md5.
                if (ManageConfig.CLIENT != null) {

                    GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();

                    getFaceUrlProtocol.setMd5(md5);

                    manageConfig = ManageConfig.getInstance();
                    manageConfig.CLIENT.getFaceUrl(getFaceUrlProtocol);
                }
            }

            arrayList.add(pictruePath);
        }


        if (vector.size() > 1) {
            layoutView = View.inflate(activityContext, ResourceUtils.getLayoutId(activityContext, "show_picture_size"), null);

            picture_list = (ListView) layoutView.findViewById(ResourceUtils.getId(activityContext, "show_picture_size_listView"));

            picture_list.setAdapter(new PictureAdapter(arrayList));

            popupWindow = new PopupWindow(layoutView, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            // A PopupWindow needs a background drawable for outside touches to dismiss it; the
            // empty BitmapDrawable supplies one.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOutsideTouchable(true);

            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            picture_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    String tempPicturePath;

                    tempPicturePath = arrayList.get(position);


                    // A blank path means the picture is still being fetched, so only a toast is
                    // shown.
                    if (StringUtils.isBlank(tempPicturePath)) {

                        ToastUtils.showShortToast(activityContext, "获取图片地址中....");

                    } else {
                        //查看长按图片
                        if (len == 1) {

                            // The file is decoded first, and a file that cannot be decoded gets
                            // the damaged-picture toast instead of opening the viewer.
                            Bitmap bm = BitmapFactory.decodeFile(tempPicturePath);

                            if (bm == null) {

                                ToastUtils.showShortToast(activityContext, "图片损毁,无法查看");

                            } else {

                                LookPicture(tempPicturePath, vector);

                            }

                        } else if (len == 2) {

                            ChatForward(tempPicturePath, vector);

                        }

                    }
                }
            });
        } else {


            if (StringUtils.isBlank(pictruePath)) {

                ToastUtils.showShortToast(activityContext, "获取图片地址中....");

            } else {
                //查看长按图片
                if (len == 1) {
                    Bitmap bm = BitmapFactory.decodeFile(pictruePath);
                    if (bm == null) {
                        ToastUtils.showShortToast(activityContext, "图片损毁,无法查看");
                    } else {
                        LookPicture(pictruePath, vector);
                    }
                } else if (len == 2) {
                    ChatForward(pictruePath, vector);
                }
            }
        }
    }

    /**
     * 查看图片
     */
    private void LookPicture(String path, Vector<String> vector) {

        // Opens ZoomPictureActivity on the path. A blank path shows a toast and asks the server
        // again for every md5 in the vector.
        if (StringUtils.isBlank(path)) {

            ToastUtils.showShortToast(activityContext, "图片未下载完.");

            if (ManageConfig.CLIENT != null) {

                for (int i = 0; i < vector.size(); i++) {
                    GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();
                    getFaceUrlProtocol.setMd5(vector.get(i));
                    ManageConfig.CLIENT.getFaceUrl(getFaceUrlProtocol);
                }
            }
        } else {
            Intent intent = new Intent(this, ZoomPictureActivity.class);

            Bundle bundle = new Bundle();

            bundle.putString("path", path);

            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    /**
     * 转发图片
     */
    private void ChatForward(String path, Vector<String> vector) {

        // Forwards the picture file as message type 3, or requests the md5s again when the path is
        // blank.
        if (StringUtils.isBlank(path)) {

            ToastUtils.showShortToast(activityContext, "图片未下载完.");

            if (ManageConfig.CLIENT != null) {

                for (int i = 0; i < vector.size(); i++) {
                    GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();
                    getFaceUrlProtocol.setMd5(vector.get(i));
                    ManageConfig.CLIENT.getFaceUrl(getFaceUrlProtocol);
                }
            }
        } else {
            startForward(true, path, 3);
        }
    }

    /**
     * 检查图片是否存在
     */
    private boolean pictureExist(String path) {

        // True if the name exists in the picture cache or as a path on its own.
        boolean flag = fileUtils.isFileExist(path, this.pictureCache);

        if (!flag) {
            File file = new File(path);

            flag = file.exists();
        }

        return flag;
    }
	
	
	 public void selectFriend(int friendId) {
			
			// The user's own id opens the personal page. Any other id opens the friend detail page
			// with the contact entity and institute. isfriend is 1 when the stored self-group id
			// is 0 or more, or -5, and 2 otherwise or when the friend is not stored.
			if(friendId == userId){
				
				startActivity(new Intent(this, PersonalActivity.class));
				
			}else{
			Intent intent =new Intent();
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("corpentity",corpEntity);
			bundle.putInt("friendId", friendId);
			bundle.putInt("institute", institute);
			FriendInfo tempFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId,friendId);
			if(tempFriendInfo != null){
				int selfGroupId = tempFriendInfo.getFriendSelfGroupId();
				if(selfGroupId>=0 || selfGroupId == -5){
					
					bundle.putInt("isfriend", 1);
				}else{
					bundle.putInt("isfriend", 2);
					
				}
			}else{
				bundle.putInt("isfriend", 2);
			}
			intent.putExtras(bundle);
			intent.setClass(this,FriendDetailActivity.class);
			startActivity(intent);
			}
		}
	 
	public void selectGroup(int groupId){
		// Opens the group detail page with the group id and the group info from the intent, which
		// may be null.
		Intent intent = new Intent(this,GroupDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupinfo", groupInfo);
		bundle.putInt("groupid", groupId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it only gets
		// broadcasts sent from within the app; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	       
	 private void registerFriendRemarkChangeReceiver(){
		  try{
		  registerAppReceiver(friendRemarkChangeReceiver, new IntentFilter("cn.com.midelia.dingdang.friendsuserremarkchange.result"));
		  }catch (Exception e) {
		  
		  }
	  }
	  
	  private void unregisterFriendRemarkChangeReceiver(){
		  try{
		  unregisterReceiver(friendRemarkChangeReceiver);
			  }catch (Exception e) {
		  
		  }
	  }
	  private void registerChatChangeReceiver(){
		  try{
		  registerAppReceiver(changeReceiver, new IntentFilter("cn.com.midelia.dingdang.chatchange.result"));
		  }catch (Exception e) {
		  
		  }
	  }
	  
	  
	  private void unregisterChatChangeReceiver(){
		  try{
		  unregisterReceiver(changeReceiver);
			  }catch (Exception e) {
				  
			  }
	  }
	  
	  private void registerFriendUserDeleteReceiver(){
		  try{
		  registerAppReceiver(friendUserDeleteReceiver, new IntentFilter("cn.com.midelia.dingdang.friendsuserdelete.result"));		  
		  }catch (Exception e) {
		  
		  }
	  }
	  
	  
	  private void unregisterFriendUserDeleteReceiver(){
		  try{
		  unregisterReceiver(friendUserDeleteReceiver);
			  }catch (Exception e) {
				  
			  }
	  }
	  private void registerGroupsChangeReceiver(){
		  try{
		  registerAppReceiver(groupsChangeReceiver, new IntentFilter("cn.com.midelia.dingdang.groupschange.result"));		  
		  }catch (Exception e) {
		  
		  }
	  }
	  private void unregisterGroupsChangeReceiver(){
		  try{
		  unregisterReceiver(groupsChangeReceiver);
			  }catch (Exception e) {
				  
			  }
	  }
	  private void registerFriendMessageStateReceiver(){
		  try {
			  registerAppReceiver(friendMessageStateReceiver , new IntentFilter("cn.com.midelia.haoxun.friendmessagestate.result"));
		} catch (Exception e) {
			
		}
	  }
	  private void unregisterFriendMessageStateReceiver(){
		  try {
			  unregisterReceiver(friendMessageStateReceiver);
		} catch (Exception e) {
		  		  
		  }
		}
	 
     /**
	  * 隐藏软键盘
	  */
	private void InputMethodManager() {
        // Hides the soft keyboard for the input box; it needs _ContentEditText, which onDestroy
        // clears.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(_ContentEditText.getWindowToken(),0);
	}
     /**
     * 打开聊天记录网页
     * @param v
     */
	public  void showOhterMessage(View v){
		// Opens the chat-log web page in the app's browser. A friend chat needs a login name,
		// taken from corpEntity, then the friend table, then the contact table, the cached
		// contacts or the temporary contact table; nothing opens if none is found. A group chat
		// uses the group info, which is loaded from the database once if it was not passed in.
		if(chatType == 1){
			if(corpEntity != null){
				String loginName = corpEntity.corp_name;
				
				Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_O2O_CHAT_LOGS"), activityContext, handler, loginName, "聊天记录", otherId, 0 ,false);
			}else{
				FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId);
				if(friendInfo != null){
					String loginName = friendInfo.getFriendLoginName();
				
					Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_O2O_CHAT_LOGS"), activityContext, handler, loginName, "聊天记录", otherId, 0 , false);
								
				}else{
					String loginName = "";
					
					CorpEntity tempCorp = DB.getInstance(activityContext).selectCorpEntity(userId,otherId, 3);
					
					if(tempCorp == null){
						tempCorp = ManageConfig.getInstance().corpSparseArray.get(otherId);
						
						if(tempCorp != null){
							final CorpEntity corp = tempCorp ;
							// A cached contact that is not in the contact table is copied to the
							// temporary table on a worker thread, so a later lookup finds it
							// there.
							new Thread(new Runnable() {
								public void run() {
									try {
									
										if(corp != null){
											DB.getInstance(activityContext).insertTempCorpEntity(userId, corp);
										}
										
									}
									catch (Exception e) {
										
									}
								}

								
							}).start();	
						}else{
							tempCorp = DB.getInstance(activityContext).selectTempCorpEntity(userId,otherId, 3);
						}
					}
					if(tempCorp != null){
						loginName = tempCorp.corp_name;
					}
					
					
					if(StringUtils.isNotBlank(loginName)){

					Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_O2O_CHAT_LOGS"), activityContext, handler, loginName, "聊天记录", otherId, 0 , false);
					}
					}
			}
		}else{
			
			if (groupInfo == null) {
				
				groupInfo = GroupInfoDaoHelper.getGroupInfo(userId, otherId);
 			
			}
			
			if (groupInfo != null) {
	
				Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_GROUP_CHAT_LOGS"), activityContext, handler, groupInfo.getGroupName(), "聊天记录", groupInfo.getGroupId().intValue(), 0, false);
			}	
		}	
	}

	/**
	 * Applies delivery and read states from a broadcast list of records to the shown rows with the
	 * same database id, and redraws once if any row changed.
	 */
	private class FriendMessageStateReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("state", "是否已经接收到状态");
			if(intent == null || intent.getSerializableExtra("records") == null){
				
				return;
				
			}
			List<FriendChatRecord> records = (List<FriendChatRecord>) intent.getSerializableExtra("records");
			if(records != null && records.size() > 0){
				
				boolean flag = false ;
				for (int i = 0; i < records.size(); i++) {
					
					FriendChatRecord record = records.get(i);
					
					long databaseId = record.getId();
					
					int statte = record.getMessageStatus();
					
					
					if(mDataArraylist != null){
						
						for (int j = 0; j < mDataArraylist.size(); j++) {
							
							ChatEntity entity = mDataArraylist.get(j);
							
							
							if(entity.databaseId == databaseId){
								entity.messageState = statte ;
								flag = true ;
								
							}
						}
					}
					
				}
				
				
				if(flag){
					
					
					if(adapter != null){
						
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}



	        /**
	         * Popup list of picture paths built by initMessage(Vector, int). Each row decodes its
	         * file and is labelled with the capture string followed by its 1-based number, so the
	         * second row ends in 2.
	         */
	        private class PictureAdapter extends BaseAdapter {

		        ArrayList<String> aList = null;

		        public PictureAdapter(ArrayList<String> aList) {
			        this.aList = aList;
		        }

		        @Override
		        public int getCount() {

			        return aList.size();
		        }

		        @Override
		        public Object getItem(int position) {

			        return aList.get(position);
		        }

		        @Override
		        public long getItemId(int position) {

			        return position;
		        }

		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {

			        View view = null;
			        String path = aList.get(position);
			        if (path != null) {
				        ViewHondler viewHondler;
				        if (convertView == null) {
					        convertView = LayoutInflater.from(activityContext).inflate(ResourceUtils.getLayoutId(activityContext, "show_picture_listview_item"), null);
					        viewHondler = new ViewHondler();
					        viewHondler.image = (ImageView) convertView.findViewById(ResourceUtils.getId(activityContext, "show_picture_listview_item_image"));
					        viewHondler.name_text = (TextView) convertView.findViewById(ResourceUtils.getId(activityContext, "show_picture_listview_item_name"));
					        convertView.setTag(viewHondler);
				        } else {
					        viewHondler = (ViewHondler) convertView.getTag();
				        }
				        Bitmap bitmap = ImageUtils.getimage(path, 0);
				        if (bitmap != null) {
					        viewHondler.image.setImageBitmap(bitmap);
				        }
				        viewHondler.name_text.setText(getString(ResourceUtils.getStringId(activityContext, "focu_capture")) + (position +1)  );
				        view = convertView;
			        }
			        return view;
		        }

		        class ViewHondler {
			        ImageView image;
			        TextView name_text;
		        }
	        }

	/**
	 *  聊天界面。
	 */
	private class ChatMsgViewAdapter extends BaseAdapter {

		/**
		 * Fields of the chat list adapter. Rows have two view types, sent (0, right side) and
		 * received (1, left side); within each side the layout follows the message type and is
		 * picked by checking the class of the recycled view's tag. The holders found in getView's
		 * first switch are kept in fields below and used by the later switches and listeners, so
		 * that switch must run first.
		 */
		LinearLayout _left_linear;
		LinearLayout _right_linear;
		ImageView left_imageView;
		/**
		 * The voice icon that is animating now; both play handlers reset it before switching to
		 * another clip.
		 */
		TextView textView;

		/**
		 * 是否显示左边视图的名称
		 */
		private boolean showLeftName = true;

		/**
		 * One player for all rows, so starting a clip stops the previous one; onDestroy releases
		 * it.
		 */
		private MediaPlayer mediaPlayer = new MediaPlayer();
		/**
		 * Path of the last clip started, compared on the next tap to tell stopping from switching.
		 */
		String yinpin = "";
		/**
		 * Side of the last voice tap: 1 for a sent row, 2 for a received row. It picks the idle
		 * icon used when the previous clip is reset.
		 */
		int m = 0;
		AnimationDrawable animationDrawable = null;
		LeftViewHolder left_viewHolder = null;
		RightViewHolder right_viewHolder = null;
		RightApproveViewHolder rightApproveViewHolder = null;
		IDoApproveViewHolder idoApproveViewHolder = null;
		HeDoApproveViewHolder hedoApproveViewHoder = null;
		RightMapViewHolder rightMapViewHolder = null;
		LeftMapViewHolder leftMapViewHolder = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * While false, received pictures use the text layout with spans instead of the separate
		 * image layout.
		 */
		private boolean isChange = false;

		private Context adapterContext;

		public ChatMsgViewAdapter(Context context) {

			adapterContext = context;
		}

		public int getCount() {

			// After onDestroy the list may be null, which counts as no rows.
			return mDataArraylist == null ? 0 : mDataArraylist.size();
		}

		public Object getItem(int position) {

			return mDataArraylist.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		// 0 为自己发送的消息，1 为收到的消息
		public int getItemViewType(int position) {

			ChatEntity entity = mDataArraylist.get(position);
			return entity.isMySend ? 0 : 1;
		}

		public int getViewTypeCount() {

			return 2;
		}
		
		private int getId(Context context, String idString){
			
			return ResourceUtils.getId(context, idString);
		}
		
		private void initViewRight(View convertView,RightViewHolder  rightViewHolder){
			
			// Finds the sent-row views once per inflated layout; initDataRight then resets them
			// for each binding.
			rightViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
			rightViewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_item_msg_text_right_content);
			rightViewHolder.erase = (TextView) convertView.findViewById(R.id.right_erase);
			rightViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
			rightViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.datetime);
			rightViewHolder.tvSpeech_time = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_right_date"));
			rightViewHolder.tv_sound = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_right_sound"));
			rightViewHolder.chat_item_msg_text_right_linear =(LinearLayout) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_right_linear"));
			rightViewHolder.sendmessage_state = (ProgressBar) convertView.findViewById(ResourceUtils.getId(adapterContext,"chat_item_msg_text_right_progressbar"));
			rightViewHolder.sendmessage_error = (ImageView) convertView.findViewById(ResourceUtils.getId(adapterContext,"chat_item_msg_text_right_imageview"));
			rightViewHolder._MessageStateView = (TextView) convertView.findViewById(getId(adapterContext,"messagestate_textview"));
			
		}
		
		/**
		 * 重置右边视图的内容和可见性
		 * @param rightViewHolder
		 */
		private void initDataRight(RightViewHolder rightViewHolder){

			rightViewHolder.tvContent.setText(null);
			rightViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			rightViewHolder.tvContent.setBackgroundResource(0);
			rightViewHolder.tvName.setText(null);
			rightViewHolder.tvSendTime.setText(null);
			rightViewHolder.tvSpeech_time.setText(null);
			rightViewHolder.tvSpeech_time.setVisibility(View.GONE);
			rightViewHolder.sendmessage_state.setVisibility(View.INVISIBLE);
			rightViewHolder.tv_sound.setVisibility(View.GONE);
			rightViewHolder.tvContent.setVisibility(View.GONE);
			rightViewHolder.sendmessage_error.setVisibility(View.GONE);
			rightViewHolder._MessageStateView.setVisibility(View.GONE);
		}
		
		private void initViewLeft(View convertView,LeftViewHolder leftViewHolder){
			
			// Finds the received-row views once per inflated layout.
			leftViewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_item_msg_text_left_content);
			leftViewHolder.erase = (TextView) convertView.findViewById(R.id.left_erase);
			leftViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
			leftViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.datetime);
			leftViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
			leftViewHolder.tvSpeech_time = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_left_date"));
			leftViewHolder.is_mediaplay =(ImageView)convertView.findViewById(ResourceUtils.getId(adapterContext, "is_mediaplay"));
			leftViewHolder.chat_item_msg_text_left_linear =(LinearLayout) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_left_linear"));
			leftViewHolder.tv_sound = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_left_sound"));
			
		}
		
		private void initDataLeft(LeftViewHolder leftViewHolder){
			// Resets a recycled received row: text, drawables, background, name and times are
			// cleared, the extra views are hidden and the content is shown.
			leftViewHolder.tvContent.setText(null);
			leftViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			leftViewHolder.tvContent.setBackgroundResource(0);
			leftViewHolder.tvName.setText(null);
			leftViewHolder.tvSendTime.setText(null);
			leftViewHolder.tvSpeech_time.setText(null);
			leftViewHolder.tvSpeech_time.setVisibility(View.GONE);
			leftViewHolder.is_mediaplay.setVisibility(View.GONE);
			leftViewHolder.tv_sound.setVisibility(View.GONE);
			leftViewHolder.tvContent.setVisibility(View.VISIBLE);
			leftViewHolder.tvName.setVisibility(View.GONE);
			
		}
			private class LeftImageViewHolder{
				TextView _TimeTextView;
				TextView _NameTextView;
				ImageView _HeadImageView;
				LinearLayout _ContentLayout;
			}
			/**
			 * Binds one row in three passes. The first picks or reuses a layout by side and
			 * message type and fills the header, the second fills the content by message type, and
			 * the third attaches click and long-press listeners.
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ChatEntity chatEntity = mDataArraylist.get(position);
				String headUrl = "";
				int sex = 0;
				int messageState = chatEntity.messageState;
				int dataType = chatEntity.dataType;
				// Rows of the device chat show device icons and device labels instead of people.
				boolean isDevice = chatEntity.dataId==FocuConstants.MYDEVICES_ID.intValue() ? true:false;
				int layoutType = getItemViewType(position);//界面的控制类型0为右边，1为左边
				LeftImageViewHolder leftImageViewHolder = null;
				switch (layoutType) {
				case 0:
					headUrl = chatEntity.myuserHeadUrl;
					sex = chatEntity.myuserSex;
					
					// Without a head URL, the default head for the sex is used; 2 picks the woman
					// image.
					if (!StringUtils.isNotBlank(headUrl)) {
						headUrl = "drawable://" + (sex == 2 ? R.drawable.default_woman : R.drawable.default_man);
					}
					Log.i("person","在chatActivity中获取的图片地址为："+headUrl);
					if(chatEntity.messageType == 11){
						// A recycled view is used only when its tag is the holder for this layout;
						// anything else is inflated again.
						if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RightMapViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_map_right, null);
							rightMapViewHolder = new RightMapViewHolder();
							rightMapViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							rightMapViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_userhead);		
							rightMapViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							rightMapViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.chat_item_map_tvaddress);
							
							rightMapViewHolder.sendmessage_state = (ProgressBar) convertView.findViewById(R.id.chat_map_progressbar);
							rightMapViewHolder.sendmessage_error = (ImageView) convertView.findViewById(R.id.chat_map_senderror);
							rightMapViewHolder._MessageStateView = (TextView)convertView.findViewById(R.id.messagestate_textview);
							rightMapViewHolder.mapLayout = (LinearLayout)convertView.findViewById(R.id.chat_item_msg_map_right_linear);
							convertView.setTag(rightMapViewHolder);
						}else{
							rightMapViewHolder = (RightMapViewHolder) convertView.getTag();
						}
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.mobiledevices_online:headUrl, rightMapViewHolder.ivImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						if (rightMapViewHolder.tvName.getVisibility() != View.VISIBLE)
							rightMapViewHolder.tvName.setVisibility(View.VISIBLE);
						if(isDevice){
							rightMapViewHolder.tvName.setText("我的设备");
						}
						else
						   rightMapViewHolder.tvName.setText(chatEntity.myuserName);
						rightMapViewHolder.tvSendTime.setText(chatEntity.sendTime);
						
						// Delivery state is shown only in friend chats that are not the device
						// chat. 0 hides it, 1 shows delivered and 2 shows read.
						if(dataType == 1 && !isDevice)
						{
							rightMapViewHolder._MessageStateView.setVisibility(View.VISIBLE);
							if(messageState == 0)
								rightMapViewHolder._MessageStateView.setVisibility(View.GONE);
							else if(messageState == 1)
							{
								rightMapViewHolder._MessageStateView.setText("送达");
								rightMapViewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
							else if(messageState==2)
							{
								rightMapViewHolder._MessageStateView.setText("已读");
								rightMapViewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
						}
						else
						{
							rightMapViewHolder._MessageStateView.setVisibility(View.GONE);
						}
						String mapMsg = chatEntity.messageContent;
						// Map content is split on commas, then each piece on colons, keeping the
						// last token. Piece 0 is the latitude, piece 1 the longitude, and piece 3
						// the address with its last character and its quotes removed; piece 2 and later pieces
						// are ignored. For example, "a:30.5,b:114.3,c:x,d:Road 7}" gives 30.5,
						// 114.3 and "Road 7". A non-numeric latitude or longitude throws
						// NumberFormatException, and an address containing a comma or colon is cut
						// at it.
						String[] firstArry = mapMsg.split(",");
						for(int i=0;i<firstArry.length;i++)
						{
							String[] arg = firstArry[i].split(":");
							if(i==0){
								lat =  Double.parseDouble(arg[arg.length-1]);
							}else if(i==1){
								lng =  Double.parseDouble(arg[arg.length-1]);
							}else if( i==3){
								address =  arg[arg.length-1];
								StringBuffer buffer = new StringBuffer(address);
								buffer.deleteCharAt(buffer.length() - 1);
								address = buffer.toString().replace("\"", "");
							}
						}
						
						rightMapViewHolder.tvAddress.setText(address);
						// Copies of this row's values, because lat, lng and address are activity
						// fields that the next location row bound overwrites.
						final double rowLat = lat, rowLng = lng;
						final String rowAddress = address;
						View.OnClickListener mapMsgListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(ChatActivity.this,BaiduMapActivity.class);
								i.putExtra("latitude", rowLat);
								i.putExtra("longitude", rowLng);
								i.putExtra("address", rowAddress);
								startActivity(i);
								
							}
						};
						rightMapViewHolder.mapLayout.setOnClickListener(mapMsgListener);
						rightMapViewHolder.ivImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								Intent intent = new Intent(ChatActivity.this,PersonalActivity.class);
								startActivity(intent);
									
							}
							
						});
						
					}
					else if(chatEntity.messageType==6)
					{

						//判别我回复给别人的那些批示
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof IDoApproveViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_approve_right, null);
							idoApproveViewHolder = new IDoApproveViewHolder();
							idoApproveViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_right_name);		
							idoApproveViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);	
							idoApproveViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							idoApproveViewHolder.tvcontent=(TextView)convertView.findViewById(R.id.approve_right_textcontent);
							idoApproveViewHolder.tvapproveImage=(ImageView)convertView.findViewById(R.id.approve_right_image);
							convertView.setTag(idoApproveViewHolder);
						}else{
							idoApproveViewHolder = (IDoApproveViewHolder) convertView.getTag();
						}

						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.mobiledevices_online:headUrl, idoApproveViewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						if (idoApproveViewHolder.tvName.getVisibility() != View.VISIBLE)
							idoApproveViewHolder.tvName.setVisibility(View.VISIBLE);
						if(isDevice)
							idoApproveViewHolder.tvName.setText("我的设备");
						else
							idoApproveViewHolder.tvName.setText(chatEntity.myuserName);
						idoApproveViewHolder.tvSendTime.setText(chatEntity.sendTime);

						// A sent reply holds two backslashes before ":answer:", taken from the
						// "\\\\:answer:" literal in the approval buttons, but this regex consumes
						// only one. contents[0] therefore keeps a trailing backslash, which the
						// next lines remove. "Pay?\\:answer:1" gives "Pay?" with the approved
						// icon, and "-1" in place of 1 gives the rejected icon.
						String contents[]=chatEntity.messageContent.split("\\\\:answer:");//收到的消息格式为 批示内容\:answer:答案
                        Log.i("456","获取到到的contents数据");
						
                        for(int i=0;i<contents.length;i++)
                         {
                        	Log.i("456","我回复别人的数据为"+contents[i]);
                         }

                        StringBuffer stringbuffer = new StringBuffer(contents[0]);  
                        stringbuffer.deleteCharAt(stringbuffer.length() - 1);
                        idoApproveViewHolder.tvcontent.setText(stringbuffer.toString()); 
                        
                        if(contents[1].equals("-1"))
                        {
                        	idoApproveViewHolder.tvapproveImage.setBackgroundResource(R.drawable.ps_no);
                        }
                        else if(contents[1].equals("1"))
                        {
                        	idoApproveViewHolder.tvapproveImage.setBackgroundResource(R.drawable.ps_ok);
                        }
                    	
                    	//点击头像
    					
                    	idoApproveViewHolder.tvImage.setOnClickListener(new View.OnClickListener(){

    						@Override
    						public void onClick(View v) {
    							
    							Intent intent = new Intent(ChatActivity.this,PersonalActivity.class);
    							startActivity(intent);
    								
    						}
    					});
	
					}
					
					else{
						
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof RightViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_text_right, null);
							right_viewHolder = new RightViewHolder();
							initViewRight(convertView, right_viewHolder);
							convertView.setTag(right_viewHolder);
						}else{
							right_viewHolder = (RightViewHolder) convertView.getTag();
						}
						initDataRight(right_viewHolder);
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.mobiledevices_online:headUrl, right_viewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						if (right_viewHolder.tvName.getVisibility() != View.VISIBLE)
							right_viewHolder.tvName.setVisibility(View.VISIBLE);
						if(isDevice)
							right_viewHolder.tvName.setText("我的设备");
						else
							right_viewHolder.tvName.setText(chatEntity.myuserName);
					}
					
					break;
				case 1:
					headUrl = chatEntity.otheruserHeadUrl;
					sex = dataType==2 ? chatEntity.sex : chatEntity.otheruserSex;
					
					if (!StringUtils.isNotBlank(headUrl)) {
						headUrl = "drawable://" + (sex == 2 ? R.drawable.default_woman : R.drawable.default_man);
					}
					
					// Received pictures get the separate image layout only while isChange is true.
					if(chatEntity.messageType==3&&isChange)
					{
						if (convertView == null || convertView.getTag() == null || convertView.getTag() instanceof LeftImageViewHolder) {
							convertView = getLayoutInflater().inflate(R.layout.chat_item_left_image, null);
							leftImageViewHolder = new LeftImageViewHolder();
							leftImageViewHolder._TimeTextView = (TextView)convertView.findViewById(R.id.time_textView);
							leftImageViewHolder._NameTextView = (TextView)convertView.findViewById(R.id.name_textView);
							leftImageViewHolder._HeadImageView = (ImageView)convertView.findViewById(R.id.head_imageView);
							leftImageViewHolder._ContentLayout = (LinearLayout)convertView.findViewById(R.id.content_linearLayout);
							convertView.setTag(leftImageViewHolder);
						}else{
							leftImageViewHolder = (LeftImageViewHolder) convertView.getTag();
						}
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, leftImageViewHolder._HeadImageView, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
					
					}
					else if(chatEntity.messageType==5) 
					{
						
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof RightApproveViewHolder)) {
							convertView = getLayoutInflater().inflate(R.layout.chat_item_msg_approve_left, null);
							rightApproveViewHolder = new RightApproveViewHolder();
							rightApproveViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							rightApproveViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
							rightApproveViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							rightApproveViewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_item_msg_approve_left_content);
							rightApproveViewHolder.btnYes=(LinearLayout) convertView.findViewById(R.id.approve_yes);
							rightApproveViewHolder.btnNo=(LinearLayout) convertView.findViewById(R.id.approve_no);
							rightApproveViewHolder.decisionLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_msg_approve_decision);
							convertView.setTag(rightApproveViewHolder);
						}else{
							rightApproveViewHolder = (RightApproveViewHolder) convertView.getTag();
						}
						
						Log.i("approvetest", "0新加载时定义界面是否隐藏的值为"+chatEntity.isHide);
						Log.i("approvetest", "item id:[" +  chatEntity.databaseId + "]");
						if(isDevice)
							rightApproveViewHolder.tvName.setText("我的电脑");
						 else if(chatEntity.dataType == 2){
							 rightApproveViewHolder.tvName.setText(chatEntity.sendName);
						 }
						 else if (showLeftName) {
							 rightApproveViewHolder.tvName.setText(chatEntity.dataName);
						 }
						  rightApproveViewHolder.tvSendTime.setText(chatEntity.sendTime);
						  rightApproveViewHolder.tvContent.setVisibility(View.VISIBLE);
						  
						  // The request text is rendered with faces and pictures, and the same
						  // text becomes the start of the reply.
						  final CharSequence textContents =  initMessage(chatEntity.messageContent,chatEntity.pictureMd5,0);
						  rightApproveViewHolder.tvContent.setText(textContents);
						  imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, rightApproveViewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						 
						  // Approve marks the request hidden in the database and turns it into a
						  // plain text row in memory. It then sends the request text, the
						  // separator and 1 as a type 6 message through validateContent, so the
						  // flood limit applies.
						  rightApproveViewHolder.btnYes.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Log.i("approvetest", "clicking yes item id:[" + chatEntity.databaseId + "]");
									FriendChatRecordDaoHelper.updateHideStae(chatEntity.databaseId);
									chatEntity.messageType = 1;
									
									content= textContents+"\\\\:answer:"+1;
									
									//把批示类容发送对方
									validateContent(activityContext, 6, false);
									
								}
							});
						  
						    // Reject does the same, but sends -1.
						    rightApproveViewHolder.btnNo.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									chatEntity.messageType = 1;
									FriendChatRecordDaoHelper.updateHideStae(chatEntity.databaseId);
									content= (textContents+"\\\\:answer:-1");
									
									//把批示类容发送对方
									validateContent(activityContext, 6, false);
								}
							});
						  
						  //点击头像
						rightApproveViewHolder.tvImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// In a friend chat the avatar opens the friend; in a group it
								// opens the member who sent this row.
								if(chatType == 1){
									selectFriend(getFriendId());
								}
								else
									selectFriend(mDataArraylist.get(position).sendId);
									
								}
								
							});
						 
					}
					
					else if(chatEntity.messageType==6)
					{

						//判别别人回复到我的批示
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof HeDoApproveViewHolder)) {
							convertView = getLayoutInflater().inflate(R.layout.chat_item_msg_approve_hedo, null);
							hedoApproveViewHoder = new HeDoApproveViewHolder();
							hedoApproveViewHoder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							hedoApproveViewHoder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
							hedoApproveViewHoder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							hedoApproveViewHoder.tvcontent=(TextView) convertView.findViewById(R.id.chat_item_msg_approve_hedo_content);
							hedoApproveViewHoder.tvapproveImage=(ImageView)convertView.findViewById(R.id.approve_hedo_image);	
							convertView.setTag(hedoApproveViewHoder);
						}else{
							hedoApproveViewHoder = (HeDoApproveViewHolder) convertView.getTag();
						}
						
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, hedoApproveViewHoder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));

						   hedoApproveViewHoder.tvName.setVisibility(View.VISIBLE);
						   if(isDevice)
							   hedoApproveViewHoder.tvName.setText("我的电脑");
						   else if(chatEntity.dataType == 2){
							   hedoApproveViewHoder.tvName.setText(chatEntity.sendName);
						   }
						   else if (showLeftName) {
							   hedoApproveViewHoder.tvName.setText(chatEntity.dataName);
					       }
						   hedoApproveViewHoder.tvSendTime.setText(chatEntity.sendTime);
						   String contents[]=chatEntity.messageContent.split("\\\\:answer:");//收到的消息格式为 批示内容\:answer:答案
		                   Log.i("456","获取到到的contents数据");
							
		                   for(int i=0;i<contents.length;i++)
		                   {
		                        Log.i("456","别人回复我的批示为"+contents[i]); 
	                       }

		                  // As for the sent reply, the trailing backslash left by the split is
		                  // dropped.
		                  StringBuffer stringbuffer = new StringBuffer(contents[0]);  
		                  stringbuffer.deleteCharAt(stringbuffer.length() - 1);
		                  hedoApproveViewHoder.tvcontent.setText(stringbuffer.toString()); 
		                     
		                  if(contents[1].equals("-1"))
		                   {
		                       hedoApproveViewHoder.tvapproveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ps_no));
		                   }
		                   else if(contents[1].equals("1"))
		                   {
		                       hedoApproveViewHoder.tvapproveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ps_ok));
		                   }
		                  
		                //点击头像
		                 hedoApproveViewHoder.tvImage.setOnClickListener(new View.OnClickListener(){

		    				@Override
		    				public void onClick(View v) {
		    					if(chatType == 1){
		    						selectFriend(getFriendId());
		    					}
		    					else
		    						selectFriend(mDataArraylist.get(position).sendId);
		    						
		    				}
		    					
		    			});
					}
					else if(chatEntity.messageType == 11){
						Log.i("maptest123", "获取的数据格式是"+chatEntity.messageContent);
						String mapMsg = chatEntity.messageContent;
						// Same parse as the outgoing map row. It writes the activity fields lat,
						// lng and address; the map click listener below keeps this row's values
						// and passes them to BaiduMapActivity.
						String[] firstArry = mapMsg.split(",");
						for(int i=0;i<firstArry.length;i++)
						{
							String[] arg = firstArry[i].split(":");
							if(i==0){
								lat =  Double.parseDouble(arg[arg.length-1]);
							}else if(i==1){
								lng =  Double.parseDouble(arg[arg.length-1]);
							}else if( i==3){
								address =  arg[arg.length-1];
								StringBuffer buffer = new StringBuffer(address);
								buffer.deleteCharAt(buffer.length() - 1);
								address = buffer.toString().replace("\"", "");
							}
						}
						if (convertView == null || convertView.getTag() == null ||  !(convertView.getTag() instanceof LeftMapViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_map_left, null);
							leftMapViewHolder = new LeftMapViewHolder();
							leftMapViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
							leftMapViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_userhead);		
							leftMapViewHolder.tvSendTime= (TextView) convertView.findViewById(R.id.datetime);
							leftMapViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.chat_item_map_tvaddress);
							leftMapViewHolder.mapLayout = (LinearLayout)convertView.findViewById(R.id.chat_item_msg_map_left_linear);
							convertView.setTag(leftMapViewHolder);
						}else{
							leftMapViewHolder = (LeftMapViewHolder) convertView.getTag();
						}
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, leftMapViewHolder.ivImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
						
						leftMapViewHolder.tvName.setVisibility(View.VISIBLE);
						
						if(isDevice)
							leftMapViewHolder.tvName.setText("我的电脑");
						else if(chatEntity.dataType == 2){
							leftMapViewHolder.tvName.setText(chatEntity.sendName);
						}
						else if (showLeftName) {
							leftMapViewHolder.tvName.setText(chatEntity.dataName);
						}
						leftMapViewHolder.tvSendTime.setText(chatEntity.sendTime);
						leftMapViewHolder.tvAddress.setText(address);
						final double rowLat = lat, rowLng = lng;
						final String rowAddress = address;
						View.OnClickListener mapMsgListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(ChatActivity.this,BaiduMapActivity.class);
								i.putExtra("latitude", rowLat);
								i.putExtra("longitude", rowLng);
								i.putExtra("address", rowAddress);
								startActivity(i);
								
							}
						};
						leftMapViewHolder.mapLayout.setOnClickListener(mapMsgListener);
						leftMapViewHolder.ivImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								if(chatType == 1){
									selectFriend(getFriendId());
								}
								else
									selectFriend(mDataArraylist.get(position).sendId);
									
							}
							
						});
					}
					else
					{
						if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LeftViewHolder)) {
							convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_item_msg_text_left, null);
							left_viewHolder = new LeftViewHolder();
							initViewLeft(convertView, left_viewHolder);
							convertView.setTag(left_viewHolder);
						}else{
							left_viewHolder = (LeftViewHolder) convertView.getTag();
						}
						initDataLeft(left_viewHolder);
						imageLoader.displayImage(isDevice?"drawable://"+ R.drawable.pcdevices_online:headUrl, left_viewHolder.tvImage, (sex == 2 ? FocuTempData.womanOptions : FocuTempData.manOptions));
					}
					break;
					
				
				default:
					break;
				}
				// isHedo records whether showEmotionIcons replaced the text with face views.
				// isImage marks a self-erasing row, which gets no tap or long-press listeners.
				boolean isHedo = false;
				boolean isImage = false;
				
				//在加载数据的时候区分数据类型
				switch(chatEntity.messageType) {
				case 1:
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm); 					
					// Pictures inside text are scaled to the screen width minus 250 pixels.
					int screenwidth = dm.widthPixels - 250;
					CharSequence textContent =  initMessage(chatEntity.messageContent, chatEntity.pictureMd5, screenwidth) ;
					if (chatEntity.isMySend) {
						
						right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						right_viewHolder.tvContent.setVisibility(View.VISIBLE);
						
						// Face codes become separate views, and only when there are none is the
						// rendered text set directly.
						isHedo = showEmotionIcons((LinearLayout)right_viewHolder.tvContent.getParent(),textContent);
						if (!isHedo) {
							right_viewHolder.tvContent.setText(textContent);
						}
						right_viewHolder.tvName.setVisibility(View.VISIBLE);
						right_viewHolder.tvImage.setVisibility(View.VISIBLE);
						
						// A true return means a countdown is shown for this row. The name and head
						// are hidden, and the prefix is cut from the in-memory text after the
						// stored record is removed.
						if(erase((LinearLayout) ((LinearLayout) right_viewHolder.tvContent.getParent()).getParent(), position, textContent))
						{
							right_viewHolder.tvName.setVisibility(View.GONE);
							right_viewHolder.tvImage.setVisibility(View.GONE);
							// The record is deleted from the table it came from (friend or group).
							if (chatEntity.dataType == 1) MyApplication.getInstance().getDaoSession().getFriendChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("erase", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] content [" + chatEntity.messageContent + "] from local database");
							
							if (chatEntity.dataType == 2) MyApplication.getInstance().getDaoSession().getGroupChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("getView", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] group message content [" + chatEntity.messageContent + "] from local database");
							String old = chatEntity.messageContent;
							chatEntity.messageContent = chatEntity.messageContent.substring("@@".length());
							Log.w("getView", "====ChatActivity change item.messageContent from [" + old + "] to [" + chatEntity.messageContent + "] after starting countdown");
							isImage = true;
						}
						
						//update state for chat item
						if (dataType == 1 && !isDevice){
							right_viewHolder._MessageStateView.setVisibility(View.VISIBLE);
							if(messageState == 0)
								right_viewHolder._MessageStateView.setVisibility(View.GONE);
							else if(messageState == 1)//送达
							{
								right_viewHolder._MessageStateView.setText("送达");
								right_viewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
							else if(messageState == 2)//已读
							{
								right_viewHolder._MessageStateView.setText("已读");
								right_viewHolder._MessageStateView.setBackgroundResource(R.drawable.focu_text_messagestate);
							}
							
						}else
							right_viewHolder._MessageStateView.setVisibility(View.GONE);
					} else {
						
						left_viewHolder.tvName.setVisibility(View.VISIBLE);		
						if(isDevice)
							    left_viewHolder.tvName.setText("我的电脑");
						else if(chatEntity.dataType == 2){
							    left_viewHolder.tvName.setText(chatEntity.sendName);
						 }
						else if (showLeftName) {
								left_viewHolder.tvName.setText(chatEntity.dataName);
						}
						left_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						left_viewHolder.tvContent.setVisibility(View.VISIBLE);
						isHedo = showEmotionIcons((LinearLayout)left_viewHolder.tvContent.getParent(),textContent);
						if (!isHedo) {
							left_viewHolder.tvContent.setText(textContent);
						}
						left_viewHolder.tvName.setVisibility(View.VISIBLE);
						left_viewHolder.tvImage.setVisibility(View.VISIBLE);
						if(erase((LinearLayout) ((LinearLayout) left_viewHolder.tvContent.getParent()).getParent(), position, textContent))
						{
							left_viewHolder.tvName.setVisibility(View.GONE);
							left_viewHolder.tvImage.setVisibility(View.GONE);
							
							if (chatEntity.dataType == 1) MyApplication.getInstance().getDaoSession().getFriendChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("getView", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] content [" + chatEntity.messageContent + "] from local database");
							if (chatEntity.dataType == 2) MyApplication.getInstance().getDaoSession().getGroupChatRecordDao().deleteByKey(chatEntity.databaseId);
							Log.w("getView", "====ChatActivity deleted database id [" + chatEntity.databaseId + "] group message content [" + chatEntity.messageContent + "] from local database");
							String old = chatEntity.messageContent;
							chatEntity.messageContent = chatEntity.messageContent.substring("@@".length());
							Log.w("getView", "====ChatActivity change item.messageContent from [" + old + "] to [" + chatEntity.messageContent + "] after starting countdown");
							isImage = true;
						}
					}
					
					break;
				case 3:
					
					// A sent picture's content is its local file path, which is decoded here. The
					// span covers the whole path text so only the image shows; when decoding
					// fails, the default picture is drawn beside the text instead.
					if (chatEntity.isMySend) {
						Drawable drawable = getResources().getDrawable(R.drawable.default_pictrue);
						right_viewHolder.tvContent.setVisibility(View.VISIBLE);
						//右边
						right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						SpannableString ss = new SpannableString(chatEntity.messageContent);
						Bitmap bm = ImageUtils.getimage(chatEntity.messageContent, 0);
						if(bm != null){
							ImageSpan span = new ImageSpan(activityContext, bm,ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, 0, chatEntity.messageContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							right_viewHolder.tvContent.setText(ss);
						}else{
							right_viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						}
					} else {
						if(isChange)
						{
							 if(isDevice)
								 leftImageViewHolder._NameTextView.setText("我的电脑");
						      else if(chatEntity.dataType==2){
							      leftImageViewHolder._NameTextView.setText(chatEntity.sendName);
						      }
						     else{
						    	 leftImageViewHolder._NameTextView.setText(chatEntity.dataName);
						     }
							 
							 leftImageViewHolder._TimeTextView.setText(chatEntity.sendTime);
							
						     // Without stored md5s, they are taken from tokens in the text. Each
						     // md5 found in the picture table becomes a 120 dp square image with 8
						     // px margins, loaded from the file if there is one, else from the
						     // download URL.
						     Vector<String> md5Vector = chatEntity.pictureMd5;
						     if(md5Vector == null || md5Vector.size() == 0 ){
						    	 RegularMessage mes = RegularUtils.testMessagePic(chatEntity.messageContent);
						    	 md5Vector = mes.getMd5();
						     }
						     if(md5Vector != null && md5Vector.size() > 0){
						    	 int width = DisplayUtil.dip2px(120, ChatActivity.this.getResources().getDisplayMetrics().density);
						    	 for(int i = 0; i < md5Vector.size(); i++){
						    		 String md5 = md5Vector.get(i);
						    		 PictureEntity entity = DB.getInstance(activityContext).selectPicture(userId, md5);
						    		 if(entity != null){
						    			 ImageView view = new ImageView(ChatActivity.this.activityContext);
						    			 view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						    			 LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width, width);
						    			 params.leftMargin = 8;
						    			 params.rightMargin = 8;
						    			 params.topMargin = 8;
						    			 params.bottomMargin = 8;
						    			 view.setLayoutParams(params);
						    			 view.setImageResource(R.drawable.default_pictrue);
						    			 if(StringUtils.isNotBlank(entity.pictureFilePath)){
						    				 imageLoader.displayImage("file://" + entity.pictureFilePath, view); 
						    			 }
						    			 else if(StringUtils.isNotBlank(entity.pictureDownUrl)){
						    				 imageLoader.displayImage(entity.pictureDownUrl, view); 
						    			 }
						    			
						    			 leftImageViewHolder._ContentLayout.addView(view);
						    		 }
						    	 }
						     }
						}
							
						else{
							left_viewHolder.tvContent.setVisibility(View.VISIBLE);
							left_viewHolder.tvName.setVisibility(View.VISIBLE);
						    if(isDevice)
				   	    	    left_viewHolder.tvName.setText("我的电脑");
				   	        else if(chatEntity.dataType==2){
				   		        left_viewHolder.tvName.setText(chatEntity.sendName);
				   	         }
				   	        else if (showLeftName) {
				   	    					left_viewHolder.tvName.setText(chatEntity.dataName);
				   			}
						
							left_viewHolder.tvSendTime.setText(chatEntity.sendTime);
							Vector<String> vector = chatEntity.pictureMd5;
							SpannableString spannable = (SpannableString) initMessage(chatEntity.messageContent,vector, 0) ;
							if(spannable!=null)
								left_viewHolder.tvContent.setText(spannable);
							else{
								left_viewHolder.tvContent.setText("图片显示错误");
							}
						}
					}
					break;
				case 2:
					// Voice rows are filled only when the clip named by the content exists in the
					// sound cache; otherwise the row stays empty after its reset.
					if (fileUtils.isFileExist(chatEntity.messageContent, soundCache)) {
						if (chatEntity.isMySend) {
							//右边
							right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
							//default voice to show
							right_viewHolder.tv_sound.setVisibility(View.VISIBLE);
							right_viewHolder.tv_sound.setBackgroundResource(ResourceUtils.getDrawableId(activityContext, "chatto_voice_playing_f3"));
							right_viewHolder.tvSpeech_time.setVisibility(View.VISIBLE);
							// Sent rows show the seconds followed by a quote mark; received rows
							// put the quote mark first.
							right_viewHolder.tvSpeech_time.setText(chatEntity.speechTime + "\"");
						} else {
							//左边
							left_viewHolder.tvSendTime.setText(chatEntity.sendTime);
							left_viewHolder.tv_sound.setVisibility(View.VISIBLE);
							left_viewHolder.tv_sound.setBackgroundResource(ResourceUtils.getDrawableId(activityContext, "chatto_voice_playing_left3"));
							left_viewHolder.tvName.setVisibility(View.VISIBLE);
							if(isDevice)
				   	    	    left_viewHolder.tvName.setText("我的电脑");
							else if (chatEntity.dataType == 2) {
								left_viewHolder.tvName.setText(chatEntity.sendName);
							} else if (showLeftName) {
								left_viewHolder.tvName.setText(chatEntity.dataName);
							}
							left_viewHolder.tvSpeech_time.setVisibility(View.VISIBLE);
							left_viewHolder.tvSpeech_time.setText("\""+chatEntity.speechTime);
							// isMediaplay 1 means the clip has not been played, so the unplayed
							// dot is shown.
							if (chatEntity.isMediaplay==1) {
								left_viewHolder.is_mediaplay.setVisibility(View.VISIBLE);
							}
						}
					}
					break;

				default:
					break;
				}
					
				if (chatEntity.isMySend) {
					// A sent approval request (type 5) just shows its raw text.
					if(chatEntity.messageType==5)
					{  		
						right_viewHolder.tvSendTime.setText(chatEntity.sendTime);
						right_viewHolder.tvContent.setVisibility(View.VISIBLE);
						right_viewHolder.tvContent.setText(chatEntity.messageContent);	
					}
					else if(chatEntity.messageType != 11 && chatEntity.messageType != 6){
						// Sent rows other than location and approval-reply rows get these
						// listeners: the avatar opens the user's own page, a tap on the bubble
						// plays a voice clip, and rows that are not self-erasing also get content
						// tap and long press.
						right_viewHolder.tvImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								Intent intent = new Intent(ChatActivity.this,PersonalActivity.class);
								startActivity(intent);
									
							}
							
						});
					
						right_viewHolder.chat_item_msg_text_right_linear.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								String path = chatEntity.messageContent;
								boolean ret1 = StringUtils.isNotBlank(path) && -1 != path
										.lastIndexOf(".amr");
								File absSoundPath = fileUtils.getFile(path, soundCache);
								boolean ret2 = StringUtils.isNotBlank(path) && absSoundPath.exists();
								// Playback needs a voice row whose content names an existing .amr
								// file in the sound cache, and an empty file is not played.
								if (chatEntity.messageType == 2 && ret1 && ret2) {
									long size = absSoundPath.length();
									int voice_imageId = ResourceUtils.getId(activityContext, "chat_item_msg_text_right_sound");
									
									if (size > 0) {
										// If a clip is playing, tapping a different clip resets
										// the old icon and starts the new clip in its place, while
										// tapping the same clip stops it. Otherwise the tapped
										// clip starts.
										if (mediaPlayer.isPlaying()) {
											if (!yinpin.equals(path)) {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												
												if(m == 1)
													textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												else if(!chatEntity.isMySend)
													textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												else
													textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
												textView.invalidate();
												
												// stop and reset return the player to its idle state
												// so a new data source can be set.
												mediaPlayer.stop();
												mediaPlayer.reset();
												_right_linear = (LinearLayout) v;
												textView = (TextView) v.findViewById(voice_imageId);
												mediaPlayer.setVolume(100, 100);
												
												try {
													mediaPlayer.setDataSource(absSoundPath.toString());
													// prepare() loads the file synchronously before
													// start.
													mediaPlayer.prepare();
												} catch (IOException e) {
													e.printStackTrace();
												}
												textView.setBackgroundResource(R.anim.chatto);
												animationDrawable = (AnimationDrawable) textView.getBackground();
												animationDrawable.start();
												mediaPlayer.start();
											}else {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												
												textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												textView.invalidate();
												
												mediaPlayer.stop();
												mediaPlayer.reset();
											}
										} else {
											_right_linear = (LinearLayout) v;
											textView = (TextView) v.findViewById(voice_imageId);
											mediaPlayer.setVolume(100, 100);
											try {
												mediaPlayer.setDataSource(absSoundPath.toString());
												mediaPlayer.prepare();
											} catch (IOException e) {
												e.printStackTrace();
											}
											textView.setBackgroundResource(R.anim.chatto);
											animationDrawable = (AnimationDrawable) textView.getBackground();
											animationDrawable.start();
											
											mediaPlayer.start();
										}
	
										// When the clip ends or fails, the icon returns to idle
										// and the player is reset for the next tap.
										mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	
											@Override
											public void onCompletion(MediaPlayer mp) {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												textView.invalidate();
												
												mediaPlayer.reset();
											}
	
										});
										
										mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
	
											@Override
											public boolean onError(MediaPlayer mp, int what,
													int extra) {
												if (animationDrawable != null) {
													animationDrawable.stop();
												}
												
												textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
												textView.invalidate();
												
												mediaPlayer.reset();
												return false;
											}
											
										});
										
										yinpin = path;
									}
								}
								
								// Records that the last tap was on a sent row, even when nothing
								// was played.
								m = 1;
							}
							
						});
						
						if(!isImage)
						{
							View v = right_viewHolder.tvContent;
							// When face views replaced the text, the listener goes on the whole
							// bubble, because the original TextView is hidden.
							if(isHedo)
								v = convertView.findViewById(R.id.chat_item_msg_text_right);
							v.setOnClickListener(new View.OnClickListener(){
		
								@Override
								public void onClick(View v) {
							          // A sent picture opens in the zoom viewer only if the path
							          // is non-blank, the file exists and it decodes; otherwise
							          // the matching toast is shown.
							          if(chatEntity.messageType == 3)
							          {
										String path = chatEntity.messageContent;
										String msg = "";
										if(StringUtils.isBlank(path))
											msg = "图片下载中..";
										else{
											if(!new File(path).exists()){
												msg = getString(ResourceUtils.getStringId(activityContext, "delete_pictrue"));
											}
											else{
												Bitmap bm = BitmapFactory.decodeFile(path);
												if(bm == null){
													msg = "图片损毁,无法查看";
												}
											}
										}
									
									
										if(StringUtils.isNotBlank(msg))
											Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
										else{
											Intent intent = new Intent(ChatActivity.this,ZoomPictureActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("path", path);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									
							          }
							          else if (chatEntity.messageType == 1)
							          {
							        	  // A text row with picture tokens opens the pictures it
							        	  // names.
							        	  RegularMessage mes = RegularUtils.testMessagePic(chatEntity.messageContent);
							        	  if(mes.isIs_regular()){
											   initMessage(mes.getMd5(), 1);
										  }
							          }
								}
								
							});
						
							longListener(right_viewHolder.tvContent, chatEntity);
						}
					}
				} else {
					// Received rows get avatar, voice, content and long-press listeners, except
					// for the image layout, approval requests, locations and approval replies.
					if(!isChange && chatEntity.messageType != 5 && chatEntity.messageType != 11 && chatEntity.messageType != 6){
							left_viewHolder.tvImage.setOnClickListener(new View.OnClickListener(){
	
								@Override
								public void onClick(View v) {
									if(chatType == 1){
										selectFriend(getFriendId());
									}
									else
										selectFriend(mDataArraylist.get(position).sendId);
										
								}
								
							});
							left_viewHolder.chat_item_msg_text_left_linear.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									if(chatEntity.messageType == 2){
										String path = chatEntity.messageContent;
										boolean ret1 = StringUtils.isNotBlank(path) && -1 != path
												.lastIndexOf(".amr");
										File absSoundPath = fileUtils.getFile(path, soundCache);
										boolean ret2 = StringUtils.isNotBlank(path) && absSoundPath.exists();
										if (ret1 && ret2) {
											long size = absSoundPath.length();
											int voice_imageId = ResourceUtils.getId(activityContext, "chat_item_msg_text_left_sound");
											int is_mediaplayId = ResourceUtils.getId(activityContext, "is_mediaplay");
											if (size > 0) {
												// Same play, switch and stop logic as for sent rows,
												// with the left-side icons and animation.
												if (mediaPlayer.isPlaying()) {
													if (!yinpin.equals(path)) {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														
														if(m == 2)
															textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														else if(!chatEntity.isMySend)
															textView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
														else
															textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.stop();
														mediaPlayer.reset();
														_left_linear = (LinearLayout) v;
														textView = (TextView) v.findViewById(voice_imageId);
														left_imageView = (ImageView)v.findViewById(is_mediaplayId);
														mediaPlayer.setVolume(100, 100);
														
														try {
															mediaPlayer.setDataSource(absSoundPath.toString());
															mediaPlayer.prepare();
														} catch (IOException e) {
															e.printStackTrace();
														}
														textView.setBackgroundResource(R.anim.chatto_left);
														animationDrawable = (AnimationDrawable) textView.getBackground();
														animationDrawable.start();
														mediaPlayer.start();
													}else {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														
														textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.stop();
														mediaPlayer.reset();
													}
												} else {
													_left_linear = (LinearLayout) v;
													textView = (TextView) v.findViewById(voice_imageId);
													left_imageView = (ImageView)v.findViewById(is_mediaplayId);
													mediaPlayer.setVolume(100, 100);
													try {
														mediaPlayer.setDataSource(absSoundPath.toString());
														mediaPlayer.prepare();
													} catch (IOException e) {
														e.printStackTrace();
													}
													
													textView.setBackgroundResource(R.anim.chatto_left);
													animationDrawable = (AnimationDrawable) textView.getBackground();
													animationDrawable.start();
													mediaPlayer.start();
												}
	
												mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	
													@Override
													public void onCompletion(MediaPlayer mp) {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.reset();
													}
	
												});
												
												mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
	
													@Override
													public boolean onError(MediaPlayer mp, int what,
															int extra) {
														if (animationDrawable != null) {
															animationDrawable.stop();
														}
														
														textView.setBackgroundResource(R.drawable.chatto_voice_playing_left3);
														textView.invalidate();
														
														mediaPlayer.reset();
														return false;
													}
													
												});
												
												yinpin = path;
											}
											// Any tap on an existing clip saves the clip as
											// played, hides the dot and sets the row to played
											// (2).
											m = 2;
											//更新语音播放状态
											FriendChatRecordDaoHelper.updateMediaState(chatEntity.databaseId);
											if(left_imageView != null)
											   left_imageView.setVisibility(View.GONE);
											chatEntity.isMediaplay = 2;
										}
									}
								
								}
								
							});
							if(!isImage)
							{
								View v = left_viewHolder.tvContent;
								if(isHedo)
									v = convertView.findViewById(R.id.chat_item_msg_text_left);
								// Tapping a received picture opens it by md5 (len 1); a text row
								// with tokens opens the pictures it names.
								v.setOnClickListener(new View.OnClickListener(){
			
									@Override
									public void onClick(View v) {
										if(chatEntity.messageType == 3)
										     initMessage(chatEntity.pictureMd5,1);
									    else if (chatEntity.messageType == 1)
									    {
									    	RegularMessage mes = RegularUtils.testMessagePic(chatEntity.messageContent);
							        	  if(mes.isIs_regular()){
											   initMessage(mes.getMd5(), 1);
										  }
									    }
										 
									}
									
								});
							
								longListener(left_viewHolder.tvContent, chatEntity);	
							}
					}
				}
				return convertView;
			}

		private final class IMsgViewType {

			/** 对方发来的信息 */
			public static final int IMVT_COM_MSG = 0;

			/** 我自己发出去的信息 */
			public static final int IMVT_TO_MSG = 1;
		}	
	}

	/**
	 * 聊天界面左边
	 */
	private static class LeftViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvContent;
		
		public TextView erase;
		
		public TextView tvSpeech_time;
		
		public ImageView is_mediaplay; 
		
		public LinearLayout chat_item_msg_text_left_linear;
		
		public TextView tv_sound;

		public int sendId;
		
		public boolean isComMsg = true;

	}

	/**
	 * 聊天界面右边
	 */
	private static class RightViewHolder {

		public ImageView tvImage;
		
		public TextView erase;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvContent;
		
		public TextView tvSpeech_time;
		
		public LinearLayout chat_item_msg_text_right_linear;
		
		public ProgressBar sendmessage_state;
		
		public ImageView sendmessage_error;
		
		public TextView _MessageStateView ;
		public TextView tv_sound;

		public int sendId;
		
		public boolean isComMsg = true;

	}

	/**
	 * 申请审批左边视图。
	 */
	private static class IDoApproveViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvcontent;
		
		public ImageView tvapproveImage;

	}

	/**
	 * 待审批左边视图。
	 */
	private static class HeDoApproveViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvcontent;
		
		public ImageView tvapproveImage;
		
	}

	/**
	 * 我审批右边视图。
	 */
	private static class RightApproveViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvContent;
		
		public LinearLayout decisionLayout;
		
		public LinearLayout btnYes;
		
		public LinearLayout btnNo;

	}
  
	/**
	 * 地图右边。
	 */
	private static class RightMapViewHolder {

		public ImageView ivMapImage;

		public ImageView ivImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvAddress;
		
		public LinearLayout mapLayout;
		
		public TextView _MessageStateView ;
		
		public  ProgressBar sendmessage_state;

		public ImageView sendmessage_error;

	}

	/**
	 * 地图左边。
	 */

	private static class LeftMapViewHolder {

		public ImageView ivMapImage;

		public ImageView ivImage;

		public TextView tvName;

		public TextView tvAddress;
		
		public TextView tvSendTime;
		
		public LinearLayout mapLayout;

	}

	/**
	 * Adds or counts pictures reported by the send path. len 1 appends a sent picture row (type 1
	 * for a friend, 2 for a group) unless readdb is set, then refreshes through mainHandler. len 2
	 * only increments showCount, so later page offsets skip the stored record. Intents without a
	 * non-blank path are ignored.
	 */
	private class SendPictureReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String picturepath = intent.getStringExtra("path");
				int picTureType = intent.getIntExtra("type", 0);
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
	
	/**
	 * Counts seconds while recordFlag is true and enforces the length limit. The sixtieth
	 * one-second sleep raises index to 60. The pass after that stops the recorder, sets speechtime
	 * to 60 and hands the file to recordHandler (what 2), or reports failure (what 4) if the file
	 * is missing or empty. About 61 seconds pass before that.
	 */
	private class RecordThread extends Thread {
		/**
		 * Called by audio() on release; the loop ends after its current sleep.
		 */
		public void setRecordFla() {
			recordFlag = false;
		}
		
		@Override
		public void run() {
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
							// Clearing audioRecorder means the later release in audio() finds no
							// recorder, so the clip is sent only from here.
							audioRecorder = null;
							if(locaName != null && recordStart){
								File file = fileUtils.getFile(locaName+".amr",soundCache);
								long lengthLong = 0;
								if(file!= null)
									lengthLong = file.length();
								if (file != null && lengthLong > 0) {// 录音长度
									speechtime = 60;
									Message msg = new Message();
									msg.what = 2;
									msg.obj = file;
									recordHandler.sendMessage(msg);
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
	
	
	/***显示聊天数据**/
	private class MessageChatReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Every broadcast refreshes the unread counters. In a friend chat, when chatMessageId
			// equals otherId and type is 1, the inserted record is loaded by id. An unread
			// incoming text then gets a read receipt and is saved as read, and the row is appended
			// with showCount raised so page offsets skip it.
			MessageSize();
			if(chatType == 1)
			{
				if(intent != null && intent.getExtras() != null)
				{
					Bundle bundle = intent.getExtras();
					int chatId = bundle.getInt("chatMessageId");
					if(chatId == otherId)
					{
						long rowCount = bundle.getLong("insertId");
						int type = bundle.getInt("type");
						FriendChatRecordDao friendChatRecordDao = MyApplication.getInstance().getDaoSession().getFriendChatRecordDao();
						List <FriendChatRecord> list = friendChatRecordDao.queryBuilder().where(FriendChatRecordDao.Properties.Id.eq(rowCount)).list();
						if(type == 1 && list != null && list.size() > 0)
						{
							FriendChatRecord friendChatRecord = list.get(0);
							Vector<String> tempMd5 = DataUtils.stringToVector(friendChatRecord.getPictureMd5());
							if(!friendChatRecord.getIsMysend()){
								if(friendChatRecord.getMessageStatus() != 2) {
									if(friendChatRecord.getMessageType() == 1) {
										try {
											JSONArray array = new JSONArray();
											JSONObject json = new JSONObject();
											json.put("clientid", friendChatRecord.getClientId());
											Log.i("record", "在chatActivity获取到的serverId为：["+friendChatRecord.getServerId()+"]");
											json.put("serverid", Long.parseLong(friendChatRecord.getServerId()));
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
			// Group counterpart: the same match on chatMessageId, with type 2 and without read
			// receipts.
			MessageSize();
			if(chatType == 2)
			{
				if(intent != null && intent.getExtras() != null)
				{
					Bundle bundle = intent.getExtras();
					int chatId = bundle.getInt("chatMessageId");
					if(chatId == otherId)
					{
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

	private class GetDataTask extends AsyncTask<Void, Void, List<ChatEntity>> {
		/**
		 * Loads the next older page on a background thread when the list is pulled down;
		 * onPostExecute prepends it on the UI thread.
		 */
		@Override
		protected List<ChatEntity> doInBackground(Void... params) 
		{
			List<ChatEntity> list = new ArrayList<ChatEntity>();
			// A page is read only if the previous one was full. A shorter page means the local
			// history is used up, so the other-messages bar is shown and nothing is added.
			if (dataCount >= pageNumber) {
				// After initData, selectedPage is 0 but page 0 is already on screen, so it moves
				// to 1 first. With 10 per page and 2 rows added since then (showCount 2), the
				// offset is 1 * 10 + 2 = 12. selectedPage then becomes 2, giving an offset of 22
				// next time.
				if (selectedPage == 0) {
					selectedPage = selectedPage + 1;
				}
				if(chatType == 1)
				{
					List<FriendChatRecord> friendChatRecordLists = FriendChatRecordDaoHelper.getChatRecords(userId, otherId, pageNumber, (selectedPage) * pageNumber + showCount, FriendChatRecordDao.Properties.SendDate);
					dataCount = friendChatRecordLists.size();
					// An empty result also shows the other-messages bar.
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
						// Each record is inserted at index 0, so the page ends up in the reverse of
						// the order the helper returned it; onPostExecute prepends it on the UI thread.
						list.add(0,chatEntity);
						if(tempMd5 != null && tempMd5.size() > 0 )
						showMd5List.addAll(tempMd5);
						
						// Read receipts are built for the loaded page the same way as in initData.
						if(!friendChatRecord.getIsMysend())
						{
							if(friendChatRecord.getMessageStatus() != 2) {
								try {
									JSONObject json = new JSONObject();
									json.put("clientid", friendChatRecord.getClientId());
									json.put("serverid", Long.parseLong(friendChatRecord.getServerId()));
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
							FriendChatRecordDaoHelper.update(friendChatRecordLists);
						}
					}
					selectedPage = selectedPage + 1;
					// The number of rows loaded becomes the scroll position after prepending.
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
						list.add(0,chatEntity);
						if(tempMd5 != null && tempMd5.size() > 0 )
						showMd5List.addAll(tempMd5);
					}
					selectedPage = selectedPage + 1;
					selectedCount = groupChatRecordLists.size();
				}
				
				
				return list;
			} else {
					messageShowHandle.obtainMessage(1).sendToTarget();
					return list;
			}
			
		}

		@Override
		protected void onPostExecute(List<ChatEntity> result) {
			if ((result == null) || (result.size() == 0)) {
			} else {
				mDataArraylist.addAll(0, result);
				adapter.notifyDataSetChanged();
				// Selecting the old first row, now at index selectedCount, keeps the view from
				// jumping to the top.
				_MessageListView.setSelection(selectedCount);
				selectedCount = 0;
			}
			// The pull-to-refresh indicator is always dismissed, even when nothing was loaded.
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

		
	}
}
