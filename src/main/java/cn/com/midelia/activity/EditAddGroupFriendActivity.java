/*
 * Shows the management menu, whose four rows lead to adding a friend, finding a group, creating a
 * group and managing friend groups. The first three rows check the network and then call
 * `Util.openBrowser` with a page address looked up by key and with the saved user name. The last
 * row starts `EditAddGroupManagementActivity` with no network check. The create-group row is
 * hidden when the saved permission flag is false. `messageHandler` is handed to `openBrowser` and
 * turns its messages into toasts.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

/**
 * 管理：添加好友、查找群、创建群、分组管理
 */
public class EditAddGroupFriendActivity extends BaseActivity {
	public static final String TAG = "EditAddGroupFriendActivity";
	private Context activityContext;
	private RelativeLayout _editGroup;
	private RelativeLayout _addFriend;
	private RelativeLayout _searchGroup;
	private RelativeLayout _createGroup;
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private TextView toptitle;
	private String error = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited flag is set, setup stops before the layout is loaded, so no row gets
		// a listener.
		if(bDelete)return;
		
		activityContext = this;
		setContentView(ResourceUtils.getLayoutId(activityContext, "editaddgroupfriend"));
		initView();
		// The network error text is loaded after initView, but it is used only inside click
		// handlers, which run later.
		int errorId = ResourceUtils.getStringId(activityContext, "network_not_error");
		error = getString(errorId);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText(" 管理");
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		backImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		_addFriend = (RelativeLayout) getView("editadd_groupfriend_relative_addfriend");
		_searchGroup = (RelativeLayout) getView("editadd_groupfriend_relative_addgroup");
		_createGroup = (RelativeLayout) getView("editadd_groupfriend_relative_creategroup");
		_editGroup = (RelativeLayout) getView("editadd_groupfriend_relative_groupmanagement");
		// 判断创建群权限
		if (!ShareDataUtils.getSharedBooleanData(activityContext, "_authorityCreategroup")) {
			_createGroup.setVisibility(View.GONE);
			_editGroup.setBackgroundResource(ResourceUtils.getDrawableId(activityContext, "login_edit3"));
		}
		// 管理点击监听事件
		ClickListener listener = new ClickListener();
		_addFriend.setOnClickListener(listener);
		_searchGroup.setOnClickListener(listener);
		_createGroup.setOnClickListener(listener);
		_editGroup.setOnClickListener(listener);
	}

	/**
	 * 获得按钮
	 */
	private View getView(String id) {
		// Turns a resource name into an id with ResourceUtils and finds the view. When
		// `activityContext` is null, it returns a new View that is not attached to the layout.
		return (activityContext != null ? findViewById(ResourceUtils.getId(activityContext, id))
				: new View(this));
	}

	/**
	 * 销毁,释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Clearing the field leaves alone any handler reference that was already passed to
			// `openBrowser`.
			if(messageHandler!=null){
				messageHandler = null;
			}
			activityContext = null;
			_addFriend = null;
			_searchGroup = null;
			_createGroup = null;
			_editGroup = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
	/**
	 * 初始化头部面板
	 */
	private void initHead() {
		((TextView) findViewById(R.id.top_title)).setText("管理");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 处理handler消息
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A `what` of 1 shows `obj` as a short toast and 2 as a long toast. Other values are
			// ignored, and `obj` must be a String.
			switch (msg.what) {
			case 1:
				// 短提示内容
				ToastUtils.showShortToast(activityContext, (String) msg.obj);
				break;
			case 2:
				// 长提示内容
				ToastUtils.showLongToast(activityContext, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * 点击事件监听
	 */
	private class ClickListener implements View.OnClickListener {
		/**
		 * The user name is read once, when initView builds the listener, and the same value is
		 * sent on every later click.
		 */
		final String userName = ShareDataUtils.getSharedStringData(activityContext, "_userName");

		@Override
		public void onClick(View v) {
			// 判断网络是否连接
			boolean isNetWork = Network.checkNetWork(activityContext);
			int viewId = v.getId();
			if (viewId == R.id.editadd_groupfriend_relative_addfriend) {
				// Each browser row checks the network first and shows the short error toast
				// instead of opening the page.
				if (!isNetWork)
					ToastUtils.showShortToast(activityContext, error);
				else
					Util.openBrowser(AddressReplace.selectHtmlAddress(
							activityContext, 
							"M_SEARCH_ADD_FRIENDS"),
							EditAddGroupFriendActivity.this, messageHandler, 
							userName, "", 0,-1,false);
			} else if (viewId == R.id.editadd_groupfriend_relative_addgroup) {
				if (!isNetWork)
					ToastUtils.showShortToast(activityContext, error);
				else
					Util.openBrowser(AddressReplace.selectHtmlAddress(
							activityContext, 
							"M_SEARCH_JOIN_GROUPS"),
							EditAddGroupFriendActivity.this, messageHandler, 
							userName, "", 0,-1,false);
			} else if (viewId == R.id.editadd_groupfriend_relative_creategroup) { // 创建群
				// Only the create-group page is opened with a title ("创建群"); the other two pages
				// pass an empty string.
				if (!isNetWork)
					ToastUtils.showShortToast(activityContext, error);
				else
					Util.openBrowser(AddressReplace.selectHtmlAddress(
							activityContext, "M_CREATE_GROUPS"),
							EditAddGroupFriendActivity.this, messageHandler, 
							userName, "创建群", 0,-1,false);
			} else if (viewId == R.id.editadd_groupfriend_relative_groupmanagement) { // 编辑分组
				// This row opens a local screen, so it works without a network connection.
				Intent intent = new Intent();
				intent.setClass(EditAddGroupFriendActivity.this, EditAddGroupManagementActivity.class);
				startActivity(intent);
			}
		}
	}
}
