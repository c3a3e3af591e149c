/*
 * Shows one full-width button that, when tapped and the network check passes, opens the server's
 * validation settings page through Util.openBrowser, passing the stored "_userName" and the
 * button's own title string. The context given to the constructor must be an Activity, since the
 * click handler casts it.
 */
package cn.com.midelia.leftmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.midelia.activity.R;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

/**
 * 侧滑菜单“身份验证”：打开服务器上的验证设置网页（与系统设置中的“验证设置”相同）
 */
public class AuthenticationSettings extends LinearLayout {

	public AuthenticationSettings(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		Button button = new Button(context);
		button.setText(R.string.focu_html_title_validate);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network a short toast is shown and no page is opened.
				if (!Network.checkNetWork(context)) {
					ToastUtils.showShortToast(context, R.string.network_not_error);
					return;
				}
				Activity activity = (Activity) context;
				// The page address is looked up by the key "M_CHANGE_SELF_VALIDATE_CONFIG"; the
				// same string resource serves as button text and page title.
				Util.openBrowser(AddressReplace.selectHtmlAddress(activity, "M_CHANGE_SELF_VALIDATE_CONFIG"), activity, null,
						ShareDataUtils.getSharedStringData(context, "_userName"),
						context.getString(R.string.focu_html_title_validate), 0, -1, false);
			}
		});
		addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
