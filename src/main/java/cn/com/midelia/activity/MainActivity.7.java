/*
 * Holds the activity's state for login progress, recent chats, friend and group lists, and
 * organization selection, and defines broadcast receivers that react to login outcomes. The
 * login-error receiver closes the login dialog and passes the intent's message to alertError. The
 * service-expired receiver closes the same dialog and sets isServiceExpired. A list subclass keeps
 * selected child entries unique.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.midelia.adapter.FriendsAdapter;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.FriendAndGroupEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.comparator.FocuComparator;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.DownFileDaoHelper;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDiectoryResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDirectoryProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;

import com.bairuitech.anychat.AnyChatBaseEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent
{
	private ProgressDialog progressDialog;

	private ProgressDialog _LoginProgressDialog; // 请等待登录对话框
	/**
	 * Volatile, so a write made on one thread is seen by reads on another without extra locking.
	 */
	private volatile boolean isDataResult = false;
	private volatile boolean isDismiss;
	private Activity activityContext;
	private ArrayList<RecentlyEntity> recentlyEntitiyList = new ArrayList<RecentlyEntity>();
	int userId;
	private ArrayList<FriendAndGroupEntity> friendAndGroupEntityList = new ArrayList<FriendAndGroupEntity>();
	private boolean isFullCorp;
	private FriendsAdapter friendsAdapter;
	private ChildHandler _ChildHandler = null;
	private Handler dynamicHandler = new Handler();
	private boolean isServiceExpired = false;
	private int wifiType = -99;

	private BroadcastReceiver historyCallReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			intent.getStringArrayExtra("calledphones");
			intent.getStringArrayExtra("calledstatus");
			intent.getStringExtra("calltime");
		}
	};

	private boolean isMainRequest = false;


	private int organizationSelectId = -1;

	private boolean expand = false;

	class RequestVideoReceiver extends BroadcastReceiver
	{

		/**
		 * Private constructor, so only code inside MainActivity can create this receiver.
		 */
		private RequestVideoReceiver()
		{}

		@Override
		public void onReceive(Context context, Intent intent)
		{
		}

	}

	private int organCheck = -1;

	private ArrayList<CorpEntity> items = new ArrayList<CorpEntity>();

	/**
	 * List that keeps each element only once; inserting at an index moves an
	 * existing element to that index.
	 */
	private class MyArrayList<ChildEntity> extends
			ArrayList<ChildEntity>
	{
		/**
		 * Duplicates are judged by equals through contains, and true is returned even when nothing
		 * is added, so callers cannot tell a skip from an insert; for [a, b], add(b) leaves [a, b]
		 * and returns true.
		 */
		@Override
		public boolean add(ChildEntity object)
		{
			if (super.contains(object))
			{
				return true;
			}
			return super.add(object);
		}

		/**
		 * The old copy is removed before inserting, so the index counts positions in the shortened
		 * list: for [a, b, c], add(0, c) gives [c, a, b], while add(3, a) fails because only two
		 * elements remain after the removal.
		 */
		@Override
		public void add(int index, ChildEntity object)
		{
			if (super.contains(object))
			{
				super.remove(object);
			}
			super.add(index, object);
		}
	}

	/**
	 * Only the two add methods above check for duplicates; every other insertion method is
	 * inherited unchanged.
	 */
	private MyArrayList<cn.com.midelia.bean.ChildEntity> checkList = new MyArrayList<cn.com.midelia.bean.ChildEntity>();
	private ArrayList<cn.com.midelia.bean.ChildEntity> removeCheck = new ArrayList<cn.com.midelia.bean.ChildEntity>();

	private int orgRequestId = -22;

	private HashMap<String, ArrayList<CorpEntity>> corpMap = new HashMap<String, ArrayList<CorpEntity>>();

	private LinearLayout recentlynetworkLayout;

	private class LoginErrorReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Dismisses only when the dialog exists and is showing, so a broadcast arriving before
			// the dialog is created or after it is closed does nothing here.
			if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing())
			{
				_LoginProgressDialog.dismiss();
			}
			// Falls back to an empty message when no intent is given; getStringExtra returns null
			// if the extra is absent, so alertError can still receive null.
			String errorMessage = "";
			if (intent != null)
			{
				errorMessage = intent.getStringExtra("errormessage");
			}
			alertError(errorMessage);
		}
	}

	/**
	 * 该账户默认机构名称
	 */
	private String defaultOrganName;

	private class ServiceExpiredReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing())
			{
				_LoginProgressDialog.dismiss();
			}
			// Once set, the flag stays true; this receiver only closes the dialog and records the
			// state.
			isServiceExpired = true;
		}
	}
}
