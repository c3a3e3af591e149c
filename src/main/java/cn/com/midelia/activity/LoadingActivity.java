/*
 * Keeps at most one logging-in screen alive through the static loadingActivity. Each new instance
 * finishes the previous one and takes its place; onDestroy clears the field only while it still
 * points to this instance.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.midelia.util.ResourceUtils;

/**
 * 登录中界面：登录请求发出后显示（LoggedActivity、BaseActivity 启动），登录成功、失败、
 * 服务期限或版本检查不通过、被别处登录时由各处通过 loadingActivity 关闭。
 * 新的登录中界面（如超时后换地址重登）关闭它所替换的那一个，只留一个。
 */
public class LoadingActivity extends Activity {

	/** 当前显示的登录中界面，没有时为null */
	public static LoadingActivity loadingActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "loading"));
		if (loadingActivity != null) {
			loadingActivity.finish();
		}
		loadingActivity = this;
	}

	@Override
	protected void onDestroy() {
		// An older instance, finished by a newer one, runs onDestroy later; this check keeps it
		// from clearing the newer one's reference.
		if (loadingActivity == this) {
			loadingActivity = null;
		}
		super.onDestroy();
	}
}
