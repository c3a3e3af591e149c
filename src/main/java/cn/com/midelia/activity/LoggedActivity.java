/*
 * Runs the login screen of an instant-messaging client. onCreate reads server defaults from string
 * resources and takes any credentials passed in the launching intent. onResume fills the account
 * fields from shared preferences, the clipboard or those credentials, and may log in at once.
 * loginMain fills the reused LoginProtocol and hands it to the shared IMClient held by
 * ManageConfig, and a LoadingActivity is started after each attempt. Four broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, handle the result. The isLogin flag is set
 * per attempt and cleared by the success or exception receiver, so only the first result of an
 * attempt acts.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.databases.UserAccount;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.databases.utils.UserAccountDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.login.LoginProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.DownLoadNewVersionService;
import cn.com.midelia.service.DownLoadVersionService;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.FocuTextWatcher;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Every clickable view is wired to this activity in initView, and onClick tells them apart by view
 * id.
 */
@SuppressLint("NewApi")
public class LoggedActivity extends Activity implements View.OnClickListener{

	private final static String Tag = "LoggedActivity";
	
	/**
	 * User state sent with each login: 1 pairs with the online icon and 3 with the hide icon. It
	 * is set in onResume from the "_loginHide" preference and toggled by the status image.
	 */
	public int status = 1;

	private Button logged_btn;
	private TextView _RegisterButton;

	private TextView network_set;
	private ImageView head_Image;
	private ImageView status_Image;
	private EditText editAccount;
	private EditText editPassword;
	private ImageView edit_cancle;

	private Bitmap _headBitmap = null;

	private Activity activityContext;

	/**
	 * Saved accounts loaded once in onCreate. This list backs popDialogAdapter, and deleting a row
	 * removes the entry from both this list and the database.
	 */
	private ArrayList<UserAccount> userAccountList = new ArrayList<UserAccount>();
	private ImageView account_user;

	/**
	 * Non-null only while the account drop-down is shown, because its dismiss listener resets it.
	 * onKeyDown and onClick use that null test to choose between showing and dismissing.
	 */
	public PopupWindow popWindow;

	ListView listView;

