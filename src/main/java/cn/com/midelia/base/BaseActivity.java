/*
 * Base activity that, on a fresh start, registers receivers for account takeover and network
 * refresh and creates its own video SDK instance with itself as the event sink; on a restore from
 * saved state it opens MainActivity and finishes instead. While resumed it listens for video
 * requests and shows an accept/reject dialog. Accepting runs a chain of SDK callbacks (connect,
 * login, enter room) that ends by opening VideoActivity. roomId, friendId and friendName carry the
 * request through that chain and are reset once used. It also logs a call's duration as a chat
 * message, logs in again when the network returns, and shows logout and forced-exit dialogs.
 */
package cn.com.midelia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.midelia.activity.LoadingActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.context.Contexts;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.login.LoginProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckProtocol;
import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.IncomingCallReceiver;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.service.AlarmService;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.bean.ConfigService;
import com.bairuitech.anychat.ui.VideoActivity;
import com.bairuitech.anychat.util.AnyChatUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

/**
 * Activity 基本父类
 * */
@SuppressLint("NewApi")
public class BaseActivity extends ActivityGroup implements AnyChatBaseEvent
{
	protected static final String TAG = "BaseActivity";
	private AlarmManager alarmManager = null;
	private PendingIntent pendingIntent = null;
	private Intent alarmIntent = null;
	protected boolean bDelete = false;

	public static boolean iskill = true;

	private View layoutView;
	private PopupWindow menuWindow;
	private LinearLayout menu_cutover;
	private LinearLayout menu_exit;
	private LinearLayout menu_setting;

	/**
	 * Creates the SDK once per activity. The event sink is set before InitSDK so callbacks reach
	 * this activity, and an extra SDK option is set only when the parent's saved SDK config has
	 * useARMv6Lib nonzero.
	 */
	private void initialSDK()
	{
		if (anychat == null)
		{
			anychat = new AnyChatCoreSDK();
			anychat.SetBaseEvent(this);
			if (this.getParent() != null
					&& ConfigService.LoadConfig(getParent()).useARMv6Lib != 0)
				AnyChatCoreSDK.SetSDKOptionInt(17, 1);
			anychat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		}
	}

