/*
 * Logs the call state and caller number carried by each phone-state broadcast and ignores any
 * other action. Either extra may be missing, in which case the log shows the text null.
 */
package cn.com.midelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 来电广播（android.intent.action.PHONE_STATE）：在日志中记下来电状态和号码。
 * BaseActivity 建了它（callReceiver）但没有注册，所以目前不会收到广播。
 */
public class IncomingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			Log.i("IncomingCallReceiver", "state = " + callState + " , number = " + number);
		}
	}
}
