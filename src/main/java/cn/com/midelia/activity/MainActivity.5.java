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

    /**
     * This is the delay in milliseconds between sending a logout and finishing the activity.
     */
    private long timerDate = 3000L;						// 定时
    private Timer timer = new Timer();					//定时器
    private TimerTask exitTimerTask = new TimerTask() {	// 退出

        @Override
        public void run() {
            Util.closeProgressDialog();
            ManageConfig.getInstance().ANDROID_STATUS = 0;
            activityContext.finish();
        }
    };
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

    /** * 使用保存的账号信息重新登录 */
    @SuppressWarnings("deprecation")
    private void isKillLogin() {

        // Auto login runs only when no login error, forced update, service expiry or local update,
        // expiry or error flag is set. Otherwise it only logs and returns.
        if (!ManageConfig.getInstance().isLoginError
                && !ManageConfig.getInstance().forceUpdate
                && !ManageConfig.getInstance().isServiceExpired && !isUpdate
                && !isServiceExpired && !isError) {
            String login_name = ShareDataUtils.getSharedStringData(this, "_loginName");
            String login_pwd = ShareDataUtils.getSharedStringData(this, "_loginPass");
            LoginProtocol loginProtocol = new LoginProtocol();
            loginProtocol.setLoginName(login_name);
            loginProtocol.setPassword(login_pwd);
            // A hidden login is sent with user state 3, and any other login with state 1.
            if (ShareDataUtils.getSharedBooleanData(this, "_loginHide")) {
                loginProtocol.setUserState(3);
            } else {
                loginProtocol.setUserState(1);
            }
            loginProtocol.getClientSoftInfo().setClientSoftMajorType(3);
            loginProtocol.getClientSoftInfo().setOs(
                    "Android SDK:" + Build.VERSION.SDK + " RELEASE:"
                            + Build.VERSION.RELEASE);
            loginProtocol.getClientSoftInfo().setClientVersion(
                    Util.getVersionName(this));
            loginProtocol.getClientSoftInfo().setMac(FocuUtil.getMacAddress(this));
            String ip = ShareDataUtils.getSharedStringData(this, " _loginIp", defaultIp);
            ManageConfig.CLIENT.setHtmlHostPort("http://" + ip + ":" + defaultHtmlPort
                            + "/FocuIMManage/");
            ManageConfig.CLIENT.setHost(ip);
            // If no port was saved, defaultPort 8131 is used.
            ManageConfig.CLIENT.setPort(ShareDataUtils.getSharedIntData(this,
                    "_loginPort", defaultPort));
            loginProtocol.setVersion(Util.getVersion(this));
            Log.i("login", "在MainActivity中的iskillLogin()方法中准备登录");
            ManageConfig.CLIENT.login(loginProtocol);
        } else {
            Log.i("login", "在MainActivity中的iskillLogin()方法中没有登录，直接return");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        Util.SystemToPrintln(Tag, "onResume()", 2);
        // This re-attaches the activity as the AnyChat event listener on every resume, because it
        // implements AnyChatBaseEvent. If anychat is still null, nothing is attached.
        if(anychat!=null)
            anychat.SetBaseEvent(this);
        overridePendingTransition(ResourceUtils.getIdByName(this,
                "zoomin", "anim"), ResourceUtils.getIdByName(this,
                "zoomout", "anim"));
        // Unless bDelete is set, each resume clears notifications and the shared config data.
        if (!bDelete) {
            Util.releaseNoti(this);
            ManageConfig.getInstance().clearData();
        }
        // This is paired with the unregister in onPause. Exceptions are swallowed, so a repeated
        // register or unregister does not crash the activity.
        try {
            registerRequestVideoReceiver();
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.SystemToPrintln(Tag, "onPause()", 2);
        if (!bDelete) {
            if (ManageConfig.getInstance().ANDROID_STATUS == 1) {
            }
        }
        try {
            unregisterRequestVideoReceiver();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
         super.onDestroy();
        Util.SystemToPrintln(Tag, "OnDestroy()", 2);
        isExist = true; 
        if (_ChildHandlerThread != null) {
            _ChildHandlerThread.quit();
        }
        // Pending dynamic callbacks are removed so they cannot run after the activity is
        // destroyed.
        if (dynamicHandler != null) {
            if (dynamicRunnable != null) {
                dynamicHandler.removeCallbacks(dynamicRunnable);
            }
        }
        /** 当activity退出时，停止定位服务 */ 
        Intent i = locationIntent; 
        if (i != null) {
            stopService(i); 
        } 
        Util.clearService(activityContext); 
        Util.releaseNoti(this);
        // This flag is set only by the change-user dialog. That path calls cancel() instead of
        // destroy(), since LoggedActivity is started next and the shared config stays in use. The
        // flag is flipped back to false first.
        if (isChangeUser) {
            isChangeUser = !isChangeUser;
            ManageConfig.getInstance().cancel();
        } else {
            ManageConfig.getInstance().destroy();
        }
        // stopService runs before cancel(), so the service stops even when the alarm manager or
        // intent is null. The resulting exception is only printed and does not stop the rest of
        // onDestroy.
        try {
            stopService(new Intent(this, AlarmService.class));
            alarmManager.cancel(alarmPendingIntent);
            alarmPendingIntent = null;
            alarmManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }       
        try {
            stopService(new Intent(this, WiFiService.class));
            wifiAlarmManager.cancel(wifiPendingIntent);
            wifiAlarmManager=null;
            wifiPendingIntent=null;
         } catch (Exception e) {
             e.printStackTrace();
         }
        
        // This must list every receiver registered in registerReceiver(). Each unregister swallows
        // its own exception, so one that was never registered does not break the others.
        unregisterReceiver();   
        
        if(anychat!=null){
            anychat.Release();
        }
        setting_groupMessage = null;
        setting_qiehuan = null;
        Runtime.getRuntime().gc();
        // Killing the process only after every receiver, service, alarm and the AnyChat SDK has
        // been released above. Any cleanup placed after this call never runs. loginOut is set only
        // by the exit dialog, so switching users never ends the process.
        if (loginOut) {
            System.exit(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is change user and id 2 is exit, and onOptionsItemSelected depends on these ids.
        menu.add(0,1, 0,
                this.getString(ResourceUtils.getStringId(activityContext,
                        "focu_changeuser"))).setIcon(R.drawable.cutover);
        menu.add(0,2, 1,
                this.getString(ResourceUtils.getStringId(activityContext,
                        "focu_exituser"))).setIcon(R.drawable.exit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Item ids 1 and 2 must match the ids given in onCreateOptionsMenu.
        switch (item.getItemId()) {
        case 1: // 切换用户
            popChangUser();
            break;
        case 2: // 退出登录
            popExit();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first Back press is handled, not auto-repeats. It is always consumed, so the
        // default Back handling that finishes the activity never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // In contacts mode 3, Back steps up one organisation level instead of leaving. For
            // example, checkList [A, B, C] becomes [A, B], organCheck takes B's selectId, and C is
            // put at the front of removeCheck. With one entry or fewer, Back falls through to the
            // same leave path as the other modes.
            if (quit != 0 && contactsTyle == 3) {
                if (checkList.size() > 1) {
                    isRemove = true;
                    organCheck = checkList.get(checkList.size() - 2).selectId;
                    ChildEntity entity = checkList
                            .get(checkList.size() - 1);
                    removeCheck.add(0, entity);
                    checkList.remove(checkList.size() - 1);
                    addTitleView();
                    organizationAdapterChange(organCheck, true);
                } else {
                    // Status 1 is set before Util.popMain, and the exit tasks reset it to 0.
                    ManageConfig.getInstance().ANDROID_STATUS = 1;
                    Util.popMain(this);
                }
            } else {
                ManageConfig.getInstance().ANDROID_STATUS = 1;
                Util.popMain(this);
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /** * 所有的注册广播 */
    private void registerReceiver() {
        registerShakeAndMusic();
        registerCorpListReceiver();
        registerFriendStateReceiver();
        registerFriendsChangeReceiver();
        registerCorpUserStateReceiver();
        registerRecentlyChangeReceiver();
        registerCorpUserResultReceiver();
        registerCorpUserChangeReceiver();
        registerFriendChangeInfoReceiver();
        registerGroupsChangeReceiver();

        registerLoginResultReceiver();
        registerLoginExceptionReceiver();
        registerWiFiTypeChangeReceiver();
        registerLoginErrorReceiver();
        RegistLoginAnotherReceive();
        registerUserStateResultReceiver();
        registerServiceExpiredReceiver();
        registerUserBroadcastReceiver();
        registerVersionUpgradeReceive();
        registerLatestDynamicReceiver();
        
        registerDeviceStateReceiver();
        
        registerGroupsReceiver();
    }

    /** * 所有的卸载广播 */
    private void unregisterReceiver() {
        unregisterShakeAndMusic();
        unregisterCorpListReceiver();
        unregisterFriendStateReceiver();
        unregisterFriendsChangeReceiver();
        unregisterCorpUserStateReceiver();
        unregisterRecentlyChangeReceiver();
        unregisterCorpUserResultReceiver();
        unregisterCorpUserChangeReceiver();
        unregisterFriendChangeInfoReceiver();
        unregisterGroupsChangeReceiver();
        
        unregisterLoginResultReceiver();
        unregisterLoginExceptionReceiver();
        unregisterWiFiTypeChangeReceiver();
        unregisterLoginErrorReceiver();
        ReleaseRegistLoginAnotherReceive();
        unregisterUserStateResultReceiver();
        unregisterServiceExpiredReceiver();
        unregisterUserBroadcastReceiver();
        unregisterVersionUpgradeReceive();
        unregisterLatestDynamicReceiver();
        
        unregisterDeviceStateReceiver();
        
        unregisterGroupsReceiver();
    }

    /** * 切换用户对话框提示，然后跳转 */
    public void popChangUser() {
        if (_LoginProgressDialog != null) {
            if (_LoginProgressDialog.isShowing()) {
                _LoginProgressDialog.dismiss();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext)
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setMessage(
                        this.getString(ResourceUtils.getStringId(
                                activityContext, "focu_loginOut_changeUser")))
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                    // This is set before loginOut() so that onDestroy, which
                                    // finish() triggers later, takes the cancel() branch and not
                                    // destroy().
                                    isChangeUser = true;
                                // The preference writes run on a separate thread, so the click
                                // handler does not wait on storage. They are not ordered against
                                // the timer task that finishes the activity.
                                new Thread() {
                                    public void run() {
                                        if (activityContext != null) {
                                            ShareDataUtils
                                                    .setSharedBooleanData(
                                                            activityContext,
                                                            "_loginInfomation",
                                                            true);
                                            ShareDataUtils
                                                    .setSharedBooleanData(
                                                            activityContext,
                                                            "_jumpActivity108",
                                                            false);
                                        }
                                    }
                                }.start();
                                ManageConfig.CLIENT.loginOut();
                                Util.startProgressDialog(activityContext, false, false);
                                // Any exception from scheduling is swallowed. The logout has
                                // already been sent and the progress dialog stays up.
                                try {
                                    if (timer != null) {
                                        if (changeUserTimerTask != null) {
                                            changeUserTimerTask.cancel();
                                        }
                                        // A cancelled TimerTask cannot be scheduled again, and
                                        // Timer.schedule throws if it is. So the old task is
                                        // cancelled and a fresh one is built on every confirm. The
                                        // task runs on the Timer's own thread, not the UI thread,
                                        // 3000 ms (timerDate) after the logout request. It then
                                        // closes the progress dialog, resets ANDROID_STATUS to 0,
                                        // opens LoggedActivity and finishes this activity.
                                        changeUserTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                Util.closeProgressDialog();
                                                ManageConfig.getInstance().ANDROID_STATUS = 0;
                                                activityContext.startActivity(new Intent(
                                                                activityContext,
                                                                LoggedActivity.class));
                                                activityContext.finish();
                                            }
                                        };
                                        timer.schedule(changeUserTimerTask, timerDate);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (setting_qiehuan != null) {
                                    if (!setting_qiehuan.isClickable()) {
                                        setting_qiehuan.setClickable(true);
                                    }
                                }

                            }
                        });
        // The dialog is not cancelable, so only OK or Cancel closes it. Cancel makes the
        // change-user button clickable again.
        builder.show();
    }

    /** * 退出对话框提示，然后关闭 */
    public void popExit() {
        if (_LoginProgressDialog != null) {
            if (_LoginProgressDialog.isShowing()) {
                _LoginProgressDialog.dismiss();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // This makes onDestroy end the whole process with System.exit(0)
                                // after cleanup.
                                loginOut = true;
                                new Thread() {
                                    public void run() {
                                        if (activityContext != null) {
                                            ShareDataUtils
                                                    .setSharedBooleanData(
                                                            activityContext,
                                                            "_loginInfomation",
                                                            true);
                                        }
                                    }
                                }.start();
                                ManageConfig.CLIENT.loginOut();
                                Util.startProgressDialog(activityContext, false, false);
                                try {
                                    if (timer != null) {
                                        if (exitTimerTask != null) {
                                            exitTimerTask.cancel();
                                        }
                                        // Same pattern as the change-user task. The field's first
                                        // instance is cancelled and replaced, so only one exit
                                        // task is ever pending. After timerDate (3000 ms) it runs
                                        // off the UI thread and finishes the activity.
                                        exitTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                Util.closeProgressDialog();
                                                ManageConfig.getInstance().ANDROID_STATUS = 0;
                                                activityContext.finish();
                                            }
                                        };
                                        timer.schedule(exitTimerTask, timerDate);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (exit_Button != null) {
                                    if (!exit_Button.isClickable()) {
                                        exit_Button.setClickable(true);
                                    }
                                }

                            }
                        });
        // This dialog is also not cancelable. Cancel makes the exit button clickable again.
        builder.show();
    }

    @SuppressWarnings("deprecation")
    private View getView(String id, Intent intent) {
        // The id names the embedded activity inside the LocalActivityManager. Its decor view is
        // returned for embedding in this layout.
        return manager.startActivity(id, intent).getDecorView();
    }

    /**** 改变标签文字颜色，第一个高亮，其余恢复默认 */
    private void changeColor(TextView tv1, TextView tv2, TextView tv3,
            TextView tv4) {
        final int defaultcolor = Color.parseColor("#949494");
        final int showcolor = Color.parseColor("#FFA133");
        tv1.setTextColor(showcolor);// 橙色
        tv2.setTextColor(defaultcolor);// 灰色
        tv3.setTextColor(defaultcolor);// 灰色
        tv4.setTextColor(defaultcolor);// 灰色

    }

    /**
     * A value of -1 means no organisation has been selected yet.
     */
    private int organCheck = -1;
    private MyArrayList<ChildEntity> checkList = new MyArrayList<ChildEntity>();
    private ArrayList<ChildEntity> removeCheck = new ArrayList<ChildEntity>();
    private boolean isRemove = false;
    /**
     * The value 3 is the contacts mode in which Back walks up checkList.
     */
    private int contactsTyle = 3;
    private Handler dynamicHandler = new Handler();
    private boolean isError = false;

    private boolean isUpdate = false;
     
    /** * 版本更新的广播 */
    private VersionUpgradeReceive versionUpgradeReceive = new VersionUpgradeReceive();

    private void registerVersionUpgradeReceive() {
        try {
            registerReceiver(versionUpgradeReceive, new IntentFilter(
                    "cn.com.haoxun.version_upgrade_result"));
        } catch (Exception e) {
        }
    }

    private void unregisterVersionUpgradeReceive() {
        try {
            unregisterReceiver(versionUpgradeReceive);
        } catch (Exception e) {
        }
    }

    /** * 来自其他地方登录的广播 */
    private LoginAnotherReceiver loginAnotherReceiver = new LoginAnotherReceiver();
    private UserStateResultReceiver userStateResultReceiver = new UserStateResultReceiver();

    private void registerUserStateResultReceiver() {
        try {
            registerReceiver(userStateResultReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.state.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterUserStateResultReceiver() {
        try {
            unregisterReceiver(userStateResultReceiver);
        } catch (Exception e) {
        }
    }

    private UserUpdateInfoBroadcastReceiver userUpdateInfoBroadcastReceiver = new UserUpdateInfoBroadcastReceiver();

    private void registerUserBroadcastReceiver() {
        try {
            registerReceiver(userUpdateInfoBroadcastReceiver, new IntentFilter(
                    "cn.com.midelia.haoxun.info.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterUserBroadcastReceiver() {
        try {
            unregisterReceiver(userUpdateInfoBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    private CorpUserResultReceiver corpUserResultReceiver = new CorpUserResultReceiver();

    private void registerCorpUserResultReceiver() {
        try {
            registerReceiver(corpUserResultReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.corpuserlist.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterCorpUserResultReceiver() {
        try {
            unregisterReceiver(corpUserResultReceiver);
        } catch (Exception e) {
        }
    }

    private CorpUserStateReceiver corpUserStateReceiver = new CorpUserStateReceiver();

    private void registerCorpUserStateReceiver() {
        try {
            registerReceiver(corpUserStateReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.corpuserstate.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterCorpUserStateReceiver() {
        try {
            unregisterReceiver(corpUserStateReceiver);
        } catch (Exception e) {
        }
    }

    private CorpUserChangeReceiver corpUserChangeReceiver = new CorpUserChangeReceiver();

    private void registerCorpUserChangeReceiver() {
        try {
            registerReceiver(corpUserChangeReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.corpuserchange.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterCorpUserChangeReceiver() {
        try {
            unregisterReceiver(corpUserChangeReceiver);
        } catch (Exception e) {
        }
    }

    private CorpListReceiver corpListReceiver = new CorpListReceiver();

    private void registerCorpListReceiver() {
        try {
            registerReceiver(corpListReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.corplistchange.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterCorpListReceiver() {
        try {
            unregisterReceiver(corpListReceiver);
        } catch (Exception e) {
        }
    }

    private FriendStateReceiver friendStateReceiver = new FriendStateReceiver();

    private void registerFriendStateReceiver() {
        try {
            registerReceiver(friendStateReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.friendstate.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterFriendStateReceiver() {
        try {
            unregisterReceiver(friendStateReceiver);
        } catch (Exception e) {
        }
    }

    private FriendChangeInfoReceiver friendChangeInfoReceiver = new FriendChangeInfoReceiver();

    private void registerFriendChangeInfoReceiver() {
        try {
            registerReceiver(friendChangeInfoReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.friendchangeinfo.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterFriendChangeInfoReceiver() {
        try {
            unregisterReceiver(friendChangeInfoReceiver);
        } catch (Exception e) {
        }
    }

    private boolean isServiceExpired = false;
    private FriendsChangeReceiver friendsChangeReceiver = new FriendsChangeReceiver();

    private void registerFriendsChangeReceiver() {
        try {
            registerReceiver(friendsChangeReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.friendschange.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterFriendsChangeReceiver() {
        try {
            unregisterReceiver(friendsChangeReceiver);
        } catch (Exception e) {
        }
    }

    private GroupsChangeReceiver groupsChangeReceiver = new GroupsChangeReceiver();

    private void registerGroupsChangeReceiver() {
        try {
            registerReceiver(groupsChangeReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.groupschange.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterGroupsChangeReceiver() {
        try {
            unregisterReceiver(groupsChangeReceiver);
        } catch (Exception e) {
        }
    }

    private RecentlyChangeReceiver recentlyChangeReceiver = new RecentlyChangeReceiver();

    private void registerRecentlyChangeReceiver() {
        try {
            registerReceiver(recentlyChangeReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.recentlychange.result"));
        } catch (Exception e) {
        }
    }

    private void unregisterRecentlyChangeReceiver() {
        try {
            unregisterReceiver(recentlyChangeReceiver);
        } catch (Exception e) {
        }
    }

    private void registerShakeAndMusic() {
        try {
            registerReceiver(shakeAndMusicReceiver, new IntentFilter(
                    "cn.com.midelia.haoxun.shakeandmusic.result"));
        } catch (Exception e) {
        }
    }
    private void unregisterShakeAndMusic() {
        try {
            unregisterReceiver(shakeAndMusicReceiver);
        } catch (Exception e) {
        }
    }

    /** * 注册广播 */
    public void RegistLoginAnotherReceive() {
        try {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("cn.com.midelia.dingdang.loginother");
            // Priority 1 lets this receiver be ordered ahead of default-priority receivers for an
            // ordered broadcast of this action.
            mFilter.setPriority(1);
            registerReceiver(loginAnotherReceiver, mFilter);
        } catch (Exception e) {

        }
    }

    /** * 卸载广播 */
    public void ReleaseRegistLoginAnotherReceive() {
        try {
            unregisterReceiver(loginAnotherReceiver);
        } catch (Exception e) {
        }
    }
}