	/**
	 * Set only on the fresh-create path of onCreate.
	 */
	Activity activityContext;
	AnyChatCoreSDK anychat;
	/**
	 * friendId and friendName hold the accepted caller until the enter-room callback passes them
	 * to VideoActivity and clears them.
	 */
	int friendId;
	String friendName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Util.SystemToPrintln(TAG, "basic create()--" + getLocalClassName(),
				Log.VERBOSE);
		iskill = false;
		// A null bundle is a fresh start. A non-null one means the activity is being rebuilt from
		// saved state, so it flags bDelete, opens MainActivity with requestLogin, and finishes
		// without setting anything up.
		if (savedInstanceState == null)
		{
			Util.SystemToPrintln(TAG,
					"basic create()--savedInstanceState null"
							+ getLocalClassName(), Log.VERBOSE);
			activityContext = this;
			overridePendingTransition(
					ResourceUtils.getIdByName(this, "zoomin", "anim"),
					ResourceUtils.getIdByName(this, "zoomout", "anim"));
			// These two receivers live from create to destroy, unlike the video-request receiver,
			// which lives only from resume to pause.
			registerLoginAnotherReceive();
			registerInforRefrushReceive();
			// 初始化视频SDK：接受视频请求时要用 anychat 连接
			initialSDK();

		} else
		{
			Util.SystemToPrintln(
					TAG,
					"basic create()--savedInstanceState"
							+ getLocalClassName(), Log.VERBOSE);
			// bDelete stops onResume and onPause from acting on this short-lived instance.
			bDelete = true;
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("requestLogin", true);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		Util.SystemToPrintln(TAG, "basic---pause--" + getLocalClassName(),
				Log.VERBOSE);
		if (!bDelete && ManageConfig.getInstance().ANDROID_STATUS == 1)
		{
			// 程序在运行
		}
		
		// Paired with the registration in onResume, so a paused activity shows no video-request
		// dialog.
		unregisterRequestVideoReceiver();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Util.SystemToPrintln(TAG, "basic---resume--" + getLocalClassName(),
				Log.VERBOSE);
		overridePendingTransition(
				ResourceUtils.getIdByName(this, "zoomin", "anim"),
				ResourceUtils.getIdByName(this, "zoomout", "anim"));
		if (!bDelete)
		{
			// 通知栏清除
			Util.releaseNoti(this);
			// 数据clear
			ManageConfig.getInstance().clearData();
		}
		// anychat stays null when initialSDK did not run; otherwise the event sink is set again on
		// each resume so SDK callbacks reach this activity.
		if(anychat!=null){
			anychat.SetBaseEvent(this);
		}
		
		registerRequestVideoReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Timer.cancel discards any task still waiting, such as exitTask from the logout dialog,
		// and the timer accepts no new tasks afterwards.
		changeTask.cancel();
		timer.cancel();
		Util.clearService(this);
		Util.releaseNoti(this);
		// Unregistering a receiver that was never registered, as on the restored-state path,
		// throws; the helpers swallow that exception.
		unregisterLoginAnotherReceive();
		unregisterInforRefrushReceive();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (isAppOnForeground())
			Util.releaseNotiMessage(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (!isAppOnForeground())
			Util.backToHome(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Util.SystemToPrintln(TAG,
				"basic-onSaveInstanceState--" + getLocalClassName(),
				Log.VERBOSE);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Request code 3 carries friendid, friendname and calltime extras. The formatted call time
		// is stored as a text chat message and becomes the preview of that friend's recent-contact
		// entry.
		case 3:
			if (data == null)
				break;
			int userId = ShareDataUtils.getSharedIntData(activityContext,
					"_userId");
			// This local friendId shadows the field, so the pending video state is untouched. A
			// missing extra gives -1, which returns at once and skips the System.gc call.
			int friendId = data.getIntExtra("friendid", -1);
			String tempFriendName = data.getStringExtra("friendname");
			int callTime = data.getIntExtra("calltime", 0);
			if (friendId == -1)
				return;

			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("通话时长：");
			stringBuffer.append(TimeUtils.getTime(callTime));

			FriendChatRecord record = new FriendChatRecord(null, userId,
					friendId, tempFriendName, stringBuffer.toString(),
					FocuConstants.MESSAGE_TYPE_TEXT, true, "", "", "", 0l, 0,
					false, false, "", "", 0, new Date());

			FriendChatRecordDaoHelper.insert(record);

			FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId,
					friendId);
			// Recent entries of type 1 are looked up per user and friend; a missing one starts
			// with size 0, and time, date and preview are refreshed either way.
			RecentlyEntity recentlyEntity = DB.getInstance(activityContext)
					.selectRecently(userId, friendId, 1);
			if (recentlyEntity == null)
			{
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = friendId;
				recentlyEntity.recently_type = 1;
				recentlyEntity.recently_size = 0;
			}
			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_date = TimeUtils.getCurrentTime(null);
			recentlyEntity.recently_msgcontent = stringBuffer.toString();
			// Name and sex come from the friend list first. Without a friend record they come from
			// the organisation card, taken from the in-memory cache or else the database (type 3),
			// and a database hit is cached.
			if (friendInfo == null)
			{
				CorpEntity corpEntity = ManageConfig.getInstance().corpSparseArray
						.get(friendId);
				if (corpEntity == null)
				{
					corpEntity = DB.getInstance(activityContext)
							.selectCorpEntity(userId, friendId, 3);
					if (corpEntity != null)
						ManageConfig.getInstance().corpSparseArray.put(
								friendId, corpEntity);
				}
				// With no card anywhere, the entry is saved under the intent's name with sex -1
				// and a card request goes to the server. The method then returns without
				// broadcasting the recent-list change.
				if (corpEntity == null)
				{
					recentlyEntity.recently_nickname = tempFriendName;
					recentlyEntity.recently_sex = -1;
					DB.getInstance(activityContext).insertRecently(userId,
							recentlyEntity);
					// 未有名片，请求之。
					GetOrganizationUserCheckProtocol getOrganizationUserCheckProtocol = new GetOrganizationUserCheckProtocol();
					getOrganizationUserCheckProtocol.setId(friendId);
					ManageConfig.CLIENT
							.getOrganizationUserCheck(getOrganizationUserCheckProtocol);
					return;
				} else
				{
					recentlyEntity.recently_nickname = StringUtils
							.isBlank(corpEntity.corp_nickname) ? corpEntity.corp_name
							: corpEntity.corp_nickname;
					recentlyEntity.recently_sex = corpEntity.corp_sex;
				}
			} else
			{
				String tempName = friendInfo.getFriendNickName();
				if (!StringUtils.isNotBlank(tempName))
				{
					tempName = friendInfo.getFriendLoginName();
				}
				recentlyEntity.recently_nickname = tempName;
				recentlyEntity.recently_sex = friendInfo.getFriendSex();
			}
			DB.getInstance(activityContext).insertRecently(userId,
					recentlyEntity);

			// Reached only when a friend record or card supplied the name.
			SendReceiver.broadcastRecentlyChange();

			break;
		}

		System.gc();
	}

