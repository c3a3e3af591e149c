/*
 * Collects app-wide helpers: logging to Logcat or a file, one shared progress dialog, a single
 * message notification, package and version queries, re-login with saved settings, stopping
 * transfer services when the session ends, and opening the in-app browser. The static
 * progressDialog is the only mutable state kept here. The background flag lives in
 * ManageConfig.IS_BACK_HOME: backToHome sets it and releaseNotiMessage clears it. The browser
 * openers turn the url into its final form and hand it to startBrowser. startBrowser packs GET or
 * POST data into the Bundle keys that FocuBrowserActivity reads.
 */
package cn.com.midelia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.FocuBrowserMofileActivity;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.login.LoginProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.DownLoadResService;
import cn.com.midelia.service.DownLoadSoundService;
import cn.com.midelia.service.UpLoadPhotosService;
import cn.com.midelia.service.UpLoadResService;
import cn.com.midelia.service.UpRecordService;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具：日志、进度对话框、消息通知、前后台切换、版本、安装包、拼音首字母、日期比较、协议解码、
 * 打开网页
 */
public class Util {

	/** 新消息通知的id，所有消息共用一条通知 */
	private static final int NOTIFY_MESSAGE_ID = 0x2001;

	/** 新消息通知的渠道（Android 8.0 起需要） */
	private static final String NOTIFY_CHANNEL_ID = "message";

	/** 服务期限日期的格式 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** outPritlnFile 写入的日志文件 */
	private static final String LOG_FILE = "focu_log.txt";

	/** 当前显示的进度对话框，由界面打开，closeProgressDialog 关闭 */
	private static Dialog progressDialog;

	/**
	 * 输出日志
	 * 
	 * @param level
	 *            日志级别，取 android.util.Log 的 VERBOSE、INFO 等
	 */
	public static void SystemToPrintln(String tag, String msg, int level) {
		// String.valueOf makes a null msg print as "null".
		Log.println(level, tag, String.valueOf(msg));
	}

