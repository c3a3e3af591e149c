/*
 * A clickable span for a mention. Tapping opens NewsProfileActivity with the account under
 * sender_account. The text is drawn in the same blue as links but without an underline, unlike
 * MicroblogUrlSpan.
 */
package cn.com.midelia.microblog.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.midelia.activity.NewsProfileActivity;

/**
 * 正文里的 "@某人"：点击打开此人的个人主页。
 */
public class MicroblogUserSpan extends ClickableSpan {

	private Context context;
	private String account;

	public MicroblogUserSpan(Context context, String account) {
		this.context = context;
		this.account = account;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, NewsProfileActivity.class);
		intent.putExtra("sender_account", account);
		// A context that is not an Activity, such as the application context, needs a new task to
		// start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor("#2A6BB5"));
		ds.setUnderlineText(false);
	}
}