	// 切换账户广播
	public LoginAnotherReceiver loginAnotherReceiver = new LoginAnotherReceiver();
	public IncomingCallReceiver callReceiver = new IncomingCallReceiver();

	/**
	 * 其他设备登陆账户(Receiver)
	 * */
	private class LoginAnotherReceiver extends BroadcastReceiver
	{
		/**
		 * Every type gets the same cleanup: the switch is flagged, a showing loading screen is
		 * finished, the service is cleared and the progress dialog closed. Type 0 then asks about
		 * a login elsewhere, type 1 about a repeated login, and any other type shows nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Util.SystemToPrintln(TAG,
					"LoginAnotherReceiver" + getLocalClassName(), Log.VERBOSE);
			final int type = intent.getIntExtra("type", 0);
			Util.SystemToPrintln(TAG, "LoginAnotherReceiverYunXing"
					+ getLocalClassName(), Log.VERBOSE);
			ManageConfig.getInstance().alreadySwitchLoginAnother = 1;

			if (LoadingActivity.loadingActivity != null)
			{
				LoadingActivity.loadingActivity.finish();
			}

			Util.clearService(BaseActivity.this);
			Util.closeProgressDialog();
			switch (type)
			{
			case 0:
				popLoginAnother();
				break;
			case 1:
				popmMoreLogin();
				break;
			}
		}

	}

	/**
	 * 注册接收登陆另一账户广播
	 * */
	public void registerLoginAnotherReceive()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dingdang.loginother");
		// Priority orders delivery of an ordered broadcast: FileExplorerActivity (5) gets it
		// before other activities (2), and LoggedActivity (0) gets it last.
		if (getLocalClassName().equals("cn.com.midelia.activity.LoggedActivity"))
		{
			intentFilter.setPriority(0);
		} else if (getLocalClassName().equals(
				"cn.com.midelia.activity.FileExplorerActivity"))
		{
			intentFilter.setPriority(5);
		} else
		{
			intentFilter.setPriority(2);
		}

		try
		{
			// From API 33 the receiver is registered as not exported; on earlier releases senders
			// must hold the app's broadcast permission. Registration failures are ignored.
			if (android.os.Build.VERSION.SDK_INT >= 33)
				registerReceiver(loginAnotherReceiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(loginAnotherReceiver, intentFilter,
						Contexts.PERMISSION_APP_BROADCAST, null);
		} catch (Exception e)
		{
		}

	}

	/**
	 * 取消接收登陆另一账户广播
	 * */

	public void unregisterLoginAnotherReceive()
	{
		Util.SystemToPrintln(TAG, "ReleaseRegistLoginAnotherReceive()",
				Log.VERBOSE);
		try
		{
			unregisterReceiver(loginAnotherReceiver);
		} catch (Exception e)
		{

		}
	}