	private popDialogAdapter adapter;

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. msg.obj must be a String
	 * or the cast fails: what 1 shows it as a toast and what 2 loads it as an image URL. onResume
	 * also uses this handler to post the delayed auto-click.
	 */
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String content = (String)msg.obj;
			switch(msg.what){
				case 1:
					
					ToastUtils.showShortToast(activityContext, content);

					break;
				case 2:
					if(StringUtils.isNotBlank(content)){
						ImageLoader.getInstance().displayImage(content,head_Image);
					}
					break;
			}
		}

	};
	/**
	 * These fields start as defaults and are replaced in onCreate from the init_* string resources
	 * when those are present.
	 */
	private String defaultIp;
	private int defaultPort = 8131;
	private String defaultHtmlPort = "8280";
	private String defaultApkName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.focu_logged);
		// Resources are looked up by name through ResourceUtils. A non-blank init_port that is not
		// numeric makes Integer.parseInt throw here and aborts onCreate.
		defaultIp = getString(ResourceUtils.getStringId(activityContext, "init_ip"));
		String portString = getString(ResourceUtils.getStringId(activityContext, "init_port"));
		if(StringUtils.isNotBlank(portString)){
			defaultPort = Integer.parseInt(portString);
		}
		String htmlPortString = getString(ResourceUtils.getStringId(activityContext, "init_htmlport"));
		if(StringUtils.isNotBlank(htmlPortString)){
			defaultHtmlPort = htmlPortString;
		}
		defaultApkName = getString(ResourceUtils.getStringId(activityContext, "init_apkname"));
		// Credentials are taken from the intent only when both extras are non-blank. isAppStart
		// then makes onResume fill the fields and click login, and isTempLogin makes onClick use
		// these values without calling validate().
		if(getIntent() != null){
			name = getIntent().getStringExtra("loginname");
			pass = getIntent().getStringExtra("loginpass");
			if(StringUtils.isNotBlank(name) && StringUtils.isNotBlank(pass)){
				isAppStart = true;
				isTempLogin = true;
			}
		}
		// Calling finish() inside onCreate skips onStart and onResume. onDestroy then unregisters
		// receivers that were never registered, and the try/catch in each unregister method
		// absorbs the resulting exception.
		if(!isAppStart && ShareDataUtils.getSharedBooleanData(this, "_jumpActivity108")){
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("requestLogin", true);
			startActivity(intent);
			finish();
		} else {
			initView();
			getHead();
			// The client is created once and kept in the ManageConfig singleton, so every later
			// loginMain call goes through the same IMClient.
			ManageConfig.getInstance().loginActivity = this;
			if (ManageConfig.getInstance().CLIENT == null) {
				ManageConfig.getInstance().CLIENT = new IMClient(ManageConfig.getInstance());
			}
			userAccountList.clear();
			List<UserAccount> userAccounts = UserAccountDaoHelper.getUserAccounts();
			userAccountList.addAll(userAccounts);
			// Each register call here is paired with an unregister call in onDestroy.
			registerLoginReceiver();
			registerLoginErrorReceiver();
			registerLoginExceptionReceiver();
			registerLoginTimeoutReceiver();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is cleared first so the automatic click happens only once. The click runs 888
		// ms later and only if logged_btn still exists, because onDestroy sets it to null.
		if (isAppStart) {
			isAppStart = false;
			editAccount.setText(name);
			// Order matters here: setting the account text fires the watcher from initView, which
			// replaces the password with the saved one or with an empty string. The password must
			// therefore be set after the account.
			editPassword.setText(pass);
			mainHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					if (logged_btn != null) {
						logged_btn.performClick();
					}
				}}, 888);
		} else {
			// The login button was disabled by the previous click in onClick, so returning to this
			// screen enables it again.
			logged_btn.setClickable(true);
			String account = ShareDataUtils.getSharedStringData(activityContext, "_loginName");
			String password = ShareDataUtils.getSharedStringData(activityContext, "_loginPass");
			editAccount.setText(account);
			if (StringUtils.isNotBlank(password)) {
				editPassword.setText(password);
			}
			if (ManageConfig.getInstance().isLoginPassError) {
				ManageConfig.getInstance().isLoginPassError = false;
			}
			// With remember-password off, the password restored just above is cleared again.
			if (!ShareDataUtils.getSharedBooleanData(this, "_loginRememberPass")) {
				editPassword.setText("");
			}
			// The saved hide choice selects status 3 or 1, and the same value is mirrored into
			// "_userState".
			if (ShareDataUtils.getSharedBooleanData(this, "_loginHide")) {
				status = 3;
				status_Image.setBackgroundResource(R.drawable.status_hide);
				ShareDataUtils.setSharedIntData(this, "_userState", 3);
			} else {
				status = 1;
				status_Image.setBackgroundResource(R.drawable.status_online);
				ShareDataUtils.setSharedIntData(this, "_userState", 1);
			}		
			String clip = Util.getClipBoard(this);
			// the clipboard may carry login credentials, so only its presence is logged
			Util.SystemToPrintln(Tag, "clipboard empty = " + StringUtils.isBlank(clip), 2);
			// The clipboard text is split on "@" and needs at least three parts. If the first part
			// is "0", the second is the login name; otherwise the single-sign-on marker is used as
			// the name. The third part is the password. For example, "0@user1@pw" logs in as user1
			// with pw. Text with fewer than three parts falls through to the update check below.
			if (StringUtils.isNotBlank(clip)) {
				String cs[] = Util.split(clip, "@");
				if (cs != null && cs.length > 2) {
					String name;
					if (cs[0].equals("0")) {
						name = cs[1];
					} else {
						name = "%*LoginByTokenSSO*%";// 使用单点登录标识
					}
					String pass = cs[2];
					loginMain("", name, pass);
					ManageConfig.getInstance().ANDROID_STATUS = 0;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", 0);
					intent.putExtras(bundle);
					intent.setClass(this, LoadingActivity.class);
					startActivity(intent);
					return ;
				}
			}else{
				// With auto-login on, this branch returns whether or not validate() passed. In
				// that case the forced-update dialog and the registNumber prefill below never run.
				if (ShareDataUtils.getSharedBooleanData(this, "_loginAutomatic")) {
					if (validate()) {
						String name = editAccount.getText().toString();
						String pass = editPassword.getText().toString();
						loginMain("", name, pass);
						ShareDataUtils.setSharedStringData(this, "_loginName",
								name);
						ShareDataUtils.setSharedStringData(this, "_loginPass",
								pass);
						ManageConfig.getInstance().ANDROID_STATUS = 0;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("status", -1);
						intent.putExtras(bundle);
						intent.setClass(this, LoadingActivity.class);
						startActivity(intent);
					}
					return;
				}
			}
			// The forced-update flag is consumed on the first resume that reaches here, so the
			// update dialog is shown at most once per setting.
			if (ManageConfig.getInstance().forceUpdate) {
				ManageConfig.getInstance().forceUpdate = false;
				popUpdate();
			}
			// A number from a fresh registration takes priority: it fills the account field and
			// clears the password that the watcher may have restored.
			String number = ManageConfig.getInstance().registNumber;
			if(StringUtils.isNotBlank(number)){
				editAccount.setText(number);
				editPassword.setText("");
			}
		}
	}

	private void getHead() {
		if(true){
			return;
		}
		new Thread(){
			public void run(){
				int userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
				String urlPath = HeadUrlDaoHelper.getUrlPath(userId,FocuConstants.TYPE_USER);
				if(StringUtils.isNotBlank(urlPath)){
					mainHandler.obtainMessage(2, urlPath).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 页面初始化
	 */
	@SuppressWarnings("unused")
	private void initView() {
		logged_btn = (Button) findViewById(R.id.focu_logged_loginButton);
		_RegisterButton = (TextView) findViewById(R.id.focu_logged_registerButton);
		
		// Boolean.valueOf yields true only for "true", ignoring case, so any other resource text
		// hides the register link.
		int regId = ResourceUtils.getStringId(activityContext, "init_showregister");
		boolean isShowRegister = Boolean.valueOf(getString(regId));
		if(isShowRegister){
			_RegisterButton.setVisibility(View.VISIBLE);
		}else{
			_RegisterButton.setVisibility(View.GONE);
		}
		
		head_Image = (ImageView) findViewById(R.id.focu_logged_headImageView);
		network_set = (TextView) findViewById(R.id.focu_logged_network_set);
		status_Image = (ImageView) findViewById(R.id.focu_logged_statusImageView);
		editAccount = (EditText) findViewById(R.id.focu_logged_nameEditText);
		edit_cancle = (ImageView) findViewById(R.id.focu_logged_edit_delete);
		account_user = (ImageView) findViewById(R.id.focu_logged_edit_user_account);
		editAccount.setSelection(editAccount.getText().length());
		// On every edit, the typed name is compared with the saved "_loginName". A match fills in
		// the saved password; anything else clears the password field. A new click listener is
		// also attached on each change, and it shows the delete icon only when the captured text
		// is non-empty.
		editAccount.addTextChangedListener(new FocuTextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				String account = ShareDataUtils.getSharedStringData(activityContext, "_loginName");
				String pass = ShareDataUtils.getSharedStringData(activityContext, "_loginPass");
				String name = s.toString();
				if (StringUtils.isNotBlank(account) && name.equals(account)) {
					editPassword.setText(pass);
					edit_cancle.setVisibility(View.GONE);
				} else {
					editPassword.setText("");
					edit_cancle.setVisibility(View.GONE);
				}
				editAccount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (s.length() > 0) {
							edit_cancle.setVisibility(View.VISIBLE);
							edit_cancle.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									editAccount.setText("");
									edit_cancle.setVisibility(View.GONE);
								}
							});
						}
					}
				});
			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});
		editPassword = (EditText) findViewById(R.id.focu_logged_passEditText);
		editPassword.setSelection(editPassword.getText().length());
		// Both checkboxes are hidden but still load and save their preferences. Together they keep
		// auto-login implying remember-password: checking auto-login also checks
		// remember-password, and unchecking remember-password also unchecks auto-login. Each
		// listener's condition stops the resulting calls between them from looping.
		final CheckBox AutomatiCheckBox = (CheckBox) findViewById(R.id.focu_logged_automaticCheckBox);
		final CheckBox SavepassCheckBox = (CheckBox) findViewById(R.id.focu_logged_rememberPassCheckBox);
		if (AutomatiCheckBox != null) {
			AutomatiCheckBox.setChecked(ShareDataUtils.getSharedBooleanData(
					this, "_loginAutomatic"));
			AutomatiCheckBox.setVisibility(View.GONE);
			AutomatiCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ShareDataUtils.setSharedBooleanData(
									LoggedActivity.this, "_loginAutomatic",
									isChecked);
							if (isChecked && !SavepassCheckBox.isChecked()) {
								SavepassCheckBox.setChecked(true);
							}
						}
					});
		}
		if (SavepassCheckBox != null) {
			SavepassCheckBox.setChecked(ShareDataUtils.getSharedBooleanData(
					this, "_loginRememberPass"));
			SavepassCheckBox.setVisibility(View.GONE);
			SavepassCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ShareDataUtils.setSharedBooleanData(
									LoggedActivity.this, "_loginRememberPass",
									isChecked);
							if (!isChecked && AutomatiCheckBox.isChecked()) {
								AutomatiCheckBox.setChecked(false);
							}
						}
					});
		}
		logged_btn.setOnClickListener(this);
		_RegisterButton.setOnClickListener(this);
		network_set.setOnClickListener(this);
		head_Image.setOnClickListener(this);
		status_Image.setOnClickListener(this);
		account_user.setOnClickListener(this);
		
		String ip = ShareDataUtils.getSharedStringData(activityContext, " _loginIp", getString(ResourceUtils.getStringId(activityContext, "init_ip")));
		regId = ResourceUtils.getStringId(activityContext, "init_enterprise");
		boolean isEnterprise = Boolean.valueOf(getString(regId));
		if(network_set.getVisibility() == View.VISIBLE && isEnterprise && ip.equals("127.0.0.1")){
			network_set.performClick();
		}
	}
	
	/**
	 * These two fields are set from the launch intent in onCreate. isAppStart is consumed in
	 * onResume and isTempLogin in onClick.
	 */
	private volatile boolean isAppStart = false;
	private volatile boolean isTempLogin = false;
	private String name;
	private String pass;
	/**
	 * One protocol object is reused across attempts. A timeout retry depends on this, because it
	 * keeps the login name left over from the previous call.
	 */
	private LoginProtocol _Protocol = new LoginProtocol();
	/**
	 * Set by loginMain and cleared by LoginReceiver or LoginExceptionReceiver. This lets only the
	 * first result of an attempt act.
	 */
	private volatile boolean isLogin = false; 
	/**
	 * Set when the user confirms exit in popExit. onDestroy then tears down ManageConfig and ends
	 * the process, and LoginReceiver ignores late successes while it is set.
	 */
	private boolean loginOut = false;
	/**
	 * A blank first argument means a normal login: the host comes from the saved " _loginIp"
	 * preference or defaultIp, and name and password are written into _Protocol. A non-blank first
	 * argument is used as the host, and _Protocol keeps its earlier name and password. The port
	 * comes from "_loginPort" or defaultPort. CLIENT must already exist, which onCreate ensures.
	 */
	private void loginMain(String username,String name,String pass) {
		String ip;
		if (StringUtils.isBlank(username)) {
			ip = ShareDataUtils.getSharedStringData(activityContext, " _loginIp", defaultIp);
		} else {
			ip = username;
		}
		int port = ShareDataUtils.getSharedIntData(this, "_loginPort", defaultPort);
		if (StringUtils.isBlank(username)) {
			_Protocol.setLoginName(name);
			_Protocol.setPassword(pass);
		}
		_Protocol.setUserState(status);
		_Protocol.getClientSoftInfo().setClientSoftMajorType(3);
		_Protocol.getClientSoftInfo()
				.setOs("Android SDK:" + Build.VERSION.SDK + " RELEASE:" + Build.VERSION.RELEASE);
		_Protocol.getClientSoftInfo().setClientVersion(
				Util.getVersionName(activityContext));
		_Protocol.getClientSoftInfo().setMac(
				FocuUtil.getMacAddress(activityContext));
		ManageConfig.getInstance().CLIENT.setHtmlHostPort("http://"+ip+":"+defaultHtmlPort+"/FocuIMManage/");
		ManageConfig.getInstance().CLIENT.setHost(ip);
		ManageConfig.getInstance().CLIENT.setPort(port);
		_Protocol.setVersion(Util.getVersion(activityContext));
		ManageConfig.getInstance().CLIENT.login(_Protocol);
		// Marks an attempt as pending so that exactly one result receiver acts on it.
		isLogin = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each unregister call swallows its own exception, so this sequence also works on the
		// early-finish path in onCreate where nothing was registered.
		unregisterLoginReceiver();
		unregisterLoginErrorReceiver();
		unregisterLoginExceptionReceiver();
		unregisterLoginTimeoutReceiver();
		Intent intent3 = new Intent();
		intent3.setClass(this, DownLoadVersionService.class);
		stopService(intent3);
		try{
			logged_btn = null ;
			network_set = null;
			head_Image = null;
			status_Image = null;
			editAccount = null;
			editPassword = null;
			edit_cancle = null;
			// The handler is set to null here, but a Runnable already posted from onResume can
			// still run. That is why it checks logged_btn for null.
			mainHandler = null;
			activityContext = null;
			userAccountList = null;
			account_user = null;
			if (_headBitmap != null && !_headBitmap.isRecycled()) {
				_headBitmap.recycle();
				_headBitmap = null;
			}
		}catch(Exception ex){
			
		}finally{
			Runtime.getRuntime().gc();
		}
		// This runs only after the user confirms exit. The shared configuration is destroyed and
		// the whole process ends, not just this activity.
		if (loginOut) {
			ManageConfig.getInstance().destroy();
			loginOut = false;
			System.exit(0);
		}
	}

	/**
	 * OK starts DownLoadNewVersionService with the update URL and an apk file name built as
	 * defaultApkName + "_v" + version + ".apk". For example, "app" with version "2.1" gives
	 * "app_v2.1.apk". Cancel only closes the dialog.
	 */
	private void popUpdate() {
		new AlertDialog.Builder(this)
				.setTitle(ResourceUtils.getStringId(this, "app_name"))
				.setMessage(ResourceUtils.getStringId(this, "if_update"))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Util.SystemToPrintln(Tag, "url="+ManageConfig.getInstance().updateUrl, 2);
								Util.SystemToPrintln(Tag, "updateVersion == "+ManageConfig.getInstance().updateVersion, 2);
								String apk_name = defaultApkName
										+ "_v" + ManageConfig.getInstance().updateVersion
										+ ".apk";
								Intent intent = new Intent(LoggedActivity.this,
										DownLoadNewVersionService.class);
								Bundle bundle = new Bundle();
								bundle.putString("url", ManageConfig.getInstance().updateUrl);
								bundle.putString("apk_name", apk_name);
								intent.putExtras(bundle);
								startService(intent);
							}
						}
				).setNegativeButton(
						ResourceUtils.getIdByName(this, "focu_cancel", "string"),
						null
				).show();
	}

	/**
	 * 检测输入信息
	 */
	public boolean validate() {
		// The result is true only when the account and password are non-blank and an active
		// network is connected. Each failed check shows exactly one toast and leaves the result
		// false.
		boolean flag = false;
		String userName = editAccount.getText().toString();
		if (StringUtils.isBlank(userName)) {
			Toast.makeText(this, R.string.account_nut_null, Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isBlank(editPassword.getText().toString())) {
			Toast.makeText(this, R.string.password_nut_null,
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo info = manager.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						flag = true;
					} else {
						Toast.makeText(this, R.string.net_not_null,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.net_not_null,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Resources.NotFoundException e2) {
				Toast.makeText(this, R.string.net_not_null, Toast.LENGTH_SHORT)
						.show();
			}
		}
		return flag;
	}

	/**
	 * 弹出退出框
	 */
	public void popExit() {
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(R.string.exit)
				.setPositiveButton(android.R.string.ok, // 确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) { // 确定需要做的工作
								// loginOut is set before finish() so that onDestroy ends the
								// process.
								loginOut = true;
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								finish();
							}
						})
				.setNegativeButton(
						ResourceUtils.getStringId(activityContext, "focu_cancel"),
						null).show();
	}

	/**
	 * 按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press is handled: it closes the account drop-down if
		// it is shown and otherwise asks to exit. The event is always consumed, so back never
		// closes this screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popWindow != null) {
				popWindow.dismiss();
			} else {
				popExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * All four receivers are created during field initialization, before onCreate runs.
	 */
	private LoginReceiver loginReceiver = new LoginReceiver();
	
	/**
	 * The four register and unregister methods each swallow any exception, so one failure does not
	 * stop the others.
	 */
	private void registerLoginReceiver() {
		try {
	        IntentFilter filter2 = new IntentFilter();
	        filter2.addAction("cn.com.midelia.dingdang.login.result");
	        registerReceiver(loginReceiver, filter2);
		} catch (Exception ex) {
		}
	}

	private LoginExceptionReceiver loginExceptionReceiver = new LoginExceptionReceiver();
	
	private void unregisterLoginReceiver() {
		try {
			unregisterReceiver(loginReceiver);
		} catch (Exception ex) {
		}
	}
	
	private void registerLoginExceptionReceiver() {
		try {
	        IntentFilter filter2 = new IntentFilter();
	        filter2.addAction("cn.com.midelia.dingdang.login.exception.result");
	        registerReceiver(loginExceptionReceiver, filter2);
		} catch (Exception ex) {
		}
	}

	private void unregisterLoginExceptionReceiver() {
		try {
			unregisterReceiver(loginExceptionReceiver);
		} catch (Exception ex) {
		}
	}
	
	
	//返回登录超时
	private LoginTimeoutReceiver loginTimeoutReceiver = new LoginTimeoutReceiver();
	/**
	 * This receiver's constructor also runs during field initialization, when activityContext is
	 * still null. It therefore leaves ips unset, and onReceive loads the array lazily.
	 */
	private void registerLoginTimeoutReceiver(){
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.midelia.haoxun.logintimeout.result");
			registerReceiver(loginTimeoutReceiver, filter);
		} catch (Exception ex) {
		}
	}
	
	private void unregisterLoginTimeoutReceiver(){
		try {
			unregisterReceiver(loginTimeoutReceiver);
		} catch (Exception ex) {
		}
	}
	
	private LoginErrorReceiver loginErrorReceiver = new LoginErrorReceiver();
	private void registerLoginErrorReceiver(){
		try {
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("cn.com.midelia.dingdang.login.error.result");
	        registerReceiver(loginErrorReceiver, filter);
		} catch (Exception ex) {
		}
	}
	
	private void unregisterLoginErrorReceiver() {
		try {
			unregisterReceiver(loginErrorReceiver);
		} catch (Exception ex) {
		}
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// On the normal path, the credentials are checked and saved before login. On the intent
		// path, they come from the launch extras without validate(). Either way, the button is
		// then disabled until an error or exception dialog, or onResume, enables it again, and
		// LoadingActivity is started with status 0.
		int viewId = v.getId();
		if (viewId == R.id.focu_logged_loginButton) { // 登录
			String name = editAccount.getText().toString();
			String pass = editPassword.getText().toString();
			if (!isTempLogin) {
            	isTempLogin = false;
        		if (validate()) {
					ShareDataUtils.setSharedStringData(this, "_loginName", name);
					ShareDataUtils.setSharedStringData(this, "_loginPass", pass);
				} else {
					return ;
				}
            } else {
            	isTempLogin = false;
            	name  = this.name;
            	pass  = this.pass;
            }
			v.setClickable(false);
			ShareDataUtils.setSharedStringData(this, "_loginName", name);
			ShareDataUtils.setSharedStringData(this, "_loginPass", pass);
			loginMain("", name, pass);
			ManageConfig.getInstance().ANDROID_STATUS = 0;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("status", 0);
			intent.putExtras(bundle);
			intent.setClass(this, LoadingActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.focu_logged_registerButton) { // 注册
			// The registration page is served from the same saved host and HTML port that
			// loginMain uses.
			String requestUrl = "http://" + ShareDataUtils.getSharedStringData(activityContext, " _loginIp", defaultIp) + ":" + defaultHtmlPort + "/mng/s/i/register/register2.html";
			Intent intent = new Intent();
			intent.setClass(activityContext, FocuRegisterBrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("requestUrl", requestUrl);
			bundle.putInt("requestType", 1);
			bundle.putString("titlename",
					getString(ResourceUtils.getStringId(activityContext, "focu_register_title")));
			intent.putExtras(bundle);
			activityContext.startActivity(intent);
		} else if (viewId == R.id.focu_logged_network_set) { // 节点设置
			Intent intent = new Intent(LoggedActivity.this,
					PortSiteActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.focu_logged_headImageView) { // 头像
			
		} else if (viewId == R.id.focu_logged_statusImageView) { // 状态
			// The choice is saved to "_loginHide", which onResume reads to restore the status icon
			// and value.
			boolean hideFlag;
			if (status == 1) {
				status_Image.setBackgroundResource(R.drawable.status_hide);
				hideFlag = true;
				status = 3;
			} else {
				status_Image.setBackgroundResource(R.drawable.status_online);
				hideFlag = false;
				status = 1;
			}
			ShareDataUtils.setSharedBooleanData(this, "_loginHide", hideFlag);
		}else if(viewId == R.id.focu_logged_edit_user_account){
			// The drop-down opens only when saved accounts exist. A second tap dismisses it, and
			// its dismiss listener then sets popWindow back to null.
			if (edit_cancle.isShown()) {
				edit_cancle.setVisibility(View.GONE);
			}
			if(userAccountList.size()>0){
				if(popWindow == null){
					popUser();
				}else{
					popWindow.dismiss();
					account_user.setImageResource(R.drawable.logged_useraccount_menu1);
				}
			}
			
		}
	}

	/**
	 * The ListView and adapter are built on the first call and kept. Later calls wrap the same
	 * ListView in a new PopupWindow and refresh the adapter, because rows may have been deleted.
	 * The popup takes the account field's current width, and the empty background together with
	 * outside-touchable lets a tap outside close it. The dismiss listener clears popWindow and
	 * restores the menu icon.
	 */
	public void popUser() {
		account_user.setImageResource(R.drawable.logged_user_account_menu2);
		if(adapter == null){
			adapter = new popDialogAdapter();
			listView = new ListView(this);
			listView.setCacheColorHint(0);
			popWindow = new PopupWindow(listView, editAccount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setBackgroundResource(ResourceUtils
					.getDrawableId(this, "xiala"));
			listView.setAdapter(adapter);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setOutsideTouchable(true);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

				@Override
				public void onDismiss() {
					popWindow =null;
					account_user.setImageResource(R.drawable.logged_useraccount_menu1);
				}
			});
			popWindow.showAsDropDown(editAccount);
		}else{
			popWindow = new PopupWindow(listView, editAccount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			adapter.notifyDataSetChanged();
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setOutsideTouchable(true);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

				@Override
				public void onDismiss() {
					popWindow =null;
					account_user.setImageResource(R.drawable.logged_useraccount_menu1);
				}
			});
			popWindow.showAsDropDown(editAccount);
		}
	}
	/**
	 * Rows mirror userAccountList by position, and each item id is simply the position.
	 */
	private class popDialogAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public popDialogAdapter() {
			inflater = LayoutInflater.from(LoggedActivity.this);
		}

		@Override
		public int getCount() {
			return userAccountList.size();
		}

		@Override
		public Object getItem(int position) {
			return userAccountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(ResourceUtils.getLayoutId(LoggedActivity.this, "logged_user_account"),
						null);
				holder = new ViewHolder();
				holder._HeadImageView = (ImageView) convertView.findViewById(ResourceUtils.getId(LoggedActivity.this, "logged_user_account_head"));
				holder.account_text =(TextView) convertView.findViewById(ResourceUtils.getId(LoggedActivity.this, "logged_user_account_account"));
				holder.delete_image = ((ImageView) convertView.findViewById(ResourceUtils.getId(LoggedActivity.this,
						"logged_user_account_delete")));
				
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder) convertView.getTag();
			}
			String name = "";
			String userAccount= "";
			int userId = 0;
			UserAccount userAccount2 = userAccountList.get(position);
			if(userAccount2!=null){
				userAccount = userAccount2.getAccount();
				userId = userAccount2.getUserId();
				name = userAccount2.getPassword();
			}
			String urlPath = HeadUrlDaoHelper.getUrlPath(userId, FocuConstants.TYPE_USER);
			ImageLoader.getInstance().displayImage(
					StringUtils.isNotBlank(urlPath)?urlPath:"drawable://"+R.drawable.default_man,
					holder._HeadImageView);
			holder.account_text.setText(userAccount);
			// The holder keeps the account's stored password so that a row click can fill the
			// password field without another database lookup.
			holder.password = name;
			final int tempUserId = userId;
			final String tempAccount = userAccount;
			// The position and user id are captured when the row is bound. Deleting a row removes
			// it from the list, refreshes the adapter and deletes the database row. It also clears
			// the account field if that field shows this account, and closes the popup once the
			// list is empty.
			holder.delete_image.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					userAccountList.remove(position);
					adapter.notifyDataSetChanged();
					UserAccountDaoHelper.delete(tempUserId);
					
					if(editAccount.getText().toString().equals(tempAccount)){
						editAccount.setText("");
					}
					if(userAccountList.size() == 0){
						popWindow.dismiss();
					}
				}
			});
			// The fields are cleared and then filled account first and password second, because
			// setting the account fires the watcher, which would overwrite an earlier password.
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewHolder viewhondle = (ViewHolder) v.getTag();
					editAccount.setText("");
					editPassword.setText("");
					editAccount.setText(viewhondle.account_text.getText().toString());
					editPassword.setText(viewhondle.password);
					popWindow.dismiss();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView _HeadImageView;
			TextView account_text;
			ImageView delete_image;
			String password;
		}
	}
	/**
	 * Any dialog still showing is dismissed first, so only one error dialog is visible. The
	 * "errormessage" extra is shown, or a generic string if that extra is blank. The dialog cannot
	 * be cancelled, so OK is the only way out, and it enables the login button again. isLogin is
	 * not changed here.
	 */
	private class LoginErrorReceiver extends BroadcastReceiver {
		AlertDialog alertDialog;
		AlertDialog.Builder builder;
        @Override
        public void onReceive(Context context, Intent intent) {
        	String errorStr = "";
        	if (intent != null) {
        		errorStr = intent.getStringExtra("errormessage");
        	}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			builder = new AlertDialog.Builder(activityContext)
					.setTitle(R.string.app_name)
					.setMessage( StringUtils.isNotBlank(errorStr)?errorStr:getString(ResourceUtils.getStringId(activityContext, "focu_login_exception")))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (logged_btn != null && !logged_btn.isClickable()) {
										logged_btn.setClickable(true);
									}
								}
							});
			alertDialog = builder.create();
			alertDialog.show();
        }
    }
	/**
	 * index persists across broadcasts, so each timeout tries the next entry of focu_defiplist and
	 * skips blank entries. For example, with ["", "a", "b"], the first timeout skips to "a" and
	 * index becomes 2, the second uses "b" and index becomes 3, and the third finds index not
	 * below 3. When the list is exhausted, or only blanks remain, the exception broadcast is sent
	 * instead.
	 */
	private class LoginTimeoutReceiver extends BroadcastReceiver {
		private String[] ips;
		private int index = 0;
		public LoginTimeoutReceiver() {
			if(activityContext != null) {
				ips = activityContext.getResources().getStringArray(R.array.focu_defiplist);
			}
		}
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (ips == null) ips = context.getResources().getStringArray(R.array.focu_defiplist);
        	try {
        		if (ips != null && index < ips.length) {
        			String ip = ips[index];
        			while(StringUtils.isBlank(ip) && index < ips.length - 1){
        				ip = ips[++index];
        			}
        			if (StringUtils.isNotBlank(ip)) {
        				// loginMain with a host argument leaves the password in _Protocol
        				// untouched, so the saved password is written here first. The login name
        				// stays from the previous attempt.
        				_Protocol.setPassword(ShareDataUtils.getSharedStringData(LoggedActivity.this, "_loginPass"));
        				loginMain(ip,"","");
        				index++;
            			ManageConfig.getInstance().ANDROID_STATUS = 0;
            			Intent intent2 = new Intent();
            			Bundle bundle = new Bundle();
            			bundle.putInt("status", -1);
            			intent2.putExtras(bundle);
            			intent2.setClass(LoggedActivity.this, LoadingActivity.class);
            			startActivity(intent2);
        			} else {
        				throw new Exception();
        			}
        		} else {
        			throw new Exception();
        		}
        	} catch (Exception ex) {
        		sendBroadcast(new Intent("cn.com.midelia.dingdang.login.exception.result"));
        	}
        }
    }
	
	/**
	 * This receiver acts only while LoadingActivity is open and an attempt is pending. It clears
	 * isLogin, closes the loading screen and shows a dialog built once and then reused, unless
	 * that dialog is already showing. OK enables the login button again, and Cancel finishes this
	 * screen.
	 */
	private class LoginExceptionReceiver extends BroadcastReceiver {
		private AlertDialog alertDialog;
		private AlertDialog.Builder builder;

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (LoadingActivity.loadingActivity != null && isLogin) {
				isLogin = false;
				LoadingActivity.loadingActivity.finish();
				if (builder == null) {
					builder = new AlertDialog.Builder(activityContext)
							.setTitle(
									ResourceUtils.getStringId(activityContext,"focu_hint"))
							.setMessage(
									ResourceUtils.getStringId(activityContext,"focu_login_abnormal"))
							.setCancelable(true)
							.setPositiveButton(
									android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (logged_btn != null && !logged_btn.isClickable()) {
												logged_btn.setClickable(true);
											}
										}
									}).setNegativeButton(
											android.R.string.cancel, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													activityContext.finish();
												}
											});
				}
				if (alertDialog == null && builder != null) {
					alertDialog = builder.create();
				}
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}
		}
	}

	/**
	 * On success, unless exit was requested, this clears the pending flag, opens MainActivity with
	 * "isLoggedMain", closes the loading screen and finishes this screen. A repeated broadcast
	 * finds isLogin false and does nothing.
	 */
	private class LoginReceiver extends BroadcastReceiver {

		@Override
	    public void onReceive(Context context, Intent intent) {
			if (!loginOut && isLogin) {
				isLogin = false;
				Intent intent2 = new Intent();
				intent2.putExtra("isLoggedMain", true);
				intent2.setClass(activityContext, MainActivity.class);
				activityContext.startActivity(intent2);
				if (LoadingActivity.loadingActivity != null) {
					LoadingActivity.loadingActivity.finish();
				}
				activityContext.finish();
			}
	    }
	}
	

}
