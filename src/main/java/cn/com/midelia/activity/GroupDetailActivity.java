/*
 * Shows the profile screen of one group or discussion group and handles the member's actions on
 * it. onCreate reads the user from shared data and the group from the intent, either as a
 * serialized GroupInfo or, failing that, as a local database lookup by id. It then fills the views
 * and picks which buttons to show from two facts: whether the user created the group, and whether
 * its level is 1. A single ClickListener sends each row to a web page through Util.openBrowser, to
 * a local dialog, or to a quit or dissolve request sent through ManageConfig.CLIENT. The server's
 * answer to those requests arrives as a broadcast, caught by two receivers that onCreate registers
 * and onDestroy unregisters.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.group.DeleteGroupProtocol;
import cn.com.midelia.im.protocol.group.QuitGroupProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 群个人资料
 */
public class GroupDetailActivity extends BaseActivity
{
	public final static String TAG = "GroupDetailActivity";
	/* 用户id */
	private int userId = -1; 
	
	/**
	 * Title bar views; tapping either the back layout or the back button just finishes the
	 * activity.
	 */
	private TextView toptitle;
	private ImageButton backImageButton;
	private LinearLayout backLayout;
	
	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts and resource lookups;
	 * getId returns 0 while it is still null.
	 */
	private Activity activityContext;  
	/**
	 * Creators see one of the two dissolve buttons and non-creators one of the two quit buttons;
	 * the "Zu" variant is shown for level-1 groups.
	 */
	private Button _DissolutionGroupButton;
	private Button _DissolutionZuButton;
	private Button _QuitZuButton;
	private Button _QUitGroupButton;
	/**
	 * Invite row, shown only to the group creator.
	 */
	private RelativeLayout _AddMembersLayout;
	
	
	private ImageView group_message_Image;// 图片显示
	private TextView _MemberTextView;
	private TextView _AnnouncementView;// 群公告内容
	private TextView _NickNameView;// 群昵称
	private TextView _AccountView;// 群账号
	private TextView _IntroView; // 群介绍
	private TextView _MessageSettingsView; // 消息设置

	private RelativeLayout _MembersLayout;// 群成员
	private RelativeLayout _ChatRecordLayout;// 聊天记录
	private RelativeLayout _DetailLayout;// 详细信息
	private RelativeLayout _SharedLayout;// 群共享
	private RelativeLayout _ClearChatRecordLayout;// 删除本地聊天记录
	private RelativeLayout _MessageSettingsLayout;// 消息设置
	private RelativeLayout _ValidateSettingsLayout; // 验证设置
	
	/**
	 * Id from the "groupid" intent extra, -1 when absent; used for the database fallback lookup
	 * and for deleting local chat records.
	 */
	private int groupId; // 群号或组号

	private String userName;
	
	// 当前群信息
	private GroupInfo groupInfo;
	
	/**
	 * Id taken from groupInfo, left at 0 when groupInfo is null; used for the logo, the recently
	 * table and every server request or page.
	 */
	private int group_id; // 当前群号或组号
	private String group_name; // 群昵称
	/**
	 * Compared with userId to decide creator rights; stays 0 when no GroupInfo was found.
	 */
	private int group_createuserid;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// bDelete comes from BaseActivity; when set, no layout, fields or receivers are set up,
		// and onDestroy's unregister calls then fail quietly inside their catch blocks.
		if (bDelete)
		{
			return;
		}
		activityContext = this;
		setContentView(ResourceUtils.getLayoutId(activityContext, "group_personl_message"));
		
		
		userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
		userName = ShareDataUtils.getSharedStringData(activityContext, "_userName");

