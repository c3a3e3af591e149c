/*
 * Builds dial, mail and SMS intents for system apps and starts them from any kind of context.
 */
package cn.com.midelia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统程序：拨号、发邮件、发短信
 */
public class IntentUtils {

	/** 打开拨号界面并填好号码（不直接呼出） */
	public static void dialPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		start(context, intent);
	}

	/** 给 email 写邮件 */
	public static void sendEmail(Context context, String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		start(context, intent);
	}

	/** 给 phone 写短信，body 为预先填好的内容 */
	public static void sendSms(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			// Needed when the context is not an Activity, for example a service or the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// No ActivityNotFoundException is caught, so the caller gets the exception when no app
		// matches.
		context.startActivity(intent);
	}
}
