/*
 * Declares the state of a chat screen activity: its list and input widgets, the backing message
 * list, broadcast receivers, voice recording and speech recognition helpers, and the identifiers
 * of the two chat parties. Animated faces are kept as GifFace pairs of an AnimationDrawable and a
 * frame cursor. While its Running flag is set, MessageRunnable walks the shared mMessage vector on
 * its own thread, advances every face by one frame, then asks the message list to redraw.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.record.AudioRecorder;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.thread.EraseCountDownThread;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.GifOpenHelper;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.FaceRelativeLayout;
import cn.com.midelia.widget.MyRecordDialog;
import cn.com.midelia.widget.PullToRefreshListView;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatActivity extends cn.com.midelia.base.BaseActivity {
	// GUI控件
	private ImageButton backImageButton;
	private TextView toptitle;
	private ListView _MessageListView;
	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout faceRelativeLayout;
	private ChatMsgViewAdapter adapter;// 消息视图的Adapter
	/**
	 * Static, so one vector of animations is shared by every instance of this activity.
	 */
	private static Vector<AnimationDrawable> gifFaceArray;// 存放Gif的数组
	/**
	 * Created empty at construction, so it is never null before any messages are added.
	 */
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();// 消息对象数组
	private ArrayList<Integer> resIDs;
	private EditText _ContentEditText;// 内容
	private Button _SendMsgButton;// 发送
	private Button _ChatSpeakButton;// 说话
	private String recently_nick; // 最近联系人别名
	private int message_number = 0;
	private String chatObjectName = "";
	private int showCount = 0;
	private String path;
	private Activity activityContext;
	private Vector<GifFace> mSmile = new Vector<GifFace>();
	/**
	 * A Vector because the animation thread reads it while other code can change it; each single
	 * call on a Vector is synchronized.
	 */
	private Vector<GifFace> mMessage = new Vector<GifFace>();
	private PushRunnable pushRunnable = null;
	private MessageRunnable messageRunnable = null;
	private Thread messageThread = null;
	private PopupWindow popWin;
	private int index = 0;
	private CorpEntity corpEntity = null;
	private ImageButton chat_add;
	private RecordThread recordThread;
	private MyRecordDialog myRecordDialog;

	private String pictureCache;
	private String textpath = "";
	private String locaName;
	private String beforeTime = null;

	private UserInfoChangeReceiverChat1 userInfoChangeReceiverChat = new UserInfoChangeReceiverChat1();
	private MessageChatReceiver messageChatReceiver = new MessageChatReceiver();
	private MessageGroupChatReceiver messageGroupChatReceiver = new MessageGroupChatReceiver();
	private int chatType = -1;
	private int sex = -1;
	private View layoutView = null;
	private PopupWindow popupWindow = null;
	private AudioRecorder audioRecorder;
	private boolean isPassVoice = false;
	private HttpDownLoader httpDownLoader = new HttpDownLoader();

	private int userId = -1;
	private int otherId = -1;
	private boolean isExit = false;
	MyFriendDeleteReceiver myFriendDeleteReceiver = new MyFriendDeleteReceiver();
	private EraseCountDownThread eraseCountDownThread = null;
	private ListView picture_list = null;

	private RecognizerDialog iatDialog;// 语音听写UI
	private SpeechRecognizer mIat;

	// gif对象
	public class GifFace {
		public AnimationDrawable face;
		public int index;

		public GifFace(AnimationDrawable face, int index) {
			this.face = face;
			this.index = index;
		}
	}

	// 消息Runnable(此为播放画笔Gif的具体方法)
	private class MessageRunnable implements Runnable {
		/**
		 * Volatile so that a setRunning(false) call from another thread is seen by the loop in run
		 * without further locking.
		 */
		private volatile boolean Running = true;

		/**
		 * Passing false here makes run return at once without drawing a frame.
		 */
		public MessageRunnable(boolean Running) {
			this.Running = Running;
		}

		public void setRunning(boolean Running) {
			this.Running = Running;
		}

		@Override
		public void run() {
			while (Running) {
				if (mMessage.size() > 0) {
					// The size is read again on each pass, so a face appended during the sweep is
					// advanced in the same pass.
					for (int i = 0; i < mMessage.size(); i++) {
						GifFace message = mMessage.get(i);
						// Post-increment shows the current frame, then moves the cursor; with 3
						// frames, index 2 shows frame 2, becomes 3, and the check below resets it
						// to 0.
						message.face.selectDrawable(message.index++);
						if (message.index >= message.face.getNumberOfFrames()) {
							message.index = 0;
						}
					}
					// postInvalidate is used because this loop runs off the UI thread; it queues a
					// redraw of the list on the UI thread.
					_MessageListView.postInvalidate();
					try {
						// A fixed 200 ms step gives about five frames per second for every face,
						// whatever frame durations the drawables define.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
