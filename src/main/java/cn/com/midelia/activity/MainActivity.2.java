package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.SoundPoolMusic;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.bean.ConfigService;
import com.iflytek.cloud.SpeechUtility;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {
	/**
	 * Set in onCreate; it keeps pointing at this activity after it finishes until it is replaced.
	 */
	public static MainActivity instance = null;

	public static String Tag = "MainActivity";

	private ProgressDialog _ProgressDialog;

	private ProgressDialog _LoginProgressDialog;

	private ProgressDialog _CorpProgressDialog;

	private Activity activityContext;

	private String defaultIp;

	private String defaultOrganName;

	private String defaultApkName;
	/**
	 * volatile so that writes from the dismiss listener are visible to other threads reading it.
	 */
	private volatile boolean isDismiss;// 进度框是否被关闭

	private LocalActivityManager manager;

	// 界面
	private LayoutInflater layoutInflater;

	// 主界面
	private boolean isCorpUser;

	private boolean isFullCorp;
	
	private boolean isExist = false;
	
	private Handler dynamicHandler = new Handler();

	class RequestVideoReceiver extends BroadcastReceiver {
		private RequestVideoReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private class LoginErrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MainActivity.this._LoginProgressDialog != null
					&& MainActivity.this._LoginProgressDialog.isShowing()) {
				MainActivity.this._LoginProgressDialog.dismiss();
			}
			// Empty only when there is no intent. A missing extra yields null, which is passed to
			// alertError as is.
			String errorMessage = "";
			if (intent != null) {
				errorMessage = intent.getStringExtra("errormessage");
			}
			MainActivity.this.alertError(errorMessage);
		}
	}

	private class ServiceExpiredReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MainActivity.this._LoginProgressDialog != null
					&& MainActivity.this._LoginProgressDialog.isShowing()) {
				MainActivity.this._LoginProgressDialog.dismiss();
			}
			// Only records the expiry and closes the login dialog; no alert is shown here.
			MainActivity.this.isServiceExpired = true;
		}
	}

	private class LatestDynamicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MainActivity.this.dynamicHandler != null
					&& MainActivity.this.dynamicRunnable != null) {
				// Removes the pending poll before re-posting, so there is still only one pending
				// poll and it now fires 120000 ms (2 × 60 × 1000) from this broadcast.
				MainActivity.this.dynamicHandler
						.removeCallbacks(MainActivity.this.dynamicRunnable);
				MainActivity.this.dynamicHandler.postDelayed(
						MainActivity.this.dynamicRunnable, 2 * 60 * 1000);
			}
		}
	}

	private class RecentlyChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.getRecentlyData(false);
		}
	}

	private class GroupsChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the user id from preferences at receive time rather than using the field set
			// in onCreate.
			int userId = ShareDataUtils.getSharedIntData(MainActivity.this,
					"_userId");
			MainActivity.this.getGroups(userId);
		}
	}

	private class FriendsChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int userId = ShareDataUtils.getSharedIntData(MainActivity.this,
					"_userId");
			MainActivity.this.getFriends(userId);
		}
	}

	private class CorpUserStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("buzhou",
					"在机构列表用户状态改变(一次性获取所有列表使用)广播中进入organizationAdapterChange中");
			// A single user's state change posts 2002; the full list result below posts 2001.
			MainActivity.this.mainHandler.sendEmptyMessage(2002);
		}
	}

	private class CorpUserResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("buzhou",
					"在机构列表返回（一次性返回所有数据）的广播中进入organizationAdapterChange中");
			MainActivity.this.mainHandler.sendEmptyMessage(2001);
		}
	}

	private class UserUpdateInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private class UserStateResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.statusHandler.sendEmptyMessage(1);
		}
	}

	private class VersionUpgradeReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set before popUpdate runs.
			MainActivity.this.isUpdate = true;
			Log.i("1234", "是否需要更新获取的数据为" + MainActivity.this.isUpdate);
			MainActivity.this.popUpdate();
		}
	}

	/**
	 * Polls the home feed for one item (page 1, size 1). It re-posts itself only after each reply,
	 * on success or failure, so polls never overlap and the 2-minute gap runs from the end of the
	 * last request.
	 */
	private Runnable dynamicRunnable = new Runnable() {
		@Override
		public void run() {
			String userId = MicroblogConfig
					.getAccount(MainActivity.this.activityContext);
			FeedVO vo = new FeedVO();
			vo.setCorporationCode(MicroblogConfig
					.getCorpCode(MainActivity.this.activityContext));
			vo.setCreateUserAccount(userId);
			vo.setLoginAccount(userId);
			vo.setPageNo(1);
			vo.setPageSize(1);
			MicroblogHttpUtil.get(MainActivity.this.activityContext,
					"sns-get-feed-list-home", userId, vo,
					new MicroblogResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Once isExist is set, a late reply ends the polling chain instead of
							// scheduling another run.
							if(MainActivity.this.isExist){
								return;
							}
							if (MainActivity.this.dynamicHandler != null
									&& MainActivity.this.dynamicRunnable != null) {
								MainActivity.this.dynamicHandler.postDelayed(
										MainActivity.this.dynamicRunnable,
										2 * 60 * 1000);
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if(MainActivity.this.isExist){
								return;
							}
							MainActivity.this.dynamicResult(content);
							if (MainActivity.this.dynamicHandler != null
									&& MainActivity.this.dynamicRunnable != null) {
								MainActivity.this.dynamicHandler.postDelayed(
										MainActivity.this.dynamicRunnable,
										2 * 60 * 1000);
							}
						}
					});
		}
	};
	
	private boolean isError = false;

	private boolean isUpdate = false;

	private VersionUpgradeReceive versionUpgradeReceive = new VersionUpgradeReceive();

	private UserStateResultReceiver userStateResultReceiver = new UserStateResultReceiver();

	private UserUpdateInfoBroadcastReceiver userUpdateInfoBroadcastReceiver = new UserUpdateInfoBroadcastReceiver();

	private CorpUserResultReceiver corpUserResultReceiver = new CorpUserResultReceiver();

	private CorpUserStateReceiver corpUserStateReceiver = new CorpUserStateReceiver();

	private CorpUserChangeReceiver corpUserChangeReceiver = new CorpUserChangeReceiver();

	private CorpListReceiver corpListReceiver = new CorpListReceiver();

	private FriendStateReceiver friendStateReceiver = new FriendStateReceiver();

	private FriendChangeInfoReceiver friendChangeInfoReceiver = new FriendChangeInfoReceiver();

	private FriendsChangeReceiver friendsChangeReceiver = new FriendsChangeReceiver();

	private GroupsChangeReceiver groupsChangeReceiver = new GroupsChangeReceiver();

	private RecentlyChangeReceiver recentlyChangeReceiver = new RecentlyChangeReceiver();

	/**
	 * A broadcast with "shake" true only vibrates. Any other broadcast rings and/or vibrates only
	 * if more than 3000 ms have passed since the last such broadcast. startTime starts at 0, so
	 * the first one always plays.
	 */
	private BroadcastReceiver shakeAndMusicReceiver = new BroadcastReceiver() {
		private long startTime = 0;

		private SoundPoolMusic soundPoolMusic = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isShake = false;
			if (intent != null) {
				isShake = intent.getBooleanExtra("shake", false);
			}
			if (isShake) {
				boolean isRing = ShareDataUtils.getSharedBooleanData(
						MainActivity.this.activityContext, "_loginShake");
				if (isRing) {
					Vibrator vibrator = (Vibrator) MainActivity.this.activityContext
							.getSystemService(Service.VIBRATOR_SERVICE);
					// Alternating off/on durations in ms, 880 ms in total; repeat index -1 plays
					// the pattern once.
					long[] pattern = { 400, 50, 400, 30 }; // OFF/ON/OFF/ON...
					vibrator.vibrate(pattern, -1);
				}
			} else {

				if ((System.currentTimeMillis() - startTime) > 3 * 1000) {
					boolean isMute = ShareDataUtils.getSharedBooleanData(
							ManageConfig.getInstance().loginActivity,
							"_loginMute");
					if (isMute) {
						if (soundPoolMusic == null) {
							soundPoolMusic = new SoundPoolMusic(
									MainActivity.this.activityContext);
						}
						soundPoolMusic.playSound(1, 0);
					}

					boolean isShaking = ShareDataUtils.getSharedBooleanData(
							MainActivity.this.activityContext, "_loginShake");
					if (isShaking) {
						Vibrator vibrator = (Vibrator) MainActivity.this.activityContext
								.getSystemService(Service.VIBRATOR_SERVICE);
						long[] pattern = { 400, 50, 400, 30 }; // OFF/ON/OFF/ON...
						vibrator.vibrate(pattern, -1);
					}
				}
				// Updated even when the alert was skipped, so a steady stream of broadcasts less
				// than 3 s apart stays silent.
				startTime = System.currentTimeMillis();
			}
		}

	};

	private LoginAnotherReceiver loginAnotherReceiver = new LoginAnotherReceiver();

	private boolean isLoginAnother = false;

	AlertDialog.Builder anotherBuilder = null;

	AlertDialog anotherAlertDialog = null;

	private LatestDynamicReceiver latestDynamicReceiver = new LatestDynamicReceiver();

	private boolean isServiceExpired = false;

	private ServiceExpiredReceiver serviceExpiredReceiver = new ServiceExpiredReceiver();

	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();

	private LoginErrorReceiver loginErrorReceiver = new LoginErrorReceiver();

	private LoginExceptionReceiver loginExceptionReceiver = new LoginExceptionReceiver();

	private WiFiTypeChangeReceiver wiFiTypeChangeReceiver = new WiFiTypeChangeReceiver();

	private int wifiType = -99;

	private DeviceStateReceiver deviceStateReceiver = new DeviceStateReceiver();

	private RequestVideoReceiver requestVideoReceiver = new RequestVideoReceiver();

	AnyChatCoreSDK anychat;

	private Intent locationIntent;

	private BroadcastReceiver groupsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.getRecentlyData(true);
		}
	};

	private BroadcastReceiver historyCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String[] calledphones = intent.getStringArrayExtra("calledphones");
			String[] calledstatus = intent.getStringArrayExtra("calledstatus");
			String calltime = intent.getStringExtra("calltime");
		}
	};

	/**
	 * Creates the SDK only once. The event callback is attached and the optional ARMv6 option is
	 * set before InitSDK.
	 */
	private void initialSDK() {
		if (anychat == null) {
			anychat = new AnyChatCoreSDK();
			anychat.SetBaseEvent(this);
			// 判断是否设置强制ARMv6模式
			if (ConfigService.LoadConfig(activityContext).useARMv6Lib != 0) {
				AnyChatCoreSDK.SetSDKOptionInt(17, 1);
			}
			anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityContext = this;
		setContentView(R.layout.activity_main);
		// 初始化科大讯飞语音识别
		SpeechUtility.createUtility(activityContext, "appid=YOUR_APP_ID");
		// 设置单例
		ManageConfig.getInstance().loginActivity = MainActivity.this;
		defaultIp = getString(ResourceUtils.getStringId(activityContext,
				"init_ip"));
		String port = getString(ResourceUtils.getStringId(activityContext,
				"init_port"));
		// A blank port keeps the existing defaultPort. A non-numeric value makes parseInt throw
		// and aborts onCreate.
		if (StringUtils.isNotBlank(port)) {
			defaultPort = Integer.parseInt(port);
		}
		String rtmPort = getString(ResourceUtils.getStringId(activityContext,
				"init_htmlport"));
		if (StringUtils.isNotBlank(rtmPort)) {
			defaultHtmlPort = rtmPort;
		}
		defaultApkName = getString(ResourceUtils.getStringId(activityContext,
				"init_apkname"));
		// Boolean.valueOf gives true only for "true", ignoring case. Any other text, or null,
		// gives false.
		expand = Boolean
				.valueOf(getString(ResourceUtils.getStringId(activityContext,
						"init_expandorganization")));
		defaultOrganName = getString(ResourceUtils.getStringId(activityContext,
				"focu_organization"));

		// The thread must be started before getLooper. Messages 1 and 2 are queued first, so the
		// child thread handles them before the 3 and 4 sent by requestData.
		_ChildHandlerThread = new HandlerThread("child_thread");
		_ChildHandlerThread.start();
		_ChildHandler = new ChildHandler(_ChildHandlerThread.getLooper());
		_ChildHandler.obtainMessage(1).sendToTarget();
		_ChildHandler.obtainMessage(2).sendToTarget();
		// Single mode, with the saved state passed on so embedded activities can restore.
		manager = new LocalActivityManager(MainActivity.this, true);
		manager.dispatchCreate(savedInstanceState);

		MainActivity.instance = this;
		layoutInflater = LayoutInflater.from(this);
		userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
		userSex = ShareDataUtils.getSharedIntData(activityContext, "_userSex");
		userName = ShareDataUtils.getSharedStringData(activityContext,
				"_userName");
		userstatus = ShareDataUtils.getSharedIntData(activityContext, "_userState");
		isCorpUser = ShareDataUtils.getSharedBooleanData(activityContext,
				"_userIsCorpUser");
		isFullCorp = ShareDataUtils.getSharedBooleanData(activityContext,
				"_userFullCorpUser");
		init();
		fillViewPage();
		_LoginProgressDialog = new ProgressDialog(activityContext);
		_LoginProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_LoginProgressDialog
				.setMessage(getString(ResourceUtils.getStringId(activityContext,
						"focu_logging")));
		_CorpProgressDialog = new ProgressDialog(activityContext);
		_CorpProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_CorpProgressDialog
				.setMessage(getString(ResourceUtils.getStringId(activityContext,
						"load")));

		_ProgressDialog = new ProgressDialog(MainActivity.this);
		_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_ProgressDialog.setMessage(getString(ResourceUtils.getStringId(
				MainActivity.this, "load")));
		// Each show restarts myRunnable with its count reset to 0. The dismiss listener removes
		// it, so it only runs while the dialog is visible.
		_ProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (myRunnable != null && runnableHandler != null) {
					myRunnable.setCount(0);
					runnableHandler.post(myRunnable);
				}
			}
		});
		// When the loading dialog closes before organization data has arrived, the last checkList
		// entry is rolled back to the previous level. The list always keeps at least one entry,
		// and organCheck is reset to whatever remains last.
		_ProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myRunnable != null && runnableHandler != null) {
					runnableHandler.removeCallbacks(myRunnable);
				}
				isDismiss = true;// 关闭进度框的时候
				// 出现机构查询失败
				if (!isDataResult) {
					orgRequestId = -22;
					if (checkList.size() > 0) {
						// Sibling entries held in removeCheck go back into checkList before it is
						// cleared, so they are not lost when this level fails.
						if (isRemove) {// 如果是机构id已经完成了查询，但是在一级机构中同级查询失败，需要从checklist中移除下级，并把已经保存的同级加上
							isRemove = false;
							checkList.addAll(removeCheck);
							removeCheck.clear();

						} else {
							if (checkList.size() > 1) {// else直接移除查询失败的机构信息
								checkList.remove(checkList.size() - 1);
							}
						}
						try {
							organCheck = checkList.get(checkList.size() - 1).selectId;// 记录下机构id，用于将来覆盖的时候的判定

						} catch (Exception e) {
						}
						Log.i("buzhou",
								"在进度框的隐藏事件中进入addtitleview方法中");
						addTitleView();// 进行加载

					}
					onLoadOrganization();// 发现进度框隐藏了添加数据

				}
			}
		});
		// Receivers are registered before login starts, so login result, error and expiry
		// broadcasts are not missed.
		registerReceiver();

		boolean isLogin = activityContext.getIntent().getBooleanExtra(
				"requestLogin", false);
		// With "requestLogin" a new IMClient always replaces the current one. Otherwise one is
		// created only if none exists yet.
		if (isLogin) {
			ManageConfig.getInstance().CLIENT = new IMClient(
					ManageConfig.getInstance());
			if (_LoginProgressDialog != null
					&& !_LoginProgressDialog.isShowing()) {
				_LoginProgressDialog.show();
			}
			isKillLogin();
		} else {
			if (ManageConfig.getInstance().CLIENT == null) {
				Util.SystemToPrintln(Tag, "gui finish client=null", 2);
				ManageConfig.getInstance().CLIENT = new IMClient(
						ManageConfig.getInstance());
				if (_LoginProgressDialog != null
						&& !_LoginProgressDialog.isShowing()) {
					_LoginProgressDialog.show();
				}
				isKillLogin();
			}
		}
		// 初始化定位
		if (locationIntent != null) {
			startService(locationIntent);
		}
		// Runs last because it needs _ChildHandler, the dialogs and the views set up above.
		requestData();
	}

	/**
	 * onNewIntent方法
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only index 0 is handled; the default -1 and all other values are ignored.
			int index = intent.getIntExtra("selectedindex", -1);
			if (index == 0) {
				if (mTabpage != null) {
					mTabpage.setCurrentItem(0);
				}
			}
		}
	}

	/**
	 * 初始化数据 requestData()
	 */
	private void requestData() {
		// Clears the organization selection state so every request starts from the top level.
		removeCheck.clear();
		organCheck = -1;
		checkList.clear();
		boolean isLogged = false;
		try {
			// A missing extra leaves isLogged false.
			isLogged = activityContext.getIntent().getBooleanExtra(
					"isLoggedMain", false);// 发现没有获取到的时候！设置为false
		} catch (Exception e) {
		}

		// isLogged is boxed into Message.obj. Message 4 is always sent; message 3 only for
		// corporation users.
		_ChildHandler.obtainMessage(4, isLogged).sendToTarget();
		Log.i("123456", "isCorpUser【" + isCorpUser + "】");
		if (isCorpUser) {// 只有真实的企业用户才能执行
			_ChildHandler.obtainMessage(3, isLogged).sendToTarget();
		}

		Log.i("buzhou", "在requestData中发起的addtitleview()  ");
		mainHandler.sendEmptyMessage(2005);
		// History, industry apps and feed polling are requested only when already logged in.
		// Polling starts only if microblog is enabled and "headBean" is non-blank.
		if (isLogged) {
			statusHandler.sendEmptyMessage(2);
			Log.i("buzhou", "在mainActivity中请求了历史消息记录");
			ManageConfig.getInstance().CLIENT.getHisMessage(activityContext);// 获得历史信息
			Log.i("buzhou", "在mainActivity中请求了行业应用列表");
			ManageConfig.getInstance().CLIENT.getIndustryAppList(// 获得行业应用
					new GetIndustryAppListProtocol());

			boolean checkValues = ShareDataUtils.getSharedBooleanData(
					activityContext, "_existsMicroblog");
			if (checkValues) {
				String contentSrt = ShareDataUtils.getSharedStringData(
						activityContext, "headBean", "");
				if (StringUtils.isNotBlank(contentSrt)) {
					dynamicHandler.post(dynamicRunnable);
				}
			}
		}
	}

	private void init() {
		mTabpage = (ViewPager) findViewById(R.id.tabpager);
		mainRecentlyLayout = (FrameLayout) findViewById(R.id.recentlylayout);
		mainContactsLayout = (LinearLayout) findViewById(R.id.friendslayout);
		mainDynamiclayout = (FrameLayout) findViewById(R.id.dynamiclayout);
		mainSettingsLayout = (LinearLayout) findViewById(R.id.settinglayout);
		mainRecentlyImage = (ImageView) findViewById(R.id.mImageView1);
		mainContactsImage = (ImageView) findViewById(R.id.mImageView2);
		mainDynamicImage = (ImageView) findViewById(R.id.mImageView3);
		mainSettingImage = (ImageView) findViewById(R.id.mImageView4);
		maintvRecently = (TextView) findViewById(R.id.mTextview1);
		maintvContact = (TextView) findViewById(R.id.mTextview2);
		maintvDynamic = (TextView) findViewById(R.id.mTextview3);
		maintvSetting = (TextView) findViewById(R.id.mTextview4);

		Display currDisplay = getWindowManager().getDefaultDisplay();
		int dispalyWidth = currDisplay.getWidth();
		currDisplay.getHeight();
		// With integer division, a 1080 px wide display gives s = 540, one = 270, two = 540, three
		// = 810 and four = 1080.
		s = dispalyWidth / 2;

		MyOnClickListener myOnClickListener0 = new MyOnClickListener(0);
		MyOnClickListener myOnClickListener1 = new MyOnClickListener(1);
		MyOnClickListener myOnClickListener2 = new MyOnClickListener(2);
		MyOnClickListener myOnClickListener3 = new MyOnClickListener(3);
		MyOnClickListener myOnClickListener4 = new MyOnClickListener(4);
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

		mainRecentlyLayout.setOnClickListener(myOnClickListener0);
		mainContactsLayout.setOnClickListener(myOnClickListener1);
		mainDynamiclayout.setOnClickListener(myOnClickListener2);
		mainSettingsLayout.setOnClickListener(myOnClickListener3);
		mTabpage.setOnPageChangeListener(myOnPageChangeListener);

		one = dispalyWidth / 4; // 设置水平动画平移大小
		two = one * 2;
		three = one * 3;
		four = one * 4;
		contentsize_message = (TextView) mainRecentlyLayout
				.findViewById(R.id.recently_contentsize);
		// The unread badge starts at "0" and is hidden until there is something to show.
		contentsize_message.setText("0");
		changeView(contentsize_message, View.GONE);

		// 动态标签的图标
		dynamic_message = (ImageView) findViewById(ResourceUtils.getId(
				activityContext, "dynamic_contentsize"));
		changeView(dynamic_message, View.GONE);
	}
}
