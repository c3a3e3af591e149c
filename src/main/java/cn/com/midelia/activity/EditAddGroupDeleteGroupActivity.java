/*
 * Shows the screen for adding, renaming or deleting one friend group, and sends the matching
 * request to the server. onCreate reads the intent extras `groupid`, `title` and `groupname`. A
 * nonzero `title` makes Save send an update request instead of an add, and a nonzero `groupid`
 * shows the delete button. Save checks the network and that the name is 1 to 10 characters, opens
 * a progress dialog and sends the request through `ManageConfig.CLIENT`. The answer comes back as
 * a broadcast whose receiver shows a toast, closes the dialog and finishes the screen, so the
 * receivers must stay registered from onCreate until onDestroy.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.com.midelia.im.protocol.friend.AddFriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.DeleteFriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendBranchProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

/**
 * 添加、编辑、删除好友分组
 */
public class EditAddGroupDeleteGroupActivity extends BaseActivity {
	public static final String TAG = "EditAddGroupDeleteGroupActivity";

	private Activity context;
	private Button _deleteGroup;
	private TextView _groupTitle;
	private EditText _groupName; 
	// 面板传递标识
	private int groupid;
	/**
	 * Used only as a mode flag: 0 means add a new group, and any other value means edit the group
	 * named by `groupid`.
	 */
	private int title;
	private String groupName = "";
	private String error = "";
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private TextView toptitle;
	private Button rightbutton;

	/**
	 * The same receiver instances are passed to `registerReceiver` in onCreate and to
	 * `unregisterReceiver` in onDestroy, and unregistering needs the instance that was registered.
	 */
	AddFriendGroupReceiver addFriendGroupReceiver = new AddFriendGroupReceiver();
	UpdateFriendGroupReceiver updateFriendGroupReceiver = new UpdateFriendGroupReceiver();
	DeleteFriendGroupReceiver deleteFriendGroupReceiver = new DeleteFriendGroupReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited flag is set, setup stops here, so `context` stays null and no
		// receiver is registered.
		if(bDelete)return;
		
