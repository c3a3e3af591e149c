/*
 * Downloads a voice message's audio file in the background and then records the message in the
 * chat history. A start command with mounted storage starts a worker thread only when it carries
 * both a DownLoadEntity and parseable AudioRecordChatProtocol JSON. The worker checks the target
 * name, adds the unified-login key to type-1 URLs and downloads into the sound directory. On a 0
 * or 1 result it writes a friend or group chat record, updates the recent-conversation list and
 * broadcasts the change.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.DownLoadEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.chat.AudioRecordChatProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadSoundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String sdStatus = Environment.getExternalStorageState();
		// With no mounted storage only a toast is shown and no download starts.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "没有SD卡.", Toast.LENGTH_SHORT).show();
		} else {
			if (intent != null) {
				DownLoadEntity downLoadEntity = null;
				// The entity is taken only if the extra really is a DownLoadEntity; any other type
				// leaves it null.
				Serializable serializable = intent
						.getSerializableExtra("downloadentity");
				if (serializable != null
						&& serializable instanceof DownLoadEntity) {
					downLoadEntity = (DownLoadEntity) serializable;
				}
				String recordProtocolStr = intent
						.getStringExtra("audiorecordchatprotocol");
				AudioRecordChatProtocol audioRecordChatProtocol = null;
				if (StringUtils.isNotBlank(recordProtocolStr)) {
					// A malformed JSON string is logged and treated as absent, which stops the
					// download.
					try {
						audioRecordChatProtocol = new AudioRecordChatProtocol();
						audioRecordChatProtocol
								.fromJson(new JSONObject(recordProtocolStr));
					} catch (JSONException e) {
						e.printStackTrace();
						audioRecordChatProtocol = null;
					}
				}
				// Both values are required; each accepted command gets its own thread.
				if (downLoadEntity != null && audioRecordChatProtocol != null) {
					Thread thread = new Thread(new DownLoadSoundRunnable(
							downLoadEntity, audioRecordChatProtocol));
					thread.start();
				}
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}

	/**
	 * Same canonical prefix check as in the resource download service: the child is resolved under
	 * the base and must lie strictly below it. An empty child resolves to the base itself and
	 * fails, and resolution errors count as outside.
	 */
	private static boolean isInsideFolder(String baseDir, String child) {
		try {
			File base = new File(baseDir).getCanonicalFile();
			File target = new File(base, child).getCanonicalFile();
			String basePath = base.getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.getPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private class DownLoadSoundRunnable implements Runnable {

		/**
		 * Public and mutable: run rewrites loadUrl in place before downloading.
		 */
		public DownLoadEntity downLoadEntity;
		public AudioRecordChatProtocol audioRecordChatProtocol;

		public DownLoadSoundRunnable(DownLoadEntity downLoadEntity,
				AudioRecordChatProtocol audioRecordChatProtocol) {
			this.downLoadEntity = downLoadEntity;
			this.audioRecordChatProtocol = audioRecordChatProtocol;
		}

		@Override
		public void run() {
			HttpDownLoader httpDownLoader = new HttpDownLoader();
			String dirPath = getString(ResourceUtils.getStringId(
					DownLoadSoundService.this, "init_sound"));
			// A blank name, or one that resolves outside the sound directory such as ../x.amr,
			// ends the worker with no download and no message.
			if (StringUtils.isBlank(downLoadEntity.loadName)
					|| !isInsideFolder(dirPath, downLoadEntity.loadName)) {
				return;
			}
			switch (downLoadEntity.fileType) {
			// File type 1 gets the user's unified-login value, either in place of its marker or as
			// an appended UNIFIED_LOGIN_KEY parameter; the indexOf check keeps the key from being
			// appended twice. Other types use the URL unchanged.
			case 1:
				if (downLoadEntity.loadUrl.indexOf("<%PC_UnifiedLogin%>") != -1) {
					downLoadEntity.loadUrl = downLoadEntity.loadUrl
							.replace(
									"<%PC_UnifiedLogin%>",
									ShareDataUtils
											.getSharedStringData(
													DownLoadSoundService.this
															.getApplication()
															.getApplicationContext(),
													"_userUnifiedLogin"));
				} else {
					if (downLoadEntity.loadUrl.indexOf("&UNIFIED_LOGIN_KEY=") == -1) {
						downLoadEntity.loadUrl += "&UNIFIED_LOGIN_KEY="
								+ ShareDataUtils
								.getSharedStringData(
										DownLoadSoundService.this
												.getApplication()
												.getApplicationContext(),
										"_userUnifiedLogin");
					}
				}
				break;

			default:
				break;

			}
			// The int result drives what follows: 0 and 1 are handled alike and record the
			// message, while 2 and any other value do nothing more.
			int downStatus = httpDownLoader.downFile(
					DownLoadSoundService.this, downLoadEntity.loadUrl, dirPath,
					downLoadEntity.loadName);
			switch (downStatus) {
			case 0:
			case 1: 
				
				// The current user's id from shared preferences owns every row written below.
				int userId = ShareDataUtils.getSharedIntData(DownLoadSoundService.this.getApplicationContext(), "_userId");
				String fileName = audioRecordChatProtocol.getFileName();
				int userSendId = audioRecordChatProtocol.getUserID();
				String displayName = audioRecordChatProtocol.getDisplayName();
				// Trans type 1 is a one-to-one message from userSendId; type 2 is a group message
				// whose group id comes from getFriendID. Any other type writes nothing but still
				// reaches the broadcasts after the switch.
				switch (audioRecordChatProtocol.getTransType()) {
					case 1:
						Log.i("record", "保存在朋友记录中没有serviceId");
						FriendChatRecord friendChatFriendRecord = new FriendChatRecord(null,
								userId,
								userSendId,
								displayName,
								fileName,
								FocuConstants.MESSAGE_TYPE_SOUND,
								false,
								"",
								fileName,
								audioRecordChatProtocol.getFileUrl(),
								audioRecordChatProtocol.getFileSize(),
								audioRecordChatProtocol.getSoundDuration(),
								false,
								false,
								"",
								"",
								0, TimeUtils.getTimeFromString(
										audioRecordChatProtocol.getSendTime(),
										"yyyy-MM-dd HH:mm:ss"));
						// The returned row id is passed on in the chat broadcast.
						long friendrowCount = FriendChatRecordDaoHelper.insert(friendChatFriendRecord);
						RecentlyEntity friendRecently = DB.getInstance(DownLoadSoundService.this.getApplicationContext()).selectRecently(userId, userSendId, 1);
						// A new recent entry starts with a count of 1, and an existing one has its
						// count incremented, so 4 becomes 5.
						if(friendRecently == null){
							friendRecently = new RecentlyEntity();
							friendRecently.recently_id = userSendId;
							friendRecently.recently_type = 1;
							friendRecently.recently_size = 1;
						}
						else{
							friendRecently.recently_size = friendRecently.recently_size + 1;
						}
						friendRecently.timelong = System.currentTimeMillis();
						friendRecently.recently_date = audioRecordChatProtocol.getSendTime();
						friendRecently.recently_msgcontent = "收到语音信息";
						int husbandId = 0;
						// The name and sex shown in the recent list come from the friend record
						// first (nickname, else login name), then the corp entry in the database
						// (type 3), then the in-memory corp cache. If all of these fail, the
						// sender's display name is used, sex is -1 and an organization lookup for
						// the sender is sent.
						FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, userSendId);
						if(friendInfo == null){//未能查询到朋友信息
							CorpEntity corpInfo = DB.getInstance(DownLoadSoundService.this.getApplicationContext()).selectCorpEntity(userId, userSendId, 3);
							if(corpInfo == null){
								corpInfo = ManageConfig.getInstance().corpSparseArray.get(userSendId);
							}
							if(corpInfo == null){
								friendRecently.recently_nickname = displayName;
								friendRecently.recently_sex = -1;
								DB.getInstance(DownLoadSoundService.this.getApplicationContext()).insertRecently(userId,friendRecently);
								GetOrganizationUserCheckProtocol getOrganizationUserCheckProtocol = new GetOrganizationUserCheckProtocol();
								getOrganizationUserCheckProtocol.setId(userSendId);
								//发送请求查询朋友信息请求
								ManageConfig.getInstance();
								ManageConfig.CLIENT.getOrganizationUserCheck(getOrganizationUserCheckProtocol);
							}
							else{
								friendRecently.recently_nickname =  StringUtils.isNotBlank(corpInfo.corp_nickname) ? corpInfo.corp_nickname : corpInfo.corp_name;
								friendRecently.recently_sex = corpInfo.corp_sex;
								husbandId = corpInfo.corp_id;
							}
						}
						else{
							husbandId = friendInfo.getFriendId();
							String currentName = friendInfo.getFriendNickName();
							if(!StringUtils.isNotBlank(currentName)){
								currentName = friendInfo.getFriendLoginName() ;
							}
							friendRecently.recently_nickname = currentName;
							friendRecently.recently_sex = friendInfo.getFriendSex();
						}	
						// husbandId stays 0 unless a friend or corp record was found, and that
						// value goes into the chat broadcast.
						DB.getInstance(DownLoadSoundService.this.getApplicationContext()).insertRecently(userId,friendRecently);
						SendReceiver.broadcastChatMessage(husbandId, friendrowCount, 1);
						break;
					case 2:
						int gorupId = audioRecordChatProtocol.getFriendID();
						String groupName = "";
						int groupLev = 0;
						GroupInfo groupInfo = GroupInfoDaoHelper.getGroupInfo(userId, gorupId);
						if(groupInfo != null){
							groupName = groupInfo.getGroupName();
							groupLev = groupInfo.getGroupLevel();
						}
						// A group message is stored only when the group is known locally with a
						// non-blank name; otherwise nothing is written for it.
						if(StringUtils.isNotBlank(groupName)){
							GroupChatRecord groupChatRecord = new GroupChatRecord(null,
									userId,
									audioRecordChatProtocol.getFriendID(),
									userSendId,
									audioRecordChatProtocol.getSendsex(),
									displayName,
									"",
									fileName,
									FocuConstants.MESSAGE_TYPE_SOUND,
									false,
									"",
									audioRecordChatProtocol.getSoundDuration(),
									fileName,
									"",
									"",
									0, TimeUtils.getTimeFromString(
											audioRecordChatProtocol.getSendTime(),
											"yyyy-MM-dd HH:mm:ss"));
							long groupRowCount = GroupChatRecordDaoHelper.insert(groupChatRecord);
							RecentlyEntity groupRecently = DB.getInstance(DownLoadSoundService.this.getApplicationContext()).selectRecently(userId, gorupId, 2);
							if(groupRecently == null){
								groupRecently = new RecentlyEntity();
								groupRecently.recently_id = gorupId;
								groupRecently.recently_type = 2;
								// For group entries recently_sex holds the group level, set only
								// when the entry is first created.
								groupRecently.recently_sex = groupLev;
								groupRecently.recently_size = 1;
							}
							else{
								groupRecently.recently_size = groupRecently.recently_size + 1;
							}
							groupRecently.timelong = System.currentTimeMillis();
							groupRecently.recently_nickname = groupName;
							groupRecently.recently_date = audioRecordChatProtocol.getSendTime();
							groupRecently.recently_msgcontent = "收到语音信息";
							DB.getInstance(DownLoadSoundService.this.getApplicationContext()).insertRecently(userId,groupRecently );
							SendReceiver.BroadcastGroupChatMessage(gorupId, groupRowCount, 2);
						}
						break;
				} 
				// These broadcasts run for every 0 or 1 result, even when nothing was stored.
				SendReceiver.broadcastRecentlyChange();
				SendReceiver.broadcastShakeAndMusic(false);
				// When IS_BACK_HOME is set, a notification is raised for the sender and the text
				// is broadcast with the message count from ManageConfig.
				if(ManageConfig.getInstance().IS_BACK_HOME){
					ManageConfig.getInstance().changeNotification(userSendId, audioRecordChatProtocol.getTransType());
					Util.broadMessage(userSendId, displayName + ":收到语音信息", ManageConfig.getInstance().MESSAGE_COUNT);
				}
				break;
			case 2:
				break;
			}
		}
	}

}
