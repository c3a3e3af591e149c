/*
 * Shows a splash screen and forwards after a 3 second delay posted on a Handler. When both the
 * "loginname" and "loginpass" extras are non-blank, the credentials go on to LoggedActivity;
 * otherwise jump picks the next screen from a shared flag. The pending forward is removed in
 * onStop and posted again in onRestart while isRunning is still true, and the first Back press
 * skips the wait by calling jump directly.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import cn.com.midelia.util.ShareDataUtils;

import org.apache.commons.lang.StringUtils;

/**
 * APP启动时显示的界面
 */
public class AppStartActivity extends Activity {

	private Activity activityContext;
	/**
	 * Stays true until a forward has started; onRestart checks it so the delay is not posted again
	 * afterwards.
	 */
	private boolean isRunning = true;
	private boolean isAppStart = false;
	private String name;
	private String pass;
	private Handler handler;
	private Runnable startRunnable;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.appstart);
		if(getIntent() != null){
			name = getIntent().getStringExtra("loginname");
			pass = getIntent().getStringExtra("loginpass");
			// Both values must be non-blank, so a name with an empty password takes the jump path.
			if(StringUtils.isNotBlank(name) && StringUtils.isNotBlank(pass))  isAppStart = true;
		}
		handler = new Handler();
		startRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				// Each branch sets isRunning to false, so this loop body runs once per posting.
				while(isRunning){
					if(isAppStart){
						Log.i("buzhou","在主线程中进入LoggedActivity方法中");
						isRunning = false;
						Intent intent = new Intent(activityContext,LoggedActivity.class);
						intent.putExtra("loginname", name);
						intent.putExtra("loginpass", pass);
						startActivity(intent);
						activityContext.finish();
					}else {
						jump();
					}
				}
			}
		};
		// The Handler is created in onCreate, so the runnable runs on the main thread after 3000
		// ms.
		handler.postDelayed(startRunnable, 3000);
	}
	
	public void jump() {
		isRunning = false;
		// When the "_jumpActivity108" flag is true, MainActivity opens with requestLogin set;
		// otherwise the login screen opens.
		boolean jump = ShareDataUtils.getSharedBooleanData(activityContext, "_jumpActivity108");
		Intent launch;
		if(jump) {
			Log.i("buzhou","在jump方法中进入到MainActivity页面");
			launch = new Intent(activityContext, MainActivity.class);
			launch.putExtra("requestLogin", true);
		}
		else{
			launch = new Intent(activityContext, LoggedActivity.class); //进入到登录页面
			Log.i("buzhou","在jump方法中进入到登录页面");
		}
		startActivity(launch);
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Removing the callback stops a forward while the activity is not visible.
		handler.removeCallbacks(startRunnable);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A restart posts the full 3 second delay again rather than resuming the time left.
		if (isRunning) handler.postDelayed(startRunnable, 3000);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check reacts only to the first Back event, not to auto-repeats while
		// the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jump();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
