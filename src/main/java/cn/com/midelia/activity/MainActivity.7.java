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

	/**
	 * Reloads recentlyEntitiyList for userId from the database. Entries whose last chat record is
	 * gone are emptied and written back. The sum of recently_size is sent to mainHandler as arg1
	 * of message 1001.
	 */
	private void getRecentlyData(boolean isNewMsg)
	{
		int messageCount = 0;
		// Cleared first so that repeated calls do not append duplicate entries.
		recentlyEntitiyList.clear();
		DB operationDB = DB.getInstance(this);
		ArrayList<RecentlyEntity> recentlyEntitys = operationDB
				.selectRecently(userId);
		for (int i = 0; i < recentlyEntitys.size(); i++)
		{
			RecentlyEntity temp = recentlyEntitys.get(i);
			// Messages starting with "@@" are burn-after-reading; hide their content
			if (temp.recently_msgcontent.startsWith("@@")
					&& temp.recently_msgcontent.length() > "@@"
							.length())
			{
				Log.w("getRecentlyData", "====MainActivity hide recent erasing message ["
						+ temp.recently_msgcontent + "]");
				temp.recently_msgcontent = "阅后即焚消息";
			}
			Log.i("yu", "获取当用用户Id的值为：" + temp.recently_id);
			if (temp.recently_id == 102213)
			{
				temp.recently_nickname = "示例小组";
			}
			// Reset the entry when no chat record is left for it
			if (temp.recently_type == 1)
			{

				FriendChatRecord friendChatRecord = FriendChatRecordDaoHelper
						.selectLast(userId, temp.recently_id);
				if (friendChatRecord == null)
				{
					temp.recently_date = "";
					temp.recently_msgcontent = "";
					temp.recently_size = 0;
					// Writes the emptied entry back so the stored row matches what is shown.
					operationDB.insertRecently(userId, temp);
				}
			}
			else if (temp.recently_type == 2)
			{
				GroupChatRecord groupChatRecord = GroupChatRecordDaoHelper
						.selectLast(userId, temp.recently_id);
				if (groupChatRecord == null)
				{
					temp.recently_date = "";
					temp.recently_msgcontent = "";
					temp.recently_size = 0;
					operationDB.insertRecently(userId, temp);
				}
			}
			// Counted after any reset, so an emptied entry adds 0. For example, sizes 2, 0 and 5
			// give 7.
			messageCount += temp.recently_size;
			recentlyEntitiyList.add(temp);
		}
		mainHandler.obtainMessage(1001, messageCount, 0).sendToTarget();
	}

	private boolean isMainRequest = false;


	private int organizationSelectId = -1;

	/**
	 * With isFullCorp the list comes from the local database. Otherwise cached JSON goes to
	 * ManageConfig, and a server request is made only when there is no cache and the client is
	 * logged in. If neither holds, nothing happens. With isFull, messages 1002 and 1003 wrap the
	 * local path.
	 */
	private void getCorpData(int oid, boolean isFull)
	{
		Log.i("buzhou", "调用MainActivity中的getcorpData方法 "
				+ "传入的参数分别是：" + oid + ",," + "是否显示进度框的参数是" + isFull);
		if (isFullCorp)
		{
			if (isFull)
			{
				mainHandler.sendEmptyMessage(1002);
			}
			if (expand)
			{
				corpExpand();
			}
			else
			{
				ArrayList<CorpEntity> nSList = DB.getInstance(this)
						.selectCorpEntityAllCount(userId, oid);
				// With more than one top-level entry, a root with id 0 and the default organ name
				// (prefixed by a space) is used. With exactly one, that entry is the root and its
				// children are shown. An empty list shows nothing.
				if (nSList.size() > 1)
				{
					// An empty checkList means the title path is not built yet, so message 2005 is
					// only sent on the first build.
					if (checkList.size() == 0)
					{
						checkList.add(new cn.com.midelia.bean.ChildEntity(0, " "
								+ defaultOrganName, "", false));
						organCheck = 0;
						organizationSelectId = 0;
						Log.i("buzhou","在getcorpdata中corpEntities.size>1请求组织架构标题");
						mainHandler.sendEmptyMessage(2005);
					}
					showCorpUsers(oid, nSList);
				}
				else if (nSList.size() > 0)
				{
					CorpEntity tempCorpEntity = nSList.get(0);
					if (tempCorpEntity != null)
					{
						if (checkList.size() == 0)
						{
							organCheck = tempCorpEntity.corp_id;
							checkList
									.add(new cn.com.midelia.bean.ChildEntity(
											tempCorpEntity.corp_id,
											tempCorpEntity.corp_name,
											getAllCount(
													tempCorpEntity.corp_olinecount,
													tempCorpEntity.corp_allcount),
											true));
							Log.i("buzhou","在getcorpdata中corpEntities.size=1请求组织架构标题");
							mainHandler.sendEmptyMessage(2005);
						}
						nSList = DB.getInstance(activityContext)
								.selectCorpEntityAllCount(userId,
										tempCorpEntity.corp_id);
					}
					Log.i("123456", "getCorpData2 corpEntities=[" + nSList
							+ "]");
					showCorpUsers(oid, nSList);
				}
			}
			if (isFull)
			{
				mainHandler.sendEmptyMessage(1003);
			}
		}
		else
		{
			String mDataContent = getCacheEnterpriseData(oid);
			Log.i("123456", "getCorpData2 content=[" + mDataContent + "]");
			if (StringUtils.isNotBlank(mDataContent))
			{
				try
				{
					// Set before handing over the cached result. If parsing fails, only
					// isMainRequest is reset and orgRequestId keeps oid.
					isMainRequest = true;
					orgRequestId = oid;
					GetSubDiectoryResultProtocol protocol = new GetSubDiectoryResultProtocol();
					protocol.fromJson(new JSONObject(mDataContent));
					Log.i("buzhou","在MainActivity中的getcorpData中查询本地getCacheEnterpriseData有数据直接转向ManageConfig 处理");
					ManageConfig.getInstance().receOrganizationGetSubDirectory(
							protocol, false);
				}
				catch (Exception e)
				{
					isMainRequest = false;
				}
			}
			else if (ManageConfig.getInstance().CLIENT.isLogined())
			{
				// Reset before message 2004 and the request, so a previous result is not taken for
				// this one.
				isDataResult = false;
				isDismiss = false;
				mainHandler.sendEmptyMessage(2004);
				organizationSelectId = oid;
				GetSubDirectoryProtocol getSubDirectoryProtocol = new GetSubDirectoryProtocol();
				// Request and command id are -1 when expanding and 0 otherwise. orgRequestId
				// always mirrors the request id.
				if (expand)
				{
					orgRequestId = -1;
					getSubDirectoryProtocol.setRequestID(-1);
					getSubDirectoryProtocol.setCommandID(-1);
				}
				else
				{
					orgRequestId = 0;
					getSubDirectoryProtocol.setRequestID(0);
					getSubDirectoryProtocol.setCommandID(0);
				}
				
				Log.i("buzhou","在mainActivity中的getCorpData方法中请求机构数据");
				ManageConfig.getInstance().CLIENT
						.getOrganizationSubDirectory(getSubDirectoryProtocol);
				isMainRequest = true;
			}
		}
	}

	private boolean expand = false;

	/**
	 * Builds the branch path from the root down to the current user's branch
	 * and shows the members of that branch.
	 */
	private void corpExpand()
	{
		CorpEntity myCorpEntity = DB.getInstance(activityContext).selectCorpEntity(
				userId, userId, 3);
		if (myCorpEntity != null)
		{
			int branchId = myCorpEntity.corp_breanchid;
			organCheck = branchId;
			cn.com.midelia.bean.ChildEntity childEntity = null;
			CorpEntity tempCorpEntity = null;
			while (branchId > 0)
			{
				tempCorpEntity = DB.getInstance(activityContext).selectCorpEntity(userId,
						branchId, 0);
				branchId = tempCorpEntity.corp_breanchid;
				if (branchId == 0)
				{
					ArrayList<CorpEntity> nSList = DB
							.getInstance(this)
							.selectCorpEntityAllCount(userId, branchId);
					if (nSList.size() > 1)
					{
						childEntity = new cn.com.midelia.bean.ChildEntity(0, " "
								+ defaultOrganName, "", false);
					}
					else if (nSList.size() > 0)
					{
						CorpEntity tempCorpEntity1 = nSList.get(0);
						childEntity = new cn.com.midelia.bean.ChildEntity(
								tempCorpEntity1.corp_id, tempCorpEntity1.corp_name,
								getAllCount(tempCorpEntity1.corp_olinecount,
										tempCorpEntity1.corp_allcount), true);
					}
				}
				else
				{
					childEntity = new cn.com.midelia.bean.ChildEntity(
							tempCorpEntity.corp_id, tempCorpEntity.corp_name, "",
							false);
				}

				if (childEntity != null)
				{
					// Insertion at 0 moves an existing equal entry rather than duplicating it.
					checkList.add(0, childEntity);
					childEntity = null;
				}
			}
			Log.i("buzhou","在corpExpand中请求组织架构标题");
			mainHandler.sendEmptyMessage(2005);
			ArrayList<CorpEntity> nSList = DB
					.getInstance(activityContext)
					.selectCorpEntityAllCount(userId, myCorpEntity.corp_breanchid);
			Log.i("123456", "corpExpand corpEntities [" + nSList + "]");
			showCorpUsers(myCorpEntity.corp_breanchid, nSList);
		}
	}

	/**
	 * items is replaced by the sorted list. corpMap keeps userList as passed, keyed by oid as a
	 * string. A null userList leaves items empty and stores null.
	 */
	private void showCorpUsers(int oid, ArrayList<CorpEntity> userList)
	{
		items.clear();
		if (userList != null)
		{
			items.addAll(FocuComparator.sortCorpEntity(userList));
		}
		corpMap.put(String.valueOf(oid), userList);
		mainHandler.sendEmptyMessage(2003);
	}

	private void registerHistoryCall()
	{
		try
		{
			registerReceiver(historyCallReceiver, new IntentFilter(
					"cn.com.midelia.activity.historycall.result"));
		}
		catch (Exception e)
		{
		}
	}

	private void unregisterHistoryCall()
	{
		try
		{
			unregisterReceiver(historyCallReceiver);
		}
		catch (Exception e)
		{
		}
	}

	class RequestVideoReceiver extends BroadcastReceiver
	{

		private RequestVideoReceiver()
		{}

		@Override
		public void onReceive(Context context, Intent intent)
		{
		}

	}

	private class DeviceStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the MYDEVICES group changes. States 0 and 3 give an online count of 0, and any
			// other state gives 1.
			if (friendAndGroupEntityList != null && friendsAdapter != null)
			{
				int dstates = FocuTempData.mydevicesState;
				for (int i = 0; i < friendAndGroupEntityList.size(); i++)
				{
					FriendAndGroupEntity temp = friendAndGroupEntityList.get(i);
					if (temp.group_id == FocuConstants.MYDEVICES_GROUPID)
					{
						if (dstates == 0 || dstates == 3)
						{
							temp.group_olinecount = 0;
						}
						else
						{
							temp.group_olinecount = 1;
						}
					}
				}
				friendsAdapter.notifyDataSetChanged();
			}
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
		@Override
		public boolean add(ChildEntity object)
		{
			// Relies on equals. It returns true even when nothing is added, so callers cannot tell
			// a duplicate from a new entry.
			if (super.contains(object))
			{
				return true;
			}
			return super.add(object);
		}

		@Override
		public void add(int index, ChildEntity object)
		{
			// The removal happens before the insert, so indexes after the old position shift. For
			// example, [a, b, c] with add(2, a) gives [b, c, a].
			if (super.contains(object))
			{
				super.remove(object);
			}
			super.add(index, object);
		}
	}

	private MyArrayList<cn.com.midelia.bean.ChildEntity> checkList = new MyArrayList<cn.com.midelia.bean.ChildEntity>();
	private ArrayList<cn.com.midelia.bean.ChildEntity> removeCheck = new ArrayList<cn.com.midelia.bean.ChildEntity>();

	private int orgRequestId = -22;

	private HashMap<String, ArrayList<CorpEntity>> corpMap = new HashMap<String, ArrayList<CorpEntity>>();

	private LinearLayout recentlynetworkLayout;

	private class WiFiTypeChangeReceiver extends BroadcastReceiver
	{
		/**
		 * Starts at -99, so the first broadcast always acts.
		 */
		private int oldType = -99;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.i("login","进入wifi状态改变广播中");
			// A missing extra defaults to 1 and counts as having a network. wifiType is updated
			// even when the type is unchanged.
			int type = intent.getIntExtra("wifitype", 1);
			wifiType = type;
			if (oldType != type)
			{
				oldType = type;
				switch (type)
				{
				case 0:// no network
					Toast.makeText(MainActivity.this, "没有网络了", 3000).show();
					changeView(recentlynetworkLayout, View.VISIBLE);
					break;
				default:
					Log.i("login","在wifi广播下wifi有网络的状况下");
					changeView(recentlynetworkLayout, View.GONE);
					// Creates the client and logs in when none exists. Otherwise it logs in again
					// only if the client is neither logging in nor logged in.
					if(ManageConfig.getInstance().CLIENT == null)
					{
						ManageConfig.getInstance().loginActivity = MainActivity.this;
						ManageConfig.getInstance().CLIENT = new IMClient(
								ManageConfig.getInstance());
						isKillLogin();
					}
					else if(!ManageConfig.getInstance().CLIENT.logining && !ManageConfig.getInstance().CLIENT.isLogined())
					{
						isKillLogin();
					}
					
					break;
				}
			}
		}
	}

	private class LoginErrorReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing())
			{
				_LoginProgressDialog.dismiss();
			}
			String errorMessage = "";
			if (intent != null)
			{
				errorMessage = intent.getStringExtra("errormessage");
			}
			alertError(errorMessage);
		}
	}

	private class LoginExceptionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// No retry while wifiType reports no network.
			if (wifiType == 0)
			{
				if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing())
				{
					_LoginProgressDialog.dismiss();
				}
				ToastUtils.showShortToast(activityContext, getString(ResourceUtils
						.getStringId(activityContext, "focu_notnetwork")));
			}
			else
			{
				if(ManageConfig.getInstance().loginActivity == null)
				{
					ManageConfig.getInstance().loginActivity = activityContext;
				}
				if(ManageConfig.getInstance().CLIENT == null)
				{
					ManageConfig.getInstance().CLIENT = new IMClient(
							ManageConfig.getInstance());
					try
					{
						// Waits 2 seconds before logging in again.
						Thread.sleep(2000);
					}
					catch (InterruptedException e)
					{
					}
					Log.i("login","在loginException广播中当client不存在时，重新登录");
					isKillLogin();
				}
				else if(!ManageConfig.getInstance().CLIENT.logining&& !ManageConfig.getInstance().CLIENT.isLogined())
				{
					try
					{
						Thread.sleep(2000);
					}
					catch (InterruptedException e)
					{
					}
					Log.i("login","在loginException广播中当client存在---时，重新登录");
					isKillLogin();
				}
			}
		}
	}

	/**
	 * 该账户默认机构名称
	 */
	private String defaultOrganName;

	private class LoginResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing())
			{
				_LoginProgressDialog.dismiss();
			}
			// Clearing the selection state makes the next getCorpData rebuild the title path from
			// an empty checkList.
			organCheck = -1;
			removeCheck.clear();
			checkList.clear();
			statusHandler.sendEmptyMessage(2);
			ManageConfig.getInstance().CLIENT.getHisMessage(context);
			_ChildHandler.obtainMessage(3, false).sendToTarget();

			ManageConfig.getInstance().CLIENT
					.getIndustryAppList(new GetIndustryAppListProtocol());
			String headBean = ShareDataUtils.getSharedStringData(activityContext,
					"headBean", "");
			if (StringUtils.isNotBlank(headBean))
			{
				// Posted only when a saved headBean exists.
				dynamicHandler.post(dynamicRunnable);
			}
		}
	}

	private class ServiceExpiredReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (_LoginProgressDialog != null && _LoginProgressDialog.isShowing())
			{
				_LoginProgressDialog.dismiss();
			}
			isServiceExpired = true;
		}
	}

	private class DeleteChatTask extends AsyncTask<Void, Void, Boolean>
	{

		private Context context;

		public DeleteChatTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			// progressDialog is shared by both tasks. It is created once, with the context of the
			// first task that runs.
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCancelable(false);
			}
			if (progressDialog != null && !progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			GroupChatRecordDaoHelper.delete(userId);
			FriendChatRecordDaoHelper.delete(userId);
			// Always returns null, and onPostExecute does not read the result.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			ToastUtils.showShortToast(context, "清空本地聊天记录成功。");
			SendReceiver.broadcastRecentlyChange();
		}

	}

	private class DeleteFileTask extends AsyncTask<Void, Void, Boolean>
	{

		private Context context;

		public DeleteFileTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCancelable(false);
			}
			if (progressDialog != null && !progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			String fileCache = getString(ResourceUtils
					.getStringId(context, "init_dir"));
			boolean deleteFileFlag = FileUtils.deleteFiles(new FileUtils(
					context).createDir(fileCache), false);
			return deleteFileFlag;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// Download records are deleted only when deleting the files returned true.
			if (result)
			{
				DownFileDaoHelper.delete();
				ToastUtils.showShortToast(context, "清空本地下载文件成功.");
			}
			else
			{
				ToastUtils.showLongToast(context, "清空本地下载文件失败.");
			}
		}

	}
}