		// Only a GroupInfo instance is accepted from the extras; any other serializable under
		// "groupinfo" is ignored.
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			groupId = bundle.getInt("groupid", -1);
			Serializable tempGroupInfo = bundle.getSerializable("groupinfo");
			if (tempGroupInfo != null && tempGroupInfo instanceof GroupInfo)
			{
				groupInfo = (GroupInfo) tempGroupInfo;
			}
		}
		
		// The database is queried only when no GroupInfo came with the intent and the id is
		// positive, so a missing "groupid" (-1) skips the lookup.
		if (groupInfo == null && groupId > 0)
		{
			groupInfo = GroupInfoDaoHelper.getGroupInfo(userId, groupId);
		}
		
		// Must run before the code below, which writes to the view fields that initView fills.
		initView();
		
		boolean bGroup;
		int nGroupLevel = -1;
		// With no groupInfo the texts stay unset and nGroupLevel stays -1, so the screen is
		// treated as an ordinary group, not a discussion group.
		if (groupInfo != null)
		{
			group_name = groupInfo.getGroupName();
			group_id = groupInfo.getGroupId();
			group_createuserid =  groupInfo.getGroupCreateUserId();
			
			nGroupLevel = groupInfo.getGroupLevel();
			_NickNameView.setText(group_name);
			_AnnouncementView.setText(groupInfo.getGroupAnnouncement());
			_IntroView.setText(groupInfo.getGroupIntroduction());
			
			// Prefers the group number and falls back to the numeric id, e.g. a blank number with
			// id 1024 shows "1024".
			String account = StringUtils.isNotBlank(groupInfo.getGroupNumber()) ? groupInfo.getGroupNumber() : String.valueOf(groupInfo.getGroupId()) ;
			_AccountView.setText(account);
		}
		
		// 讨论组标识
		bGroup = (nGroupLevel == 1) ? true : false;	
		
		// 创建者才能邀请成员
		boolean bCreate = (group_createuserid == userId) ? true : false;
		// Example: userId 7 and creator 7 make bCreate true and show the invite row; with no
		// groupInfo the creator is 0, so bCreate is true only for user 0.
		_AddMembersLayout.setVisibility(bCreate ? View.VISIBLE : View.GONE);
		
		// 退出
		if (bCreate)
		{
			// Creators cannot quit, so both quit buttons are hidden and only the dissolve button
			// matching the level is shown.
			_QUitGroupButton.setVisibility(View.GONE);	
			_QuitZuButton.setVisibility(View.GONE);
			
			_DissolutionGroupButton.setVisibility(bGroup ? View.GONE : View.VISIBLE);	
			_DissolutionZuButton.setVisibility(bGroup ? View.VISIBLE : View.GONE);
		}
		else 
		{
			// Non-creators cannot dissolve, so only the quit button matching the level is shown.
			_DissolutionGroupButton.setVisibility(View.GONE);	
			_DissolutionZuButton.setVisibility(View.GONE);
			
			_QUitGroupButton.setVisibility(bGroup ? View.GONE : View.VISIBLE);	
			_QuitZuButton.setVisibility(bGroup ? View.VISIBLE : View.GONE);	
		}		
		
		//logo显示		
		group_message_Image.setImageResource(ResourceUtils.getDrawableId(activityContext, bGroup ? "discussion_avatar" : "group_avatar"));
		// The default drawable set above stays in place unless a logo URL is stored for group_id
		// under the group type, in which case ImageLoader replaces it.
		String groupLogo = HeadUrlDaoHelper.getUrlPath(group_id, FocuConstants.TYPE_GROUP);
	    if (StringUtils.isNotBlank(groupLogo))
	    {
	    	ImageLoader.getInstance().displayImage(groupLogo, group_message_Image);
	    }
		
	    if (_MemberTextView != null)
	    {
	    	_MemberTextView.setText(bGroup ? "讨论组成员" : "群成员");
	    }
	    
	    // 讨论组
	    if (bGroup)
	    {
	    	// Discussion groups hide the details, shared files and validation settings rows.
	    	_DetailLayout.setVisibility(View.GONE);
			_SharedLayout.setVisibility(View.GONE);  // 共享
			_ValidateSettingsLayout.setVisibility(View.GONE);
	    }
		
	    // Sets the message-setting label from the stored preference.
	    changeOpt();
			
		// Both receivers stay registered for the activity's whole life and are released in
		// onDestroy.
		RegisterMyQuitGroupReceiver();
		
		RegisterDeleteGroupReceiver();
	}
	
	/**
	 * Reads the single "_bRevMemberMsg" preference, which carries no group id, so the choice
	 * applies to every group; it is called from onCreate and again after each choice in showAlert.
	 */
	private void changeOpt()
	{
		boolean bRevMsg = ShareDataUtils.getSharedBooleanData(activityContext, "_bRevMemberMsg");
		
			// 消息设置
	    if (_MessageSettingsView != null && _MessageSettingsView.getVisibility() == View.VISIBLE)
		{
			// The label is updated only while the view exists and is visible; otherwise it is left
			// as it is.
			_MessageSettingsView.setText(bRevMsg ?  "接收消息并提醒":"屏蔽群消息");
		}
	}
	
	/**
	 * Resolves the id by resource name and then looks it up in the content view.
	 */
	private View getView(String strViewName)
	{
		return findViewById(getId(strViewName));
	}
	
	/**
	 * Returns 0 when activityContext is not yet set; otherwise it looks up the resource id by name
	 * through ResourceUtils.
	 */
	private int getId(String strIdName)
	{
		int nRet = 0;
		
		if (activityContext != null)
		{
			nRet = ResourceUtils.getId(activityContext, strIdName);
		}
		
		return nRet;
	}
	
	/**
	 * The title bar uses compiled R.id values and the rest use name lookups; every view must exist
	 * in the layout, because listeners are attached without null checks.
	 */
	private void initView()
	{
		// top
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("群资料");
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
		
		_MemberTextView = (TextView) getView("group_personl_message_memberTextView");
		group_message_Image = (ImageView)getView("group_message_Image");
		_AnnouncementView = (TextView)getView("group_message_announcement");
		_NickNameView = (TextView)getView("group_message_nick");
		_QUitGroupButton = (Button)getView("group_message_quit_button");
		_QuitZuButton = (Button)getView("group_message_quit_zu_button");
		_DissolutionGroupButton = (Button)getView("group_message_dissolution_button");
		_DissolutionZuButton = (Button)getView("group_message_dissolution_zu_button");
		
		_AccountView = (TextView)getView("group_message_account");
		_IntroView = (TextView)getView("group_message_introduction");
		
		_MembersLayout = (RelativeLayout)getView("group_message_members_relativelayout");
		_ChatRecordLayout = (RelativeLayout)getView("group_message_chatrecord_relativelayout");
		_MessageSettingsLayout = (RelativeLayout)getView("group_message_messagesetting_relativelayout");
		_DetailLayout = (RelativeLayout)getView("group_message_details_relativelayout");
		_SharedLayout = (RelativeLayout)getView("group_message_shared_relativelayout");
		_ValidateSettingsLayout =  (RelativeLayout)getView("group_message_validationsetting_relativelayout");
		
		_MessageSettingsView = (TextView)getView("group_message_messagesetting");
		
		_ClearChatRecordLayout = (RelativeLayout)getView("group_message_deletechatrecord_relativelayout");
		_AddMembersLayout = (RelativeLayout)getView("group_message_invitationmembers_relativelayout");
		
		// 点击监听
		ClickListener listener = new ClickListener();
		
		_QUitGroupButton.setOnClickListener(listener);	
		_QuitZuButton.setOnClickListener(listener);
		
		_DissolutionGroupButton.setOnClickListener(listener);	
		_DissolutionZuButton.setOnClickListener(listener);
		
		_MembersLayout.setOnClickListener(listener);
		_ChatRecordLayout.setOnClickListener(listener);
		_MessageSettingsLayout.setOnClickListener(listener);
		_DetailLayout.setOnClickListener(listener);
		_SharedLayout.setOnClickListener(listener);
		_ValidateSettingsLayout.setOnClickListener(listener);
		
		_ClearChatRecordLayout.setOnClickListener(listener);
		_AddMembersLayout.setOnClickListener(listener);
	}
	
	/**
	 * Passed to the web page helpers in Util; what 1 shows msg.obj as a short toast and what 2 as
	 * a long toast, so msg.obj must be a String.
	 */
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{			
			super.handleMessage(msg);
			
			switch (msg.what)
			{		
				case 1:
					ToastUtils.showShortToast(activityContext, (String) msg.obj);
					break;
				case 2:
					ToastUtils.showLongToast(activityContext, (String) msg.obj);
					break;
				default:
					break;
			}
		}
	};
	

	/**
	 * Unregisters both receivers first, then drops view references and resets the ids; any
	 * exception during the reset is swallowed, and a garbage collection is requested in finally.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		ReleaseRegisterQuitGroupReceiver();
		
		ReleaseRegisterDeleteGroupReceiver();
		
		try
		{
			if (messageHandler != null)
			{
				messageHandler = null;
			}
			
			group_message_Image = null;			
			_AnnouncementView = null;		
			_NickNameView = null;						
			_QUitGroupButton = null;
			_DissolutionGroupButton = null;

			_AccountView = null;		
			_IntroView = null;		

			_MembersLayout = null;
			_ChatRecordLayout = null;
			_MessageSettingsLayout = null;
			_DetailLayout = null;
			_SharedLayout = null;
			
			_MessageSettingsView = null;
			_ValidateSettingsLayout = null;
		
			groupId = -1;
			userId = -1;
			group_name = "";
			group_createuserid = -1;
			group_id = -1;					
			
		}
		catch (Exception ex)
		{
		}
		finally
		{
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * Guards every server action; when Network reports no connection it shows the
	 * "network_not_error" string as a long toast and returns false.
	 */
	private boolean checkNetwork()
	{
		boolean bRet = Network.checkNetWork(activityContext);
		
		if (!bRet)
		{
			ToastUtils.showLongToast(activityContext, ResourceUtils.getStringId(activityContext, "network_not_error"));
		}
		
		return bRet;
	}
	
	/**
	 * 点击监听器
	 */
	private class ClickListener implements View.OnClickListener
	{
		/**
		 * Each web row resolves its page address from a key through AddressReplace and opens it
		 * with group_id and messageHandler; local actions skip the network check.
		 */
		@Override
		public void onClick(View v) {
			int nViewId = v.getId();
			if (nViewId == R.id.group_message_members_relativelayout)
			{
				if (checkNetwork())
				{
					boolean extraParam = false;
					if (groupInfo != null)
					{
						switch (groupInfo.getGroupLevel())
						{
							case 1: // 讨论组
							{
								break;
							}
							default: // 群或组
							{
								break;
							}
						}
					}
					
					// Opens the members page titled with group_name and an empty subtitle, passing
					// extraParam, which stays false.
					String serverUrl = AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_GROUP_USERS");
					Util.openBrowser(serverUrl, activityContext, messageHandler, group_name, "", group_id, -1,
							extraParam);
				}
			}
			else if (nViewId == R.id.group_message_chatrecord_relativelayout)
			{
				if (checkNetwork())
				{
					Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_GROUP_CHAT_LOGS"), activityContext, messageHandler, group_name, "聊天记录", group_id, 0,
							false);
				}
			}
			else if (nViewId == R.id.group_message_messagesetting_relativelayout)
			{			
				// The message setting is a stored local flag, so no network check is needed.
				showAlert(activityContext);
			}
			else if (nViewId == R.id.group_message_shared_relativelayout)
			{
				if (checkNetwork())
				{
					// Shared files open through openBrowserMfile instead of openBrowser.
					Util.openBrowserMfile(activityContext, AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_GROUP_SHARED_DISK"), 1, "群共享", group_name, group_id, messageHandler);
				}
			}
			else if (nViewId == R.id.group_message_details_relativelayout)
			{
				if (checkNetwork())
				{
					Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_GROUP_INFO"), activityContext, messageHandler, "", "详细信息",
							group_id, -1, false);
				}
			}
			else if (nViewId == R.id.group_message_quit_button) // 退群
			{
				// The boolean only decides whether the "_quitGroup" flag can block the quit: true
				// for groups, false for the "Zu" kind.
				GroupQuit("退出群", true);
			}
			else if (nViewId == R.id.group_message_quit_zu_button)
			{
				GroupQuit("退出组", false);
			}
			else if (nViewId == R.id.group_message_dissolution_button)
			{
				GroupDissolution("解散群");
			}
			else if (nViewId == R.id.group_message_dissolution_zu_button)
			{
				GroupDissolution("解散组");
			}
			else if (nViewId == R.id.group_message_validationsetting_relativelayout)
			{
				if (checkNetwork())
				{
					String urlString = AddressReplace.selectHtmlAddress(activityContext, "M_CHANGE_GROUP_VALIDATE_CONFIG");
					Util.openBrowser(urlString, activityContext, messageHandler, group_name, "验证设置", group_id, -1, false);
				}
			}
			else if (nViewId == R.id.group_message_deletechatrecord_relativelayout)
			{							
				// Deletes local data only, so no network check is made.
				deleteChatrecord();
			}
			else if(nViewId == R.id.group_message_invitationmembers_relativelayout)
			{
				if (checkNetwork())
				{
					String urlString = AddressReplace.selectHtmlAddress(activityContext, "M_INVITE_NEW_MEMBERS");
					Util.openBrowser(urlString, activityContext, messageHandler, "", "邀请群成员", group_id, -1, false);
				}
			}	
		}	
	}
	
	/**
	 * Asks for confirmation first. On confirm it removes the recently entry for this user and
	 * group_id (type 2) and broadcasts the change. It then deletes the chat records stored under
	 * groupId, the intent id, which differs from the group_id used for the recently row.
	 */
	public void deleteChatrecord()
	{
		new AlertDialog.Builder(activityContext).setTitle("删除聊天记录").setMessage("确认删除聊天记录？")
		.setPositiveButton("删除", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// 删除最近联系人				
				String sql = " _user_id  = " + GroupDetailActivity.this.userId + " and  _recently_id  = " + GroupDetailActivity.this.group_id + " and  _recently_type  = 2";
				DB.getInstance(activityContext).delete(" recently ", sql);		
				SendReceiver.broadcastRecentlyChange();
				
				List<GroupChatRecord> crList = GroupChatRecordDaoHelper.getChatRecords(GroupDetailActivity.this.userId, GroupDetailActivity.this.groupId);
				// When no records exist, the "already deleted" toast is shown and neither the
				// delete nor the chat broadcast runs.
				if (crList.size() <= 0)
				{
					Toast.makeText(GroupDetailActivity.this, "本地聊天记录已删除", 0).show();
				}
				else
				{
					GroupChatRecordDaoHelper.delete(GroupDetailActivity.this.userId, GroupDetailActivity.this.groupId);
					Toast.makeText(GroupDetailActivity.this, "刪除本地聊天记录成功。", 0).show();		
					
					// 广播聊天记录更新
					SendReceiver.broadcastChatChange();
				}
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 退群
	 */
	public void GroupQuit(String titlename,boolean bGroup)
	{
		if (!checkNetwork())
		{
			return;
		}
	
		boolean bQuitGroup = ShareDataUtils.getSharedBooleanData(activityContext, "_quitGroup");
		
		if(bQuitGroup && bGroup)
		{
			Toast.makeText(activityContext, ResourceUtils.getStringId(activityContext, "focu_quitGroup_error"), 0).show();
			
			return;
		}
			
			
		new AlertDialog.Builder(activityContext).setTitle(titlename).setMessage("你将" + titlename + group_name )
		.setPositiveButton("退出", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The network is checked again because the dialog may have stayed open while the
				// connection changed.
				if (!checkNetwork())
				{
					return;
				}

				// Shown before sending; only the receivers close it, so no result broadcast means
				// it stays up.
				Util.startProgressDialog(GroupDetailActivity.this.activityContext,true,true);

				QuitGroupProtocol quitGroupProtocol = new QuitGroupProtocol();

				quitGroupProtocol.setId(group_id);

				// getInstance() is called and its result discarded before the static CLIENT field
				// is read.
				ManageConfig.getInstance();
				ManageConfig.CLIENT.sendQuitGroup(quitGroupProtocol);
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 解散群
	 */
	public void GroupDissolution(String titlename)
	{
		if (!checkNetwork())
		{
			return;
		}
		
		new AlertDialog.Builder(activityContext).setTitle(titlename).setMessage("你将 " + titlename + group_name +",是否解散？")
		.setPositiveButton("解散", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (!checkNetwork())
				{
					return;
				}

				Util.startProgressDialog(GroupDetailActivity.this.activityContext,true,true);

				DeleteGroupProtocol deleteGroupProtocol = new DeleteGroupProtocol();

				deleteGroupProtocol.setId(group_id);
				
				ManageConfig.getInstance();
				ManageConfig.CLIENT.sendDeleteGroup(deleteGroupProtocol);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Created when the field is initialized, so the same instance is available to both register
	 * and unregister.
	 */
	private QuitGroupReceiver quitGroupReceiver = new QuitGroupReceiver();

	private void RegisterMyQuitGroupReceiver()
	{
		try
		{
			registerReceiver(quitGroupReceiver, new IntentFilter("cn.com.midelia.dingdang.quitgroup.result"));
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * unregisterReceiver throws when the receiver was never registered, e.g. after the bDelete
	 * early return; the catch absorbs that.
	 */
	private void ReleaseRegisterQuitGroupReceiver()
	{
		try
		{
			unregisterReceiver(quitGroupReceiver);
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Reacts to any broadcast with the quit-result action without reading its extras. It shows a
	 * long toast (duration 1), closes the progress dialog, opens MainActivity and finishes this
	 * screen.
	 */
	private class QuitGroupReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Toast.makeText(context, "退出群成功！", 1).show();
			
			Util.closeProgressDialog();
			
			startActivity(new Intent(GroupDetailActivity.this, MainActivity.class));
			
			finish();
		}
	}
	
	/**
	 * Opens a bottom sheet with two choices. Each one stores "_bRevMemberMsg", refreshes the label
	 * through changeOpt, moves the check mark and dismisses the sheet; Cancel only dismisses it.
	 */
	public void showAlert(final Context context)
	{

		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);

		LayoutInflater inflater = LayoutInflater.from(context);

		RelativeLayout _ParentLayout = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(context,
				"group_personl_message_setting"), null);
		
		// A minimum width larger than any screen makes the sheet stretch across the whole dialog
		// width.
		_ParentLayout.setMinimumWidth(10000);

		final View _OptReminder = _ParentLayout.findViewById(ResourceUtils.getId(context, "group_message_receiving_reminder_image"));
		final View _OptShield=_ParentLayout.findViewById(ResourceUtils.getId(context, "group_message_shieleing_image"));
		
		View _Shielding = _ParentLayout.findViewById(ResourceUtils.getId(context, "group_message_shieleing"));
		_Shielding.setOnClickListener(new View.OnClickListener() // 屏蔽群消息
		{
			@Override
			public void onClick(View v)
			{
				ShareDataUtils.setSharedBooleanData(context, "_bRevMemberMsg",false);
				changeOpt();
				
				_OptReminder.setVisibility(View.GONE);
				_OptShield.setVisibility(View.VISIBLE);
				
				dialog.dismiss();
			}
		});
		
		View _ReceiveAndRemind = _ParentLayout.findViewById(ResourceUtils.getId(context, "group_message_receiving_reminder"));
		_ReceiveAndRemind.setOnClickListener(new View.OnClickListener() // 接收消息并提醒
		{
			@Override
			public void onClick(View v)
			{
				ShareDataUtils.setSharedBooleanData(context, "_bRevMemberMsg",true);
				changeOpt();
				
				_OptReminder.setVisibility(View.VISIBLE);
				_OptShield.setVisibility(View.GONE);
				
				dialog.dismiss();
			}
		});
		
		_ParentLayout.findViewById(ResourceUtils.getId(context, "group_message_number_noreminder"));
		
		View _Cancle = _ParentLayout.findViewById(ResourceUtils.getId(context, "group_message_cancle"));
		_Cancle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		//设置
		boolean bRevMsg = ShareDataUtils.getSharedBooleanData(context, "_bRevMemberMsg");
		
		// Exactly one mark is visible, matching the stored flag: reminder when true, shield when
		// false.
		_OptReminder.setVisibility(bRevMsg ? View.VISIBLE : View.GONE);
		_OptShield.setVisibility(!bRevMsg ? View.VISIBLE : View.GONE);

		// Gravity BOTTOM with x 0 pins the sheet to the bottom edge; onWindowAttributesChanged
		// applies the changed params, and a touch outside the sheet cancels it.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(_ParentLayout);
		dialog.show();

	}
	
	/**
	 * Created at field initialization, like quitGroupReceiver, for the same register and
	 * unregister pairing.
	 */
	private DeleteGroupReceiver deleteGroupReceiver = new DeleteGroupReceiver();
	
	private void RegisterDeleteGroupReceiver()
	{
		try
		{
			registerReceiver(deleteGroupReceiver, new IntentFilter("cn.com.midelia.dingdang.deletegroup.result"));
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Swallows the exception thrown when the receiver was never registered.
	 */
	private void ReleaseRegisterDeleteGroupReceiver()
	{
		try
		{
			unregisterReceiver(deleteGroupReceiver);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Handles the dissolve result the same way QuitGroupReceiver handles a quit: toast, close the
	 * progress dialog, open MainActivity, finish.
	 */
	private class DeleteGroupReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Toast.makeText(context, "解散(群/组)成功！", 1).show();
			
			Util.closeProgressDialog();
			
			startActivity(new Intent(GroupDetailActivity.this, MainActivity.class));
			
			finish();
		}
	}
	
}
