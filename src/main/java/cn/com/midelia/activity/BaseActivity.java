/*
 * Helpers for subclasses: resource lookups by name go through ResourceUtils, and short toasts
 * through ToastUtils, both with this activity as the context.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.view.View;

import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;

/**
 * 微博和注册页面的基类：按名称查找资源、短提示和返回按钮
 */
public class BaseActivity extends Activity {

	public int getLayoutId(String name) {
		return ResourceUtils.getLayoutId(this, name);
	}

	public int getId(String name) {
		return ResourceUtils.getId(this, name);
	}

	public int getStringId(String name) {
		return ResourceUtils.getStringId(this, name);
	}

	/** 名称为空时返回0 */
	public int getDrawableId(String name) {
		return ResourceUtils.getDrawableId(this, name);
	}

	public void shortToast(int resId) {
		ToastUtils.showShortToast(this, resId);
	}

	public void shortToast(String text) {
		ToastUtils.showShortToast(this, text);
	}

	/** 返回按钮：关闭当前页面 */
	public class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// BackListener is a non-static inner class, so this finishes the enclosing activity;
			// one instance can serve every back control on the page.
			finish();
		}
	}
}
