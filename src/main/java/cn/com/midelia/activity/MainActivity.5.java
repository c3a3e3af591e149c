/*
 * Holds the state of the app's main screen: alarm and Wi-Fi scheduling handles, login and exit
 * flags, default connection settings, the video SDK handle, contact-selection lists and one
 * broadcast receiver object per kind of server update. The one piece of behaviour here is
 * exitTimerTask, which closes the progress dialog, resets the global ANDROID_STATUS to 0 and
 * finishes the Activity. It needs activityContext to be set before it runs.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.com.midelia.bean.ChildEntity;
import cn.com.midelia.im.protocol.login.LoginProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.AlarmService;
import cn.com.midelia.service.WiFiService;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences lint warnings about calling APIs newer than the minimum SDK anywhere in this class.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {
    public static String Tag = "MainActivity";
    private int quit = 0;
    private boolean bDelete = false;
    private boolean isExist = false;					// 是否需要退出
    private AlarmManager alarmManager = null;			// 闹钟
    private AlarmManager wifiAlarmManager = null;		// 闹钟
    private PendingIntent alarmPendingIntent = null;	// 系统级别的
    private PendingIntent wifiPendingIntent = null;		// 系统级别的

    private boolean isChangeUser = false;				// 是否切换用户
    private boolean loginOut = false;					// 用户登出时候的标识

    private long timerDate = 3000L;						// 定时
    /**
     * java.util.Timer runs each scheduled task on its own single background thread, so
     * exitTimerTask does not run on the UI thread.
     */
    private Timer timer = new Timer();					//定时器
    /**
     * A TimerTask instance can be scheduled only once; scheduling this same object again throws
     * IllegalStateException, so a second exit attempt needs a new task.
     */
    private TimerTask exitTimerTask = new TimerTask() {	// 退出

        @Override
        public void run() {
            // The dialog is closed and the status reset before finish(), so ANDROID_STATUS is
            // already 0 by the time the Activity starts shutting down.
            Util.closeProgressDialog();
            ManageConfig.getInstance().ANDROID_STATUS = 0;
            activityContext.finish();
        }
    };
    /**
     * exitTimerTask reads this field when it fires, so it must be assigned before the task is
     * scheduled; otherwise run() fails with a NullPointerException at finish().
     */
    private Activity activityContext;					// Activity对象
    private LocalActivityManager manager;
    private Button setting_qiehuan;
    private Button exit_Button;
    private RelativeLayout setting_groupMessage;
    private ProgressDialog _LoginProgressDialog;

    private Intent locationIntent;						// 定位
    private int defaultPort = 8131;
    private String defaultHtmlPort = "8280";
    private String defaultIp;
    private HandlerThread _ChildHandlerThread = null;

    AnyChatCoreSDK anychat;								// 视频

    private int organCheck = -1;
    private MyArrayList<ChildEntity> checkList = new MyArrayList<ChildEntity>();
    private ArrayList<ChildEntity> removeCheck = new ArrayList<ChildEntity>();
    private boolean isRemove = false;
    private int contactsTyle = 3;
    /**
     * This Handler is built during construction, so it binds to the Looper of the thread that
     * creates the Activity, which Android makes the main thread.
     */
    private Handler dynamicHandler = new Handler();
    private boolean isError = false;

    private boolean isUpdate = false;
     
    /** * 版本更新的广播 */
    private VersionUpgradeReceive versionUpgradeReceive = new VersionUpgradeReceive();

    /** * 来自其他地方登录的广播 */
    private LoginAnotherReceiver loginAnotherReceiver = new LoginAnotherReceiver();
    /**
     * Each receiver is created once with the Activity, and Android unregisters a receiver only by
     * the same instance that was registered. Registering and unregistering must therefore both use
     * these fields.
     */
    private UserStateResultReceiver userStateResultReceiver = new UserStateResultReceiver();

    private UserUpdateInfoBroadcastReceiver userUpdateInfoBroadcastReceiver = new UserUpdateInfoBroadcastReceiver();

    private CorpUserResultReceiver corpUserResultReceiver = new CorpUserResultReceiver();

    private CorpUserStateReceiver corpUserStateReceiver = new CorpUserStateReceiver();

    private CorpUserChangeReceiver corpUserChangeReceiver = new CorpUserChangeReceiver();

    private CorpListReceiver corpListReceiver = new CorpListReceiver();

    private FriendStateReceiver friendStateReceiver = new FriendStateReceiver();

    private FriendChangeInfoReceiver friendChangeInfoReceiver = new FriendChangeInfoReceiver();

    private boolean isServiceExpired = false;
    private FriendsChangeReceiver friendsChangeReceiver = new FriendsChangeReceiver();

    private GroupsChangeReceiver groupsChangeReceiver = new GroupsChangeReceiver();

    private RecentlyChangeReceiver recentlyChangeReceiver = new RecentlyChangeReceiver();
}
