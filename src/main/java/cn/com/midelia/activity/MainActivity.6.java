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

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent{
    public static String Tag = "MainActivity";

    /**
     * 活动上下文
     */
    private Activity activityContext;

    private String defaultApkName;


    private ProgressDialog _LoginProgressDialog;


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

    private long timerDate = 1000 * 3;

    /**
     * 切换界面定时器
     */
    private Timer timer = new Timer();

    /**
     * 退出登录时提示信息用的Timertask
     */
    private TimerTask exitTimerTask = new TimerTask() {
        @Override
        public void run() {
            Util.closeProgressDialog();
            ManageConfig.getInstance().ANDROID_STATUS = 0;
            activityContext.finish();
            return;
        }
    };


    //----------- 视频通话 ------------------------
    AnyChatCoreSDK anychat;

    int userId;
    int roomId = -1;
    int friendId = -1;
    String friendName = null;
    //---------------------------------------------

    private boolean isError = false;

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
            getRecentlyData(true);
        }
    };


    public void popLoginAnother() {
        if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing()) {
            _LoginProgressDialog.dismiss();
        }
        isError = true;
        if (anotherBuilder == null || anotherAlertDialog == null || !anotherAlertDialog.isShowing()) {
            anotherBuilder = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.loginother).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    positive();
                }
            }).setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    negative();
                }
            }).setCancelable(false);
            anotherAlertDialog = anotherBuilder.create();
            anotherAlertDialog.show();
        }
    }

    private void positive() {// 同意重登陆
        ManageConfig.getInstance().alreadySwitchLoginAnother = 0;
        isChangeUser = true;
        new Thread() {
            public void run() {
                if (activityContext != null) {
                    ShareDataUtils.setSharedBooleanData(activityContext, "_loginInfomation", true);
                    ShareDataUtils.setSharedBooleanData(activityContext, "_jumpActivity108", false);

                }
            }
        }.start();
        Util.startProgressDialog(activityContext, false, false);
        timer.schedule(changeUserTimerTask, timerDate);
    }


    private void negative() {
        loginOut = true;
        new Thread() {
            public void run() {
                if (activityContext != null) {
                    ShareDataUtils.setSharedBooleanData(activityContext, "_loginInfomation", true);
                }
            }
        }.start();
        Util.startProgressDialog(activityContext, false, false);
        timer.schedule(exitTimerTask, timerDate);
    }

    public void popmMoreLogin() {
        if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing()) {
            _LoginProgressDialog.dismiss();
        }
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.not_error).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                positive();
            }
        }).setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                negative();
            }
        }).setCancelable(false).show();
    }

    /**
     * 注册最新动态广播
     */
    private void registerLatestDynamicReceiver() {
        try {
            registerReceiver(latestDynamicReceiver, new IntentFilter("cn.com.midelia.haoxun.latestmicroblog"));
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册
     */
    private void unregisterLatestDynamicReceiver() {
        try {
            unregisterReceiver(latestDynamicReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 注册服务过期广播
     */
    private void registerServiceExpiredReceiver() {
        try {
            registerReceiver(serviceExpiredReceiver, new IntentFilter("cn.com.midelia.dingdang.service.expired.result"));
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册
     */
    private void unregisterServiceExpiredReceiver() {
        try {
            unregisterReceiver(serviceExpiredReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 注册登录结果广播
     */
    private void registerLoginResultReceiver() {
        try {
            registerReceiver(loginResultReceiver, new IntentFilter("cn.com.midelia.dingdang.login.result"));
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册
     */
    private void unregisterLoginResultReceiver() {
        try {
            unregisterReceiver(loginResultReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 注册登录报错广播
     */
    private void registerLoginErrorReceiver() {
        try {
            registerReceiver(loginErrorReceiver, new IntentFilter("cn.com.midelia.dingdang.login.error.result"));
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册
     */
    private void unregisterLoginErrorReceiver() {
        try {
            unregisterReceiver(loginErrorReceiver);
        } catch (Exception e) {

        }
    }

    private void alertError(String msg) {
        isError = true;
        new AlertDialog.Builder(activityContext).setTitle(R.string.app_name)
                .setMessage(StringUtils.isNotBlank(msg) ? msg : getString(ResourceUtils.getStringId(activityContext, "focu_login_exception")))
                .setCancelable(false).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                positive();
                            }
                        }).setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        negative();
                    }
                }).show();
    }


    /**
     * 注册登录异常广播
     */
    private void registerLoginExceptionReceiver() {
        try {
            registerReceiver(loginExceptionReceiver, new IntentFilter("cn.com.midelia.dingdang.login.exception.result"));
        } catch (Exception e) {

        }
    }


    /**
     * 注销异常广播
     */
    private void unregisterLoginExceptionReceiver() {
        try {
            unregisterReceiver(loginExceptionReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 网络类型变化广播
     */
    private void registerWiFiTypeChangeReceiver() {
        try {
            registerReceiver(wiFiTypeChangeReceiver, new IntentFilter("cn.com.midelia.dingdang.change.wifi.result"));
        } catch (Exception e) {

        }
    }


    /**
     * 网络类型变化广播
     */
    private void unregisterWiFiTypeChangeReceiver() {
        try {
            unregisterReceiver(wiFiTypeChangeReceiver);
        } catch (Exception e) {

        }
    }


    /*
     * 注册设备状态广播
     */
    private void registerDeviceStateReceiver() {
        try {
            registerReceiver(deviceStateReceiver, new IntentFilter("cn.com.midelia.haoxun.devicestate.result"));
        } catch (Exception e) {

        }
    }


    /*
     * 注销设备状态广播
     */
    private void unregisterDeviceStateReceiver() {
        try {
            unregisterReceiver(deviceStateReceiver);
        } catch (Exception e) {

        }
    }


    /*
     * 注册视频请求广播
     */
    private void registerRequestVideoReceiver() {
        try {
            registerReceiver(requestVideoReceiver, new IntentFilter("cn.com.midelia.haoxun.request.video.result"));
        } catch (Exception e) {

        }
    }


    /*
     * 注销视频请求广播
     */
    private void unregisterRequestVideoReceiver() {
        try {
            unregisterReceiver(requestVideoReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 注册群组监听器
     */
    private void registerGroupsReceiver() {
        try {
            registerReceiver(groupsReceiver, new IntentFilter("cn.com.midelia.haoxun.groupschange.result"));
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册群组监听器
     */
    private void unregisterGroupsReceiver() {
        try {
            unregisterReceiver(groupsReceiver);
        } catch (Exception e) {

        }
    }


    private void openChats(int id, int type, int sex, String name, CorpEntity corpEntity, GroupInfo groupInfo, int mainSelected) {
        if (userId == id && type == 1) {
            ToastUtils.showShortToast(activityContext, getString(ResourceUtils.getStringId(activityContext, "focu_notoneself")));
        } else if (type == 1 && !MessageUtils.isOpenChats(id, activityContext)) {
            Addfriend(id);
        } else {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("id", id);
            b.putInt("institute", 88);
            b.putInt("type", type);
            b.putString("recently_nickname", name);
            b.putInt("sex", sex);
            b.putSerializable("corpentity", corpEntity);
            b.putSerializable("groupinfo", groupInfo);
            b.putSerializable("dope", 1);
            b.putInt("mainselected", mainSelected);
            intent.putExtras(b);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
        }
    }


    public void Addfriend(final int friendid) {
        new AlertDialog.Builder(activityContext)
                .setTitle(ResourceUtils.getStringId(activityContext, "focu_hint"))
                .setMessage(ResourceUtils.getStringId(activityContext, "focu_notcommunicate"))
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (checkNetwork()) {
                                    Intent in = new Intent();
                                    in.putExtra("friendid", friendid);
                                    in.putExtra("permissions", 99);
                                    in.setClass(activityContext,
                                            AddFriendSendMessageActivity.class);
                                    startActivity(in);
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false).show();
    }


    /**
     * 跳转到系统设置界面
     */
    public void setiing() {
        Intent intent = null;
        // 先判断当前系统版本
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.SETTINGS");
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        activityContext.startActivity(intent);
    }


    private void popUpdate() {
        new AlertDialog.Builder(activityContext).setTitle(ResourceUtils.getStringId(activityContext, "app_name")).setMessage(ResourceUtils.getStringId(activityContext, "if_update"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Util.SystemToPrintln(Tag, "url=" + ManageConfig.getInstance().updateUrl, 2);
                        Util.SystemToPrintln(Tag, "updateVersion == " + ManageConfig.getInstance().updateVersion, 2);
                        String apk_name = defaultApkName + "_v" + ManageConfig.getInstance().updateVersion + ".apk";
                        Intent updateIntent = new Intent(activityContext, DownLoadNewVersionService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ManageConfig.getInstance().updateUrl);
                        bundle.putString("apk_name", apk_name);
                        updateIntent.putExtras(bundle);
                        activityContext.startService(updateIntent);


                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isAppOnForeground()) {
            Util.releaseNotiMessage(activityContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!loginOut && !isAppOnForeground()) {
            Util.backToHome(activityContext);
        }
    }

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return isForeground;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForeground = true;
                break;
            }
        }
        return isForeground;
    }


    /*********************************
     * 视频通话相关
     *******************************/
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess) {
            anychat.Login(ShareDataUtils.getSharedStringData(activityContext, "_loginName"),
                    ShareDataUtils.getSharedStringData(activityContext, "_loginPass"));
        } else {
            ToastUtils.showLongToast(activityContext, getString(ResourceUtils.getStringId(activityContext, "focu_video_request_message")));
        }

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0 && roomId != -1) { //登录成功
            AnyChatUtils.ApplyVideoConfig(activityContext);
            anychat.EnterRoom(roomId, "");
            roomId = -1;
        } else {
            ToastUtils.showLongToast(activityContext, getString(ResourceUtils.getStringId(activityContext, "focu_video_request_message")));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 通话返回
        if ((requestCode == 3) && (data != null)) {
            int userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
            int friendId = data.getIntExtra("friendid", -1);
            String tempFriendName = data.getStringExtra("friendname");
            int callTime = data.getIntExtra("calltime", 0);

            if (friendId == -1) {
                return;
            }

            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("通话时长：");
            stringbuffer.append(TimeUtils.getTime(callTime));
            String chatmessage = stringbuffer.toString();
            FriendChatRecord friendChatRecord = new FriendChatRecord(null, userId, friendId, tempFriendName, chatmessage, FocuConstants.MESSAGE_TYPE_TEXT, true, "", "", "", 0L, 0, false, false, "", "", 0, new Date());
            FriendChatRecordDaoHelper.insert(friendChatRecord);
            FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, friendId);

            RecentlyEntity newRecently = DB.getInstance(activityContext).selectRecently(userId, friendId, 1);
            if (newRecently == null) {
                newRecently = new RecentlyEntity();
                newRecently.recently_id = friendId;
                newRecently.recently_type = 1;
                newRecently.recently_size = 0;
            }
            newRecently.timelong = System.currentTimeMillis();
            newRecently.recently_date = TimeUtils.getCurrentTime(null);
            newRecently.recently_msgcontent = stringbuffer.toString();

            if (friendInfo == null) {
                CorpEntity tempCorpEntity = ManageConfig.getInstance().corpSparseArray.get(friendId);
                if (tempCorpEntity == null) {
                    tempCorpEntity = DB.getInstance(activityContext).selectCorpEntity(userId, friendId, 3);
                    if (tempCorpEntity != null) {
                        ManageConfig.getInstance().corpSparseArray.put(friendId, tempCorpEntity);
                    }
                }

                if (tempCorpEntity == null) {
                    newRecently.recently_nickname = tempFriendName;
                    newRecently.recently_sex = -1;
                    DB.getInstance(activityContext).insertRecently(userId, newRecently);

                    GetOrganizationUserCheckProtocol getOrganizationUserCheckProtocol = new GetOrganizationUserCheckProtocol();
                    getOrganizationUserCheckProtocol.setId(friendId);
                    ManageConfig.CLIENT.getOrganizationUserCheck(getOrganizationUserCheckProtocol);

                    return;
                } else {
                    newRecently.recently_nickname = StringUtils.isBlank(tempCorpEntity.corp_nickname) ? tempCorpEntity.corp_name : tempCorpEntity.corp_nickname;
                    newRecently.recently_sex = tempCorpEntity.corp_sex;
                }
            } else {
                String tempName = friendInfo.getFriendNickName();

                if (!StringUtils.isNotBlank(tempName)) {
                    tempName = friendInfo.getFriendLoginName();
                }

                newRecently.recently_nickname = tempName;
                newRecently.recently_sex = friendInfo.getFriendSex();
            }

            DB.getInstance(activityContext).insertRecently(userId, newRecently);
            SendReceiver.broadcastRecentlyChange();
        } else if ((requestCode == 10204) && (resultCode == 10205) && (data != null)) {
            System.out.println(data.getStringExtra("filepath"));
        }
        Runtime.getRuntime().gc(); //内存回收
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {  //进入房间成功
            int[] userids = anychat.GetOnlineUser();// 获取在线人数
            if (1 == userids.length) //二人通话
            {
                Intent intent = new Intent();
                intent.putExtra("UserID", String.valueOf(userids[0]));
                intent.putExtra("friendID", friendId);
                intent.putExtra("friendname", friendName);
                intent.setClass(this, com.bairuitech.anychat.ui.VideoActivity.class);
                startActivityForResult(intent, 3);
                friendId = -1;
                friendName = null;
            }
        } else {
            ToastUtils.showLongToast(activityContext, getString(ResourceUtils.getStringId(activityContext, "focu_video_request_message")));
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }


    private void saveConfig() {
        ShareDataUtils.setSharedBooleanData(activityContext, "_loginInfomation", false);
        ShareDataUtils.setSharedBooleanData(activityContext, "_jumpActivity108", true);
        ShareDataUtils.setSharedBooleanData(activityContext, "_initLoading", false);
        boolean result = ShareDataUtils.exitKey(activityContext, "_loginShake");
        if (!result) {
            ShareDataUtils.setSharedBooleanData(activityContext, "_loginShake", true);
        }
        result = ShareDataUtils.exitKey(activityContext, "_loginMute");
        if (!result) {
            ShareDataUtils.setSharedBooleanData(activityContext, "_loginMute", true);
        }
        result = ShareDataUtils.exitKey(activityContext, "_bRevMemberMsg");
        if (!result) {
            ShareDataUtils.setSharedBooleanData(activityContext, "_bRevMemberMsg", true);
        }
    }

    private void startAlarm() {
        Intent alarmIntent = new Intent(activityContext, AlarmRecevier.class);
        alarmIntent.setAction("alarm.action");
        alarmPendingIntent = PendingIntent.getBroadcast(activityContext, 0, alarmIntent, 0);

        long firstime = SystemClock.elapsedRealtime();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 这是一个闹钟服务
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 20 * 1000,
                alarmPendingIntent);

        Log.i("wifiservice", "在oncreate中发起wifi监听服务");
        // 进行相关监听
        Intent alarmWifiIntent = new Intent(activityContext, WiFiReceiver.class);
        alarmWifiIntent.setAction("cn.com.midelia.dingdang.change.wifi");
        wifiPendingIntent = PendingIntent.getBroadcast(activityContext, 0, alarmWifiIntent, 0);

        long wifiFirstime = SystemClock.elapsedRealtime();
        Log.i("wifiservice", "wifiFirstime ->" + wifiFirstime);
        wifiFirstime = System.currentTimeMillis();

        wifiAlarmManager = (AlarmManager) activityContext.getSystemService(Context.ALARM_SERVICE);
        // 这是一个闹钟服务
        wifiAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, wifiFirstime, 1 * 1000,
                wifiPendingIntent);
    }
}
