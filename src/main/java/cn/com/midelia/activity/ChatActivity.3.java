/*
 * Declares the state of a chat screen activity built on BaseActivity. This covers the message list
 * views and their adapter, the input bar with its expression, add and speak buttons, the loaded
 * chat records and their count, voice recording and dictation state, the current user's and chat
 * target's IDs, and protocol objects for one-to-one and group messages.
 */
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

/**
 * Suppresses lint's NewApi warnings for the whole class, so calls above the minimum SDK level are
 * not flagged anywhere in it.
 */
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
	/**
	 * Starts true, unlike the other recording flags isPassVoice and isrecord, which both start
	 * false.
	 */
	private boolean recordStart = true;
	private String textpath = "";
	/**
	 * Chat type and sex both start at -1, the same initial value used for userId and otherId
	 * below.
	 */
	private int chatType = -1;
	private int sex = -1;
	private boolean isPassVoice = false;
	//初始语音听写
	private SpeechRecognizer mIat;
	/**
	 * Package-private, unlike the surrounding fields, so other classes in cn.com.midelia.activity
	 * can read or write it directly.
	 */
	int ret = 0; 
	/**
	 * Initialized eagerly, like mDataArraylist, so it is an empty list rather than null from
	 * construction onward.
	 */
	private  ArrayList<String> showMd5List = new ArrayList<String>();
	private boolean cangroupsendfile = false;
	/**当前登录用户ID*/
	private int userId = -1;
	/**当前聊天目标的ID*/
	private int otherId = -1;
	private boolean isrecord = false;
	/**
	 * Final, so each activity instance keeps one friend-message protocol object and one
	 * group-message protocol object for its whole life.
	 */
	private final MessageProtocol messageProtocol = new MessageProtocol();
	private final GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
}
