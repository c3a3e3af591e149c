package cn.com.midelia.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import cn.com.midelia.context.MyApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：日志、进度对话框、消息通知、版本、安装包、拼音首字母、日期比较、协议解码
 */
public class Util {

	/** 新消息通知的id，所有消息共用一条通知 */
	private static final int NOTIFY_MESSAGE_ID = 0x2001;

	/** 新消息通知的渠道（Android 8.0 起需要） */
	private static final String NOTIFY_CHANNEL_ID = "message";

	/** 服务期限日期的格式 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** 当前显示的进度对话框，由界面打开，closeProgressDialog 关闭 */
	private static Dialog progressDialog;

	/**
	 * 输出日志
	 * 
	 * @param level
	 *            日志级别，取 android.util.Log 的 VERBOSE、INFO 等
	 */
	public static void SystemToPrintln(String tag, String msg, int level) {
		Log.println(level, tag, String.valueOf(msg));
	}

	/**
	 * 关闭当前的进度对话框（没有时不做任何事）。可在任意线程调用。
	 */
	public static void closeProgressDialog() {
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
		broadMessage(MyApplication.getInstance(), id, message, count);
	}

	/**
	 * 同 broadMessage(int, String, int)，使用给定的context（离线推送服务）
	 */
	public static void broadMessage(Context context, int id, String message, int count) {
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
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID, getAppName(context),
					NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, NOTIFY_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat);
		builder.setTicker(text);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setNumber(count);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
		}
		manager.notify(NOTIFY_MESSAGE_ID, builder.build());
	}

	private static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** 程序的版本号 versionCode，取不到时返回0 */
	public static int getVersion(Context context) {
		try {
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
		File file = new File(Environment.getExternalStorageDirectory(), path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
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
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 毫秒时间转为 yyyy-MM-dd 日期字符串 */
	public static String GetDate(long time) {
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
}