	/**
	 * 关闭当前的进度对话框（没有时不做任何事）。可在任意线程调用。
	 */
	public static void closeProgressDialog() {
		// The field is read and cleared before dismissing, so a repeated call, or the one made by
		// startProgressDialog, finds null and does nothing.
		Dialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在界面已关闭
				e.printStackTrace();
			}
		}
	}

	/**
	 * 程序在后台时，在通知栏显示新消息
	 * 
	 * @param id
	 *            消息来源（好友、群或系统）的id
	 * @param message
	 *            通知内容，例如 "张三:申请信息"
	 * @param count
	 *            未读消息总数
	 */
	public static void broadMessage(int id, String message, int count) {
		// Uses the application instance as context, so callers without an Activity can notify.
		broadMessage(MyApplication.getInstance(), id, message, count);
	}

	/**
	 * 同 broadMessage(int, String, int)，使用给定的context（离线推送服务）
	 */
	public static void broadMessage(Context context, int id, String message, int count) {
		// The title is the app's label. The notification shares NOTIFY_MESSAGE_ID with chat
		// notifications, so it replaces any earlier one.
		showMessageNotification(context, getAppName(context), message, count);
	}

	/**
	 * 程序在后台时，在通知栏显示聊天消息。只有一个联系人时标题为其名称，
	 * 多个联系人时标题为 "N个联系人发来M条消息"，内容为 "名称:消息"。
	 * 
	 * @param id
	 *            联系人或群的id
	 * @param nickname
	 *            名称
	 * @param type
	 *            会话类型
	 * @param sex
	 *            性别
	 * @param content
	 *            消息内容
	 * @param count
	 *            未读消息总数
	 * @param persons
	 *            发来消息的联系人数
	 */
	public static void notificationMessage(int id, String nickname, int type, int sex, String content, int count,
			int persons) {
		String title;
		String text;
		// For example, persons 3, count 5, nickname "A" and content "hi" give the title
		// "3个联系人发来5条消息" and the text "A:hi". With persons 1 and count 2, they give the title
		// "A(2条消息)" and the text "hi".
		if (persons > 1) {
			title = persons + "个联系人发来" + count + "条消息";
			text = nickname + ":" + content;
		} else {
			title = count > 1 ? nickname + "(" + count + "条消息)" : nickname;
			text = content;
		}
		showMessageNotification(MyApplication.getInstance(), title, text, count);
	}

	/**
	 * 新消息通知，点击回到程序
	 */
	private static void showMessageNotification(Context context, String title, String text, int count) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26. Creating a channel again with the same id does not add a
		// second one, so this runs before every notification.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID, getAppName(context),
					NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, NOTIFY_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		// A notification needs a small icon, so the system chat icon is used when the application
		// info reports 0.
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat);
		builder.setTicker(text);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setNumber(count);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		// getLaunchIntentForPackage can return null, in which case the notification has no tap
		// action. FLAG_ACTIVITY_NEW_TASK is needed because the context may be the Application.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// FLAG_UPDATE_CURRENT refreshes the existing PendingIntent for request code 0.
			// FLAG_IMMUTABLE is added from API 23, where it exists; newer Android versions require
			// a mutability flag.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
		}
		// The fixed id means each new message replaces the previous notification instead of
		// stacking. releaseNotiMessage cancels it by the same id.
		manager.notify(NOTIFY_MESSAGE_ID, builder.build());
	}

	private static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** 程序的版本号 versionCode，取不到时返回0 */
	public static int getVersion(Context context) {
		try {
			// On NameNotFoundException the method returns 0, so callers comparing versions must
			// allow for 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 安装SD卡上的安装包
	 * 
	 * @param path
	 *            相对SD卡根目录的路径，例如 "/download/app_v2.apk"
	 */
	public static void installApk(Context context, String path) {
		// path is resolved under the external storage root. The grant flag lets the installer that
		// receives the intent read the Uri returned by InstallFileProvider.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(InstallFileProvider.getUri(context, file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 汉字串的拼音首字母，英文和数字原样保留，例如 "张三a1" 得到 "zsa1"
	 */
	public static String cn2py(String str) {
		return FocuPinyinUtil.getFirstSpell(str);
	}

	/**
	 * 协议中编码字段（登录结果的序列号）的解码：Base64 解码后按 UTF-8 还原为字符串。
	 * 为null或不是有效的Base64时返回""。
	 */
	public static String android_Dec(String text) {
		if (text == null) {
			return "";
		}
		try {
			// Base64.DEFAULT accepts line breaks. A malformed input throws
			// IllegalArgumentException, which the catch turns into "".
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 毫秒时间转为 yyyy-MM-dd 日期字符串 */
	public static String GetDate(long time) {
		// Uses the device's default time zone, so the same millisecond value can give different
		// dates in different zones.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(time));
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期
	 * 
	 * @return first 早于 second 时为1，相同为0，晚于为-1（即 first 不晚于 second 时不小于0）
	 * @throws ParseException
	 *             日期格式不对
	 */
	public static int CompareDate(String first, String second) throws ParseException {
		// The sign is the reverse of compareTo: when first is a day before second, the result is
		// 1. parse reads only a leading date, so trailing text such as a time of day is ignored.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date firstDate = format.parse(first);
		Date secondDate = format.parse(second);
		if (firstDate.before(secondDate)) {
			return 1;
		} else if (firstDate.after(secondDate)) {
			return -1;
		}
		return 0;
	}

	/**
	 * 显示进度对话框（先关闭已显示的），由 closeProgressDialog 关闭。在界面线程调用。
	 * 
	 * @param canceledOnTouchOutside
	 *            点对话框外是否关闭
	 * @param cancelable
	 *            返回键是否关闭
	 */
	public static void startProgressDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable) {
		// Closing first keeps progressDialog pointing at the dialog that is visible; otherwise the
		// older dialog would no longer be reachable by closeProgressDialog.
		closeProgressDialog();
		ProgressDialog dialog = new ProgressDialog(context);
		// The "load" string is looked up by name. If it is missing (id 0), the dialog shows no
		// message instead of failing in getString.
		int messageId = ResourceUtils.getStringId(context, "load");
		if (messageId != 0) {
			dialog.setMessage(context.getString(messageId));
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
		// The dialog is stored before show() so that closeProgressDialog can find it from this
		// point on.
		progressDialog = dialog;
		dialog.show();
	}

	/** 取消程序的所有通知 */
	public static void releaseNoti(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app posted, not only the message notification.
		manager.cancelAll();
	}

	/**
	 * 程序回到前台：不再在通知栏提示新消息，并取消新消息通知
	 */
	public static void releaseNotiMessage(Context context) {
		ManageConfig.getInstance().IS_BACK_HOME = false;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the message notification and leaves any other notifications of the app in
		// place.
		manager.cancel(NOTIFY_MESSAGE_ID);
	}

	/**
	 * 程序进入后台：此后新消息在通知栏提示（见 ManageConfig 中的 IS_BACK_HOME），
	 * 回到前台时由 releaseNotiMessage 恢复
	 */
	public static void backToHome(Context context) {
		ManageConfig.getInstance().IS_BACK_HOME = true;
	}

	/**
	 * 主界面按返回键：不退出登录，回到桌面，程序在后台继续接收消息
	 */
	public static void popMain(Activity activity) {
		// The activity is not finished; starting the home screen only moves this task to the
		// background.
		backToHome(activity);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 会话结束后（未登录，或帐号在别处登录）停止文件、图片、语音的上传下载服务。
	 * 各界面销毁时都会调用，会话还在时不做任何事，以免打断正在进行的传输。
	 */
	public static void clearService(Context context) {
		IMClient client = ManageConfig.CLIENT;
		// The session counts as over when there is no client, the client is not logged in, or
		// alreadySwitchLoginAnother equals 1. Any other value counts as a live session.
		boolean sessionOver = client == null || !client.isLogined()
				|| ManageConfig.getInstance().alreadySwitchLoginAnother == 1;
		if (!sessionOver) {
			return;
		}
		Class<?>[] services = { DownLoadResService.class, UpLoadResService.class, DownLoadSoundService.class,
				UpRecordService.class, UpLoadPhotosService.class };
		for (int i = 0; i < services.length; i++) {
			// stopService on a service that is not running does nothing, so all five are stopped
			// without checking.
			context.stopService(new Intent(context, services[i]));
		}
	}

	/**
	 * 网络恢复后提示重新登录；确定后用保存的帐号、密码和服务器地址重新登录（未在登录中、未登录时）。
	 */
	public static void popLoginAgain(final Activity activity) {
		// The title and the cancel label are resolved by resource name; the positive button uses
		// the platform's OK string.
		new AlertDialog.Builder(activity)
				.setTitle(ResourceUtils.getStringId(activity, "app_name"))
				.setMessage("网络已恢复，是否重新登录？")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginAgain(activity);
					}
				}).setNegativeButton(ResourceUtils.getStringId(activity, "focu_cancel"), null).show();
	}

	/** 用偏好中保存的帐号重新登录 */
	private static void loginAgain(Context context) {
		// Without a network the method returns silently, with no feedback to the user.
		if (!Network.checkNetWork(context)) {
			return;
		}
		// A client is created when none exists. An existing client that is logging in or already
		// logged in is left alone, so a second login is not started.
		if (ManageConfig.CLIENT == null) {
			ManageConfig.CLIENT = new IMClient(ManageConfig.getInstance());
		} else if (ManageConfig.CLIENT.logining || ManageConfig.CLIENT.isLogined()) {
			return;
		}
		LoginProtocol loginProtocol = new LoginProtocol();
		loginProtocol.setLoginName(ShareDataUtils.getSharedStringData(context, "_loginName"));
		loginProtocol.setPassword(ShareDataUtils.getSharedStringData(context, "_loginPass"));
		// The hidden-login preference maps to user state 3; otherwise the state is 1.
		loginProtocol.setUserState(ShareDataUtils.getSharedBooleanData(context, "_loginHide") ? 3 : 1);
		loginProtocol.getClientSoftInfo().setClientSoftMajorType(3);
		loginProtocol.getClientSoftInfo().setOs(
				"Android SDK:" + Build.VERSION.SDK + " RELEASE:" + Build.VERSION.RELEASE);
		loginProtocol.getClientSoftInfo().setClientVersion(getVersionName(context));
		loginProtocol.getClientSoftInfo().setMac(FocuUtil.getMacAddress(context));
		// These three string resources must exist: getString(0) throws
		// Resources.NotFoundException.
		String defaultIp = context.getString(ResourceUtils.getStringId(context, "init_ip"));
		String htmlPort = context.getString(ResourceUtils.getStringId(context, "init_htmlport"));
		String port = context.getString(ResourceUtils.getStringId(context, "init_port"));
		// The key has a leading space and is matched exactly; the resource address is the fallback
		// when nothing was saved.
		String ip = ShareDataUtils.getSharedStringData(context, " _loginIp", defaultIp);
		ManageConfig.CLIENT.setHtmlHostPort("http://" + ip + ":" + htmlPort + "/FocuIMManage/");
		ManageConfig.CLIENT.setHost(ip);
		// The port comes from the saved preference first, then from the resource value, then 8131
		// if that value is blank. A non-numeric resource value throws NumberFormatException.
		ManageConfig.CLIENT.setPort(ShareDataUtils.getSharedIntData(context, "_loginPort",
				StringUtils.isNotBlank(port) ? Integer.parseInt(port) : 8131));
		loginProtocol.setVersion(getVersion(context));
		ManageConfig.CLIENT.login(loginProtocol);
	}

	/** 程序的版本名 versionName，取不到时返回"" */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when the manifest sets none.
			return name != null ? name : "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 是否安装了包名为 packageName 的程序 */
	public static boolean isInstallApk(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/** 拨打电话（直接呼出） */
	public static void callPhone(Context context, String phone) {
		// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission;
		// without it, startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 剪贴板中的文字，没有时返回"" */
	public static String getClipBoard(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null && clipboard.hasPrimaryClip()) {
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				// coerceToText also turns a URI or intent item into text, so clips that are not
				// plain text still give a string.
				CharSequence text = clip.getItemAt(0).coerceToText(context);
				if (text != null) {
					return text.toString();
				}
			}
		}
		return "";
	}

	/**
	 * 按分隔串拆分（分隔串按原样匹配，不是正则），保留空项，例如 split("0@@p", "@") 得到 {"0", "", "p"}
	 */
	public static String[] split(String str, String separator) {
		if (str == null) {
			return null;
		}
		// Pattern.quote makes the separator literal, so "." splits on dots. A limit of -1 keeps
		// trailing empty items, so "a@" gives {"a", ""}. A null str returns null.
		return str.split(Pattern.quote(separator), -1);
	}

	/** 文件大小的显示，例如 512 得到 "512B"，1536 得到 "1.5KB" */
	public static String formatSize(long size) {
		// The "0.##" pattern drops trailing zeros and keeps up to two decimals: 1536 gives "1.5KB"
		// and 1048576 gives "1MB". The boundaries are strict, so 1023 gives "1023B" and 1024 gives
		// "1KB".
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 把调试信息（前加时间）追加到日志文件：程序外部存储目录（没有时为内部目录）下的 focu_log.txt
	 */
	public static void outPritlnFile(Context context, String msg) {
		// getExternalFilesDir returns null when shared storage is unavailable; the internal files
		// directory is then used.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		FileWriter writer = null;
		try {
			// The file is opened in append mode, so the log grows across calls. The finally block
			// closes the writer even when write fails.
			writer = new FileWriter(new File(dir, LOG_FILE), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在程序的浏览器（FocuBrowserActivity）中打开服务器网页。地址中的 <%User_UserName%> 换成 name，
	 * <%GroupId%>、<%FriendId%> 换成 id，其余本人的参数（<%ME_UnifiedLogin%> 等）由浏览器替换。
	 * 地址为空（服务器没有配置该网页）时通过 handler 提示（what 1，obj 为文字），没有 handler 时直接提示。
	 * 
	 * @param title
	 *            标题，为空时不显示标题栏
	 * @param type
	 *            网页类型（htmltype）：0 为单列显示（聊天记录），-1 为普通网页
	 * @param post
	 *            为true时地址中的参数以 POST 提交，否则 GET
	 */
	public static void openBrowser(String url, Context context, Handler handler, String name, String title, int id,
			int type, boolean post) {
		if (StringUtils.isBlank(url)) {
			showMessage(context, handler, "暂未开通此功能");
			return;
		}
		// replace substitutes every occurrence. For example, "p?g=<%GroupId%>" with id 7 becomes
		// "p?g=7". Both id placeholders receive the same id.
		url = url.replace("<%User_UserName%>", name != null ? name : "");
		url = url.replace("<%GroupId%>", String.valueOf(id));
		url = url.replace("<%FriendId%>", String.valueOf(id));
		startBrowser(context, url, post ? 2 : 1, title, type);
	}

	/**
	 * 在程序的浏览器中打开应用的网页
	 * 
	 * @param title
	 *            标题（应用名称）
	 * @param parameters
	 *            请求参数，例如 "uid=<%User_ID%>&pwd=<%ME_Password%>"，由浏览器替换其中的参数
	 * @param type
	 *            网页类型（htmltype）
	 * @param loginMode
	 *            2 为 POST 提交参数，其他（包括null）为 GET（参数加在地址后）
	 */
	public static void openBrowser(String url, Context context, Handler handler, String title, String parameters,
			int type, Integer loginMode) {
		if (StringUtils.isBlank(url)) {
			showMessage(context, handler, "暂未开通此功能");
			return;
		}
		if (StringUtils.isNotBlank(parameters)) {
			url = url + (url.indexOf('?') == -1 ? "?" : "&") + parameters;
		}
		// A null loginMode, or any value other than 2, opens the page with GET.
		startBrowser(context, url, loginMode != null && loginMode.intValue() == 2 ? 2 : 1, title, type);
	}

	/**
	 * 打开群共享（网盘）网页 FocuBrowserMofileActivity，地址中本人的参数和 <%GroupId%> 先替换好
	 * 
	 * @param name
	 *            界面顶部的文字，例如 "群共享"
	 */
	public static void openBrowserMfile(Context context, String url, int type, String name, String groupName,
			int groupId, Handler handler) {
		if (StringUtils.isBlank(url)) {
			showMessage(context, handler, "暂未开通此功能");
			return;
		}
		// The user's own placeholders are replaced by AddressReplace first; the group id is
		// substituted afterwards.
		url = AddressReplace.replcaceParameters(context, url).replace("<%GroupId%>", String.valueOf(groupId));
		Intent intent = new Intent(context, FocuBrowserMofileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("type", type);
		bundle.putString("name", name);
		bundle.putString("groupname", groupName);
		bundle.putInt("groupId", groupId);
		intent.putExtras(bundle);
		start(context, intent);
	}

	/**
	 * 启动浏览器界面。mode 1 为 GET；2 为 POST：地址中 "?" 之后的部分作为请求参数提交。
	 */
	private static void startBrowser(Context context, String url, int mode, String title, int type) {
		Bundle bundle = new Bundle();
		int index = url.indexOf('?');
		if (mode == 2 && index != -1) {
			bundle.putString("requestUrl", url.substring(0, index));
			bundle.putString("requestParameters", url.substring(index + 1));
			bundle.putInt("signmethod", 1);
		} else {
			bundle.putString("requestUrl", url);
			mode = 1;
		}
		bundle.putInt("requestType", mode);
		bundle.putString("titlename", title);
		bundle.putInt("htmltype", type);
		Intent intent = new Intent(context, FocuBrowserActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a context that is not an Activity, without
		// FLAG_ACTIVITY_NEW_TASK, throws AndroidRuntimeException.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 通过 handler 提示（what 1 短提示），没有 handler 时直接提示 */
	private static void showMessage(Context context, Handler handler, String message) {
		if (handler != null) {
			// what is 1 and obj is the text; the handler's owner decides how to show it.
			handler.obtainMessage(1, message).sendToTarget();
		} else {
			ToastUtils.showShortToast(context, message);
		}
	}
}
