/*
 * Sends the typed text by SMS to the phone number passed in from the contact list and reports the
 * outcome of each send. onCreate reads the extras and registers SMSReceiver for the "send" action.
 * Each message part sent carries a PendingIntent that broadcasts that action, so the receiver gets
 * one callback per part and shows a toast. After any successful send, leaving by the back button
 * or the Back key returns index and id with result code 20; otherwise the screen simply finishes.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.widget.FocuStatusImageView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 短信详情
 * 
 */
public class ShareFriend_detailActivity extends Activity {
	private Button btnback;
	private Button btnsendmessage;
	private EditText etcontent;
	// 发送短信
	private SMSReceiver sendReceiver;// 短信发送广播
	private SMSReceiver diliveryReceiver;// 短信送达广播
	// 名称，号码,头像
	private TextView tvname, tvphone;
	private FocuStatusImageView imageView;

	/**
	 * These plain strings are both the broadcast action sent with each SMS and the action the
	 * receiver filters on, so the two must stay identical.
	 */
	private static String ACTION_SMS_SEND = "send";// 短信已发送
	private static String ACTION_SMS_DELIVERY = "delivery";// 短信已送达

	// 记录跳到前一个页面相应的数据
	private int index = -1;// 记录选中联系人所在列表的位置号
	private long id_2 = -1;// 点击后，获取联系人的id
	/**
	 * Set true by the first RESULT_OK broadcast and never reset, so one successful part is enough
	 * to report the contact back.
	 */
	private boolean issend = false;// 判断是否已经分享短信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharefriend_detail);

		// Must run before the extras are applied, because it finds the name and phone views that
		// are set below.
		init();
		// 获取列表点击项，对应的名字和联系电话
		Intent intent = getIntent();
		String name = intent.getStringExtra("Contactname");
		String phone = intent.getStringExtra("Contactphone");
		index = intent.getIntExtra("index", -1);
		id_2 = intent.getLongExtra("id", -1);

		Log.i("index", "" + index);
		Log.i("id", "" + id_2);
		tvname.setText(name);
		tvphone.setText(phone);
		imageView.setBackgroundResource(R.drawable.verification_message);

		// 发送短信
		sendReceiver = new SMSReceiver();
		IntentFilter sendfilter = new IntentFilter(ACTION_SMS_SEND);
		// Registered in onCreate and paired with the unregister in onDestroy.
		registerReceiver(sendReceiver, sendfilter);

	}

	private void init() {
		btnback = (Button) findViewById(R.id.sharefriend_detail_buttonback);
		btnsendmessage = (Button) findViewById(R.id.sharefriend_detail_sendshare);
		etcontent = (EditText) findViewById(R.id.sharefriend_detail_content);
		tvname = (TextView) findViewById(R.id.sharefriend_detail_name);
		tvphone = (TextView) findViewById(R.id.sharefriend_detail_phone);
		imageView = (FocuStatusImageView) findViewById(R.id.sharefriend_detail_image);

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (issend) {
					sendResult();
				} else {
					finish();
				}

			}
		});
		// 当编辑框失去焦点是，键盘隐藏
		etcontent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etcontent.getWindowToken(), 0);
				}
			}
		});

		btnsendmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is restored either by the blank-input branch below or by the receiver
				// once the send broadcast arrives.
				btnsendmessage.setText("短信正在发送中。。。");
				// 创建PendingIntent对象
				Intent sendIntent = new Intent(ACTION_SMS_SEND);
				// Request code 0, the same action and flags 0 give the same PendingIntent on every
				// click and for every part, each firing its own broadcast.
				PendingIntent sendPI = PendingIntent.getBroadcast(ShareFriend_detailActivity.this, 0, sendIntent, 0);

				// 获取SMSManager对象
				SmsManager sms = SmsManager.getDefault();
				// isBlank treats null, empty and whitespace-only text alike, so nothing is sent
				// for any of them.
				if (StringUtils.isBlank(etcontent.getText().toString())) {
					Toast.makeText(ShareFriend_detailActivity.this, "请您输入您要分享的内容", 3000).show();
					btnsendmessage.setText("推荐TA");
				} else {
					// 按短信长度拆分后逐条发送
					List<String> texts = sms.divideMessage(etcontent.getText().toString());
					// divideMessage splits text that would not fit one SMS. For example, 200 GSM
					// characters give two parts, two separate sendTextMessage calls and two "send"
					// broadcasts.
					for (int i = 0; i < texts.size(); i++) {
						Log.i("获取的短信数据为：", texts.get(i));
						String s = texts.get(i);
						// The destination is read from the phone label filled in onCreate, and no
						// delivery intent is passed.
						sms.sendTextMessage(tvphone.getText().toString(), null,
								s, sendPI, null);
					}
				}
			}
		});
	}

	/*
	 * 销毁收发广播
	 */
	protected void onDestroy() {
		unregisterReceiver(sendReceiver);
		super.onDestroy();
	}

	// 发送短信广播
	public class SMSReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			// This is the code the SMS service attached when it fired sendPI: RESULT_OK or one of
			// the SmsManager error codes.
			int resultCode = getResultCode();
			if (actionName.equals(ACTION_SMS_SEND)) {
				// The label is reset for every send outcome, including codes that no case handles.
				btnsendmessage.setText("推荐TA");
				switch (resultCode) {
				case Activity.RESULT_OK:
					issend = true;
					Toast.makeText(ShareFriend_detailActivity.this, "短信发送成功", 3000).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(ShareFriend_detailActivity.this, "你的手机已欠费。", 3000).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(ShareFriend_detailActivity.this, "您不在服务区，不能发送短信", 3000).show();
					break;
				default:
					break;
				}
			} else if (actionName.equals(ACTION_SMS_DELIVERY)) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					Toast.makeText(ShareFriend_detailActivity.this, "对方已收到您的短信", 3000).show();
					break;
				case 1:
					Toast.makeText(ShareFriend_detailActivity.this, "对方已欠费", 3000).show();
					break;
				case 2:
					Toast.makeText(ShareFriend_detailActivity.this, "对方的手机已关机", 3000).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(ShareFriend_detailActivity.this, "对方的手机不在服务区", 3000).show();
					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 返回前一页，携带数据
	 */
	public void sendResult() {
		// These extra names are the ones ShareFriendActivity.onActivityResult reads.
		Intent intents = new Intent();
		intents.putExtra("indexs", index);
		intents.putExtra("ids", id_2);
		setResult(20, intents);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same issend check as the on-screen back button, so both exits
		// return the same result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (issend) {
				sendResult();
			} else {
				finish();
			}
			return true;
		}
		// Only Back is consumed; other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

}
