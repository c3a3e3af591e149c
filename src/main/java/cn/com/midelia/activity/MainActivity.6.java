/*
 * Declares the state of the app's main Android activity, which also receives AnyChat SDK events:
 * login and alert dialogs, alarm handles, user-switch and logout flags, a timer with a logout
 * task, video-call identifiers, and one instance of each broadcast receiver. The exit task closes
 * the shared progress dialog, sets the global Android status to 0 and finishes whatever activity
 * activityContext holds, so that field must be set before the task runs. The group-change receiver
 * calls getRecentlyData(true) on every broadcast it receives.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.AlarmRecevier;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.receiver.WiFiReceiver;
import cn.com.midelia.service.DownLoadNewVersionService;
import cn.com.midelia.util.MessageUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.ui.VideoActivity;
import com.bairuitech.anychat.util.AnyChatUtils;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

/**
 * Silences lint warnings about calls to APIs newer than the minimum SDK, for every member of this
 * class.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent{
    public static String Tag = "MainActivity";

    /**
     * 活动上下文
     */
    private Activity activityContext;

    private String defaultApkName;


    private ProgressDialog _LoginProgressDialog;


    /**
     * Both alarm fields start null, so code that cancels the alarm has to check them first.
     */
    private AlarmManager alarmManager = null;
    private PendingIntent alarmPendingIntent = null;

    private AlarmManager wifiAlarmManager;
    private PendingIntent wifiPendingIntent;

    /**
     * 是否切换用户
     */
    private boolean isChangeUser = false;

    /**
     * 是否切换退出
     */
    private boolean loginOut = false;

    /**
     * Evaluates to 3000; the product form only makes the factor of three visible.
     */
    private long timerDate = 1000 * 3;

    /**
     * 切换界面定时器
     */
    private Timer timer = new Timer();

    /**
     * 退出登录时提示信息用的Timertask
     */
    private TimerTask exitTimerTask = new TimerTask() {
        // A TimerTask runs on the Timer's own background thread, not on the activity's UI thread.
        @Override
        public void run() {
            Util.closeProgressDialog();
            // Resets the shared status before finishing, so other code reading ManageConfig no
            // longer sees the earlier value.
            ManageConfig.getInstance().ANDROID_STATUS = 0;
            // Throws a NullPointerException if activityContext was never assigned when the task
            // fires.
            activityContext.finish();
            return;
        }
    };


    //----------- 视频通话 ------------------------
    AnyChatCoreSDK anychat;

    /**
     * Unassigned, this int defaults to 0, unlike roomId and friendId, which start at -1.
     */
    int userId;
    int roomId = -1;
    int friendId = -1;
    String friendName = null;
    //---------------------------------------------

    private boolean isError = false;

    /**
     * Both stay null until a dialog is built, so reuse or dismissal must check for null.
     */
    AlertDialog.Builder anotherBuilder = null;
    AlertDialog anotherAlertDialog = null;

    /**
     * 获取最新动态广播
     */
    private LatestDynamicReceiver latestDynamicReceiver = new LatestDynamicReceiver();

    /**
     * 服务过期广播
     */
    private ServiceExpiredReceiver serviceExpiredReceiver = new ServiceExpiredReceiver();

    /**
     * 登录结果广播
     */
    private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();

    /**
     * Each receiver is created once with the activity, so the same object can later be passed to
     * unregisterReceiver.
     */
    private LoginErrorReceiver loginErrorReceiver = new LoginErrorReceiver();

    private LoginExceptionReceiver loginExceptionReceiver = new LoginExceptionReceiver();
    private WiFiTypeChangeReceiver wiFiTypeChangeReceiver = new WiFiTypeChangeReceiver();

    private DeviceStateReceiver deviceStateReceiver = new DeviceStateReceiver();

    private RequestVideoReceiver requestVideoReceiver = new RequestVideoReceiver();
    /**
     * 监听群组改变广播
     */
    private BroadcastReceiver groupsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent it) {
            // The intent is ignored; any broadcast this receiver is registered for triggers the
            // same call.
            getRecentlyData(true);
        }
    };
}
