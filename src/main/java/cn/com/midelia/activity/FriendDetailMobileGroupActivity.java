/*
 * Shows the current user's friend groups from the local database and moves one friend into the
 * tapped group through the IM client. A tap marks the row, checks the network, shows a progress
 * dialog and sends the branch-change request. A broadcast with the result then closes the dialog
 * and the screen. A second receiver, for add-friend results, clears the chenggong flag, which
 * stops the success toast.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.databases.FriendGroup;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.friend.UpdateFriendUserProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import java.util.ArrayList;

public class FriendDetailMobileGroupActivity extends
		cn.com.midelia.base.BaseActivity
{
	public static final String TAG = "FriendDetailMobileGroupActivity";
	private Activity activityContext;
	/**
	 * The same list object is handed to the adapter, so refilling it here changes what the list
	 * shows, and clicks index it by position.
	 */
	private ArrayList<FriendGroup> friendGroups = new ArrayList<FriendGroup>();

	private FriendMobileGroupAdapter adapter = null;
	private ListView friend_more_list_mobilegroup;
	private int friendId;
	private int friendgroupid;
	private int userId;
	FriendUserMobileGroupReceiver friendUserMobileGroupReceiver = new FriendUserMobileGroupReceiver();
	/**
	 * Stays 0 unless an add-friend broadcast arrives; only then is the move-success toast skipped.
	 */
	private int chenggong = 0;

	private AddFriendReceiver addFriendReceiver = new AddFriendReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When the inherited bDelete flag is set, no setup or receiver registration happens; the
		// later unregister calls then fail inside their try blocks.
		if (bDelete)
		{
			return;
		}

		activityContext = this;
		setContentView(ResourceUtils.getLayoutId(activityContext,
				"friend_personl_more_mobilegroup"));

		userId = ShareDataUtils.getSharedIntData(this, "_userId");
		if (getIntent() != null)
		{
			// Without these extras the ids are left at the -1 default.
			friendId = getIntent().getIntExtra("friendid", -1);
			friendgroupid = getIntent().getIntExtra("friendgroupid", -1);
		}

		// A client is created if none exists, so changeFriendUserBranch below has a target.
		if (ManageConfig.getInstance().CLIENT == null)
		{
			Util.SystemToPrintln(TAG,
					"FriendDetailMobileGroupActivity finish client=null",
					2);
			ManageConfig.getInstance().CLIENT = new IMClient(
					ManageConfig.getInstance());
		}

		initView();
		registerAddFriendReceiverReceiver();
		registerMyFriendMobileGroupReceiver();
	}

	private void initView()
	{
		friend_more_list_mobilegroup = (ListView) findViewById(ResourceUtils
				.getId(activityContext, "friend_more_list_mobilegroup"));
		friendGroups.clear();

		// Groups of the user id read from shared data, copied into the shared list after it is
		// cleared.
		ArrayList<FriendGroup> tempFriendGroups = FriendGroupDaoHelper
				.getFriendGroups(userId);
		for (int i = 0; i < tempFriendGroups.size(); i++)
		{
			FriendGroup tempFriendGroup = tempFriendGroups.get(i);
			friendGroups.add(tempFriendGroup);
		}

		adapter = new FriendMobileGroupAdapter(this, friendGroups);
		friend_more_list_mobilegroup.setAdapter(adapter);

		friend_more_list_mobilegroup
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int ponstion, long arg3)
					{
						int groupId = friendGroups.get(ponstion).getGroupId();
						// The row is marked before the network check, so the check icon moves even
						// when no request is sent.
						adapter.setSelectedPosition(ponstion);
						adapter.notifyDataSetInvalidated();

						if (!Network.checkNetWork(activityContext))
						{
							ToastUtils
									.showShortToast(
											activityContext,
											ResourceUtils.getStringId(
													activityContext,
													"network_not_error"));
						}
						else
						{
							// The dialog stays open until FriendUserMobileGroupReceiver closes it.
							Util.startProgressDialog(activityContext, true,
									true);
							UpdateFriendUserProtocol updateFriendUserProtocol = new UpdateFriendUserProtocol();
							updateFriendUserProtocol.setId(friendId);
							updateFriendUserProtocol.setBranchID(groupId);
							ManageConfig.getInstance().CLIENT
									.changeFriendUserBranch(updateFriendUserProtocol);
						}
					}
				});

		Button _BackButton = (Button) findViewById(ResourceUtils.getId(
				activityContext, "friend_more_btn_mobilegroup_back"));

		if (_BackButton != null)
		{
			_BackButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FriendDetailMobileGroupActivity.this.finish();
				}
			});
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each unregister sits in its own try, so a receiver that was never registered does not
		// stop the other being released.
		ReleaseRegisterAddFriendReceiverReceiver();
		ReleaseRegisterFriendMobileGroupReceiver();

		try
		{
			activityContext = null;
			friend_more_list_mobilegroup = null;
			friendgroupid = -1;
			friendId = -1;
			userId = -1;
		}
		catch (Exception e)
		{
		}
		finally
		{
			Runtime.getRuntime().gc();
		}
	}

	private class FriendMobileGroupAdapter extends BaseAdapter
	{
		private LayoutInflater layoutInflater;
		private ArrayList<FriendGroup> friendGroups;

		/**
		 * -1 means no row is chosen yet; getView then leaves each icon as the layout inflated it.
		 */
		private int selectedPosition = -1;

		public FriendMobileGroupAdapter(Context context,
				ArrayList<FriendGroup> friendGroupEntities)
		{
			this.layoutInflater = LayoutInflater.from(activityContext);
			this.friendGroups = friendGroupEntities;
		}

		@Override
		public int getCount()
		{
			return friendGroups.size();
		}

		@Override
		public Object getItem(int position)
		{
			return friendGroups.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;

			// A recycled view is reused only if its tag is a ViewHolder; otherwise a new row is
			// inflated.
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof ViewHolder)
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			else
			{
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(ResourceUtils.getLayoutId(
						activityContext, "friend_mobilegroup_item"), null);

				viewHolder.imageView = (ImageView) convertView
						.findViewById(ResourceUtils.getId(activityContext,
								"item_groupok"));
				viewHolder.groupNameTextView = (TextView) convertView
						.findViewById(ResourceUtils.getId(activityContext,
								"item_groupname"));

				convertView.setTag(viewHolder);
			}

			String groupName = "";

			FriendGroup itemFriendGroup = (FriendGroup) getItem(position);
			if (itemFriendGroup != null)
			{
				groupName = itemFriendGroup.getGroupName();
			}

			viewHolder.groupNameTextView.setText(groupName);

			// With selectedPosition 2, row 2 shows the icon and rows 0, 1 and 3 hide it; hiding it
			// each time also clears recycled rows that showed it before.
			if (selectedPosition == position)
			{
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}
			else if (selectedPosition != -1)
			{
				viewHolder.imageView.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder
		{
			public TextView groupNameTextView;
			public ImageView imageView;
		}
	}

	private void registerMyFriendMobileGroupReceiver()
	{
		try
		{
			// The action must match the broadcast sent for the branch-change result.
			registerReceiver(friendUserMobileGroupReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.friendsusermobilegroup.result"));
		}
		catch (Exception e)
		{

		}
	}

	private void ReleaseRegisterFriendMobileGroupReceiver()
	{
		try
		{
			unregisterReceiver(friendUserMobileGroupReceiver);
		}
		catch (Exception e)
		{

		}
	}

	/***************************************************************************
	 * 好友分组
	 */
	private class FriendUserMobileGroupReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The intent's content is not read: any result closes the dialog and the screen, with
			// the toast only while chenggong is still 0.
			Util.closeProgressDialog();

			if (chenggong == 0)
			{
				Toast.makeText(context, "移动好友分组成功！", Toast.LENGTH_LONG).show();
			}

			FriendDetailMobileGroupActivity.this.finish();
		}
	}

	// 加好友结果
	private void registerAddFriendReceiverReceiver()
	{
		try
		{
			registerReceiver(addFriendReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.addfriend.result"));
		}
		catch (Exception e)
		{

		}
	}

	private void ReleaseRegisterAddFriendReceiverReceiver()
	{
		try
		{
			unregisterReceiver(addFriendReceiver);
		}
		catch (Exception e)
		{

		}
	}

	private class AddFriendReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any add-friend broadcast received while this screen is registered stops the later
			// move-success toast.
			chenggong = -1;
		}
	}
}
