/*
 * A clickable span for a shared link. It draws the link blue and underlined, and opens it in
 * FocuBrowserActivity with requestType 1 when tapped.
 */
package cn.com.midelia.microblog.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.midelia.activity.FocuBrowserActivity;

/**
 * 动态里分享的链接：点击在程序内的浏览器里打开。
 */
public class MicroblogUrlSpan extends ClickableSpan {

	private Context context;
	private String url;

	public MicroblogUrlSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		String requestUrl = url.trim();
		if (requestUrl.indexOf("://") < 0) {
			requestUrl = "http://" + requestUrl;
		}
		Intent intent = new Intent(context, FocuBrowserActivity.class);
		intent.putExtra("requestUrl", requestUrl);
		intent.putExtra("requestType", 1);
		// Starting from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor("#2A6BB5"));
		ds.setUnderlineText(true);
	}
}
