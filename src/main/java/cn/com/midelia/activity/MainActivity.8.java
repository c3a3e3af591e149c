/*
 * Keeps the main screen's state for organization lists, friends, groups and recent contacts, and
 * listens for AnyChat base events. Its nested broadcast receivers turn incoming broadcasts into
 * work: some reload friends, groups or recent data directly, the organization receivers post
 * message codes 2001 and 2002 to mainHandler, the user-state receiver posts code 1 to
 * statusHandler, and the dynamic receiver reschedules dynamicRunnable. Friend and group reloads
 * read the user id from shared data on each broadcast.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import cn.com.midelia.bean.ChildEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.FriendAndGroupEntity;
import cn.com.midelia.comparator.FriendInfoComparator;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.organization.GetSubDiectoryResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDirectoryProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.AlarmService;
import cn.com.midelia.service.WiFiService;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;

import com.bairuitech.anychat.AnyChatBaseEvent;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent{
	
	private Activity activityContext;
	
	private String defaultOrganName;
	
	/**
	 * Declared volatile so that a write from one thread is seen by reads on another.
	 */
	private volatile boolean isDismiss;
	
	int userId;

	private AlarmManager wifiAlarmManager;
	private PendingIntent wifiPendingIntent;

	private AlarmManager alarmManager = null;
	private PendingIntent alarmPendingIntent = null;

	private boolean expand = false;

	int friendId = -1;

	private boolean isMainRequest = false;

	private int organizationSelectId = -1;

	private int organCheck = -1;

	private ArrayList<CorpEntity> items = new ArrayList<>();

	private MyArrayList<ChildEntity> checkList = new MyArrayList<>();

	private int orgRequestId = -22;

	private ArrayList<FriendAndGroupEntity> friendAndGroupEntityList = new ArrayList<>();

	private ArrayList<FriendAndGroupEntity> tempFriendAndGroupEntityList = new ArrayList<>();

	/**
	 * Created in the field initializer, so it is bound to the looper of the thread that constructs
	 * the activity, and dynamicRunnable runs on that thread.
	 */
	private Handler dynamicHandler = new Handler();
	
	private class LatestDynamicReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent paramIntent) {
			if(dynamicHandler != null && dynamicRunnable != null){
				// Removing any pending run first makes each broadcast restart a single 120000 ms
				// (two-minute) countdown rather than queue another run; broadcasts at 0 s and 60 s
				// give one run at 180 s.
				dynamicHandler.removeCallbacks(dynamicRunnable);
				dynamicHandler.postDelayed(dynamicRunnable, 120000);
			}
		}
		
	}
	
	private class  RecentlyChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			getRecentlyData(false);
		}
		
	}

	private class GroupsChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The id is read from shared data on every broadcast instead of from the userId field,
			// which this local variable shadows.
			int userId = ShareDataUtils.getSharedIntData(MainActivity.this, "_userId");
			getGroups(userId);
		}

	}
	

	
	private class FriendsChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int userId = ShareDataUtils.getSharedIntData(MainActivity.this, "_userId");
			getFriends(userId);
		}
	}

	/**
	 * 机构列表返回广播
	 */
	private class CorpUserResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("buzhou","在机构列表返回（一次性返回所有数据）的广播中进入organizationAdapterChange中");
			// Only signals mainHandler with code 2001; the list update itself happens wherever
			// that handler processes the message.
			mainHandler.sendEmptyMessage(2001);
		}
	}
	/**
	 * 机构列表用户状态改变广播
	 */
	private class CorpUserStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("buzhou","在机构列表用户状态改变(一次性获取所有列表使用)广播中进入organizationAdapterChange中");

			// Code 2002 lets the same handler tell a user state change apart from a full list
			// result (2001).
			mainHandler.sendEmptyMessage(2002);
		}
	}
	
	private class UserUpdateInfoBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
		
	}
	
	private class UserStateResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sends only code 1 and none of the intent's extras, so nothing carried by the
			// broadcast reaches statusHandler.
			statusHandler.sendEmptyMessage(1);
		}		
	}

}