		context = this;
		// 设置面板
		setContentView(ResourceUtils.getLayoutId(context, "addgroup_deletegroup"));
		// 获得传递过来的参数
		groupid = getIntent().getIntExtra("groupid", 0);
		// Both int extras default to 0, so an intent without them opens add mode with the delete
		// button hidden.
		title = getIntent().getIntExtra("title", 0);
		groupName = getIntent().getStringExtra("groupname");
		// 网络连接错误提示
		int errorId = ResourceUtils.getStringId(context, "network_not_error");
		error = getString(errorId);
		// 初始化按钮事件
		initView();
		// 接受广播
		RegisterDeleteFriendGroupReceiver();
		RegisterAddFriendGroupReceiver();
		RegisterUpdateFriendGroupReceiver();
	}

	/**
	 * 按钮事件初始化
	 */
	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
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
		
		toptitle = (TextView) findViewById(R.id.top_title);
		if(title!=0){
			toptitle.setText("编辑分组");
		}else{
			toptitle.setText("添加分组");
		}
		
		rightbutton = (Button) findViewById(R.id.top_rightbutton);
		rightbutton.setVisibility(View.VISIBLE);
		rightbutton.setText("保存");
		rightbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断网络连接
				boolean isNetWork = Network.checkNetWork(context);
				// The name is read at click time, so it includes any edits made after the screen
				// opened.
				String newGroupName = _groupName.getText().toString();				
				// The length counts UTF-16 characters, so a name of ten Chinese characters passes
				// and one of eleven is rejected.
				int nameCount = newGroupName.length();
				if (!isNetWork) {
					// A duration of 0 is not `Toast.LENGTH_LONG`, so showMessage shows a short
					// toast.
					showMessage(error, 0);
				} else {
					if (nameCount == 0) {
						showMessage("请输入分组名称", 0);
					} else {
						if (nameCount > 10) {
							showMessage("分组名称过长", 0);
						} else {		
							// 进度条
							Util.startProgressDialog(context, true, true);
							//新建分组
							if (title == 0) {
								AddFriendBranchProtocol protocol = new AddFriendBranchProtocol();
								protocol.setGroupName(newGroupName);
								// Both add and update send position 0.
								protocol.setPosition(0);
								ManageConfig.getInstance();
								ManageConfig.CLIENT.sendAddFriendBranch(protocol);
								//编辑分组
							} else {
								UpdateFriendBranchProtocol protocol = new UpdateFriendBranchProtocol();
								protocol.setGroupName(newGroupName);
								// The update request names the group by the id from the intent,
								// with the new name taken from the text field.
								protocol.setId(groupid);
								protocol.setPosition(0);
								ManageConfig.getInstance();
								ManageConfig.CLIENT.sendUpdateFriendBranch(protocol);
							}
						}
					}
				}
			}
		});
		
		
		// Both views are looked up by resource name through getView. `_groupName` is assigned
		// before any click can reach the Save listener that reads it.
		_deleteGroup = (Button) getView("addgroup_deletegroup_button");
		_groupName = (EditText) getView("addgroup_deletegroup_groupname");
		_groupName.setText(groupName);
		//判断是否需要显示删除分组按钮
		if (groupid == 0)
			_deleteGroup.setVisibility(View.GONE);
		else
			_deleteGroup.setVisibility(View.VISIBLE);

		// 添加点击监听器
		ClickListener listener = new ClickListener();

		_deleteGroup.setOnClickListener(listener);
	}

	/**
	 * 获得按钮
	 */
	private View getView(String id) {
		// Turns a resource name into an id with ResourceUtils and finds the view. When `context`
		// is null, it returns a new View that is not attached to the layout.
		return (context != null ? findViewById(ResourceUtils.getId(context, id))
				: new View(this));
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 反注册
		// context is set only when onCreate went on to register the receivers
		if (context != null) {
			// Each unregister call matches one of the three register calls in onCreate.
			ReleaseRegisterAddFriendGroupReceiver();
			ReleaseRegisterDeleteFeiendGroupReceiver();
			ReleaseRegisterUpdateFeiendGroupReceiver();
		}
		try {
			context = null;
			_deleteGroup = null;
			_groupTitle = null;
			_groupName = null;
			// Resets both flags to -1, a value that onCreate never reads from the intent's
			// defaults.
			groupid = -1;
			title = -1;
			groupName = "";
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Toast 提示
	 */
	private void showMessage(String msg, int duration) {
		// Nothing is shown once onDestroy has cleared `context`.
		if (context != null) {
			// Result receivers pass 1, which is `Toast.LENGTH_LONG`, and so get a long toast.
			if (duration == Toast.LENGTH_LONG) {
				ToastUtils.showLongToast(context, msg);
			} else {
				ToastUtils.showShortToast(context, msg);
			}
		}
	}

	/**
	 * 删除好友分组
	 */
	public void friendGroupDelete() {
		// 确认删除对话框
		new AlertDialog.Builder(this)
				.setTitle("删除分组")
				.setMessage("删除该分组后，组内联系人将移至默认分组。")
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							// Runs only when the user confirms; "取消" dismisses the dialog without
							// sending anything.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 判断网络是否连接
								boolean isNetWork = Network
										.checkNetWork(context);
								// The network is checked when the user confirms, not when the
								// dialog opens.
								if (!isNetWork)
									showMessage(error, 0);
								else {
									// 进度条
									Util.startProgressDialog(context, true,
											true);
									// 发送删除好友分组id
									// 构造删除好友分组协议
									DeleteFriendBranchProtocol protocol = new DeleteFriendBranchProtocol();
									// The button that opens this dialog is visible only when
									// `groupid` is nonzero, so the id sent names an existing
									// group.
									protocol.setId(groupid);
									ManageConfig.getInstance();
									ManageConfig.CLIENT.sendDeleteFriendBranch(protocol);
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 注册添加分组广播
	 */
	private void RegisterAddFriendGroupReceiver() {
		IntentFilter filter = new IntentFilter() ;
		// Only broadcasts with this exact action string reach the add receiver.
		filter.addAction("cn.com.midelia.dingdang.addfriendgroup.result");
		registerReceiver(addFriendGroupReceiver, filter);
	}
	/**
	 * 释放添加分组广播反注册
	 */
	private void ReleaseRegisterAddFriendGroupReceiver() {
		this.unregisterReceiver(addFriendGroupReceiver);
	}
	/**
	 * 注册修改组名广播
	 */
	private void RegisterUpdateFriendGroupReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dingdang.updatefriendgroup.result");
		this.registerReceiver(updateFriendGroupReceiver, intentFilter);
	}
	/**
	 * 释放修改组名反注册
	 */
	private void ReleaseRegisterUpdateFeiendGroupReceiver(){
		
		this.unregisterReceiver(updateFriendGroupReceiver);
	}
	/**
	 * 注册删除好友分组广播
	 */
	private void RegisterDeleteFriendGroupReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dingdang.deletefriendgroup.result");
		this.registerReceiver(deleteFriendGroupReceiver, intentFilter);
	}
	/**
	 * 释放删除好友分组反注册
	 */
	private void ReleaseRegisterDeleteFeiendGroupReceiver(){
		this.unregisterReceiver(deleteFriendGroupReceiver);
	}
	/**
	 * 删除好友分组监听
	 */
	private  class DeleteFriendGroupReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are not read, so any broadcast with this action is treated as
			// a successful delete.
			showMessage(" 好友分组删除成功! ", 1);
			Util.closeProgressDialog();
			finish();
		}
	}
	
	/**
	 * 修改分组名广播接受
	 */
	private class UpdateFriendGroupReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			showMessage(" 分组名修改成功! ", 1);
			Util.closeProgressDialog();
			finish();
		}
		
	}
	/**
	 * 添加好友分组结果处理
	 */
	private  class AddFriendGroupReceiver extends BroadcastReceiver{


		@Override
		public void onReceive(Context context, Intent intent) {
			showMessage(" 添加好友分组成功! ", 1);
			Util.closeProgressDialog();
			finish();
		}
		
	}
	/**
	 * 添加点击事件
	 */
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int viewId = v.getId() ;
			// 删除分组
			if (viewId==R.id.addgroup_deletegroup_button) {
				friendGroupDelete();
			} 
		}
	}
}