	/**
	 * 其他设备切换提示框
	 * */
	public void popLoginAnother()
	{
		// Neither dialog can be dismissed except by its buttons. Both buttons reset ANDROID_STATUS
		// and end the process with System.exit(0), and OK first starts LoggedActivity.
		Util.SystemToPrintln(TAG, "popLoginAnother()", Log.VERBOSE);
		new AlertDialog.Builder(this)
				.setTitle(ResourceUtils.getStringId(this, "app_name"))
				.setMessage(ResourceUtils.getStringId(this, "loginother"))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								finish();
								Intent intent = new Intent(
										BaseActivity.this,
										cn.com.midelia.activity.LoggedActivity.class);
								startActivity(intent);
								System.exit(0);
							}
						})
				.setNegativeButton(
						ResourceUtils.getStringId(this, "focu_cancel"),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								finish();
								System.exit(0);
							}
						}).setCancelable(false).show();
	}

	/**
	 * 重复登陆提示框
	 * */
	public void popmMoreLogin()
	{
		// Same non-cancelable exit flow as popLoginAnother, with the not_error message.
		new AlertDialog.Builder(this)
				.setTitle(ResourceUtils.getStringId(this, "app_name"))
				.setMessage(ResourceUtils.getStringId(this, "not_error"))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								finish();
								Intent intent = new Intent(
										BaseActivity.this,
										cn.com.midelia.activity.LoggedActivity.class);
								startActivity(intent);
								System.exit(0);
							}
						})
				.setNegativeButton(
						ResourceUtils.getStringId(this, "focu_cancel"),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								finish();
								System.exit(0);
							}
						}).setCancelable(false).show();
	}

	/**
	 * Delay before exitTask runs after logout: 3000 ms, i.e. 3 s.
	 */
	private int iTime = 3000;
	Timer timer = new Timer();
	TimerTask changeTask = new TimerTask()
	{

		@Override
		public void run()
		{
			Util.closeProgressDialog();
			ManageConfig.getInstance().ANDROID_STATUS = 0;
			finish();
		}
	};

	/**
	 * Runs on the Timer's thread iTime ms after logout is confirmed. It closes the progress
	 * dialog, finishes this activity and ManageConfig's loginActivity, then exits the process.
	 */
	TimerTask exitTask = new TimerTask()
	{

		@Override
		public void run()
		{
			Util.closeProgressDialog();
			ManageConfig.getInstance().ANDROID_STATUS = 0;
			finish();
			ManageConfig.getInstance().loginActivity.finish();
			System.exit(0);
		}
	};

	/**
	 * 退出登陆提示框
	 * */
	public void popAlertDialog()
	{
		// Confirming sets _loginInfomation to true, logs out of the IM server, schedules exitTask,
		// stops AlarmService, cancels the alarm when one is held, shows a progress dialog and
		// clears the service. Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceUtils.getStringId(this, "tuichu"));
		builder.setMessage(ResourceUtils.getStringId(this, "exittext"));
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 设置不自动登陆
						ShareDataUtils.setSharedBooleanData(BaseActivity.this,
								"_loginInfomation", true);
						// 退出账户
						ManageConfig.getInstance().CLIENT.loginOut();
						timer.schedule(exitTask, iTime);
		       	        stopService(new Intent(BaseActivity.this, AlarmService.class));
						if (alarmManager != null)
							alarmManager.cancel(pendingIntent);
						Util.startProgressDialog(BaseActivity.this, false,
								false);
						// 清楚内容;
						Util.clearService(BaseActivity.this);
					}
				});

		builder.setNegativeButton(
				ResourceUtils.getStringId(this, "focu_cancel"), null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private InforRefrushReceiver inforRefrushReceiver = new InforRefrushReceiver();

	private class InforRefrushReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The intent must carry extras. A missing type reads as 0, which InforRefrush ignores.
			int type = intent.getExtras().getInt("type");
			InforRefrush(type);
		}
	}

	/**
	 * 刷新数据广播（Receiver）
	 * */
	private void registerInforRefrushReceive()
	{
		Util.SystemToPrintln(TAG, "RegistInforRefrushReceive", Log.VERBOSE);
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.com.midelia.dingdang.info.refrush");
			intentFilter.setPriority(1);
			registerReceiver(inforRefrushReceiver, intentFilter);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterInforRefrushReceive()
	{
		Util.SystemToPrintln(TAG, "ReleaseRegistInforRefrushReceive",
				Log.VERBOSE);
		try
		{
			unregisterReceiver(inforRefrushReceiver);
		} catch (Exception e)
		{

		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param Type
	 *            0为无网络状态,1为网络断开状态,2为刚刚链接网络数据接收器
	 */
	public void InforRefrush(int Type)
	{
		// Types 1 and 2 act only while alreadyNetError is 0 and both set it to 1, so while it
		// stays 1 later broadcasts of either type do nothing. Type 0 is ignored outright.
		switch (Type)
		{
		case 0:
			break;
		case 1:
			if (ManageConfig.getInstance().alreadyNetError == 0)
			{
				ManageConfig.getInstance().alreadyNetError = 1;
			}

			break;
		case 2:
			if (ManageConfig.getInstance().alreadyNetError == 0)
			{
				ManageConfig.getInstance().alreadyNetError = 1;
				// 登陆
				if (Network.checkNetWork(this))
				{
					// Login is retried only when the network check passes and either there is no
					// client yet or the existing one is neither logging in nor logged in.
					if (ManageConfig.CLIENT == null)
					{
						ManageConfig.CLIENT = new IMClient(ManageConfig
								.getInstance());
						isKillLogin();
					} else
					{
						if (ManageConfig.CLIENT.logining
								|| ManageConfig.CLIENT.isLogined())
						{

						} else
						{
							isKillLogin();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * 处理进程被杀掉后重新登录
	 */
	private void isKillLogin()
	{
		// Rebuilds a login from the credentials in shared preferences and sends it through
		// ManageConfig.CLIENT, which both callers make non-null. activityContext is set here
		// because the refresh receiver is registered only on the path that sets it.
		String login_name = ShareDataUtils.getSharedStringData(this,
				"_loginName");
		String login_pwd = ShareDataUtils
				.getSharedStringData(this, "_loginPass");

		LoginProtocol loginProtocol = new LoginProtocol();
		loginProtocol.setLoginName(login_name);
		loginProtocol.setPassword(login_pwd);
		// A saved _loginHide flag logs in with user state 3; otherwise the state is 1.
		if (ShareDataUtils.getSharedBooleanData(this, "_loginHide"))
		{
			loginProtocol.setUserState(3);
		} else
		{
			loginProtocol.setUserState(1);
		}
		loginProtocol.getClientSoftInfo().setClientSoftMajorType(3);

		loginProtocol.getClientSoftInfo().setOs(
				"Android SDK:" + android.os.Build.VERSION.SDK + " RELEASE:"
						+ android.os.Build.VERSION.RELEASE);
		loginProtocol.getClientSoftInfo()
				.setClientVersion(Util.getVersionName(this));
		loginProtocol.getClientSoftInfo().setMac(
				FocuUtil.getMacAddress(activityContext));
		String defaultIp = getString(ResourceUtils.getStringId(
				activityContext, "init_ip"));
		String htmlPort = getString(ResourceUtils.getStringId(
				activityContext, "init_htmlport"));
		String port = getString(ResourceUtils.getStringId(activityContext,
				"init_port"));
		ManageConfig.CLIENT.setHtmlHostPort("http://"
				+ ShareDataUtils.getSharedStringData(
						BaseActivity.this, " _loginIp", defaultIp)
				+ ":" + htmlPort + "/FocuIMManage" + "/");
		ManageConfig.CLIENT.setHost(ShareDataUtils.getSharedStringData(
				BaseActivity.this, " _loginIp", defaultIp));
		// Port comes from a saved _loginPort, else from init_port, else 8131 when that resource is
		// blank. For example, no saved port and an empty init_port give 8131, while a non-numeric
		// init_port makes parseInt throw.
		ManageConfig.CLIENT.setPort(ShareDataUtils.getSharedIntData(
				BaseActivity.this, "_loginPort",
				StringUtils.isNotBlank(port) ? Integer.parseInt(port) : 8131));
		loginProtocol.setVersion(Util.getVersion(this));
		ManageConfig.CLIENT.login(loginProtocol);
	}

	/** 进程是处于前台还是后台 */
	public boolean isAppOnForeground()
	{
		// A process counts only when its name equals this package and its importance is exactly
		// IMPORTANCE_FOREGROUND; a null process list gives false.
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
		{
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			/**
			 * importance ：该进程的重要程度
			 * 分为几个级别，数值越低就越重要。IMPORTANCE_FOREGROUND，IMPORTANCE
			 * _VISIBLE，IMPORTANCE_SERVICE，IMPORTANCE_BACKGROUND，
			 * IMPORTANCE_EMPTY
			 * IMPORTANCE_FOREGROUND 100 在屏幕最前端、可获取焦点的程序，
			 * 一般情况就是我们当前操作的程序
			 */
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

	/**
	 * -1 means no accepted request is waiting. Accept sets it, and it returns to -1 after
	 * EnterRoom, on reject, and when the dialog times out.
	 */
	int roomId = -1;

	/**
	 * With no Looper argument it handles messages on the thread that creates the activity. Codes 1
	 * and 2 show long toasts from focu_video_request_message and focu_video_otherstop_message,
	 * skipped while activityContext is null.
	 */
	Handler waitHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				if (activityContext != null)
					Toast.makeText(
							activityContext,
							ResourceUtils.getStringId(activityContext,
									"focu_video_request_message"),
							Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (activityContext != null)
					Toast.makeText(
							activityContext,
							ResourceUtils.getStringId(activityContext,
									"focu_video_otherstop_message"),
							Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	private void registerRequestVideoReceiver()
	{
		try
		{
			if (android.os.Build.VERSION.SDK_INT >= 33)
				registerReceiver(requestVideoReceiver, new IntentFilter(
						"cn.com.midelia.haoxun.request.video.result"),
						Context.RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(requestVideoReceiver, new IntentFilter(
						"cn.com.midelia.haoxun.request.video.result"),
						Contexts.PERMISSION_APP_BROADCAST, null);
		} catch (Exception e)
		{
		}
	}

	private void unregisterRequestVideoReceiver()
	{
		try
		{
			unregisterReceiver(requestVideoReceiver);
		} catch (Exception e)
		{

		}
	}

	private RequestVideoReceiver requestVideoReceiver = new RequestVideoReceiver();

	/**
	 * 收到视频/声音请求：弹出接受/拒绝对话框，无人应答时自动关闭
	 */
	private class RequestVideoReceiver extends BroadcastReceiver
	{
		/** 无人应答时关闭对话框的时间 */
		private static final long DISMISS_DELAY = 30 * 1000;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			RequestVideoProtocol requestVideoProtocol = (RequestVideoProtocol) intent
					.getSerializableExtra("requestvideoprotocol");
			if (requestVideoProtocol == null)
			{
				return;
			}
			// The dialog ignores back and outside taps, so it ends only by Accept, Reject or the
			// timeout task. Each of these gets this activity so it can update the video state.
			AlertDialog alertDialog = new AlertDialog.Builder(activityContext)
					.setTitle(ResourceUtils.getStringId(activityContext, "focu_hint"))
					.setMessage(getString(ResourceUtils.getStringId(activityContext,
							"focu_video_request"), requestVideoProtocol.getDisplayName()))
					.setPositiveButton(ResourceUtils.getStringId(activityContext, "focu_video_accept"),
							new AcceptVideoClickListener(BaseActivity.this, requestVideoProtocol))
					.setNegativeButton(ResourceUtils.getStringId(activityContext, "focu_video_reject"),
							new RejectVideoClickListener(BaseActivity.this, requestVideoProtocol))
					.setCancelable(false)
					.create();
			alertDialog.show();
			// After DISMISS_DELAY (30 * 1000 = 30000 ms, i.e. 30 s) the task closes the dialog if
			// it is still showing.
			waitHandler.postDelayed(new DismissVideoDialogTask(BaseActivity.this, alertDialog),
					DISMISS_DELAY);
		}

	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess)
	{
		// After a successful connect the SDK logs in with the saved IM login name and password; a
		// failed connect shows toast 1.
		if (bSuccess)
		{
			anychat.Login(ShareDataUtils.getSharedStringData(activityContext,
					"_loginName"), ShareDataUtils
					.getSharedStringData(activityContext,
							"_loginPass"));
		} else
		{
			waitHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode)
	{
		// Entering needs both a successful login and a pending roomId. The id is cleared right
		// after EnterRoom so a later login does not enter again, and every other outcome shows
		// toast 1.
		if (dwErrorCode == 0 && roomId != -1)
		{
			AnyChatUtils.ApplyVideoConfig(activityContext);
			anychat.EnterRoom(roomId, "");
			roomId = -1;
		} else
		{
			waitHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode)
	{
		if (dwErrorCode == 0)
		{
			int[] users = null;
			users = anychat.GetOnlineUser();
			// The video screen opens only when exactly one user is listed online, with UserID
			// passed as a string; the friend fields are then cleared. Zero or several users show
			// toast 2, and a failed entry shows toast 1.
			if (users.length == 1)
			{
				Intent intent = new Intent();
				intent.putExtra("UserID", String.valueOf(users[0]));
				intent.putExtra("friendID", friendId);
				intent.putExtra("friendname", friendName);
				intent.putExtra("roomid", dwRoomId);
				intent.setClass(this, VideoActivity.class);
				startActivity(intent);
				friendId = -1;
				friendName = null;
			} else
			{
				waitHandler.sendEmptyMessage(2);
			}
		} else
		{
			waitHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Online-user, link-close and user-in-room events are not handled here.
	 */
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId)
	{

	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode)
	{

	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter)
	{

	}
}
