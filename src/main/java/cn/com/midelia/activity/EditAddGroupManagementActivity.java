/*
 * Shows the current user's friend groups in a list and opens EditAddGroupDeleteGroupActivity from
 * the add button or from a tapped row. onCreate reads the user id from shared data, registers a
 * broadcast receiver and builds the views. setUp then posts message 1 to the handler, which
 * reloads the groups through FriendGroupDaoHelper into the list that the adapter also holds. Each
 * add, update or delete result broadcast posts the same message, so the list refreshes after the
 * other screen changes data. onDestroy unregisters the receiver.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.FriendGroup;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;

import java.util.ArrayList;

public class EditAddGroupManagementActivity extends BaseActivity
{
	public static final String TAG = "EditAddGroupManagementActivity";

	private RelativeLayout _addGroup;

	private ListView _ManagementListView;

	private ManagementGroupAdapter adapter;

	private Activity context;

	private int userId;
	
	/**
	 * The adapter holds this same list instance. It is only cleared and refilled, never replaced,
	 * so the adapter sees each reload.
	 */
	private ArrayList<FriendGroup> friendGroups = new ArrayList<FriendGroup>();

	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private TextView toptitle;

	/**
	 * The handler is created on the thread that builds the activity, so reloads from setUp and
	 * from broadcasts run on that thread, where notifyDataSetChanged has to be called.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 1:
					// Reload groups from the database, skipping the default group (id <= 0)
					friendGroups.clear();
					ArrayList<FriendGroup> tempFriendGroups = FriendGroupDaoHelper.getFriendGroups(userId);
					// A null or empty result leaves the list empty, and the adapter then shows no
					// rows.
					if(null != tempFriendGroups && tempFriendGroups.size() > 0)
					{
						for (int i = 0; i < tempFriendGroups.size(); i++)
						{
							FriendGroup tempFriendGroup = tempFriendGroups.get(i);
							if(tempFriendGroup.getGroupId() > 0)
							{
								friendGroups.add(tempFriendGroup);
							}
						}
					}
					if (null != adapter)
					{
						adapter.notifyDataSetChanged();
					}

					break;

				default:
					break;
			}
		}
	};

	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When the base class flag bDelete is set, the method returns before the layout, user id
		// and receiver are set up.
		if(bDelete)
		{
			return;
		}
		
		context = this;

		setContentView(ResourceUtils.getLayoutId(context, "addgroup_management"));

		// This is read before setUp runs, because the reload that setUp posts queries groups by
		// this id.
		userId = ShareDataUtils.getSharedIntData(this, "_userId");

		registerChangeFriendGroupReceiver();

		setUp();
	}

	private void setUp()
	{
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("分组管理");
		backLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		backImageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		_addGroup = (RelativeLayout) findViewById(ResourceUtils.getId(context, "management_addgrouping"));

		_ManagementListView = (ListView) findViewById(ResourceUtils.getId(context, "management_list"));

		adapter = new ManagementGroupAdapter(this, friendGroups);

		_ManagementListView.setAdapter(adapter);
		
		// The load is posted rather than done inline. The first fill happens when the message is
		// handled, after the adapter is attached.
		handler.sendEmptyMessage(1);
		
		ClickListener listener = new ClickListener();

		_addGroup.setOnClickListener(listener);
	}

	private class ClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			if (id == R.id.management_addgrouping)
			{
				Intent intent = new Intent();
				// The add button sends group id 0 and title 0, while a row tap sends title 1 with
				// that row's id and name. This lets the target screen tell the two entries apart.
				intent.putExtra("groupid", 0);
				intent.putExtra("title", 0);
				intent.setClass(context, EditAddGroupDeleteGroupActivity.class);
				startActivity(intent);
			}
		}

	}

	private class ManagementGroupAdapter extends BaseAdapter
	{
		private LayoutInflater layoutInflater;

		private Context context;

		private ArrayList<FriendGroup> friendGroups;

		public ManagementGroupAdapter(Context context, ArrayList<FriendGroup> friendGroupEntities)
		{
			this.context = context;
			this.friendGroups = friendGroupEntities;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;

			// A view is inflated and its child views cached in a ViewHolder tag only when none is
			// offered for reuse. Recycled views take the holder from their tag.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.addgroup_management_item, null);
				viewHolder = new ViewHolder();
				viewHolder.groupNameTextView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "addgrouping_name"));
				viewHolder.groupbgRelativeLayout = (RelativeLayout) convertView.findViewById(ResourceUtils.getId(context, "addgroup_item_bg"));
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String tempGroupName = "";
			int tempGroupId = 0;

			FriendGroup itemFriendGroup = (FriendGroup) getItem(position);
			// If no item is found, the row shows an empty name and uses group id 0.
			if (null != itemFriendGroup)
			{
				tempGroupName = itemFriendGroup.getGroupName();
				tempGroupId = itemFriendGroup.getGroupId();
			}

			viewHolder.groupNameTextView.setText(tempGroupName);

			// Pick the background by the item's place in the list (single, first, middle, last)
			if (friendGroups.size() == 1)
			{
				viewHolder.groupbgRelativeLayout.setBackgroundResource(R.drawable.set1);
			}
			else if (friendGroups.size() == 2)
			{
				if (position == 0)
				{
					viewHolder.groupbgRelativeLayout.setBackgroundResource(R.drawable.login_edit1);
				}
				else
				{
					viewHolder.groupbgRelativeLayout.setBackgroundResource(R.drawable.login_edit3);
				}
			}
			else if (friendGroups.size() > 2)
			{
				if (position == 0)
				{
					viewHolder.groupbgRelativeLayout.setBackgroundResource(R.drawable.login_edit1);
				}
				else if (position == friendGroups.size() - 1)
				{
					viewHolder.groupbgRelativeLayout.setBackgroundResource(R.drawable.login_edit3);
				}
				else
				{
					viewHolder.groupbgRelativeLayout.setBackgroundResource(R.drawable.login_edit2);
				}
			}
			
			// These final copies let the click listener capture this row's values. The listener is
			// replaced on every getView call, so a recycled view opens the group it currently
			// shows.
			final int tempGroupId2 = tempGroupId;
			final String tempGroupName2 = tempGroupName;
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent();
					intent.putExtra("groupid", tempGroupId2);
					intent.putExtra("groupname", tempGroupName2);
					intent.putExtra("title", 1);
					intent.setClass(context, EditAddGroupDeleteGroupActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
		
		private class ViewHolder
		{
			public TextView groupNameTextView;

			public RelativeLayout groupbgRelativeLayout;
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
			// Ids follow row order, not group ids.
			return position;
		}

	}

	private class ChangeFriendGroupReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Every registered action is handled the same way: it posts a full reload rather than
			// applying the single change.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterChangeFriendGroupReceiver();
		try
		{

			context = null;
			_ManagementListView = null;
			_addGroup = null;


		}
		catch (Exception e)
		{
		}
		finally
		{
			System.gc();
		}
	}

	/**
	 * The receiver is created with the activity, so the same object is both registered and later
	 * unregistered.
	 */
	private ChangeFriendGroupReceiver changeFriendGroupReceiver = new ChangeFriendGroupReceiver();

	private void registerChangeFriendGroupReceiver()
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			// Add, update and delete results for friend groups all lead to the same reload.
			intentFilter.addAction("cn.com.midelia.dingdang.addfriendgroup.result");
			intentFilter.addAction("cn.com.midelia.dingdang.updatefriendgroup.result");
			intentFilter.addAction("cn.com.midelia.dingdang.deletefriendgroup.result");

			registerReceiver(changeFriendGroupReceiver, intentFilter);
		}
		catch (Exception e)
		{
		}
	}

	private void unregisterChangeFriendGroupReceiver()
	{
		try
		{
			// The call sits inside a try because unregisterReceiver throws when the receiver was
			// never registered, as when onCreate returned early.
			unregisterReceiver(changeFriendGroupReceiver);
		}
		catch (Exception e)
		{
		}
	}

}
