package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.midelia.im.protocol.makecall.MakeCallGetHisPortocol;
import cn.com.midelia.im.protocol.makecall.MakeCallProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.ShareDataUtils;

public class CallActivity extends Activity {

	/**
	 * The receiver registered in onCreate listens only for this action, so a sender must use
	 * exactly this string.
	 */
	public final static String ACTION_HISTORYCALL = "cn.com.midelia.activity.historycall.result";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callphone);
		_TextView = (TextView) findViewById(R.id.textView1);
		_EditText = (EditText) findViewById(R.id.phone_edittext);
		_TypeEditText = (EditText) findViewById(R.id.type_edittext);
		
		registerHistoryCall();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterHistoryCall();
	}

	//呼叫电话号码
	public void callPhone(View view){
		MakeCallProtocol requestProtocol = new MakeCallProtocol();
		// The calling number is fixed here. The single receiving number comes from the phone
		// field.
		requestProtocol.setCallNumber("13000000000");
		// The guid joins the user id and the current milliseconds, e.g. user 42 gives "42_"
		// followed by the millis value.
		requestProtocol.setGuid(ShareDataUtils.getSharedIntData(this, "_userId") + "_"  +   System.currentTimeMillis());
		// Integer.valueOf throws NumberFormatException if the type field is empty or not numeric;
		// the call is then not made.
		try {
			requestProtocol.setCallType(Integer.valueOf(_TypeEditText.getText().toString()));
		} catch (NumberFormatException e) {
			return;
		}
		requestProtocol.setReceNumbers(new String[]{_EditText.getText().toString()});
		ManageConfig.getInstance().CLIENT.makeCall(requestProtocol);
	}

	public void getHistoryCall(View view){

		MakeCallGetHisPortocol protocol = new MakeCallGetHisPortocol();
		// The history type is parsed the same way, so an empty type field stops this before any
		// request is made.
		try {
			protocol.setHisType(Integer.valueOf(_TypeEditText.getText().toString()));
		} catch (NumberFormatException e) {
			return;
		}
		protocol.setPageNum(1);
		// Only the first page of 20 entries is requested.
		protocol.setPageSize(20);
		// the page's calls arrive one broadcast each and are listed anew
		_TextView.setText("");
		ManageConfig.getInstance().CLIENT.getHistoryCall(protocol);
	}

	private EditText  _TypeEditText ;
	private EditText  _EditText ;
	private TextView  _TextView ;
	
	private void registerHistoryCall(){
		try{
			// Registration failures are swallowed, and unregister swallows its own errors, so
			// onDestroy does not throw if registration never happened.
			registerReceiver(historyCallReceiver, new IntentFilter(ACTION_HISTORYCALL));
		}catch(Exception e){
		}
	}

	private void unregisterHistoryCall(){
		try{
			unregisterReceiver(historyCallReceiver);
		}catch(Exception e){}
	}

	private BroadcastReceiver historyCallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getStringExtra("calltime") + " " + java.util.Arrays.toString(intent.getStringArrayExtra("calledphones")) + " " + java.util.Arrays.toString(intent.getIntArrayExtra("calledstatus"));
			// The call time, called numbers and their states from the history broadcast are handed
			// to mainHandler as message 1.
			mainHandler.obtainMessage(1, content).sendToTarget();
		}
	};

	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// This checks that _TextView was assigned before the call is added to it, one a line.
				if ( _TextView != null) {
					_TextView.append(_TextView.length() == 0 ? (String) msg.obj : "\n" + msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};
}
