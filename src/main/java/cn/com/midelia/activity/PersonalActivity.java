/*
 * Shows the signed-in user's profile: account name, nickname, signature, sex and avatar. The
 * values come from shared preferences and from the local DAO helpers, keyed by the stored user id.
 * onCreate inflates the layout and calls initView, which assigns the view fields and listeners;
 * onCreate then fills sex, signature and avatar into those fields, so initView must run first. The
 * back controls close the screen, and the more-info row opens a web page about the user through
 * Util.openBrowser, passing messageHandler along.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.databases.utils.UserInfoDaoHelper;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang.StringUtils;

public class PersonalActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class's bDelete flag is set, onCreate returns before any layout is set, so
		// none of the view fields are assigned.
		if (bDelete) {
			return;
		}
		// context is assigned before initView because initView reads shared preferences through
		// it.
		context = this;
		setContentView(R.layout.personl_message);
		initView();

		// userId must be loaded before the signature and avatar lookups below, which both key on
		// it.
		userId = ShareDataUtils.getSharedIntData(context, "_userId");

		String sexString = null;
		int sex = ShareDataUtils.getSharedIntData(context, "_userSex");
		_SignatrueTextView.setText(UserInfoDaoHelper
				.getUserSinagture(userId));
		// Stored sex code 1 shows 男, 2 shows 女, and any other value shows 保密.
		if (sex == 1) {
			sexString = "男";
		} else if (sex == 2) {
			sexString = "女";
		} else {
			sexString = "保密";
		}

		_SexTextView.setText(sexString);
		// 获取头像
		String userLogo = HeadUrlDaoHelper.getUrlPath(userId,
				FocuConstants.TYPE_USER);
		Log.i("person", "获取的自己图像地址为:[" + userLogo + "]");

		// isNotBlank treats null, empty and whitespace-only addresses alike, so all of them fall
		// through to the default drawable.
		if (StringUtils.isNotBlank(userLogo)) {
			Log.i("person", "进入地址不为空。。");
			ImageLoader.getInstance().displayImage(userLogo, _HeadImageView);
		} else {
			Log.i("person", "根据性别设置为默认图像");
			// default_man is preset so that any sex code other than 1 or 2 also gets the male
			// placeholder, not only code 1.
			int defaultId = R.drawable.default_man;
			if (sex == 1) {
				defaultId = R.drawable.default_man;
			} else if (sex == 2) {
				defaultId = R.drawable.default_woman;
			}

			_HeadImageView.setImageResource(defaultId);
		}
	}

	private LinearLayout backLayout;
	private TextView toptitle;
	private ImageButton backImageButton;
	private int userId;
	private RelativeLayout personl_more_message_relativelayout;

	private Context context;
	private ImageView _HeadImageView;
	private TextView _SexTextView;
	private TextView _SignatrueTextView;

	/**
	 * Turns messages into toasts of the string in obj: what 1 gives a short toast, what 2 gives a
	 * long one, and other codes are ignored; it is handed to Util.openBrowser below.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtils.showShortToast(context, (String) msg.obj);
				break;
			case 2:
				ToastUtils.showLongToast(context, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds the title bar, fills account name and nickname from shared preferences, and stores the
	 * views that onCreate fills next.
	 */
	private void initView() {

		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("个人信息");
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView _LoginNumberTextView = (TextView) findViewById(R.id.personl_message_zhanghao);
		// findViewById returns null when the id is absent from the inflated layout, so these two
		// optional rows are skipped rather than dereferenced.
		if (_LoginNumberTextView != null) {
			_LoginNumberTextView.setText(ShareDataUtils.getSharedStringData(
					context, "_userloginName"));
		}

		TextView _NickNameTextView = (TextView) findViewById(R.id.personl_message_nick);
		if (_NickNameTextView != null) {
			_NickNameTextView.setText(ShareDataUtils.getSharedStringData(
					context, "_userName"));
		}

		_SignatrueTextView = (TextView) findViewById(R.id.personl_message_sig);
		_HeadImageView = (ImageView) findViewById(R.id.personl_message_Image);
		_SexTextView = (TextView) findViewById(R.id.personl_message_message);
		personl_more_message_relativelayout = (RelativeLayout) findViewById(R.id.personl_more_message_relativelayout);
		// One listener instance serves both the avatar and the more-info row and branches on the
		// view id.
		ClickListener listener = new ClickListener();
		_HeadImageView.setOnClickListener(listener);
		personl_more_message_relativelayout.setOnClickListener(listener);
	}

	private class ClickListener implements OnClickListener {

		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.personl_message_back_btn) {
				finish();
			} else if (viewId == R.id.friend_personl_message_Image) {
				// 头像点击不做处理
			} else if (viewId == R.id.personl_more_message_relativelayout) {
				// Without a network connection only a toast is shown and the browser is not
				// opened.
				if (!Network.checkNetWork(context)) {
					Toast.makeText(context,
							context.getString(ResourceUtils
									.getStringId(context, "network_not_error")),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The page address is looked up under the key M_VIEW_USER_INFO and opened with the
				// stored login number, the title 详细信息 and the stored user id.
				Util.openBrowser(
						AddressReplace.selectHtmlAddress(context,
								"M_VIEW_USER_INFO"), PersonalActivity.this,
						messageHandler, ShareDataUtils.getSharedStringData(
								context, "_userloginNumner"),
						"详细信息", ShareDataUtils.getSharedIntData(context,
								"_userId"), -1, false);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			
			// Views are dropped on destroy, and the finally block requests a collection whether or
			// not the clearing throws.
			_HeadImageView = null;
			_SexTextView = null;
			_SignatrueTextView = null;
			personl_more_message_relativelayout = null;
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
	}

}
