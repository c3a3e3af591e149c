/*
 * Edits a friend's remark name. onCreate reads the friend id and current name, prefills the field
 * and registers a receiver for the remark-result broadcast. Saving checks the network and
 * non-empty text, shows a progress dialog and sends the remark through ManageConfig.CLIENT. When
 * the broadcast arrives, the receiver closes the dialog, shows a toast and finishes the page;
 * onDestroy unregisters the receiver.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.im.protocol.friend.FriendUserRemarkProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

/**
 * 修改好友备注。由好友资料页（FriendDetailActivity）打开，extras：friendid、nickname。
 * 保存发送 100016；回复 100017 更新本地数据后广播 friendsuserremarkchange，本页收到即关闭。
 */
public class FriendDetailChangeNameActivity extends BaseActivity {
	public static final String TAG = "FriendDetailChangeNameActivity";

	private Activity context;
	private EditText _RemarkEditText;
	/**
	 * Stays -1 when the extra is absent, and is then sent in the protocol as is.
	 */
	private int friendId = -1;
	private String nickname = "";

	private FriendUserRemarkChangeReceiver remarkChangeReceiver = new FriendUserRemarkChangeReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited bDelete flag is set, nothing below runs: no layout, no views, no
		// receiver.
		if (bDelete) {
			return;
		}
		context = this;
		setContentView(ResourceUtils.getLayoutId(context, "friend_personl_changename"));

		if (getIntent() != null) {
			friendId = getIntent().getIntExtra("friendid", -1);
			// getStringExtra can return null here; initView checks for that before prefilling.
			nickname = getIntent().getStringExtra("nickname");
		}
		initView();
		registerRemarkChangeReceiver();
	}

	private void initView() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		TextView toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("修改备注");
		Button saveButton = (Button) findViewById(R.id.top_rightbutton);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");

		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backLayout.setOnClickListener(backListener);
		backImageButton.setOnClickListener(backListener);

		_RemarkEditText = (EditText) findViewById(ResourceUtils.getId(context, "friend_changename_edit"));
		if (nickname != null) {
			_RemarkEditText.setText(nickname);
			// Puts the cursor after the prefilled name so typing appends to it.
			_RemarkEditText.setSelection(nickname.length());
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRemark();
			}
		});
	}

	/**
	 * 检查网络与输入后发送备注；进度框在收到结果广播时关闭。
	 */
	private void saveRemark() {
		String remark = _RemarkEditText.getText().toString().trim();
		// The network is checked first, so being offline with an empty field shows the network
		// message rather than the empty-input one.
		if (!Network.checkNetWork(context)) {
			ToastUtils.showShortToast(context, ResourceUtils.getStringId(context, "network_not_error"));
		} else if (remark.length() == 0) {
			ToastUtils.showShortToast(context, "请输入备注名称");
		} else {
			// The dialog is closed only by the receiver, so it stays up until the result broadcast
			// arrives.
			Util.startProgressDialog(context, true, true);
			FriendUserRemarkProtocol protocol = new FriendUserRemarkProtocol();
			protocol.setId(friendId);
			protocol.setDispalyName(remark);
			// getInstance is called before the static CLIENT is used; its return value is ignored.
			ManageConfig.getInstance();
			ManageConfig.CLIENT.changeFriendRemark(protocol);
		}
	}

	private void registerRemarkChangeReceiver() {
		try {
			// Registration exceptions are swallowed; the save still goes out, but the page would
			// not react to the result.
			registerReceiver(remarkChangeReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.friendsuserremarkchange.result"));
		} catch (Exception e) {
		}
	}

	private void unregisterRemarkChangeReceiver() {
		try {
			// Android throws IllegalArgumentException for a receiver that was never registered,
			// such as on the bDelete path; the catch absorbs it.
			unregisterReceiver(remarkChangeReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 备注修改成功
	 */
	private class FriendUserRemarkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is not inspected: any broadcast with this action is treated as success
			// and closes the page.
			Util.closeProgressDialog();
			Toast.makeText(context, "修改备注成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRemarkChangeReceiver();
		context = null;
		_RemarkEditText = null;
	}
}
