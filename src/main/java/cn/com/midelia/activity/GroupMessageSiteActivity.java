/*
 * A two-choice setting for group messages, stored in the shared boolean "_bRevMemberMsg". onCreate
 * reads the stored value to place the check mark. Tapping either row writes the new value, then
 * redraws the marks.
 */
package cn.com.midelia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.util.ShareDataUtils;

/**
 * 群消息设置：接收消息并提醒，或屏蔽群消息。
 * 选择写入 "_bRevMemberMsg"（与 GroupDetailActivity 的群消息设置相同）；为 false 时 ManageConfig 丢弃群消息。
 */
public class GroupMessageSiteActivity extends BaseActivity {

	/**
	 * Exactly one of these two marks is visible at a time, as set by showChoice.
	 */
	private View receiveImage;
	private View shieldImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_site);

		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		backLayout.setOnClickListener(backListener);
		backImageButton.setOnClickListener(backListener);
		TextView toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("群消息设置");

		receiveImage = findViewById(R.id.group_message_site_receive_image);
		shieldImage = findViewById(R.id.group_message_site_shield_image);
		findViewById(R.id.group_message_site_receive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReceive(true);
			}
		});
		findViewById(R.id.group_message_site_shield).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReceive(false);
			}
		});
		// The value for a key never written depends on ShareDataUtils' default.
		showChoice(ShareDataUtils.getSharedBooleanData(this, "_bRevMemberMsg"));
	}

	/** 保存选择并更新勾选标记 */
	private void setReceive(boolean receive) {
		// The value is stored before redrawing, so the marks match what was saved; tapping the row
		// already chosen just rewrites the same value.
		ShareDataUtils.setSharedBooleanData(this, "_bRevMemberMsg", receive);
		showChoice(receive);
	}

	private void showChoice(boolean receive) {
		// For example, receive=false hides the receive mark and shows the shield mark.
		receiveImage.setVisibility(receive ? View.VISIBLE : View.GONE);
		shieldImage.setVisibility(receive ? View.GONE : View.VISIBLE);
	}
}
