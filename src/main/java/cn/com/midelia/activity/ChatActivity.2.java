/*
 * Declares the state of a chat screen activity: references to its views, the chat partner's
 * identity and type, worker threads with their runnables, a photo path, and speech-recognition
 * objects from the iFlytek SDK. A Handler drives a 200 ms polling loop that keeps rescheduling
 * itself while recording is flagged, and calls updateMicStatus once it is not. The speech init
 * listener reports any non-zero init code to the user through showTip.
 */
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
    /**
     * Created during field initialisation, so it binds to the Looper of the thread that builds the
     * activity, and runnable is posted through it so the loop runs on that same thread.
     */
    private final Handler handler = new Handler();
    /**
     * Each run while isrecord is true posts itself again 200 ms later, so the loop keeps ticking
     * until the flag turns false. On the first run after that it calls updateMicStatus once and
     * does not post again. Something must post it first for it to run at all.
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
	
	private AnyChatCoreSDK anychat;
	
	
	
	/**
	 * userId and otherId start at -1, the same unset default used by chatType, sex, institute and
	 * mainSelected above.
	 */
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
	
	/**
	 * Callback for SpeechRecognizer initialisation. A code of 0 is treated as success and is only
	 * logged. Any other code is also shown to the user via showTip with the code appended, so code
	 * 5 gives the failure tip ending in 5.
	 */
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
}
