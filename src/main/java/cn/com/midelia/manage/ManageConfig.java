/*
 * Receives every IMClient callback for one logged-in user: login results, friend and group chat,
 * organization directory replies, friend and group requests, offline files, system messages, rings
 * and server checks. Each handler stores its records through the DAO helpers and DB, and updates
 * one "recent conversation" row (a friend, a group, or a fixed negative id for requests, files,
 * system messages and feedback). It then broadcasts through SendReceiver and posts a notification
 * while IS_BACK_HOME is set. loginActivity is the Context for shared data, the DB and Toasts, and
 * the current user id is read from it as "_userId". The static CLIENT, the transfer collections
 * and the singleton instance are built, reset and dropped by getInstance(), cancel() and
 * destroy().
 */
package cn.com.midelia.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import cn.com.midelia.activity.LoadingActivity;
import cn.com.midelia.bean.ChildEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.DownLoadEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.bean.RegularMessage;
import cn.com.midelia.bean.SipUserMobile;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.comparator.CorpEntityComparator;
import cn.com.midelia.databases.Apply;
import cn.com.midelia.databases.AskMessage;
import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.Enterprise;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.HeadUrl;
import cn.com.midelia.databases.HistoryMessage;
import cn.com.midelia.databases.OfflineFile;
import cn.com.midelia.databases.SystemMessage;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.ApplyDaoHelper;
import cn.com.midelia.databases.utils.AskMessageDaoHelper;
import cn.com.midelia.databases.utils.EnterpriseDaoHelper;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.databases.utils.HistoryMessageDaoHelper;
import cn.com.midelia.databases.utils.OfflineFileDaoHelper;
import cn.com.midelia.databases.utils.SystemMessageDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.IMClientEvent;
import cn.com.midelia.im.ManageCommand;
import cn.com.midelia.im.protocol.ConErrorProtocol;
import cn.com.midelia.im.protocol.chat.AudioRecordChatProtocol;
import cn.com.midelia.im.protocol.configuration.IndustryApplicationsProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserResultProtocol;
import cn.com.midelia.im.protocol.friend.CustomFaceUrlProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserProtocol;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.friend.MessageStateProtocol;
import cn.com.midelia.im.protocol.friend.RingProtocol;
import cn.com.midelia.im.protocol.group.CreateGroupResultProtocol;
import cn.com.midelia.im.protocol.group.DeleteGroupProtocol;
import cn.com.midelia.im.protocol.group.GroupCustomFaceUrlProtocol;
import cn.com.midelia.im.protocol.group.GroupLogProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.im.protocol.group.GroupOfflinFileProtocol;
import cn.com.midelia.im.protocol.group.JoinGroupProtocol;
import cn.com.midelia.im.protocol.group.JoinGroupResultProtocol;
import cn.com.midelia.im.protocol.group.RemoveGroupProtocol;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocolResult;
import cn.com.midelia.im.protocol.login.LoginResultProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationSearchResultProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDiectoryResultProtocol;
import cn.com.midelia.im.protocol.organization.OrganizationBranchProtocol;
import cn.com.midelia.im.protocol.organization.OrganizationUserProtocol;
import cn.com.midelia.im.protocol.organization.ReciveOrgStateChangeProtocol;
import cn.com.midelia.im.protocol.p2p.file.OfflineFileProtocol;
import cn.com.midelia.im.protocol.sipphone.GetSipUserListResultProtocol;
import cn.com.midelia.im.protocol.systemmessage.SysMessageFeedbackProtocol;
import cn.com.midelia.im.protocol.systemmessage.SystemMessageProtocol;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.service.DownLoadSoundService;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton that IMClient calls back into. The static collections declared below have no
 * initializers; the private constructor allocates them, so they stay null until getInstance() has
 * run at least once.
 */
public class ManageConfig implements IMClientEvent {
	public static String Tag = "ManageConfig";

	/**
	 * Shared network client. cancel() swaps in a new IMClient bound to this same instance, and
	 * destroy() sets it to null. Some send paths check CLIENT != null first, while others use it
	 * directly: the org user check for an unknown sender, and operationHeadUrl for relative URLs.
	 */
	public static IMClient CLIENT;

	public static Context alarmServiceContext;

	public static ManageConfig instance;

	/**
	 * Transfer counters: destroy() and cancel() both reset them to 0, and nothing else in this
	 * class changes them.
	 */
	public static int down_index = 0;
	public static int up_index = 0;
	/**
	 * Allocated by the constructor. destroy() clears and then nulls it; cancel() clears it, nulls
	 * it and allocates a new one. Code still holding the old map keeps the emptied object.
	 */
	public static HashMap<Integer, DownFile> downFiles;// / <MES_ID,DownFile>

	public static Vector<Integer> downFilesVector;// 文件唯一Id

	public static HashMap<Integer, UpFile> upFiles;// <MES_ID,UpFile>

	public static Vector<Integer> upFilesVector;// 文件唯一Id

	public static Vector messageArrayUnReleaseId;// 已发送但未得到回馈的消息Id

	/**
	 * Like currentOrgId below, this is allocated in the constructor, emptied and nulled by
	 * destroy(), and rebuilt empty by cancel(); this class only manages its lifecycle.
	 */
	public static HashMap<Integer, String> currentOrgPath;// 当前组织结构路径

	public static Vector currentOrgId;// 当前组织结构

	public int up_dir;

	public String uploadFile_Url;
	public String uploadDirs_Url;
	public String downloadFile_Url;
	public String abort_Url;
	public Activity loginActivity;
	/**
	 * Reset to 0 by logined() when CLIENT.logincount is positive and by logNoNetConnect(); this
	 * class never increments it.
	 */
	public int alreadyNetError = 0;
	public int ANDROID_STATUS = 1;
	/**
	 * Counts every notification raised through changeNotification(), while persons keeps one
	 * NotifiPerson per distinct (id, type). For example, two messages from friend 7 (type 1) and
	 * one from group 3 (type 2) give MESSAGE_COUNT 3 and persons.size() 2. clearData() resets
	 * both.
	 */
	public int MESSAGE_COUNT = 0;
	public HashSet<NotifiPerson> persons = new HashSet<NotifiPerson>();// 用于存放通知消息ID
	/**
	 * Set when loginResult() sees error id 0x2; nothing in this class sets it back to false.
	 */
	public boolean isLoginPassError = false;
	public String registNumber = null;
	public int alreadySwitchLoginAnother = 0;
	String[] str1 = { "法轮功", "色情", "暴力", "抢劫" };
	private int max_number_message = 20;
	public boolean forceUpdate = false;
	/**
	 * Gates every notification: showNotification() and the request, file, ring and system-message
	 * handlers only call changeNotification() and post a notification while this is true.
	 */
	public boolean IS_BACK_HOME = false;
	public int sipReceive = 0;
	public int inSteadId = 0;
	/**
	 * Friend ids treated as blocked, rebuilt by initBlackList() under a lock on the vector itself.
	 * destroy() empties it but keeps the object; cancel() replaces it with a new empty vector.
	 */
	public Vector<Integer> blackList;
	/**
	 * updateUrl and updateVersion are filled only by receCheckVersion(), when the server version
	 * is higher than the installed one, together with forceUpdate = true.
	 */
	public String updateUrl;
	public int updateVersion;
	public boolean canUpdate = false;
	public boolean isLogPhone = false;
	
	public List<UserDTO> contactList = new ArrayList<UserDTO>();
	/**
	 * Entries of the directory currently listed. receOrganizationGetSubDirectory() clears it and
	 * refills it with users (corp_type 3) and branches (corp_type 0). State changes and profile
	 * changes later patch its entries in place.
	 */
	public ArrayList<CorpEntity> corpEntityArrayList = new ArrayList<CorpEntity>();
	/**
	 * Parent branches of the directory currently listed, rebuilt together with corpEntityArrayList
	 * on each directory reply.
	 */
	public ArrayList<ChildEntity> childEntities = new ArrayList<ChildEntity>();
	/**
	 * Org users keyed by user id, filled from directory replies, user-check replies and DB
	 * lookups. receMessageProtocol() and receiveRing() read it to name senders who are not
	 * friends, and neither destroy() nor cancel() clears it.
	 */
	public SparseArray<CorpEntity> corpSparseArray = new SparseArray<CorpEntity>();


	/**
	 * Replaced wholesale by receSipUserList(). cancel() empties it and allocates a new one;
	 * destroy() empties it and sets it to null.
	 */
	public Vector<SipUserMobile> sipUserList; // SIP手机用户模块

