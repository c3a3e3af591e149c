package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.midelia.context.MyApplication;

/**
 * 启动入口：版本号更新后先显示加载页，否则进入启动页
 */
public class AppLoadingActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication ac = MyApplication.getInstance();
		int currentVersionCode = ac.getPackageInfo().versionCode;
		int cacheVersionCode = ac.getCacheVersionCode();
		// The new code is cached before navigating, so the loading page appears once per version
		// increase. An equal or lower code goes to the start page.
		if(currentVersionCode > cacheVersionCode) {
			ac.cacheVersionCode(currentVersionCode);
			Intent intent = new Intent(this, LoadingPageActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(this, AppStartActivity.class);
			// This branch also calls finish, so this activity does not stay on the back stack under
			// AppStartActivity.
			startActivity(intent);
			finish();
		}
		
	}
}
