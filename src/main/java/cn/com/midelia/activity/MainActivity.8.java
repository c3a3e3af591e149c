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

	/**
	 * Working copy of friendAndGroupEntityList that the friend receivers edit in place.
	 */
	private ArrayList<FriendAndGroupEntity> tempFriendAndGroupEntityList = new ArrayList<>();

	private Handler dynamicHandler = new Handler();
	
	private class LatestDynamicReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent paramIntent) {
			if(dynamicHandler != null && dynamicRunnable != null){
				dynamicHandler.removeCallbacks(dynamicRunnable);
				// Restarting the delay on every broadcast collapses a burst into one run of
				// dynamicRunnable, 120000 ms (2 minutes) after the last broadcast.
				dynamicHandler.postDelayed(dynamicRunnable, 120000);
			}
		}
		
	}
	
	private class LoginAnotherReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent paramIntent) {
			if(paramIntent != null && paramIntent.getExtras() != null){
				int type = paramIntent.getExtras().getInt("type");
				// Only the first such broadcast tears down services and shows a popup; the flag is
				// set at once, so every later one just sets ANDROID_STATUS to 0 and finishes this
				// activity.
				if(ManageConfig.getInstance().alreadySwitchLoginAnother == 0){
					ManageConfig.getInstance().alreadySwitchLoginAnother = 1;
					if(LoadingActivity.loadingActivity != null)
						LoadingActivity.loadingActivity.finish();
					Util.clearService(activityContext);//停止所有服务
					Util.releaseNoti(activityContext);//取消所有通知
					switch (type) {
					case 0:
						// Type 0 also stops the alarm and WiFi services and cancels their
						// repeating alarms before popping up; type 1 only pops up, and any other
						// type does nothing beyond clearing services and notifications.
						MainActivity.this.stopService(new Intent(activityContext,AlarmService.class));
						MainActivity.this.alarmManager.cancel(MainActivity.this.alarmPendingIntent);
						MainActivity.this.stopService(new Intent(activityContext, WiFiService.class));
						MainActivity.this.wifiAlarmManager.cancel(MainActivity.this.wifiPendingIntent);
						popLoginAnother();
						break;
					case 1:
						popmMoreLogin();
						break;
					}
				}else{
					ManageConfig.getInstance().ANDROID_STATUS = 0;
					finish();
				}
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
			// The id is read from shared preferences on each broadcast, not taken from the userId
			// field.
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
	
	private class FriendChangeInfoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			int friendId = 0;
			if(paramIntent != null){
				friendId  = paramIntent.getIntExtra("friendId", 0);
			}
			if(friendId != 0){
				final int frId = friendId;
				new Thread(){
					public void run() {
						synchronized (tempFriendAndGroupEntityList) {
							boolean isChange = false;
							// The working list is filled from the main list on first use; the lock
							// keeps two of these threads from editing it at once.
							if(tempFriendAndGroupEntityList.size() == 0){
								tempFriendAndGroupEntityList.addAll(friendAndGroupEntityList);
							}
							for(int i = 0; tempFriendAndGroupEntityList != null && i < tempFriendAndGroupEntityList.size(); i++){
								FriendAndGroupEntity fgEntity = tempFriendAndGroupEntityList.get(i);
								ArrayList<FriendInfo> friendEntities = fgEntity.friendEntities;
								for (int j = 0; friendEntities != null && j < friendEntities.size(); j++) {
									FriendInfo fInfo = friendEntities.get(j);
									// A friend can sit in several groups; the break stops at the
									// first match in each group, so every group holding the friend
									// is updated.
									if(fInfo.getFriendId().intValue() == frId){
										FriendInfo info = FriendInfoDaoHelper.getFriendInfo(userId, frId);
										if(info != null){
											FocuTempData.TempStatus tempStatus = FocuTempData.statusMap.get(info.getFriendId());
											if(tempStatus != null){
												info.setFriendStatus(tempStatus.state);
												info.setFriendClientType(tempStatus.clientType);
											}else{
												info.setFriendStatus(0);
												info.setFriendClientType(0);
											}
											friendEntities.set(j, info);
											isChange = true;
											break;
										}
									}
								}
							}
							if(isChange){
								mainHandler.sendEmptyMessage(3001);
							}
						}
					};
				}.start();
			}
			
		}
		
	}
	
	private class FriendStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if(paramIntent != null && paramIntent.hasExtra("friendids")){
				ArrayList<Integer> friendIds = paramIntent.getIntegerArrayListExtra("friendids");
				if(friendIds != null && friendIds.size() > 0){
					for (int i = 0; i < friendIds.size(); i++) {
						int friendId = friendIds.get(i);
						if(friendId != 0){
							boolean isChange = false;
							// Only the working list is touched; if it has not been filled yet,
							// nothing changes.
							for(int k = 0; tempFriendAndGroupEntityList != null && k < tempFriendAndGroupEntityList.size(); k++){
								boolean isSort = false;
								FriendAndGroupEntity fgEntity = tempFriendAndGroupEntityList.get(k);
								ArrayList<FriendInfo> friendEntities = fgEntity.friendEntities;
								for (int j = 0; friendEntities != null && j < friendEntities.size(); j++) {
									FriendInfo fInfo = friendEntities.get(j);
									int status0ld = fInfo.getFriendStatus();
									if(fInfo.getFriendId().intValue() == friendId){
										FocuTempData.TempStatus tempStatus = FocuTempData.statusMap.get(friendId);
										if(tempStatus != null){//存在状态信息
											if(status0ld != tempStatus.state){
												isChange = true;
												// States 0 and 3 both count as offline, so the
												// group's online count moves only when a friend
												// crosses between them and any other state, kept
												// within 0 and group_allcount. E.g. 3 of 5 online, a
												// friend going from 1 to 0 leaves 2.
												switch (tempStatus.state) {
												case 0:
												case 3:
													if(status0ld == 0 || status0ld == 3){
														break;
													}else{
														isSort = true;
														fgEntity.group_olinecount = fgEntity.group_olinecount > 0 ? fgEntity.group_olinecount - 1 : 0;
													}
													break;
												default:
													if(status0ld == 0 || status0ld == 3){
														isSort = true;
														fgEntity.group_olinecount = fgEntity.group_olinecount < fgEntity.group_allcount ? fgEntity.group_olinecount + 1 : fgEntity.group_allcount;
														break;
													}
												}
												fInfo.setFriendStatus(tempStatus.state);
											}
										}
										break;
									}
								}
								// Re-sorting happens only on an online/offline crossing; other
								// state changes still send 3001 but keep the order.
								if(isSort){
									Collections.sort(friendEntities,new FriendInfoComparator());
								}
							}
							if(isChange){
								mainHandler.sendEmptyMessage(3001);
							}
						}
					}
				}
			}
		}
	}

	
	
	private class CorpListReceiver extends BroadcastReceiver{

		private int tempRequestId = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("buzhou","进入mainActivity中 corpListReciever的广播中");
			if(intent != null){
				// -22 marks no pending request; a reply is accepted only if its requestid equals
				// orgRequestId, and an intent with no extra gets -22 and is dropped.
				int requestId = intent.getIntExtra("requestid", -22);
				if(orgRequestId == -22 || orgRequestId != requestId ){
					return;
				}
			}
			// A reply is handled only while isMainRequest is set and the current selection is 0,
			// -1 or the corp auto-opened below, or the view is not dismissed; clearing the flag
			// next lets one reply through per request.
			if( !((organizationSelectId == 0 || organizationSelectId == -1 || organizationSelectId == tempRequestId || !isDismiss) && isMainRequest) ){
				return;
			}
			isMainRequest = false;

			if(expand){
				//从树层中返回
				ArrayList<ChildEntity> tempCheckList = ManageConfig.getInstance().childEntities ;
				ArrayList<CorpEntity> items =ManageConfig.getInstance().corpEntityArrayList;
				if(tempCheckList.size()>0){
					checkList.clear();
					checkList.addAll(tempCheckList);
					if( checkList.size() > 0 ){
						organCheck = checkList.get(checkList.size()-1).selectId;
						organizationSelectId = checkList.get(checkList.size()-1).selectId;
					}
					mainHandler.sendEmptyMessage(2005);
				}
				mainHandler.sendEmptyMessage(2006);
				MainActivity.this.items.clear();
				if( items != null ){
					for(int i=0;i<items.size();i++){
						Log.i("123456", "corpEntityArrayList中的值为："+"["+items.get(i)+"]");
					}
				}
				MainActivity.this.items.addAll(items);
				mainHandler.sendEmptyMessage(2003);
			}else{
				ArrayList<CorpEntity> corpEntityArrayList = ManageConfig.getInstance().corpEntityArrayList;

				if(corpEntityArrayList != null){
					for(int i=0;i<corpEntityArrayList.size();i++){
					}
				}

				// With exactly one corp of type 0 and no breadcrumb yet, it is opened at once: it
				// becomes the breadcrumb and selection, and orgRequestId and isMainRequest are set
				// so its reply passes the checks above.
				if(corpEntityArrayList.size() == 1 && corpEntityArrayList.get(0).corp_type == 0 && checkList.size()==0){
					CorpEntity corpEntity = corpEntityArrayList.get(0);

					int corpId = corpEntity.corp_id;

					// The count badge is hidden only when both counts are negative.
					if( corpEntity.corp_allcount < 0 && corpEntity.corp_olinecount < 0 ){
						checkList.add(new ChildEntity(corpId, corpEntity.corp_name, getAllCount(corpEntity.corp_olinecount,corpEntity.corp_allcount), false));
					}else{
						checkList.add(new ChildEntity(corpId, corpEntity.corp_name, getAllCount( corpEntity.corp_olinecount, corpEntity.corp_allcount), true));
					}

					organCheck = corpId;
					organizationSelectId = corpId;
					Log.i("buzhou","在组织架构分级获取过程中添加引导组织架构标题");
					mainHandler.sendEmptyMessage(2005);

					isMainRequest = true;
					tempRequestId = corpId;
					orgRequestId = corpId;

					String content = getCacheEnterpriseData(corpId);
					try {
						// A blank cache is thrown so it takes the same path as a parse failure: a
						// request to the server for the corp's subdirectory.
						if(!StringUtils.isNotBlank(content)){
							throw new Exception("data is null"); 
						}
						GetSubDiectoryResultProtocol getSubDiectoryResultProtocol = new GetSubDiectoryResultProtocol();
						JSONObject json = new JSONObject(content);
						getSubDiectoryResultProtocol.fromJson(json);
						ManageConfig.getInstance().receOrganizationGetSubDirectory(getSubDiectoryResultProtocol,false);
					} catch (Exception e) {
						GetSubDirectoryProtocol getSubDirectoryProtocol = new GetSubDirectoryProtocol();
						getSubDirectoryProtocol.setRequestID(corpId);
						getSubDirectoryProtocol.setCommandID(corpId);
						Log.i("buzhou","在mainActivity中的分级列表广播中请求机构列表 ");
						ManageConfig.getInstance().CLIENT.getOrganizationSubDirectory(getSubDirectoryProtocol);	
					}
					return;
				}
				
				//checkList中无组织架构标题时 人为添加默认标题
				if( checkList.size() == 0 && corpEntityArrayList.size() > 1 ){
					checkList.add(new ChildEntity(0," "+defaultOrganName, "", false));
					organCheck = 0;
					organizationSelectId = 0;
					Log.i("buzhou","在corpListreceiver中分级获取广播中的特殊情况下添加组织架构引导标题");
					mainHandler.sendEmptyMessage(2005);
				}if(checkList.size()==1){

					try
					{
						ChildEntity titlechlidde = checkList.get(0);
						boolean ishowcount = titlechlidde.ishowCount;
						//有人数标记的显示人数标记
						if(ishowcount == true){
							int count_online = 0;
							int count_all = 0;
							if(corpEntityArrayList  != null ){
								// Type 0 entries add their own counts; a type 3 entry counts as
								// one person, online unless its status is 0 or 3. E.g. corps at
								// 2/5 and 1/3 plus one type 3 entry with status 1 give 4 online of
								// 9.
								for( int i = 0 ;i < corpEntityArrayList.size();i++){
									CorpEntity corpe = corpEntityArrayList.get(i);
									if(corpe.corp_type == 0){
										count_online = count_online + corpe.corp_olinecount;
										count_all = count_all + corpe.corp_allcount;
									}

									if(corpe.corp_type == 3){
										count_all ++;
										if( corpe.corp_status == 0 || corpe.corp_status == 3){
										}else
										{
											count_online ++;
										}
									}

								}
							}
							//当checkList==1时请求组织架构标题
							Log.i("buzhou","获取到的在线人数为"+count_online+"总人数为："+count_all);
							if(count_online >= 0 && count_all > 0){
								// Online is capped at the total and the badge is set only when the
								// total is positive.
								titlechlidde.count = getAllCount(count_online>count_all?count_all:count_online, count_all);
								Log.i("buzhou","当checkListsize==1时请求组织架构标题");
								mainHandler.sendEmptyMessage(2005);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}



				}
				mainHandler.sendEmptyMessage(2006);
				MainActivity.this.items.clear();
				MainActivity.this.items.addAll(corpEntityArrayList);
				mainHandler.sendEmptyMessage(2003);
				// items already holds the references, so clearing the shared list afterwards
				// leaves items intact.
				corpEntityArrayList.clear();
			}
			onLoadOrganization();
		}	
	}

	/**
	 * 机构列表返回广播
	 */
	private class CorpUserResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("buzhou","在机构列表返回（一次性返回所有数据）的广播中进入organizationAdapterChange中");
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

			mainHandler.sendEmptyMessage(2002);
		}
	}



	/**
	 * 机构列表用户信息改变广播
	 */
	private class CorpUserChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent != null )
			{
				final int dataType = intent.getIntExtra("dataType", -1);
				Log.i("123456","dataType的值为"+dataType+"]");
				switch (dataType) {
				case 1:
					// The database lookup runs off the main thread; only sex and signature of the
					// matching entry are copied over.
					new Thread(){
						public void run() {
							int corpUserId = intent.getIntExtra("userId", -1);
							Log.i("123456","corpUserId的值为"+corpUserId+"]");
							if(corpUserId != -1){
								for (int i = 0; items != null && i < items.size(); i++) {
									Log.i("123456","在for【"+items.get(i)+"]");
									if(items.get(i).corp_id == corpUserId){
										DB db = DB.getInstance(activityContext);
										CorpEntity ce = db.selectCorpEntity(userId, corpUserId, 3);
										if(ce != null){
											items.get(i).corp_sex = ce.corp_sex;
											items.get(i).corp_signature = ce.corp_signature;
											Log.i("123456","Item onReceive的值["+items+"]");
											mainHandler.sendEmptyMessage(2003);
										}
										break;
									}
								}
							}
						};
					}.start();
					break;
				case 2:
					ArrayList<CorpEntity> corpEntityArrayList = ManageConfig.getInstance().corpEntityArrayList;
					Log.i("123456","####4#["+corpEntityArrayList+"]");
					for(int i=0;i<corpEntityArrayList.size();i++){
						Log.i("123456","####4#"+corpEntityArrayList.get(i));
					}

					// Same order as the tree reply: copy into items first, then clear the shared
					// list.
					MainActivity.this.items.clear();
					MainActivity.this.items.addAll(corpEntityArrayList);
					corpEntityArrayList.clear();

					Log.i("123456","####3#["+items+"]");
					for(int i=0;i<items.size();i++)
					{
						Log.i("123456","####3#"+items.get(i));
					}
					mainHandler.sendEmptyMessage(2003);

					break;
				}
			}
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
			statusHandler.sendEmptyMessage(1);
		}		
	}

}