	/**
	 * Handler() without a Looper argument binds to the Looper of the thread that builds the
	 * singleton, so the first getInstance() call must run on a thread with a Looper. The Toast
	 * then runs on that thread whatever thread posted the message. msg.arg1 carries a server error
	 * id that ConErrorProtocol turns into text. Duration 0 is Toast.LENGTH_SHORT, and nothing is
	 * shown while loginActivity is null.
	 */
	public Handler errorIdHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loginActivity != null)
				Toast.makeText(loginActivity, ConErrorProtocol.getError(msg.arg1),
						0).show();
		}
	};

	public boolean isLoginError = false; // 用于页面跳转（判断是否发生异常）

	/**
	 * Same threading as errorIdHanler, but it shows the "message" string from the message's
	 * Bundle; group creation and the server time check post here.
	 */
	public Handler messageHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (loginActivity != null)
				Toast.makeText(loginActivity, bundle.getString("message"), 0)
						.show();
		}
	};

	/**
	 * Set by every failing path of receCheckTime(); nothing in this class sets it back to false.
	 */
	public boolean isServiceExpired = false;

	/**
	 * Creates the singleton on first use. After destroy() sets instance to null, the next call
	 * builds a fresh object, whose constructor allocates the static collections again and creates
	 * new Handlers.
	 */
	public static ManageConfig getInstance() {
		if (instance == null) {
			instance = new ManageConfig();
		}
		return instance;
	}

	/**
	 * Allocates every static collection. Because they are static, a second construction after
	 * destroy() replaces the objects that earlier callers may still reference.
	 */
	private ManageConfig() {
		downFiles = new HashMap<Integer, DownFile>();
		blackList = new Vector<Integer>();
		sipUserList = new Vector<SipUserMobile>();
		messageArrayUnReleaseId = new Vector();
		upFiles = new HashMap<Integer, UpFile>();
		currentOrgPath = new HashMap();
		downFilesVector = new Vector<Integer>();
		upFilesVector = new Vector<Integer>();
		currentOrgId = new Vector();
		contactList.clear();
	}

	/**
	 * Undoes what changeNotification() accumulates (the count and the distinct-conversation set)
	 * and puts ANDROID_STATUS back to 1.
	 */
	public void clearData() {
		ANDROID_STATUS = 1;
		MESSAGE_COUNT = 0;
		persons.clear();
	}

	/**
	 * Called just before a notification is posted. Adding an (id, type) pair that is already
	 * present leaves persons unchanged, so its size counts distinct conversations while
	 * MESSAGE_COUNT counts notifications.
	 */
	public void changeNotification(int id, int type) {
		MESSAGE_COUNT++;
		NotifiPerson notifiPerson = new NotifiPerson(id, type);
		persons.add(notifiPerson);
	}

	/**
	 * Full teardown: clears and nulls the static transfer, org-path and pending-message state,
	 * then drops the singleton, so those statics are null until getInstance() runs again.
	 * blackList and contactList are only emptied. corpSparseArray, the directory lists and the
	 * notification state are left as they are on this object.
	 */
	public void destroy() {
		Util.SystemToPrintln(Tag, "ManageConfig destroy", 2);
		CLIENT = null;
		downFiles.clear();
		blackList.clear();
		sipUserList.clear();
		contactList.clear();
		messageArrayUnReleaseId.clear();
		currentOrgPath.clear();
		currentOrgId.clear();
		down_index = 0;
		up_index = 0;
		downFilesVector.clear();
		upFilesVector.clear();
		downFiles = null;
		sipUserList = null;
		messageArrayUnReleaseId = null;
		currentOrgPath = null;
		currentOrgId = null;
		downFilesVector = null;
		upFiles.clear();
		upFiles = null;
		upFilesVector.clear();
		upFilesVector = null;
		instance = null;
		System.gc();
	}

	/**
	 * Resets session state without dropping the singleton. Every static collection is cleared,
	 * nulled and allocated again empty, and then a new IMClient is built. instance is left
	 * untouched, so getInstance() returns this same object to the new client.
	 */
	public void cancel() {
		Util.SystemToPrintln(Tag, "ManageConfig cancel", 2);
		CLIENT = null;
		downFiles.clear();
		blackList.clear();
		sipUserList.clear();
		contactList.clear();
		down_index = 0;
		up_index = 0;
		messageArrayUnReleaseId.clear();
		currentOrgPath.clear();
		currentOrgId.clear();
		downFilesVector.clear();
		upFilesVector.clear();
		downFiles = null;
		blackList = null;
		sipUserList = null;
		messageArrayUnReleaseId = null;
		currentOrgPath = null;
		currentOrgId = null;
		downFilesVector = null;
		upFiles.clear();
		upFiles = null;
		upFilesVector.clear();
		upFilesVector = null;
		System.gc();
		blackList = new Vector<Integer>();
		messageArrayUnReleaseId = new Vector();
		currentOrgId = new Vector();
		currentOrgPath = new HashMap();
		downFiles = new HashMap<Integer, DownFile>();
		downFilesVector = new Vector<Integer>();
		upFiles = new HashMap<Integer, UpFile>();
		upFilesVector = new Vector<Integer>();
		sipUserList = new Vector<SipUserMobile>();
		ManageConfig.getInstance();
		CLIENT = new IMClient(ManageConfig.getInstance());
	}

	/**
	 * Failure path of login: sets isLoginError, flags a wrong password when the error id is 0x2,
	 * broadcasts the error text and closes the loading screen if one is open.
	 */
	public void loginResult(LoginResultProtocol loginResultProtocol) {
		isLoginError = true;
		int errorID = loginResultProtocol.getResultProtocol().getErrorID();
		if (errorID == 0x2) {
			isLoginPassError = true;
		}
		SendReceiver
				.broadcastLoginError(ConErrorProtocol.getError(errorID));
		if (LoadingActivity.loadingActivity != null) {
			LoadingActivity.loadingActivity.finish();
		}
	}

	/**
	 * Clears isLoginError, as the login succeeded; the rest does nothing while loginActivity is
	 * null. The black list is rebuilt on every login; a
	 * positive CLIENT.logincount also resets alreadyNetError, broadcasts refresh 1 and closes the
	 * progress dialog.
	 */
	@Override
	public void logined() {
		isLoginError = false;
		if (loginActivity != null) {
			SendReceiver.broadcastLogin();

			initBlackList();

			if (CLIENT.logincount > 0) {
				ManageConfig.getInstance().alreadyNetError = 0;

				SendReceiver.BroadcastInfoRefrush(1);
				Util.closeProgressDialog();
			}
		}

	}

	/**
	 * 初始化黑名单
	 */
	synchronized public void initBlackList() {
		// Blocked friends are the current user's friend rows stored under group id -1. The DAO
		// query runs before the lock is taken. The vector is then cleared and refilled while
		// holding its own monitor, so readers that also lock blackList see either the old list or
		// the complete new one.
		List<FriendInfo> friendInfos = FriendInfoDaoHelper.getFriendInfoByGroupId(ShareDataUtils.getSharedIntData(loginActivity, "_userId"),-1);
		synchronized(blackList){
			blackList.clear();
			for (int i = 0; i < friendInfos.size(); i++) {
				blackList.addElement(friendInfos.get(i).getFriendId());			
			}
		}
	}

	@Override
	public void loginOut() {

	}

	/**
	 * 对方发送消息给我
	 */
	synchronized public void receMessageProtocol(
			MessageProtocol messageProtocol) {
		// Current user id from shared data through loginActivity; every DAO query and DB call
		// below is scoped by it.
		int myId = ShareDataUtils.getSharedIntData(loginActivity,
				"_userId");
		
		// 首先检测serverid, id,包括SendId和RecedId是否已经存在，如果存在则不作为
		long lastServerId = messageProtocol.getServerId();
		String lastClientId = messageProtocol.getClientId();
		
		// 首先判断，是否已经存在历史数据，可以通过LastServerId和LastClientId完成
		if(FriendChatRecordDaoHelper.isExists(myId, lastServerId, lastClientId)){
			return;
		}
		
		// 判断是否是我的设备发送的消息
		int sendId = messageProtocol.getSendID();
		int receId = messageProtocol.getReceID();
		// Equal sender and receiver marks a message from one of my own devices. It is filed under
		// FocuConstants.MYDEVICES_ID and never acknowledged.
		boolean isDevice = (sendId == receId);

		
		// 然后才能进行消息的解析和保存
		
		
		// 判断是否是我发送的消息
		boolean isMysend = false;
		// Traced with myId 10. Send 10 / rece 20 gives isMysend true and otherId 20. Send 20 /
		// rece 10 gives false and otherId 20. Send 10 / rece 10 is a device message, with isMysend
		// false and otherId 10.
		if (isDevice) {
			isMysend = false;
		} else if (myId == sendId) {
			isMysend = true;
		}
		
		// 记录另一端的ID
		int otherId = sendId;
		if(isMysend){
			otherId = receId;
		}
		
		String content = messageProtocol.getContent();
		int mesType = messageProtocol.getMesType();
		
		// 判断是否是黑名单中
		boolean isBlack = FriendInfoDaoHelper.isBlack(myId, otherId);
		// Blocked peer: the message is answered with state 3, with sender and receiver swapped,
		// and nothing is stored, counted or broadcast. Any failure while building or sending that
		// state is swallowed.
		if (isBlack) {
			try {
				// The state payload is a JSON array holding one object with clientid, serverid and
				// state; the same shape carries state 1 for stored messages further down.
				JSONArray datas = new JSONArray();

				JSONObject dataObject = new JSONObject();
				dataObject.put("clientid", lastClientId);
				dataObject.put("serverid", lastServerId);
				dataObject.put("state", 3);
				datas.put(dataObject);

				MessageStateProtocol messageStateProtocol = new MessageStateProtocol();
				messageStateProtocol.setSendID(receId);
				messageStateProtocol.setReceID(sendId);
				messageStateProtocol.setData(datas.toString());

				CLIENT.sendFriendMessageState(messageStateProtocol);
			} catch (Exception e) {
			}
		} else {
			// 获取另一端发送者的姓名和出发消息产生的时间（当成消息接收的时间）
			String otherName = messageProtocol.getSendName();
			// The sender's time string, parsed with this pattern, becomes the record date; the raw
			// string is also kept as recently_date below.
			Date otherDate = TimeUtils.getTimeFromString(messageProtocol.getSendTime(), "yyyy-MM-dd HH:mm:ss");
 
			// 增加判断消息内容是否是空白字符的方式
			String messageContent = messageProtocol.getContent().trim();
			int messageState = messageProtocol.getState();
			// Only state 2 suppresses the unread count, sound and notification for an incoming
			// message.
			boolean isHint = messageState != 2;

			// 首先更新，当前服务返回的最大消息Id
			
			HistoryMessage  historyMessage = HistoryMessageDaoHelper.getHistoryMessageDao(myId);
			
			// HistoryMessage tracks the highest friend server id seen for this user and only moves
			// up. With 100 stored, an incoming 120 stores 120 and an incoming 95 leaves 100. A
			// missing row is created with this id and a group server id of 0.
			if(historyMessage != null){
				if(historyMessage.getLastServerId() < lastServerId){
					historyMessage.setLastServerId(lastServerId);
					HistoryMessageDaoHelper.update(historyMessage);
				}
			}
			else{
				HistoryMessageDaoHelper.insert(new HistoryMessage(null, myId, "", lastServerId, "", 0L));
			}
			
			
			// 如果是审批消息的话，应该进行审批过程处置
			FriendChatRecord friendChatRecord = null;
			
			// Record type: an approval message containing "\:answer:" is stored as 6 and other
			// approval messages as 5. Otherwise mesType 11 is stored as 11 and everything else as
			// 1. The approval test runs on the untrimmed content.
			if (RegularUtils.testFriendApprove(content)) {
				if(content.indexOf("\\:answer:") >= 0){
					
					friendChatRecord = new FriendChatRecord(null, myId, isDevice?FocuConstants.MYDEVICES_ID:otherId,otherName,messageContent,6,isMysend,"","","",0L, 0, false, false, lastClientId, String.valueOf(lastServerId), messageState, otherDate);
				}
				else{
					friendChatRecord = new FriendChatRecord(null, myId, isDevice?FocuConstants.MYDEVICES_ID:otherId,otherName,messageContent,5,isMysend,"","","",0L, 0, false, false, lastClientId, String.valueOf(lastServerId), messageState, otherDate);
				}
			} else {
				if (mesType == 11){
					friendChatRecord = new FriendChatRecord(null, myId, isDevice?FocuConstants.MYDEVICES_ID:otherId,otherName,messageContent,11,isMysend,"","","",0L, 0, false, false, lastClientId, String.valueOf(lastServerId), messageState, otherDate);
				}
				else{
					friendChatRecord = new FriendChatRecord(null, myId, isDevice?FocuConstants.MYDEVICES_ID:otherId, otherName,messageContent,1,isMysend,"","","",0L, 0, false, false, lastClientId, String.valueOf(lastServerId), messageState, otherDate);
				}
			}
			
			// 如果系统消息出错的话，更改发送者的昵称
			boolean  ispicture = false; 
			// Content wrapped in a div element is reduced to plain text through Html.fromHtml.
			// Otherwise a picture message keeps its raw content plus its joined MD5 list, other
			// text is stored as returned by testMessagePic, and a send error replaces the sender
			// name with the fixed system label.
			if (messageContent.toLowerCase().startsWith("<div")
					&& messageContent.toLowerCase().endsWith("</div>")) {
				friendChatRecord.setMessageContent(Html.fromHtml(messageContent).toString().trim());
			} else {
				RegularMessage isPicMsg = RegularUtils
						.testMessagePic(messageContent);
				if (isPicMsg.isIs_regular()) { // 图片消息放到数据库中
					ispicture = true;
					friendChatRecord.setPictureMd5(DataUtils.vectorToString(isPicMsg.getMd5()));
					friendChatRecord.setMessageContent(messageContent);
				} else {
					friendChatRecord.setMessageContent(isPicMsg.getMessage());
				}
				if (messageProtocol.isSendError()) {
					friendChatRecord.setFriendName("系统");
				}
			}
			
			// 不存在当前对方历史消息记录，那么久插入数据库
			long rowCount = FriendChatRecordDaoHelper.insert(friendChatRecord);
			
			// Receipt state 1 is sent only when the insert returned a positive row id, a client
			// exists and the message did not come from my own device.
			if(rowCount > 0L && CLIENT != null){
				if(!isDevice){
					try {
						JSONArray datas = new JSONArray();

						JSONObject dataObject = new JSONObject();
						dataObject.put("clientid", lastClientId);
						dataObject.put("serverid", lastServerId);
						dataObject.put("state", 1);
						datas.put(dataObject);

						MessageStateProtocol messageStateProtocol = new MessageStateProtocol();
						messageStateProtocol.setSendID(receId);
						messageStateProtocol.setReceID(sendId);
						messageStateProtocol.setData(datas.toString());

						CLIENT.sendFriendMessageState(messageStateProtocol);
					} catch (Exception e) {
					}
				}
			}
			
			// The recent row and the notification use MYDEVICES_ID for device messages, while the
			// chat broadcasts further down still send otherId.
			int tempOtherId = otherId;
			
			if(isDevice)
				tempOtherId = FocuConstants.MYDEVICES_ID;
			
			// 不是我发送的并且需要提示时，进行提示
			boolean isTempHint = false;
			// Unread count and alerts apply only to messages from someone else whose state asks
			// for a hint.
			if (!isMysend && isHint) {
				isTempHint = true;
			}
			
			// 尝试查询
			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity).selectRecently(myId, tempOtherId, 1);
			
			// Recent row of type 1 for this peer. A new row starts with an unread count of 1 or 0
			// depending on the hint; an existing row is incremented only on a hint. timelong
			// becomes the local time and recently_date the sender's time string.
			if(recentlyEntity == null){
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = tempOtherId;
				recentlyEntity.recently_type = 1;
				recentlyEntity.recently_size = isTempHint?1:0;
			}
			else{
				if(isTempHint)
					recentlyEntity.recently_size += 1;
			}
			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_date = messageProtocol.getSendTime();
			
			
			FriendInfo friendInfo = null;
			
			// 更改recentlyEntity对应的几个字段
			if(ispicture){
				recentlyEntity.recently_msgcontent = "图片";
			}
			else{
				// Preview text: pictures get a fixed label (set just above), mesType 11 and
				// mesType 4 get their own fixed labels, and anything else shows the stored message
				// content.
				if(mesType == 11){
					recentlyEntity.recently_msgcontent = "[好友位置]";
				}
				else if(mesType == 4){
					recentlyEntity.recently_msgcontent = "[好友快捷回复]";
				}
				else{
					recentlyEntity.recently_msgcontent = friendChatRecord.getMessageContent();
				}
			}
			
			// Device messages get a fixed nickname and are saved straight away. Other senders are
			// named from the friend list, then the org cache, then the stored org entity of type
			// 3.
			if(isDevice){
				recentlyEntity.recently_nickname = "我的电脑";
				DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
			}
			else{
				friendInfo = FriendInfoDaoHelper.getFriendInfo(myId, otherId);
				
				if(friendInfo == null){
					Log.i("qwer", "现在进入corpEntity中查找最近联系人");
					CorpEntity corpEntity = corpSparseArray.get(otherId);
					
					// On a cache miss the DB lookup result is put into corpSparseArray, so later
					// messages from the same person can be named without the query.
					if (corpEntity == null) {
						corpEntity = DB.getInstance(
								loginActivity).selectCorpEntity(myId, otherId,
								3);
						
						Log.i("qwer", "在DB中查找保存的corpEntity实体");
						
						if (corpEntity != null){
							Log.i("qwer", "没有在DB中查找到");
						}
						
						corpSparseArray.put(otherId, corpEntity);
					}
					
					// Sender unknown everywhere: the row is saved with the sender's own name and
					// sex -1. An org user check is sent so that receOrganizationUserCheck() can
					// correct the nickname later. The method returns after its own broadcasts and
					// notification, so the shared tail below does not repeat them.
					if(corpEntity == null){
						recentlyEntity.recently_nickname = otherName;
						Log.i("qwer", "在ManagerConfig中messageprotocol的用户昵称为：" + recentlyEntity.recently_nickname);
						recentlyEntity.recently_sex = -1;
						
						// 直接执行保存数据库操作
						DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
						Log.i("qwer", "在ManagerConfig中messageprotocol的用户昵称为：" + recentlyEntity.recently_nickname);
						
						// 进行人员更新
						GetOrganizationUserCheckProtocol checkProtocol = new GetOrganizationUserCheckProtocol();
						checkProtocol.setId(otherId);
						ManageConfig.CLIENT.getOrganizationUserCheck(checkProtocol);
						
						SendReceiver.broadcastChatMessage(otherId, rowCount, 1);
						SendReceiver.broadcastRecentlyChange();

						if (!isMysend && isHint) {
							SendReceiver.broadcastShakeAndMusic(false);
							// 显示通知栏通知
							showNotification(recentlyEntity.recently_id, recentlyEntity.recently_nickname, 1, recentlyEntity.recently_sex, recentlyEntity.recently_msgcontent, isHint);
						}
						
						return;
					}
					else{
						// An org entity supplies its display name, with the login name used when
						// that is blank, plus its sex.
						recentlyEntity.recently_nickname = StringUtils.isBlank(corpEntity.corp_nickname)?corpEntity.corp_name:corpEntity.corp_nickname;
						Log.i("qwer", "如果corpEntity不为空，那么最终获取的昵称为：" + recentlyEntity.recently_nickname);
						recentlyEntity.recently_sex = corpEntity.corp_sex; 
					}
				}
			    else{
			    	// Friend nickname when it is set, otherwise the friend's login name.
			    	String tempNickName = friendInfo.getFriendNickName();
			    	Log.i("qwer", "在ManagerConfig中firendInfo中获取到的用户昵称为：" + tempNickName); 
			    	if(!StringUtils.isNotBlank(tempNickName)){
			    		tempNickName = friendInfo.getFriendLoginName();
			    	}
			    	
			    	recentlyEntity.recently_nickname = tempNickName;
			    	recentlyEntity.recently_sex = friendInfo.getFriendSex();
			    }
				
			    DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
			    
			    Log.i("qwer", "在ManagerConfig中最终保存的用户昵称为：" + recentlyEntity.recently_nickname);
			}
			
			// 发出广播，通知Adapter进行变更
			SendReceiver.broadcastChatMessage(otherId, rowCount, 1);
			SendReceiver.broadcastRecentlyChange();

			if (!isMysend && isHint) {
				// 震动及播放声音
				SendReceiver.broadcastShakeAndMusic(false);
				// 显示通知栏通知
				showNotification(recentlyEntity.recently_id, recentlyEntity.recently_nickname, 1, recentlyEntity.recently_sex, recentlyEntity.recently_msgcontent, isHint);
			}
		}

	}

	/**
	 * 多人聊天信息接收
	 */
	synchronized public void receGroupMessage(
			GroupMessageProtocol groupMessageProtocol) {
		// 如果不允许接收多人聊天信息的话 直接返回
		boolean revMemberMsgResult = ShareDataUtils.getSharedBooleanData(
				loginActivity, "_bRevMemberMsg");
		// With group messages switched off in shared data, the message is dropped before any dedup
		// check, history update or storage.
		if (!revMemberMsgResult)
			return;
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		
		// 判断消息是否已经存在了,首先判断是否存在历史消息库中，然后在判断当前消息ID
		long lastServerId = groupMessageProtocol.getServerId();
		String lastClientId = groupMessageProtocol.getClientId();
		
		// Same server id and client id already stored means a redelivery, which is ignored.
		if(GroupChatRecordDaoHelper.isExists(myId, lastServerId, lastClientId)){
			return;
		}
		
		
		int groupId = groupMessageProtocol.getGroupID();
		String content = groupMessageProtocol.getContent();
		String time = groupMessageProtocol.getSendTime();

		// 判断是否是我发送的消息
		boolean isMysend = false;
		if (groupMessageProtocol.getSendID() == myId) {
			isMysend = true;
		}

		groupMessageProtocol.getState();

		// 更新Hitory信息中的最大的GroupServerId
		HistoryMessage historyMessage = HistoryMessageDaoHelper.getHistoryMessageDao(myId);
		
		// Raises only the group server id in HistoryMessage, mirroring the friend-side update; a
		// new row gets 0 for the friend server id.
		if(historyMessage != null){
			if(historyMessage.getLastGroupServerId() < lastServerId){
				historyMessage.setLastGroupServerId(lastServerId);
				HistoryMessageDaoHelper.update(historyMessage);
			}
		}
		else{
			HistoryMessageDaoHelper.insert(new HistoryMessage(null, myId, "", 0L,"",lastServerId));
		}
		
		// 得到group的名字
		boolean ispicture = false;
        
		String groupName = "";
		int serverCount = 0;
		
		// The group's level is stored in recently_sex on new group rows. A missing GroupInfo
		// leaves the name blank and the level 0.
		GroupInfo groupInfo = GroupInfoDaoHelper.getGroupInfo(myId, groupId);
		if(groupInfo != null){
			groupName = groupInfo.getGroupName();
			serverCount = groupInfo.getGroupLevel();
		}
		
		// Both branches skip div-wrapped content entirely, storing and broadcasting nothing for
		// it. They differ only in the recent row, which in this branch carries the local group
		// name.
		if (StringUtils.isNotBlank(groupName)) { // 如果没有被解散
			if (!(content.toLowerCase().startsWith("<div".toLowerCase())
					&& content.toLowerCase().endsWith("</div>".toLowerCase()))) {

				GroupChatRecord chatRecord = new GroupChatRecord(null, myId, groupId,
						groupMessageProtocol.getSendID(),
						groupMessageProtocol.getSendSex(),
						groupMessageProtocol.getSendName(),
						groupMessageProtocol.getSendLoginName(), content,
						FocuConstants.MESSAGE_TYPE_TEXT, isMysend, "", 0, "", lastClientId,
						String.valueOf(groupMessageProtocol.getServerId()), groupMessageProtocol.getState(), TimeUtils.getTimeFromString(time, "yyyy-MM-dd HH:mm:ss"));

				RegularMessage isPicMsg = RegularUtils.testMessagePic(content);
				
				if (isPicMsg.isIs_regular()) { // 图片消息放到数据库中
					ispicture = true;
					chatRecord.setPictureMd5(DataUtils.vectorToString(isPicMsg.getMd5()));
					chatRecord.setMessageContent(content);
				} else {
					chatRecord.setMessageContent(isPicMsg.getMessage());
				}
				
				if (groupMessageProtocol.isSendError()) { // 如果错误，修改昵称
					chatRecord.setSendName("系统");
				}

				// The row id returned here goes into the group chat broadcast; no receipt is sent
				// back for group messages.
				long rowCount = GroupChatRecordDaoHelper
						.insert(chatRecord);
				
				if(rowCount > 0L && CLIENT != null ){
					
				}
				
				boolean isTempHint = false;
				// 不是我发送的消息时显示提醒
				if(!isMysend){
					isTempHint = true;
				}
				
				RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
						.selectRecently(myId, groupId, 2);
				// A new row starts at 1 for someone else's message and at 0 for mine; an existing
				// row is incremented only for someone else's message.
				if (recentlyEntity == null) {
					recentlyEntity = new RecentlyEntity();
					recentlyEntity.recently_id = groupId;
					recentlyEntity.recently_type = 2;
					recentlyEntity.recently_sex = serverCount;
					recentlyEntity.recently_size = isTempHint?1:0;
				}
				else{
					if(isTempHint)
						recentlyEntity.recently_size += 1;
				}
				
				recentlyEntity.timelong = System.currentTimeMillis();
				recentlyEntity.recently_nickname = groupName;
				recentlyEntity.recently_date = groupMessageProtocol.getSendTime();
					
				if (ispicture) {
					recentlyEntity.recently_msgcontent = "图片";
				} else {
					recentlyEntity.recently_msgcontent = chatRecord.getMessageContent();
				}
				
				// 插入到数据库中
				DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
				
				// The broadcast carries the group id, the insert result and conversation type 2.
				SendReceiver.BroadcastGroupChatMessage(
						groupMessageProtocol.getGroupID(), rowCount, 2);
				SendReceiver.broadcastRecentlyChange();

				if (!isMysend) {
					SendReceiver.broadcastShakeAndMusic(false);
					// 显示通知栏通知
					showNotification(recentlyEntity.recently_id,
							recentlyEntity.recently_nickname,
							2,
							recentlyEntity.recently_sex,
							recentlyEntity.recently_msgcontent, true);
				}

			}
		} else { // 本地没有该组信息
			// No usable group name locally: the message is still stored and the recent row still
			// updated, but the row's nickname is blank. A new row starts at 0 and is raised below,
			// which gives the same count as the other branch: 0 then 1 for someone else's message.
			if (!(content.toLowerCase().startsWith("<div".toLowerCase())
					&& content.toLowerCase().endsWith("</div>".toLowerCase()))) {
				GroupChatRecord chatRecord = new GroupChatRecord(null, myId, groupId,
						groupMessageProtocol.getSendID(),
						groupMessageProtocol.getSendSex(),
						groupMessageProtocol.getSendName(),
						groupMessageProtocol.getSendLoginName(), content,
						FocuConstants.MESSAGE_TYPE_TEXT, isMysend, "", 0,"",lastClientId,
						String.valueOf(groupMessageProtocol.getServerId()), groupMessageProtocol.getState(), TimeUtils.getTimeFromString(time, "yyyy-MM-dd HH:mm:ss"));
				RegularMessage isPicMsg = RegularUtils.testMessagePic(content);
				if (isPicMsg.isIs_regular()) { // 图片消息放到数据库中
					ispicture = true;
					chatRecord.setPictureMd5(DataUtils.vectorToString(isPicMsg.getMd5()));
					chatRecord.setMessageContent(content);
				} else {
					chatRecord.setMessageContent(isPicMsg.getMessage());
				}
				if (groupMessageProtocol.isSendError()) { // 如果错误，修改昵称
					chatRecord.setSendName("系统");
				}

				long rowCount = GroupChatRecordDaoHelper
						.insert(chatRecord);
				
				boolean isTempHint = false;
				
				if(!isMysend){
					isTempHint = true;
				}
				
				RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
						.selectRecently(myId, groupId, 2);
				if (recentlyEntity == null) {
					recentlyEntity = new RecentlyEntity();
					recentlyEntity.recently_id = groupId;
					recentlyEntity.recently_type = 2;
					recentlyEntity.recently_sex = serverCount;
					recentlyEntity.recently_size = 0;
				}
				
				recentlyEntity.timelong = System.currentTimeMillis();
				recentlyEntity.recently_nickname = groupName;
				recentlyEntity.recently_date = groupMessageProtocol.getSendTime();
				
				if (recentlyEntity != null) {
					if(isTempHint)
						recentlyEntity.recently_size += 1;
					
					recentlyEntity.recently_date = groupMessageProtocol.getSendTime();

					if (ispicture) {
						recentlyEntity.recently_msgcontent = "图片";
					} else {
						recentlyEntity.recently_msgcontent = chatRecord.getMessageContent();
					}
					// 插入到数据库中
					DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
					SendReceiver.BroadcastGroupChatMessage(
							groupMessageProtocol.getGroupID(), rowCount, 2);
					SendReceiver.broadcastRecentlyChange();
					if (!isMysend) {
						SendReceiver.broadcastShakeAndMusic(false);
						showNotification(recentlyEntity.recently_id,
								recentlyEntity.recently_nickname,
								2,
								recentlyEntity.recently_sex,
								recentlyEntity.recently_msgcontent, true);
					}
				}
			}
		}
	}

	/**
	 * 接收组织结构子目录
	 */
	synchronized public void receOrganizationGetSubDirectory(GetSubDiectoryResultProtocol getSubDiectoryResultProtocol, boolean isRefresh) {

		Log.i("buzhou", "进入ManangeConfig中的接收方法");
		
		// The reply's command id is the parent branch id. It keys the cached Enterprise row and is
		// sent in the final broadcast.
		int ParentId = getSubDiectoryResultProtocol.getCommandID();
		// The whole reply is serialised to JSON and cached per user and parent id.
		String jsonContent = getSubDiectoryResultProtocol.toJson().toString(); // 接收放的组织结构数据进行数据库保存
		
		
		if (loginActivity != null) {
			int userId = ShareDataUtils.getSharedIntData(loginActivity,
					"_userId");

			// 首先添加到组织结构表中，对Subdirectory进行添加，完成后，进行ParentBranch和Branch分支的添加
			Enterprise enterprise = EnterpriseDaoHelper.getEnterprise(userId,
					ParentId);
			
			Log.i("corpData", "在Manageconfig获取到的Enterprise[" + enterprise + "]");

			// An existing cache row is overwritten, with a new timestamp, only when isRefresh is
			// set; a missing row is always inserted. Without loginActivity nothing is cached, but
			// the in-memory lists below are still rebuilt.
			if (enterprise != null) {
				if (isRefresh) {
					enterprise.setContent(jsonContent);
					enterprise.setTimeout(System.currentTimeMillis());
					EnterpriseDaoHelper.update(enterprise);
				}
			} else {
				enterprise = new Enterprise(null, userId, (long) ParentId,
						jsonContent, (long) System.currentTimeMillis());
				
				Log.i("corpData", "在Manageconfig直接添加到数据库的Enterprise["
						+ enterprise + "]");
				
				EnterpriseDaoHelper.insert(enterprise);
			}
		}

		OrganizationBranchProtocol[] organizationBranchProtocols;
		OrganizationBranchProtocol[] parentBranchs;
		parentBranchs = getSubDiectoryResultProtocol.getParentBranchList();
		organizationBranchProtocols = getSubDiectoryResultProtocol.getOrganizationBranchList();
		
		OrganizationUserProtocol[] organizationUserProtocols = getSubDiectoryResultProtocol.getOrganizationUserList();

		// Both lists are reset on every reply, so they always describe the last directory
		// received.
		corpEntityArrayList.clear();
		childEntities.clear();

		// Each parent is inserted at index 0, which reverses the order: parents [A, B, C] become
		// [C, B, A].
		if (parentBranchs.length > 0) {
			for (int i = 0; i < parentBranchs.length; i++) {
				OrganizationBranchProtocol parentBranch = parentBranchs[i];

				Log.i("buzhou", "在ManageConfig中获取到的ParentBranch的值为" + parentBranch);

				ChildEntity childEntity = new ChildEntity(parentBranch.getId(),
						parentBranch.getName(), "", false);
				childEntities.add(0, childEntity);
			}
		}

		// 对于organizationUserProtocols而言，需要转换成List<CorpEntity>类型来完成

		for (int i = 0; i < organizationUserProtocols.length; i++) {
			OrganizationUserProtocol organizationUserProtocol = organizationUserProtocols[i];
			
			// 完成人员Id和HeadUrl之间的插入
			int userId = organizationUserProtocol.getId();
			String loginName = organizationUserProtocol.getLoginName();
			String headUrl = organizationUserProtocol.getHeadFileName();
			operationHeadUrl(userId, FocuConstants.TYPE_USER, loginName, headUrl);
		
			CorpEntity corpEntity = new CorpEntity();
			corpEntity.corp_id = organizationUserProtocol.getId();
			corpEntity.corp_name = organizationUserProtocol.getLoginName();
			corpEntity.corp_nickname = organizationUserProtocol.getTrueName();
			corpEntity.corp_type = 3;
			corpEntity.corp_status = organizationUserProtocol
					.getUserStateProtocol().getUserState();
			corpEntity.corp_olinecount = 0;
			corpEntity.corp_allcount = 0;
			corpEntity.corp_sex = organizationUserProtocol.getSex();
			corpEntity.corp_position = organizationUserProtocol.getPos();
			corpEntity.corp_phone = organizationUserProtocol.getMobile();
			corpEntity.corp_emile = organizationUserProtocol.getEmail();
			corpEntity.corp_voipname = organizationUserProtocol.getVoipUName();
			corpEntity.corp_signature = organizationUserProtocol.getWatchword();
			corpEntity.client_type = organizationUserProtocol.getUserStateProtocol().getClientSoftInfo().getClientSoftMajorType();
			corpEntity.corp_tel = organizationUserProtocol.getTel();
			// 最终填进去
			corpEntityArrayList.add(corpEntity);
			
			// 最终还需要缓存到内存列表中（主要针对于发消息、接受消息时的头像显示）
			synchronized(corpSparseArray){
				corpSparseArray.put(corpEntity.corp_id, corpEntity);
			}
				
		}

		// Branches become corp_type 0 entries carrying member and online counts, with no head URL
		// sync and no cache entry.
		for (int i = 0; i < organizationBranchProtocols.length; i++) {
			OrganizationBranchProtocol organizationBranchProtocol = organizationBranchProtocols[i];
			
			CorpEntity corpEntity = new CorpEntity();
			corpEntity.corp_id = organizationBranchProtocol.getId();
			corpEntity.corp_name = organizationBranchProtocol.getName();
			corpEntity.corp_allcount = organizationBranchProtocol.getMember();
			corpEntity.corp_olinecount = organizationBranchProtocol
					.getOnline_member();
			corpEntity.corp_position = organizationBranchProtocol.getPos();
			corpEntity.corp_status = organizationBranchProtocol.getStatus();
			corpEntity.corp_type = 0;
			corpEntity.client_type = 0;
			
			// 最终填进去
			corpEntityArrayList.add(corpEntity);

		}

		// Sorting happens after users and branches are both added, so the comparator alone decides
		// their final order. The broadcast names the parent id whose listing changed.
		Collections.sort(corpEntityArrayList, new CorpEntityComparator());
		Log.i("ManageConfig", "receOrganizationGetSubDirectory["
				+ corpEntityArrayList + "]");
		SendReceiver.broadcastCorpChange(ParentId);

	}

	/**
	 * Keeps the HeadUrl row for (id, type) in step with the server. A non-blank url is made
	 * absolute: one starting with "http" is rewritten by AddressReplace, otherwise
	 * CLIENT.getHtmlHostPort() is put in front. The row is then inserted, or updated only when it
	 * differs ignoring case. A blank url deletes any stored row.
	 */
	private void operationHeadUrl(int id, int type, String loginName, String url){
		HeadUrl headUrl = HeadUrlDaoHelper.getHeadUrl(id, type);
		
		
		if(StringUtils.isNotBlank(url)){
			// 插入，或者更改
			String tempUrl = "";
			
			if(url.startsWith("http")){
				tempUrl = AddressReplace.replace(loginActivity, url);
			}
			else{
				tempUrl = CLIENT.getHtmlHostPort() + url;
			}	
			
			if(headUrl != null){
				if(!headUrl.getUrl().equalsIgnoreCase(tempUrl)){
					headUrl.setUrl(tempUrl);
					HeadUrlDaoHelper.update(headUrl);
				}
			}
			else{
				HeadUrlDaoHelper.insert(new HeadUrl(null,Long.valueOf(id),Integer.valueOf(type),loginName,tempUrl));			
			}
			
		}
		else{
			if(headUrl != null){
				HeadUrlDaoHelper.delete(headUrl);
			}
		}
	
	}
	

	/**
	 * Reply to the user check sent for unknown senders. The head URL is synced first. Type 1 also
	 * caches the user and stores it as a temporary org entity, and an existing recent row of type
	 * 1 for that user gets its nickname replaced.
	 */
	@Override
	synchronized public void receOrganizationUserCheck(
			GetOrganizationUserCheckResultProtocol resultProtocol) {
		Util.SystemToPrintln(Tag, "人员验证：" + resultProtocol.toJson().toString(), 2);
		Util.SystemToPrintln(Tag, "人员验证：type == " + resultProtocol.getType(), 2);
		
		Util.SystemToPrintln(Tag, "receOrganizationUserCheck", 2);

		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId"); // 用户Id

		// 得到查询人的ID
		int searchId = resultProtocol.getUserID();

		String loginName = resultProtocol.getLoginName();
		String url = resultProtocol.getHeadFileName();
		String  trueName = "";
		// True name wins; a blank one falls back to the display name.
		if(StringUtils.isBlank(resultProtocol.getTrueName())){
			trueName = resultProtocol.getDisplayName();
		}
		else
			trueName = resultProtocol.getTrueName();
		operationHeadUrl(searchId, FocuConstants.TYPE_USER, loginName, url);
		
		// 用于增加对应人员到组织中
		if (resultProtocol.getType() == 1) { // 用于增加单个人员到组织中
			CorpEntity corpEntity = new CorpEntity();
			corpEntity.corp_id = searchId;
			corpEntity.corp_name = resultProtocol.getLoginName();
			corpEntity.corp_nickname = trueName;
			corpEntity.corp_type = 3;
			corpEntity.corp_status = resultProtocol.getUserStateProtocol()
					.getUserState();
			corpEntity.corp_sex = resultProtocol.getSex();
			corpEntity.corp_phone = resultProtocol.getMobile();
			corpEntity.corp_emile = resultProtocol.getEmail();
			// Position and the branch member counts are set to 0 for this single user.
			corpEntity.corp_position = 0;
			corpEntity.corp_voipname = resultProtocol.getVoipUName();

			corpEntity.corp_allcount = 0;
			corpEntity.corp_olinecount = 0;
			corpEntity.corp_signature = resultProtocol.getWatchword();
			corpEntity.corp_tel = resultProtocol.getTel();
			
			// 填补到缓存到内存列表中（进行多处消息接收时的头像显示）
			synchronized(corpSparseArray){
				corpSparseArray.put(corpEntity.corp_id, corpEntity);
			}
	
			// 最终填进去
			DB.getInstance(loginActivity).insertTempCorpEntity(myId,
					corpEntity);
		}

		// 当然，也要修改RecentlyEntity中关于该实体的相关字段
		RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
				.selectRecently(myId, searchId, 1);
		
		// Only the nickname changes; the unread count and preview of the row stay as they were.
		if (recentlyEntity != null) {
			// 目前只修改昵称信息
			recentlyEntity.recently_nickname = trueName;
			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
		}
		
		// 发送广播,告知RoomActivity或者RecentlyActivity
		// 当前页面进行转变
		SendReceiver.broadcastRecentlyChange();
		
		
		// 发送广播告知，对方信息紧急变更广播,由FriendInfoActivity接受
		SendReceiver.broadCastFriendInfoResult(loginActivity);
		
	}

	@Override
	synchronized public void receOrganizationStateChange(
			ReciveOrgStateChangeProtocol reciveOrgStateChangeProtocol) {
		// Only the first user entry with this id in the directory currently listed is updated. The
		// broadcast goes out only if such an entry was found.
		int userId = reciveOrgStateChangeProtocol.getUserStateProtocol().getId();
		int state = reciveOrgStateChangeProtocol.getUserStateProtocol().getUserState();
		boolean canboard = false;
		
		synchronized(corpEntityArrayList){
			for (int i = 0; i < corpEntityArrayList.size(); i++) {
				if (userId == corpEntityArrayList.get(i).corp_id
						&& corpEntityArrayList.get(i).corp_type == 3) {
					corpEntityArrayList.get(i).corp_status = state;
					canboard = true;
					break;
				}
			}
		}

		if (canboard) {
			SendReceiver.BroadOrganStateChange(userId, state);
		}
	}

	@Override
	synchronized public void receLoginAnother() {
		Util.SystemToPrintln(Tag, "receLoginAnother()", 2);
		SendReceiver.BroadLoginAnothor(0);
	}

	@Override
	synchronized public void receChangeUserBaseInfo(int errorID) {
		// The error id is posted to errorIdHanler whatever its value, and then the progress dialog
		// is closed.
		Message msg = Message.obtain();
		msg.arg1 = errorID;
		errorIdHanler.sendMessage(msg);
		Util.closeProgressDialog();
	}

	@Override
	public void receCreateGroupResult(
			CreateGroupResultProtocol createGroupResultProtocol) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();

		// Error id 0 shows the success text; any other id shows a generic failure text.
		if (createGroupResultProtocol.getResultProtocol().getErrorID() == 0) {
			bundle.putString("message", "创建成功");
		} else {
			bundle.putString("message", "多人聊天组创建失败,请稍候重试");
		}
		msg.setData(bundle);
		messageHanler.sendMessage(msg);
		
		Util.closeProgressDialog();
	}

	@Override
	synchronized public void receIndustryAppList(
			GetIndustryAppListProtocolResult resultProtocol) {

		int userId = ShareDataUtils.getSharedIntData(loginActivity,
				"_userId");

		IndustryApplicationsProtocol[] industryApplicationsProtocols = null;

		if (resultProtocol != null) {
			industryApplicationsProtocols = resultProtocol
					.getIndustryApplicationsProtocols();
		}
		
		// 避免叠加，需要使用用户ID进行行业应用列表的删除
		ApplyDaoHelper.delete(userId);
		
		// The user's stored apps were deleted just above, so each reply replaces the list rather
		// than adding to it. A null or empty reply leaves the list empty but still broadcasts.
		if (industryApplicationsProtocols != null && industryApplicationsProtocols.length > 0) {
			String requestHtmlUrl = ShareDataUtils.getSharedStringData(loginActivity,
					"_requestHtmlUrl");
			
			for (int i = 0; i < industryApplicationsProtocols.length; i++) {
				IndustryApplicationsProtocol industryApplicationsProtocol = industryApplicationsProtocols[i];
				
				String url = industryApplicationsProtocol.getImage();
				
				if (StringUtils.isNotBlank(url)) {
					if (url.startsWith("http://")) {
						url = AddressReplace.replace(loginActivity, url);
					} else {
						url = requestHtmlUrl + url;
					}
				}
				
				Apply apply = new Apply(null, userId, industryApplicationsProtocol.getId(),
						industryApplicationsProtocol.getIndustryName(), 
						industryApplicationsProtocol.getIndustryType(), 
						url,  industryApplicationsProtocol.getUrl(), 
						industryApplicationsProtocol.getSignmethod(), industryApplicationsProtocol.getAdditional(),false, industryApplicationsProtocol.getDownloadUrl());
			    ApplyDaoHelper.insert(apply);
			}
		}
		
		SendReceiver.BroadIndustryAppList();
	}

	@Override
	synchronized public void receUpdateFriendUserRemark(int errorID) {
		// The result id is posted to errorIdHanler for every value; receDeleteFriend below does
		// the same.
		Message msg = Message.obtain();
		msg.arg1 = errorID;
		errorIdHanler.sendMessage(msg);

	}

	@Override
	synchronized public void receDeleteFriend(int errorID) {
		Message msg = Message.obtain();
		msg.arg1 = errorID;
		errorIdHanler.sendMessage(msg);
	}

	@Override
	synchronized public void receChangeFriendUserBranch(int errorID) {
		// Only non-zero ids are shown here; the progress dialog closes either way.
		if (errorID != 0) {
			Message msg = Message.obtain();
			msg.arg1 = errorID;
			errorIdHanler.sendMessage(msg);
		}
		
		Util.closeProgressDialog();
	}

	@Override
	synchronized public void receAddFriendUser(
			AddFriendUserProtocol addFriendUserProtocol) {
		// Stores the friend request. Only a successful insert bumps the shared request row (id
		// -98, type 4), whose preview names the requester by display name, or by login name when
		// that is blank.
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		int addId = addFriendUserProtocol.getUserID();
		String loginName = addFriendUserProtocol.getUserLoginName();
		String displayName = addFriendUserProtocol.getUserDisplayName();
		String describe = addFriendUserProtocol.getComments();

		AskMessage askMessage = new AskMessage(null, myId, addId, loginName,
				displayName, describe, addFriendUserProtocol
						.getGroupID(), FocuConstants.ASK_TYPE_USER, "", "", new Date());

		// 插入
		if (AskMessageDaoHelper.insert(askMessage) > 0) {
			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
					.selectRecently(myId, -98, 4);

			if (recentlyEntity == null) {
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = -98;
				recentlyEntity.recently_size = 1;
			} else {
				recentlyEntity.recently_size += 1;
			}

			StringBuffer sbNames = new StringBuffer();
			if (StringUtils.isNotBlank(displayName)) {
				sbNames.append(displayName);
			} else {
				sbNames.append(loginName);
			}

			sbNames.append("申请加为好友");

			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_msgcontent = sbNames.toString();
			recentlyEntity.recently_date = TimeUtils
					.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			recentlyEntity.recently_nickname = "申请信息";

			recentlyEntity.recently_sex = 0;
			recentlyEntity.recently_type = 4;

			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

			SendReceiver.broadcastRecentlyChange();

		}

		// Sound and vibration are triggered whether or not the insert succeeded; the notification,
		// counted under (-98, 4), additionally needs IS_BACK_HOME.
		SendReceiver.broadcastShakeAndMusic(false);

		if (IS_BACK_HOME) {
			changeNotification(-98, 4);
			
			StringBuilder sb = new StringBuilder();

			if (!StringUtils.isNotBlank(displayName)) {
				displayName = loginName;
			}
			sb.append(displayName);
			sb.append(":");
			sb.append("申请信息");
			Util.broadMessage(addId, sb.toString(), MESSAGE_COUNT);
		}
	}

	@Override
	public boolean receCheckVersion(LoginResultProtocol loginResultProtocol) {
		// Returns true when no update is needed or loginActivity is null. A server version above
		// Util.getVersion() forces the update: the rewritten URL and the version are stored, the
		// result is broadcast, the loading screen closes and false is returned.
		boolean result = true;
		if (loginActivity != null) {
			Util.SystemToPrintln(Tag, "版本 ："
					+ loginResultProtocol.getUpgradeConfigProtocol()
							.getUpgradeVersion(), 2);
			if (Util.getVersion(loginActivity) >= loginResultProtocol.getUpgradeConfigProtocol().getUpgradeVersion()) {
				Log.i("123", "在Managerconfig中获取的系统版本号为：[" + Util.getVersion(loginActivity) + "]"); 
				Util.SystemToPrintln(Tag, "无需更新", 2);
			} else {
				forceUpdate = true;
				updateUrl = loginResultProtocol.getUpgradeConfigProtocol()
						.getUpgradeURL();

				updateUrl = AddressReplace.replace(loginActivity,
						updateUrl);
				Util.SystemToPrintln(Tag, "新版本地址  ：" + updateUrl, 2);
				updateVersion = loginResultProtocol.getUpgradeConfigProtocol()
						.getUpgradeVersion();
				result = false;
				SendReceiver.BroadcastVersionResult();
				if (LoadingActivity.loadingActivity != null)
					LoadingActivity.loadingActivity.finish();
				Util.SystemToPrintln(Tag, "强制更新", 2);
			}

		}
		return result;
	}

	@Override
	public void receGroupInfo(int group_id) {
		// 如果修改群的相关信息的话
		SendReceiver.BroadReceGroupInfo();
		// Only broadcasts: a group info refresh plus a chat user-info change for this group id,
		// with arguments 0 and 1.
		SendReceiver.BroadcastUserInfoChangeChat(group_id, 0, 1);
	}

	@Override
	public void receJoinGroup(JoinGroupProtocol joinGroupProtocol) {
		// Same flow as receAddFriendUser() and the same request row (-98, type 4). Here the
		// request is stored as a group ask with the group's name and number, and a blank message
		// becomes a default text naming the group.
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		int userId = joinGroupProtocol.getUserID();
		String groupName = joinGroupProtocol.getGroupName();
		String displayName = joinGroupProtocol.getNickName();
		String loginName = joinGroupProtocol.getLoginName();
		String describe = joinGroupProtocol.getMessage();

		if (StringUtils.isBlank(describe)) {
			describe = "请求加入" + groupName;
		}

		AskMessage askMessage = new AskMessage(null, myId, userId, loginName,
				displayName, describe, joinGroupProtocol.getGroupID(),
				FocuConstants.ASK_TYPE_GROUP, groupName, joinGroupProtocol
						.getGroupNumber(), new Date());
		// 插入
		if (AskMessageDaoHelper.insert(askMessage) > 0) {
			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
					.selectRecently(myId, -98, 4);

			if (recentlyEntity == null) {
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = -98;
				recentlyEntity.recently_size = 1;
			} else {
				recentlyEntity.recently_size += 1;
			}

			StringBuffer sbNames = new StringBuffer();
			if (StringUtils.isNotBlank(displayName)) {
				sbNames.append(displayName);
			} else {
				sbNames.append(loginName);
			}

			sbNames.append("申请加入群");

			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_msgcontent = sbNames.toString();
			recentlyEntity.recently_date = TimeUtils
					.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			recentlyEntity.recently_nickname = "申请信息";
			recentlyEntity.recently_sex = 0;
			recentlyEntity.recently_type = 4;

			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

			SendReceiver.broadcastRecentlyChange();
		}

		SendReceiver.broadcastShakeAndMusic(false);

		if (IS_BACK_HOME) {
			changeNotification(-98, 4);
			
			StringBuilder sb = new StringBuilder();

			if (!StringUtils.isNotBlank(displayName)) {
				displayName = loginName;
			}
			sb.append(displayName);
			sb.append(":");
			sb.append("申请信息");
			Util.broadMessage(userId, sb.toString(), MESSAGE_COUNT);
		}
	}

	@Override
	public void receDeleteGroup(DeleteGroupProtocol deleteGroupProtocol) {

	}

	@Override
	public void receRemoveGroup(RemoveGroupProtocol removeGroupProtocol) {

	}

	@Override
	public void receOfflineFile(OfflineFileProtocol offlineFileProtocol) {
		Util.SystemToPrintln(Tag,
				"offline=" + offlineFileProtocol.toJson().toString(), 2);

		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");

		String fileName = offlineFileProtocol.getFileName();
		OfflineFile offlineFile = new OfflineFile(null, myId,
				offlineFileProtocol.getUserID(),
				offlineFileProtocol.getDisplayName(), fileName,
				TimeUtils.getTimeFromString(offlineFileProtocol
						.getSendTime(), "yyyy-MM-dd HH:mm:ss"),
				5, (long) offlineFileProtocol.getFileSize(),
				fileName, offlineFileProtocol.getFileUrl(),false);

		// The file row is inserted without checking the result. The shared file row (id -97, type
		// 5) gains one unread on every call and shows the file name as preview.
		OfflineFileDaoHelper.insert(offlineFile);

		RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
				.selectRecently(myId, -97, 5);

		if (recentlyEntity == null) {
			recentlyEntity = new RecentlyEntity();
			recentlyEntity.recently_id = -97;
			recentlyEntity.recently_type = 5;
			recentlyEntity.recently_size = 1;
		} else {

			recentlyEntity.recently_size += 1;
		}
		recentlyEntity.timelong = System.currentTimeMillis();
		recentlyEntity.recently_date = offlineFileProtocol.getSendTime();
		recentlyEntity.recently_msgcontent = offlineFileProtocol.getFileName();
		recentlyEntity.recently_nickname = "文件信息";
		DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
		SendReceiver.broadcastRecentlyChange();

		// 震动及播放声音
		SendReceiver.broadcastShakeAndMusic(false);

		if (IS_BACK_HOME) {
			changeNotification(-97, 5);
			Util.broadMessage(offlineFileProtocol.getUserID(),
					offlineFileProtocol.getDisplayName() + ":"
							+ offlineFileProtocol.getFileName(), MESSAGE_COUNT);
		}
	}

	@Override
	public void groupOfflinFileResult(
			GroupOfflinFileProtocol groupOfflinFileProtocol) {
		// Group counterpart of receOfflineFile(): the send id is the group id, and the same -97
		// row is bumped. The group server id in HistoryMessage is raised as for group messages,
		// and a new history row also keeps this client id.
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		String fileName = groupOfflinFileProtocol.getFileName();
		String groupName = groupOfflinFileProtocol.getSendName();

		int groupId = groupOfflinFileProtocol.getSendID();
		
		long lastServerId = groupOfflinFileProtocol.getServerId();
		
		HistoryMessage historyMessage = HistoryMessageDaoHelper.getHistoryMessageDao(myId);
		
		if(historyMessage != null){
			if(historyMessage.getLastGroupServerId() < lastServerId){
				historyMessage.setLastGroupServerId(lastServerId);
				HistoryMessageDaoHelper.update(historyMessage);
			}
		}
		else{
			HistoryMessageDaoHelper.insert(new HistoryMessage(null, myId, "", 0L,groupOfflinFileProtocol.getClientId(),lastServerId));
		}
		
		OfflineFile offlineFile = new OfflineFile(null, myId, groupId,
				groupName, fileName, TimeUtils.getTimeFromString(groupOfflinFileProtocol
						.getSendTime(), "yyyy-MM-dd HH:mm:ss"),
				5, (long) groupOfflinFileProtocol.getFileSize(),
				fileName, groupOfflinFileProtocol.getFileUrl(),false);
		
		OfflineFileDaoHelper.insert(offlineFile);

		RecentlyEntity recentlyEntity = DB.getInstance(loginActivity).selectRecently(myId, -97, 5);

		if (recentlyEntity == null) {
			recentlyEntity = new RecentlyEntity();
			recentlyEntity.recently_id = -97;
			recentlyEntity.recently_type = 5;
			recentlyEntity.recently_size = 1;
		} else {
			recentlyEntity.recently_size += 1;
		}
		recentlyEntity.timelong = System.currentTimeMillis();
		recentlyEntity.recently_date = groupOfflinFileProtocol.getSendTime();
		recentlyEntity.recently_msgcontent = groupOfflinFileProtocol.getFileName();
		recentlyEntity.recently_nickname = "文件信息";
		DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);
		SendReceiver.broadcastRecentlyChange();

		// 震动及播放声音
		SendReceiver.broadcastShakeAndMusic(false);

		if (IS_BACK_HOME) {
			changeNotification(-97, 5);
			Util.broadMessage(groupId, groupName + ":"+ groupOfflinFileProtocol.getFileName(), MESSAGE_COUNT);
		}
	}

	/**
	 * Posts a notification only while IS_BACK_HOME and isHint are both true, passing the total
	 * MESSAGE_COUNT and the number of distinct conversations in persons.
	 */
	private void showNotification(int id, String recently_nickname, int type, int recently_sex, String recently_msgContent, boolean isHint) {
		// 显示通知栏通知
		if (IS_BACK_HOME && isHint) {
			changeNotification(id, type);
			Util.notificationMessage(id, recently_nickname, type, recently_sex,
					recently_msgContent, MESSAGE_COUNT, persons.size());
		}
	}

	@Override
	public void receRecordFile(AudioRecordChatProtocol audioRecordChatProtocol) {
		Util.SystemToPrintln(Tag, "receRecordFile == "
				+ audioRecordChatProtocol.toJson().toString(), 2);

		// Hands the download to DownLoadSoundService with the entity and the protocol as JSON.
		// loginActivity must be non-null here because it starts the service.
		DownLoadEntity entity = new DownLoadEntity();
		entity.loadName = audioRecordChatProtocol.getFileName();
		entity.loadUrl = audioRecordChatProtocol.getFileUrl();
		entity.loadType = 1;
		entity.fileType = 1;
		Intent intent = new Intent(loginActivity, DownLoadSoundService.class);
		intent.putExtra("downloadentity", entity);
		intent.putExtra("audiorecordchatprotocol", audioRecordChatProtocol
				.toJson().toString());
		loginActivity.startService(intent);
	}

	@Override
	public void receSipUserList(
			GetSipUserListResultProtocol getSipUserListResultProtocol) {
		Util.SystemToPrintln(Tag, "receSipUser", 2);
		int commandID = getSipUserListResultProtocol.getCommandID();
		// Only replies whose command id ManageCommand still knows are applied. The list is
		// replaced, not merged, and the progress dialog closes afterwards.
		if (ManageCommand.isHasCommandId(commandID)) {
			sipUserList.clear();
			for (int i = 0; i < getSipUserListResultProtocol.getSipUserList().length; i++) {
				sipUserList.addElement(new SipUserMobile(
						getSipUserListResultProtocol.getSipUserList()[i]
								.getKeyWordsName(),
						getSipUserListResultProtocol.getSipUserList()[i]
								.getVoipUName()));
			}

			SendReceiver.BroadcastSipUserReceive();
			
			Util.closeProgressDialog();
		}

	}

	@Override
	public void receiveOrganizationSearch(
			GetOrganizationSearchResultProtocol getOrganizationSearchResultProtocol) {
	}

	@Override
	public void receiveCustomFaceUrl(CustomFaceUrlProtocol customFaceUrlProtocol) {
		// Both custom face callbacks pass the JSON string from the protocol to dowloadPicture().
		dowloadPicture(customFaceUrlProtocol.getMd5Url());
	}

	@Override
	public void receiveGroupCustomFaceUrl(
			GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol) {
		dowloadPicture(groupCustomFaceUrlProtocol.getMd5Url());
	}

	/**
	 * Runs on its own thread and does nothing without loginActivity. The content is JSON with
	 * "MD5" and "URL". A stored picture row for the MD5 is reused, and the file is downloaded only
	 * when no path is stored or the stored file no longer exists.
	 */
	private void dowloadPicture(final String content) {
		Log.i("buzhou", "创建下载图片线程");

		new Thread(new Runnable() {
			public void run() {
				Log.i("buzhou", "下载图片线程正在运行中");
				if (loginActivity != null) {
					int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
					try {
						JSONObject jsonObject = new JSONObject(content);

						// The picture lookup is scoped by user id and MD5, so each user keeps
						// separate picture rows.
						PictureEntity pictureEntity = DB.getInstance(loginActivity).selectPicture(myId, jsonObject.getString("MD5"));

						if (pictureEntity == null) {
							pictureEntity = new PictureEntity();
							pictureEntity.pictureMd5 = jsonObject.getString("MD5");
							pictureEntity.pictureDownUrl = jsonObject.getString("URL");
						}
						
						if(StringUtils.isBlank(pictureEntity.pictureFilePath) || !new File(pictureEntity.pictureFilePath).exists()){
							// The file name keeps the last slash: ".../a/b.png" gives "/b.png". A
							// URL without any slash makes substring(-1) throw, which ends the
							// thread quietly through the outer catch.
							String fileName = pictureEntity.pictureDownUrl.substring(pictureEntity.pictureDownUrl.lastIndexOf("/"));
							HttpDownLoader httpDownLoader = new HttpDownLoader();
							
							String filePath = httpDownLoader.downPicture(loginActivity, pictureEntity.pictureDownUrl, loginActivity
									.getString(ResourceUtils.getStringId(loginActivity,"init_picture")), fileName);
	
							// A failed download leaves the path blank, so the row is still saved
							// but neither the scan nor the broadcast follows.
							if (StringUtils.isNotBlank(filePath)) {
								pictureEntity.pictureFilePath = filePath;
							}
							
						}
						
						// 放置到数据库中
						boolean result = DB.getInstance(loginActivity).insertPicture(myId, pictureEntity);
			
						// Only a saved row that has a file path triggers the media scan and the
						// MD5 broadcast; a failure in the scan request is swallowed and the
						// broadcast still goes out.
						if (result && StringUtils.isNotBlank(pictureEntity.pictureFilePath)) {
							
							try {
								// 通知系统扫描该图片文件
								if (loginActivity != null) {
									Intent pictureIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									pictureIntent.setData(Uri.fromFile(new File(pictureEntity.pictureFilePath)));
									loginActivity.sendBroadcast(pictureIntent);
								}
							} catch (Exception e) {
							}
												
							SendReceiver.broadcastMd5PictureResult(pictureEntity.pictureMd5);
							
						}
					} catch (Exception e) {
						// Any failure, malformed JSON included, ends the thread without notice;
						// the finally block still requests garbage collection.
						return;
					} finally {
						Runtime.getRuntime().gc();
					}
				}
			}
		}).start();
	}

	@Override
	public void receiveSystemMessage(
			SystemMessageProtocol systemMessageProtocol) {
		Util.SystemToPrintln(Tag, "receiveSystemMessage", 2);
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		int messageId = systemMessageProtocol.getId();
		boolean issys = systemMessageProtocol.isSys();
		String title = systemMessageProtocol.getTitle();

		SystemMessage entity = new SystemMessage(null, myId, messageId,
				systemMessageProtocol.getAnnounceType(),
				systemMessageProtocol.getUrl(), title,
				systemMessageProtocol.getContent(), issys,
				systemMessageProtocol.getAnnReceiveType(), new Date());

		// 如果数据库插入成功,则 需要进行反馈处理工作
		if (SystemMessageDaoHelper.insert(entity) > 0) {

			// Only a successful insert acknowledges the message to the server (when a client
			// exists) and bumps the system row (id -99, type 3), with the title as preview. A
			// failed insert does nothing further.
			SysMessageFeedbackProtocol systemMessageFeedbackProtocol = new SysMessageFeedbackProtocol();
			systemMessageFeedbackProtocol.setSysMessageID(messageId);
			systemMessageFeedbackProtocol.setSys(issys);

			if (CLIENT != null) {
				CLIENT.sendSysMessageFeedback(systemMessageFeedbackProtocol);
			}

			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
					.selectRecently(myId, -99, 3);

			if (recentlyEntity == null) {
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = -99;
				recentlyEntity.recently_size = 1;
			} else {
				recentlyEntity.recently_size += 1;
			}

			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_type = 3;
			recentlyEntity.recently_msgcontent = title;
			recentlyEntity.recently_nickname = "系统消息";
			recentlyEntity.recently_date = TimeUtils
					.getCurrentTime("yyyy-MM-dd HH:mm:ss");

			// 进行数据库存储工作
			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

			// 广播最近会话列表变更
			SendReceiver.broadcastRecentlyChange();

			// 震动及播放声音
			SendReceiver.broadcastShakeAndMusic(false);

			if (IS_BACK_HOME) {
				changeNotification(-99, 3);
				Util.broadMessage(messageId, "系统消息:" + title, MESSAGE_COUNT);
			}

		}

	}

	@Override
	public void receiveRing(RingProtocol ringProtocol) {
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		int sendId = ringProtocol.getSendID();

		FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(myId, sendId);
		
		// 过滤黑名单
		if(friendInfo != null ){
				// A friend whose own group id is -2 is ignored entirely: no record, sound or
				// notification.
				Integer friendGroupId = friendInfo.getFriendSelfGroupId();
				if(friendGroupId != null){
					if(friendGroupId == -2){
						return;
					}
				}
		}
		
		String friendName = "";
		
		// The name comes from the friend's nickname or login name, else from the org cache or the
		// stored org entity of type 3. A sender for whom no name is found gets no record, sound or
		// notification.
		if(friendInfo == null){
			CorpEntity corpEntity = corpSparseArray.get(sendId);
			
			if(corpEntity == null){
				corpEntity = DB.getInstance(loginActivity).selectCorpEntity(myId, sendId, 3);
				if(corpEntity != null){
					corpSparseArray.put(sendId, corpEntity);
				}
			}
			
			if(corpEntity != null){
				if(StringUtils.isNotBlank(corpEntity.corp_nickname)){
					friendName = corpEntity.corp_nickname;
				}
				else{
					friendName = corpEntity.corp_name;
				}
			}
			
		}
		else{
			String tempName = friendInfo.getFriendNickName();
			if(StringUtils.isNotBlank(tempName)){
				friendName = tempName;
			}else{
				friendName = friendInfo.getFriendLoginName();
			}
		}
		
		if(!StringUtils.isBlank(friendName)){
			String describe = friendName + "向您发送了一个窗口抖动";
			
			// Stored as user feedback and counted in the feedback row (id -96, type 6), which
			// add-friend and group results share. The sound broadcast below passes true, where
			// every other handler here passes false.
			AskMessage askMessage = new AskMessage(null, myId, sendId, "","", describe, 0, FocuConstants.ASK_TYPE_USER_FEEDBACK, "", "", new Date());

			// 插入
			if (AskMessageDaoHelper.insert(askMessage) > 0) {
				RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
						.selectRecently(myId, -96, 6);

				if (recentlyEntity == null) {
					recentlyEntity = new RecentlyEntity();
					recentlyEntity.recently_id = -96;
					recentlyEntity.recently_size = 1;
				} else {
					recentlyEntity.recently_size += 1;
				}


				recentlyEntity.timelong = System.currentTimeMillis();
				recentlyEntity.recently_msgcontent = describe;
				recentlyEntity.recently_date = TimeUtils
						.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				recentlyEntity.recently_nickname = "反馈信息";

				recentlyEntity.recently_sex = 0;
				recentlyEntity.recently_type = 6;

				DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

				SendReceiver.broadcastRecentlyChange();

			}

			SendReceiver.broadcastShakeAndMusic(true);
			
			if (IS_BACK_HOME) {
				changeNotification(-96, 6);
				
				Util.broadMessage(sendId, friendName + ":"+ "向您发送了一个窗口抖动", MESSAGE_COUNT);
			}
		}		
	}

	@Override
	public void logNoNetConnect() {
		// Resets the error counter and broadcasts refresh 2, where logined() sends refresh 1.
		alreadyNetError = 0;
		SendReceiver.BroadcastInfoRefrush(2);
	}
	@Override
	public boolean receCheckTime(String timeString, long currentTime) {
		// timeString is JSON with "startDate" and "expiredDate", each compared with currentTime
		// formatted by Util.GetDate. Either comparison below zero, an unparsable date or bad JSON
		// all take the same path: close the loading screen, show the expiry text, set
		// isServiceExpired, broadcast and return false.
		try {
			Util.SystemToPrintln(Tag, "Util.GetDate(time)="
					+ Util.GetDate(currentTime), 2);
			JSONObject jsonObject = new JSONObject(timeString);
			String expiredDate = jsonObject.getString("expiredDate");
			String startDate = jsonObject.getString("startDate");
			Util.SystemToPrintln(Tag, "expiredDate=" + expiredDate
					+ ":startDate=" + startDate, 2);
			try {
				if (Util.CompareDate(Util.GetDate(currentTime), expiredDate) < 0
						|| Util.CompareDate(startDate, Util.GetDate(currentTime)) < 0) {
					Log.i("receCheckTime", "invalid time");
					if (LoadingActivity.loadingActivity != null)
						LoadingActivity.loadingActivity.finish();

					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putString("message", "服务器时间过期");
					msg.setData(bundle);
					messageHanler.sendMessage(msg);

					isServiceExpired = true;
					SendReceiver.broadcastServiceExpired();
					return false;
				} else {
					Log.i("receCheckTime", "valid time");
					return true;
				}
			} catch (ParseException e) {
				if (LoadingActivity.loadingActivity != null)
					LoadingActivity.loadingActivity.finish();

				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("message", "服务器时间过期");
				msg.setData(bundle);
				messageHanler.sendMessage(msg);
				isServiceExpired = true;
				SendReceiver.broadcastServiceExpired();
				return false;
			}
		} catch (JSONException e1) {
			if (LoadingActivity.loadingActivity != null) {
				LoadingActivity.loadingActivity.finish();
			}

			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("message", "服务器时间过期");
			msg.setData(bundle);
			messageHanler.sendMessage(msg);

			isServiceExpired = true;
			SendReceiver.broadcastServiceExpired();
			return false;
		}
	}

	@Override
	public void receAddFriendUserResult(
			AddFriendUserResultProtocol addFriendUserResultProtocol) {
		// The server's description goes into the feedback row (-96, type 6). Sound follows whether
		// or not the insert worked, and no notification is posted.
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		int userId = addFriendUserResultProtocol.getFriendID();

		String describe = addFriendUserResultProtocol.getDescribe();

		AskMessage askMessage = new AskMessage(null, myId, userId,
				"", "", describe, addFriendUserResultProtocol.getGroupID(), FocuConstants.ASK_TYPE_USER_FEEDBACK, "", "", new Date());

		// 插入
		if (AskMessageDaoHelper.insert(askMessage) > 0) {
			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity)
					.selectRecently(myId, -96, 6);

			if (recentlyEntity == null) {
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = -96;
				recentlyEntity.recently_size = 1;
			} else {
				recentlyEntity.recently_size += 1;
			}

			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_msgcontent = describe;
			recentlyEntity.recently_date = TimeUtils
					.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			recentlyEntity.recently_nickname = "反馈信息";

			recentlyEntity.recently_sex = 0;
			recentlyEntity.recently_type = 6;

			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

			SendReceiver.broadcastRecentlyChange();

		}

		SendReceiver.broadcastShakeAndMusic(false);
	}

	@Override
	public void receJoinGroupResult(
			JoinGroupResultProtocol joinGroupResultProtocol) {
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		int resultId = joinGroupResultProtocol.getGroupId();

		// The log text gets the group name in brackets, else the group number. For example, log "X
		// joined" with name "Team" gives "X joined(Team)"; with neither known, the log stands
		// alone.
		StringBuffer describe = new StringBuffer();
		describe.append(joinGroupResultProtocol.getLog());

		String groupName = "";
		String groupNumber = "";

		GroupInfo groupInfo = GroupInfoDaoHelper.getGroupInfo(myId, resultId);
		if(groupInfo != null){
			groupName = groupInfo.getGroupName();
			groupNumber = groupInfo.getGroupNumber();
		}
		
		if(StringUtils.isNotBlank(groupName)){
			describe.append("(");
			describe.append(groupName);
			describe.append(")");
		}
		else if(StringUtils.isNotBlank(groupNumber)){
			describe.append("(");
			describe.append(groupNumber);
			describe.append(")");
		}
		
		AskMessage askMessage = new AskMessage(null, myId, resultId,
				"", "", describe.toString(), 0, FocuConstants.ASK_TYPE_GROUP_FEEDBACK, groupName, groupNumber, new Date());

		// 插入
		if (AskMessageDaoHelper.insert(askMessage) > 0) {
			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity).selectRecently(myId, -96, 6);

			if (recentlyEntity == null) {
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = -96;
				recentlyEntity.recently_size = 1;
			} else {
				recentlyEntity.recently_size += 1;
			}

			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_msgcontent = describe.toString();
			recentlyEntity.recently_date = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			recentlyEntity.recently_nickname = "反馈信息";

			recentlyEntity.recently_sex = 0;
			recentlyEntity.recently_type = 6;

			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

			SendReceiver.broadcastRecentlyChange();

		}

		SendReceiver.broadcastShakeAndMusic(false);
	}

	@Override
	public void receiveCorpEntityChange(FriendUserProtocol friendUserProtocol) {

		// Patches signature and sex on the first entry with this id in the current directory list,
		// whatever its corp_type, and broadcasts with 2. Users outside the listed directory are
		// not touched.
		for (int i = 0; corpEntityArrayList != null
				&& i < corpEntityArrayList.size(); i++) {
			if (corpEntityArrayList.get(i).corp_id == friendUserProtocol
					.getUserID()) {
				corpEntityArrayList.get(i).corp_signature = friendUserProtocol
						.getWatchword();
				corpEntityArrayList.get(i).corp_sex = friendUserProtocol
						.getSex();
				SendReceiver.broadcastCorpUserInfoChange(friendUserProtocol
						.getUserID(), 2);
				break;
			}
		}

	}

	@Override
	public void receiveGroupLog(GroupLogProtocol groupLogProtocol) {
		int myId = ShareDataUtils.getSharedIntData(loginActivity, "_userId");
		
		String teamCaption =  groupLogProtocol.getTeamCaption();
		
		StringBuffer describe = new StringBuffer();
		describe.append(groupLogProtocol.getLog());
		
		// A non-blank team caption is used as the bracketed suffix; otherwise the local group name
		// or number is looked up, as in receJoinGroupResult().
		if(StringUtils.isBlank(teamCaption)){
			String groupName = "";
			String groupNumber = "";

			GroupInfo groupInfo = GroupInfoDaoHelper.getGroupInfo(myId, groupLogProtocol.getGroupID());
			if(groupInfo != null){
				groupName = groupInfo.getGroupName();
				groupNumber = groupInfo.getGroupNumber();
			}
			
			if(StringUtils.isNotBlank(groupName)){
				describe.append("(");
				describe.append(groupName);
				describe.append(")");
			}
			else if(StringUtils.isNotBlank(groupNumber)){
				describe.append("(");
				describe.append(groupNumber);
				describe.append(")");
			}
		}
		else{
			describe.append("(");
			describe.append(teamCaption);
			describe.append(")");
		}
		
		// Stored as group feedback with blank group name and number, so only the description
		// carries them; the row update and sound follow the same pattern as the other feedback
		// handlers.
		AskMessage askMessage = new AskMessage(null, myId, groupLogProtocol.getGroupID(),
				"", "", describe.toString(), 0, FocuConstants.ASK_TYPE_GROUP_FEEDBACK, "", "", new Date());

		// 插入
		if (AskMessageDaoHelper.insert(askMessage) > 0) {
			RecentlyEntity recentlyEntity = DB.getInstance(loginActivity).selectRecently(myId, -96, 6);

			if (recentlyEntity == null) {
				recentlyEntity = new RecentlyEntity();
				recentlyEntity.recently_id = -96;
				recentlyEntity.recently_size = 1;
			} else {
				recentlyEntity.recently_size += 1;
			}

			recentlyEntity.timelong = System.currentTimeMillis();
			recentlyEntity.recently_msgcontent = describe.toString();
			recentlyEntity.recently_date = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			recentlyEntity.recently_nickname = "反馈信息";

			recentlyEntity.recently_sex = 0;
			recentlyEntity.recently_type = 6;

			DB.getInstance(loginActivity).insertRecently(myId, recentlyEntity);

			SendReceiver.broadcastRecentlyChange();

		}

		SendReceiver.broadcastShakeAndMusic(false);
		
	}

	/**
	 * Key for the persons set: equals and hashCode use only id and type, so repeated notifications
	 * for one conversation count once.
	 */
	private class NotifiPerson {
		public int id;
		public int type;

		public NotifiPerson(int id, int type) {
			this.id = id;
			this.type = type;
		}

		@Override
		public int hashCode() {
			// Standard 31-based mix: id 7 and type 1 give (31*1+7)*31+1 = 1179.
			final int prime = 31;
			int result = 1;
			result = prime * result + id;
			result = prime * result + type;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class check; any two NotifiPerson objects with the same id and type are equal.
			if (getClass() != obj.getClass())
				return false;
			NotifiPerson other = (NotifiPerson) obj;
			if (id != other.id)
				return false;
			if (type != other.type)
				return false;
			return true;
		}

	}
}
