/*
 * Acts as the client-side protocol hub of the IM app. Outgoing requests are protocol objects
 * passed to a FocuClientHttp with a numeric protocol ID. Server replies come back through
 * doProtocol, and failed sends through sendError; each rebuilds the matching protocol object from
 * JSON and routes it to a handler. Handlers store results through the DAO helpers, the DB
 * singleton and shared preferences keyed by the current `_userId`, then notify the UI through
 * IMClientEvent and SendReceiver broadcasts. Login runs as a chain of steps: me-info,
 * configuration, friend groups, friend list, corporate data or group list, then circles and client
 * keys. At each step a handler either replays a cached DataVersion snapshot (flag 0) or requests
 * fresh data (flag 1).
 */
package cn.com.midelia.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.GetHistoryEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.bean.RegularMessage;
import cn.com.midelia.context.Contexts;
import cn.com.midelia.databases.AskMessage;
import cn.com.midelia.databases.Circle;
import cn.com.midelia.databases.DataVersion;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendGroup;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.HeadUrl;
import cn.com.midelia.databases.HistoryMessage;
import cn.com.midelia.databases.HtmlAddress;
import cn.com.midelia.databases.UserAccount;
import cn.com.midelia.databases.UserInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.AskMessageDaoHelper;
import cn.com.midelia.databases.utils.CircleDaoHelper;
import cn.com.midelia.databases.utils.DataVersionDaoHelper;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.databases.utils.HistoryMessageDaoHelper;
import cn.com.midelia.databases.utils.HtmlAddressDaoHelper;
import cn.com.midelia.databases.utils.UserAccountDaoHelper;
import cn.com.midelia.databases.utils.UserInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.data.FriendBranchInfo;
import cn.com.midelia.im.protocol.authority.GetClientKeyProtocol;
import cn.com.midelia.im.protocol.authority.GetClientKeyResultProtocol;
import cn.com.midelia.im.protocol.chat.AudioRecordChatProtocol;
import cn.com.midelia.im.protocol.circle.GetCircleInfoProtocol;
import cn.com.midelia.im.protocol.circle.GetCircleInfoResultProtocol;
import cn.com.midelia.im.protocol.circle.GetCircleVersionProtocol;
import cn.com.midelia.im.protocol.circle.GetCircleVersionResultProtocol;
import cn.com.midelia.im.protocol.configuration.ConfigurationProtocol;
import cn.com.midelia.im.protocol.configuration.ConfigurationURLProtocol;
import cn.com.midelia.im.protocol.configuration.GetConfigurationProtocol;
import cn.com.midelia.im.protocol.configuration.GetConfigurationResultProtocol;
import cn.com.midelia.im.protocol.configuration.GetFaceUrlProtocol;
import cn.com.midelia.im.protocol.configuration.GetFaceUrlResultProtocol;
import cn.com.midelia.im.protocol.configuration.GetFilterContentProtocol;
import cn.com.midelia.im.protocol.configuration.GetFilterContentResultProtocol;
import cn.com.midelia.im.protocol.corp.CorpUserProtocol;
import cn.com.midelia.im.protocol.corp.CorpUserStateListProtocol;
import cn.com.midelia.im.protocol.corp.CorpUserStateProtocol;
import cn.com.midelia.im.protocol.corp.GetCorpBranchAndUserProtocol;
import cn.com.midelia.im.protocol.corp.GetCorpBranchAndUserResultProtocol;
import cn.com.midelia.im.protocol.corp.GetCorpUserStatesProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendBranchResultProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserAuthenticationProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserResultProtocol;
import cn.com.midelia.im.protocol.friend.BeAddFriendUserResultProtocol;
import cn.com.midelia.im.protocol.friend.CustomFaceUrlProtocol;
import cn.com.midelia.im.protocol.friend.DeleteFriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.DeleteFriendBranchResultProtocol;
import cn.com.midelia.im.protocol.friend.DeleteFriendResultProtocol;
import cn.com.midelia.im.protocol.friend.DeleteFriendUserProtocol;
import cn.com.midelia.im.protocol.friend.FriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.FriendListUserStateProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserRemarkProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserTidyProtocol;
import cn.com.midelia.im.protocol.friend.FriendUsersResultProtocol;
import cn.com.midelia.im.protocol.friend.GetFriendGroupListProtocol;
import cn.com.midelia.im.protocol.friend.GetFriendGroupListResultProtocol;
import cn.com.midelia.im.protocol.friend.GetFriendUserInfoProtocol;
import cn.com.midelia.im.protocol.friend.GetFriendUserListProtocol;
import cn.com.midelia.im.protocol.friend.GetFriendUserListResultProtocol;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.friend.MessageStateProtocol;
import cn.com.midelia.im.protocol.friend.RingProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendBranchResultProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendUserProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendUserRemarkResultProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendUserResultProtocol;
import cn.com.midelia.im.protocol.group.CreateGroupProtocol;
import cn.com.midelia.im.protocol.group.DeleteGroupProtocol;
import cn.com.midelia.im.protocol.group.GetGroupInfoProtocol;
import cn.com.midelia.im.protocol.group.GetGroupListProtocol;
import cn.com.midelia.im.protocol.group.GroupCustomFaceUrlProtocol;
import cn.com.midelia.im.protocol.group.GroupInfoProtocol;
import cn.com.midelia.im.protocol.group.GroupLogProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageStateProtocol;
import cn.com.midelia.im.protocol.group.GroupOfflinFileProtocol;
import cn.com.midelia.im.protocol.group.GroupUserListProtocol;
import cn.com.midelia.im.protocol.group.JoinGroupProtocol;
import cn.com.midelia.im.protocol.group.JoinGroupResultProtocol;
import cn.com.midelia.im.protocol.group.QuitGroupProtocol;
import cn.com.midelia.im.protocol.group.QuitGroupResultProtocol;
import cn.com.midelia.im.protocol.group.RemoveGroupProtocol;
import cn.com.midelia.im.protocol.group.mobile.MobileGroupInfoListProtocol;
import cn.com.midelia.im.protocol.group.mobile.MobileGroupInfoProtocol;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocol;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocolResult;
import cn.com.midelia.im.protocol.login.LoginProtocol;
import cn.com.midelia.im.protocol.login.LoginResultProtocol;
import cn.com.midelia.im.protocol.login.QuitProtocol;
import cn.com.midelia.im.protocol.makecall.MakeCallGetHisPortocol;
import cn.com.midelia.im.protocol.makecall.MakeCallProtocol;
import cn.com.midelia.im.protocol.me.GetHisMessageProtocol;
import cn.com.midelia.im.protocol.me.MeUserInfoProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationSearchProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationSearchResultProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDiectoryResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDirectoryProtocol;
import cn.com.midelia.im.protocol.organization.ReciveOrgStateChangeProtocol;
import cn.com.midelia.im.protocol.p2p.file.OfflineFileProtocol;
import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;
import cn.com.midelia.im.protocol.p2p.video.ResponsionVideoProtocol;
import cn.com.midelia.im.protocol.p2p.video.StopVideoProtocol;
import cn.com.midelia.im.protocol.sipphone.GetSipUserListProtocol;
import cn.com.midelia.im.protocol.sipphone.GetSipUserListResultProtocol;
import cn.com.midelia.im.protocol.systemmessage.SysMessageFeedbackProtocol;
import cn.com.midelia.im.protocol.systemmessage.SystemMessageProtocol;
import cn.com.midelia.im.protocol.user.ChangeUserBaseInfoProtocol;
import cn.com.midelia.im.protocol.user.ChangeUserBaseInfoResultProtocol;
import cn.com.midelia.im.protocol.user.GetMeInfoProtocol;
import cn.com.midelia.im.protocol.user.GetMeInfoResultProtocol;
import cn.com.midelia.im.protocol.user.UserAuthorityProtocol;
import cn.com.midelia.im.protocol.user.UserBaseProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;
import cn.com.midelia.im.protocol.version.DataVersionProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.thread.CheckNetworkThread;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.FocuPinyinUtil;
import cn.com.midelia.util.MessageUtils;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.voice.VoicebyNameProtocol;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMClient负责管理网络，登录、Http，以及网络验证
 */
public class IMClient implements FocuClientHttpEvent {
	public static final String TAG = IMClient.class.getSimpleName();
	
	private String host;                         //Server Host
	private int port;                            //Server Port
	private String password;                     //口令
	private String loginName;                    //登录名
	private String HtmlHostPort;                 //Http 地址
	private String unifiedLogin;                 //统一登录
	/**
	 * Set only from a successful login reply. getCorpData and friendUserResult read the copy
	 * stored in the `_userIsCorpUser` preference, not this field.
	 */
	private boolean CorpUser;
	/**
	 * True only between login() sending its request and loginResult handling the reply. checkSend
	 * refuses resends while it is set, so retries in sendError do not race an ongoing login.
	 */
	public boolean logining = false;
	/**
	 * Gates most public send methods. It becomes true only in the success branch of loginResult,
	 * and is cleared by loginOut or setLogined(false).
	 */
	protected boolean logined = false;
	/**
	 * Counts successful logins starting from -1, so the first success makes it 0 and each later
	 * relogin adds one.
	 */
	public int logincount = -1;
	public String getHtmlHostPort() {
		return HtmlHostPort;
	}

	public boolean isLogined() {
		return logined;
	}

	/**
	 * A drop from logged-in to logged-out sets errorNetwork, so a lost session can be told apart
	 * from a fresh start. The heartbeat is stopped on every call, even when setting true. In this
	 * class only getFriendUserListResult starts it again, through startHeartbeat.
	 */
	public void setLogined(boolean logined) {
		if (this.logined && !logined) {
			errorNetwork = true;
		}
		this.logined = logined;
		http.stopHeartbeat();
	}

	public void setHtmlHostPort(String htmlHostPort) {
		HtmlHostPort = htmlHostPort;
	}

	public String getUnifiedLogin() {
		// Returns an empty string instead of null or whitespace, so callers can concatenate or
		// compare it without a null check.
		return StringUtils.isBlank(unifiedLogin)?"":unifiedLogin;
	}
	
	/**
	 * Holds the server-side data versions copied from the login reply. Each cache-or-fetch step
	 * compares a stored DataVersion row against one of these numbers to decide between replaying
	 * the cache and asking the server.
	 */
	private DataVersionProtocol dataVersionProtocol=new DataVersionProtocol();
	/**
	 * Pool of single-use keys, filled from the login reply and topped up by getClientKeyResult. It
	 * is a Vector, whose methods are synchronized, because keys are added from network callbacks
	 * and background threads while getClientKey removes them.
	 */
	private Vector<Object> clientKeys=new Vector<Object>();
	/**
	 * Target pool size. getClientKey asks for a refill once fewer than half of it, that is 5,
	 * remain.
	 */
	private int clientKeyLength=10;
	
	/**
	 * Hands out the oldest key and removes it, so a key is given out only once. The refill request
	 * is asynchronous, so the returned key always comes from the current pool. With 3 keys left it
	 * asks the server for 10 - 3 = 7 more and still returns one of the 3. With an empty pool it
	 * returns "" until getClientKeyResult adds keys. The refill is also skipped, with a
	 * logNoNetConnect callback, when not logged in.
	 */
	public String getClientKey(){
		String keyValue="";
		
		if(clientKeys.size()<clientKeyLength/2){
			GetClientKeyProtocol getClientKeyProtocol=new GetClientKeyProtocol();
			getClientKeyProtocol.setKeyCount(clientKeyLength - clientKeys.size());
			getClientKeysFromServer(getClientKeyProtocol);
		}
		
		if(clientKeys.size() > 0){
			keyValue = (String)clientKeys.elementAt(0);
			clientKeys.removeElementAt(0);
		}
		return keyValue;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Mirrors the value into the HTTP layer, so the next request goes to the new host without a
	 * separate call.
	 */
	public void setHost(String host) {
		this.host = host;
		http.setHost(host);
	}

	public int getPort() {
		return port;
	}

	/**
	 * Same as setHost: the HTTP layer receives the port at once.
	 */
	public void setPort(int port) {
		this.port = port;
		http.setPort(port);
	}
	
	
	public boolean isCorpUser() {
		return CorpUser;
	}

	/**
	 * Receiver of UI-facing callbacks such as login outcome, incoming messages, error codes and
	 * version or time checks. doCheckVersion and doCheckTime delegate their decision to it.
	 */
	protected IMClientEvent event;
	/**
	 * Created once, on the first successful login. loginOut and doLoginAnother stop it by setting
	 * its terminated flag and dropping the reference, so the next successful login starts a new
	 * one.
	 */
	protected CheckNetworkThread checkNetworkThread;
	
	/**
	 * Set when a logged-in session drops through setLogined(false). It is cleared again by login
	 * and loginOut.
	 */
	public boolean errorNetwork = false;
	/**
	 * Transport for every request and the source of the doProtocol and sendError callbacks.
	 */
	public FocuClientHttp http;
	public int MESSAGE_INDEX=0;
	public boolean IS_BACK_HOME=false;

	/**
	 * The HTTP layer is built with this instance as its FocuClientHttpEvent. Server replies
	 * therefore arrive in doProtocol, and failed sends in sendError.
	 */
	public IMClient(IMClientEvent event) {
		http = new FocuClientHttp(this);
		this.event = event;
		logined = false;
	}


	private LoginDetectionThread loginDetectionThread;

	/**
	 * Starts the login chain by sending protocol 1, whose reply is handled as ID 2 in doProtocol.
	 * The login name and password are stored in the fields before the protocol's password is
	 * replaced by its encrypted form; getMeInfoResult later writes these field values into
	 * UserAccount. The session and errorNetwork are reset first, so state from an earlier
	 * connection does not carry into this attempt.
	 */
	public void login(LoginProtocol loginProtocol) {
		this.loginName = loginProtocol.getLoginName();
		this.password = loginProtocol.getPassword();
		logining = true;
		errorNetwork = false;
		http.clearSession();
		loginProtocol.setEncryptType(1);
		loginProtocol.setPassword(FocuEncrypt.Focu_Enc(loginProtocol.getPassword()));
		http.sendProtocol(1, loginProtocol);
	}
	
	/**
	 * Stops the network check thread and the heartbeat, and clears all three login flags before
	 * sending the quit protocol 3. Any guarded sender called after this reports logNoNetConnect.
	 */
	public void loginOut() {
		if(checkNetworkThread!=null){
			checkNetworkThread.terminated=true;
			checkNetworkThread=null;
		}
		logining = false;
		errorNetwork = false;
		logined = false;
		http.stopHeartbeat();	
		QuitProtocol quitProtocol = new QuitProtocol();
		http.sendProtocol(3, quitProtocol);
	}

	/**
	 * Like the other guarded senders, it sends nothing and only reports logNoNetConnect when not
	 * logged in. The server's answer is handled as ID 100017 by updateFriendUserRemarkResult.
	 */
	public void changeFriendRemark(FriendUserRemarkProtocol friendUserRemarkProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(100016, friendUserRemarkProtocol);
	}

	public void getOrganizationSearch(GetOrganizationSearchProtocol getOrganizationSearchProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(800006, getOrganizationSearchProtocol);
	}
	
	public void sendOfflineFile(OfflineFileProtocol offlineFileProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(10303, offlineFileProtocol);
	}
	
		public void sendRecordFile(AudioRecordChatProtocol audioRecordChatProtocol) {
				if (!this.logined) {
					event.logNoNetConnect();
					return;
				}
			http.sendProtocol(900050, audioRecordChatProtocol);
		}

		public void sendSysMessageFeedback(SysMessageFeedbackProtocol sysMessageFeedbackProtocol) {
				if (!this.logined) {
					event.logNoNetConnect();
					return;
				}
			http.sendProtocol(31003, sysMessageFeedbackProtocol);
		}
	
	public void getFilter(GetFilterContentProtocol getFilterContentProtocol) {
			if (!this.logined) {
				event.logNoNetConnect();
				return;
			}
		http.sendProtocol(32015, getFilterContentProtocol);
	}
	
	/**
	 * The server's answer arrives as ID 100013 and is applied by updateFriendUserResult, which
	 * moves the friend between group lists.
	 */
	public void changeFriendUserBranch(UpdateFriendUserProtocol updateFriendUserProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(100012, updateFriendUserProtocol);
	}

	/**
	 * The server's answer arrives as ID 100015 and is applied by deleteFriendResult.
	 */
	public void deleteFriendUser(DeleteFriendUserProtocol deleteFriendUserProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(100014, deleteFriendUserProtocol);
	}

	public void changeState(UserStateProtocol userStateProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(10004, userStateProtocol);
	}

	public void getOrganizationUserCheck(GetOrganizationUserCheckProtocol getOrganizationUserCheckProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(800003, getOrganizationUserCheckProtocol);
	}
	
	/**
	 * Requests more single-use keys. The reply, ID 300002, is appended to the pool by
	 * getClientKeyResult rather than replacing it.
	 */
	public void getClientKeysFromServer(GetClientKeyProtocol requestProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(300001,requestProtocol);		
		
	}
	
	/**
	 * The server's answer arrives as ID 20002 and is handled by changeUserBaseInfoResult.
	 */
	public void changeUserBaseInfo(ChangeUserBaseInfoProtocol changeUserBaseInfoProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(20001, changeUserBaseInfoProtocol);
	}

	/**
	 * When the `_encryptionMessage` preference is on, the content of the caller's protocol object
	 * is replaced in place by the encrypted text and tagged with encryption type 1. The caller's
	 * object therefore no longer holds plain text after the call. messageResult and sendError
	 * decrypt only messages that carry type 1.
	 */
	public void sendMessge(MessageProtocol messageProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		if(isEncryptionMessage()){
			messageProtocol.setEncryptionType(1);
			messageProtocol.setContent(FocuEncrypt.ProtocolEnc1(messageProtocol.getContent()));
		}
		http.sendProtocol(1014, messageProtocol);
	}

	public void sendAddFriendUserAuthentication(AddFriendUserAuthenticationProtocol addFriendUserAuthenticationProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(10009, addFriendUserAuthenticationProtocol);
	}

	public void sendJoinGroupResult(JoinGroupResultProtocol joinGroupResultProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(21016, joinGroupResultProtocol);
	}

	public void getOrganizationSubDirectory(GetSubDirectoryProtocol getSubDirectoryProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(800001, getSubDirectoryProtocol);
	}

	/**
	 * 获取企业部门和用户列表
	 * 
	 * @param getCorpBranchAndUserProtocol
	 */
	
	public void getCorpBranchAndUser(GetCorpBranchAndUserProtocol getCorpBranchAndUserProtocol) {
		if (!this.logined) { // 未登录成功提示网络未连接
			event.logNoNetConnect();
			return;
		}
		Log.i("buzhou", "请求获取企业部门和用户列表   "+"case");
		http.sendProtocol(400001, getCorpBranchAndUserProtocol);
	}
	
	/**
	 * 获取企业员工状态
	 * @param getCorpUserStatesProtocol
	 */
	public void getCorpBranchAndUserState(GetCorpUserStatesProtocol getCorpUserStatesProtocol) {
		// Has no login guard, unlike getCorpBranchAndUser, so the request goes out whatever the
		// login state. getCorpBranchAndUserResult calls it when replaying cached corporate data.
		http.sendProtocol(400005, getCorpUserStatesProtocol);
	}
		
	public void getSipUserList(GetSipUserListProtocol getSipUserListProtocol) {
			if (!this.logined) {
				event.logNoNetConnect();
				return;
			}
		http.sendProtocol(830001, getSipUserListProtocol);
	}
		
	public void getIndustryAppList(GetIndustryAppListProtocol getIndustryAppListProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(810001, getIndustryAppListProtocol);
	}
		
	/**
	 * Protected and unguarded. The login chain reaches the configuration through getMeInfoResult,
	 * and sendError calls this method to retry a failed request.
	 */
	protected void getConfiguration() {
		GetConfigurationProtocol getConfigurationProtocol=new GetConfigurationProtocol();
		http.sendProtocol(30003, getConfigurationProtocol);
	}

	protected void getFriendGroupList() {
		GetFriendGroupListProtocol getFriendGroupListProtocol = new GetFriendGroupListProtocol();
		http.sendProtocol(100100, getFriendGroupListProtocol);		
	}	
	
	/**
	 * Sends the friend-list request. Its reply is handled as ID 10002 by getFriendUserListResult
	 * with flag 1.
	 */
	protected void getFriendList() {
		Log.i("buzhou", "准备向服务器发送好友请求中。。");
		GetFriendUserListProtocol getFriendUserListProtocol = new GetFriendUserListProtocol();
		http.sendProtocol(10001, getFriendUserListProtocol);		
	}	
	
	/**
	 * Sends the group-list request without a login guard. Its reply arrives as ID 1010002 and goes
	 * to mobileGroupInfoListResult with flag 1.
	 */
	public void receGroupList() {
		GetGroupListProtocol getGroupListProtocol = new GetGroupListProtocol();
		http.sendProtocol(1010001, getGroupListProtocol);	
	}	
	/**
	 * Unguarded. The group details return as ID 1000025 and are stored by groupInfoResult, which
	 * replaces the GroupInfo row with the server's version.
	 */
	public void getGroupInfo(GetGroupInfoProtocol getGroupInfoProtocol) {
		http.sendProtocol(1000003, getGroupInfoProtocol);	
	}
	
	/**
	 * Applies the same in-place encryption as sendMessge when the preference is on, so both chat
	 * paths stay symmetric with the decryption in groupMessageResult.
	 */
	public void sendGroupMessage(GroupMessageProtocol groupMessageProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		if(isEncryptionMessage()){
			groupMessageProtocol.setEncryptionType(1);
			groupMessageProtocol.setContent(FocuEncrypt.ProtocolEnc1(groupMessageProtocol.getContent()));
		}
		http.sendProtocol(1000020, groupMessageProtocol);	
	}
	
	/**
	 * With a context, the last client and server ids of friend and group messages are read from
	 * the HistoryMessage row of the stored user and put on the request. With a null context or no
	 * stored row, the request goes out with the protocol's own defaults. There is no login guard;
	 * sendError calls this method again when the send fails and checkSend passes.
	 */
	public void getHisMessage(Context context) {
		GetHisMessageProtocol getHisMessageProtocol=new GetHisMessageProtocol();
		if (context != null) {
			int userId=ShareDataUtils.getSharedIntData(context, "_userId");
			HistoryMessage historyMessage= HistoryMessageDaoHelper.getHistoryMessageDao(userId);
			if (historyMessage != null) {
				getHisMessageProtocol.setLastGroupMessageClientId(historyMessage.getLastGroupclientId());
				getHisMessageProtocol.setLastGroupMessageServerId(historyMessage.getLastGroupServerId());
				
				getHisMessageProtocol.setLastMessageClientId(historyMessage.getLastClientId());
				getHisMessageProtocol.setLastMessageServerId(historyMessage.getLastServerId());
			}
		}
	
		
		http.sendProtocol(20007, getHisMessageProtocol);
		
	}


	/**
	 * 创建讨论组
	 * @param createGroupProtocol
	 */
	public void sendCreateGroup(CreateGroupProtocol createGroupProtocol){
		// From here through sendDeleteGroup, the senders have no login guard and send whatever the
		// login state.
		http.sendProtocol(1000023,createGroupProtocol);	
	}
	
	/**
	 * 获取对圈子的版本
	 * @param getCircleVersionProtocol
	 */
	public void getCircleVersion(GetCircleVersionProtocol getCircleVersionProtocol){
		http.sendProtocol(410000,getCircleVersionProtocol);	
	}
	/**
	 * 获取圈子信息
	 * @param getCircleInfoProtocol
	 */
	public void getCircleInfo(GetCircleInfoProtocol getCircleInfoProtocol){
		http.sendProtocol(410002,getCircleInfoProtocol);	
	}
	
	/**
	 * 发送表情自定义
	 * @param customFaceUrlProtocol
	 */
	public void sendCustomFaceUrl(CustomFaceUrlProtocol customFaceUrlProtocol){
		http.sendProtocol(100025,customFaceUrlProtocol);	
	}
	/*
	 * 发送群组表情自定义
	 */
	public void sendGroupCustomFaceUrl(GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol) {
		http.sendProtocol(1000027, groupCustomFaceUrlProtocol);
	}
	
	/**
	 * 获得表情url
	 * @param getFaceUrlProtocol
	 */
	public void getFaceUrl(GetFaceUrlProtocol getFaceUrlProtocol){
		http.sendProtocol(32011,getFaceUrlProtocol);	
	}
	
	/**
	 * 获取好友详细信息
	 * 
	 * @param requestProtocol
	 */
	public void getFriendUserInfo(GetFriendUserInfoProtocol requestProtocol) {
		http.sendProtocol(10005, requestProtocol);	
	}
	
	/**
	 * 退出讨论组
	 * @param quitGroupProtocol
	 */
	public void sendQuitGroup(QuitGroupProtocol quitGroupProtocol) {
		http.sendProtocol(1000012, quitGroupProtocol);	
	}
	
	
	public void sendAddFriend(AddFriendUserProtocol addFriendUserProtocol) {
		http.sendProtocol(10008, addFriendUserProtocol);	
	}
	
	//	加入群组
	public void sendAddGroup(JoinGroupProtocol joinGroupProtocol) {
		http.sendProtocol(21012, joinGroupProtocol);	
	}
	
	//	好友分组修改
	public void sendUpdateFriendBranch(UpdateFriendBranchProtocol updateFriendBranchProtocol) {
		http.sendProtocol(100020, updateFriendBranchProtocol);	
	}
	
//	好友分组添加
	public void sendAddFriendBranch(AddFriendBranchProtocol addFriendBranchProtocol) {
		http.sendProtocol(100018, addFriendBranchProtocol);	
	}
	
//	好友分组删除
	public void sendDeleteFriendBranch(DeleteFriendBranchProtocol deleteFriendBranchProtocol) {
		http.sendProtocol(100022, deleteFriendBranchProtocol);	
	}
	
//	删除群组
	public void sendDeleteGroup(DeleteGroupProtocol deleteGroupProtocol) {
		http.sendProtocol(1000010, deleteGroupProtocol);	
	}
	
	public void sendGroupOfflinFile(GroupOfflinFileProtocol groupOfflinFileProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(1000070, groupOfflinFileProtocol);
	}
	
	public void sendRequestVideo(RequestVideoProtocol requestVideoProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(900005, requestVideoProtocol);
	}

	public void sendResponsionVideo(ResponsionVideoProtocol responsionVideoProtocol) {
		if (!this.logined) {
			event.logNoNetConnect();
			return;
		}
		http.sendProtocol(900006, responsionVideoProtocol);
	}
	
	/**
	 * Unguarded, unlike the request and answer video senders. sendError resends a failed stop when
	 * checkSend passes, and otherwise drops it.
	 */
	public void sendStopVideo(StopVideoProtocol stopVideoProtocol) {
		http.sendProtocol(900007, stopVideoProtocol);
	}
	
	/**
	 * The friend and group message-state senders are unguarded. Replies with ID 861011 are applied
	 * by friendMessageState.
	 */
	public void sendFriendMessageState(MessageStateProtocol requestProtocol) {
		http.sendProtocol(861011, requestProtocol);
	}
	
	public void sendGroupMessageState(GroupMessageStateProtocol requestProtocol) {
		http.sendProtocol(861012, requestProtocol);
	}
	
	/**
	 *发送语音匹配
	 */
	public void sendVoiceByName(VoicebyNameProtocol voicebyNameProtocol){
		
		http.sendProtocol(861001, voicebyNameProtocol);
	}
	/**
	 * 获得历史通话请求
	 */
	public void getHistoryCall(MakeCallGetHisPortocol requestPortocol) {
		
		http.sendProtocol(860013, requestPortocol);
	}
	/**
	 * 拨打电话请求
	 */
	public void makeCall(MakeCallProtocol requestProtocol) {
		
		http.sendProtocol(860001, requestProtocol);
	}
	
	@Override
	public void doProtocol(int protocolID, JSONObject json) {
		Util.SystemToPrintln("TEMPHTTP","protocolID == "+protocolID,2);
		Util.SystemToPrintln("TEMPHTTP","json"+json.toString(),2);
		switch (protocolID) {
		// Login reply. loginResult either fails the login or starts the chain of data requests
		// that ends in event.logined().
		case 2:
			LoginResultProtocol  loginResultProtocol=new LoginResultProtocol ();
			loginResultProtocol.fromJson(json);
			Log.i("buzhou", "进入获取登录用户的验证  "+"准备处理中   case");
			loginResult(loginResultProtocol);
			break;
		// The session was taken over by another login. doLoginAnother stops local timers and lets
		// the event decide what to show.
		case 4:
			doLoginAnother();
			break;
		case 21016:				
			JoinGroupResultProtocol htmlJoinGroupResultProtocol = new JoinGroupResultProtocol();
			htmlJoinGroupResultProtocol.fromJson(json);
			htmlJoinGroupResult(htmlJoinGroupResultProtocol);
		break;
		case 10004:
			UserStateProtocol userStateProtocol = new UserStateProtocol();
			userStateProtocol.fromJson(json);
			userStateResult(userStateProtocol);
			break;
		case 10003:	
			FriendListUserStateProtocol friendListUserStateProtocol = new FriendListUserStateProtocol();
			friendListUserStateProtocol.fromJson(json);
			friendListUserStateResult(friendListUserStateProtocol);
		break;
		case 800004:
			GetOrganizationUserCheckResultProtocol getOrganizationUserCheckResultProtocol=new GetOrganizationUserCheckResultProtocol();
			getOrganizationUserCheckResultProtocol.fromJson(json);
			getOrganizationUserCheckResult(getOrganizationUserCheckResultProtocol);
			break;
		case 800002:
			GetSubDiectoryResultProtocol getSubDiectoryResultProtocol=new GetSubDiectoryResultProtocol();
			Log.i("IMClient", "json["+json+"]");
			getSubDiectoryResultProtocol.fromJson(json);
			Log.i("IMClient", "getSubDiectoryResultProtocol["+getSubDiectoryResultProtocol+"]");
			getSubDiectoryResult(getSubDiectoryResultProtocol);
			break;
		case 800005:
			ReciveOrgStateChangeProtocol reciveOrgStateChangeProtocol = new ReciveOrgStateChangeProtocol();
			reciveOrgStateChangeProtocol.fromJson(json);
			reciveOrgStateChangeResult(reciveOrgStateChangeProtocol);
			break;
		case 800007:
			GetOrganizationSearchResultProtocol getOrganizationSearchResultProtocol=new GetOrganizationSearchResultProtocol();
			getOrganizationSearchResultProtocol.fromJson(json);
			getOrganizationSearchResult(getOrganizationSearchResultProtocol);
			break;
		case 300002:
			GetClientKeyResultProtocol getClientKeyResultProtocol=new GetClientKeyResultProtocol();
			getClientKeyResultProtocol.fromJson(json);
			getClientKeyResult(getClientKeyResultProtocol);
			break;
		case 20002:
			ChangeUserBaseInfoResultProtocol changeUserBaseInfoResultProtocol = new ChangeUserBaseInfoResultProtocol();
			changeUserBaseInfoResultProtocol.fromJson(json);
			changeUserBaseInfoResult(changeUserBaseInfoResultProtocol);
			break;
		case 1014:
			MessageProtocol messageProtocol = new MessageProtocol();
			messageProtocol.fromJson(json);
			messageResult(messageProtocol);
			break;
		case 1000020:
			GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
			groupMessageProtocol.fromJson(json);
			groupMessageResult(groupMessageProtocol);
			break;
		case 1000025:
			GroupInfoProtocol groupInfoProtocol = new GroupInfoProtocol();
			groupInfoProtocol.fromJson(json);
			groupInfoResult(groupInfoProtocol);
			break;
		case 21012:
			JoinGroupProtocol joinGroupProtocol = new JoinGroupProtocol();
			joinGroupProtocol.fromJson(json);
			joinGroupResult(joinGroupProtocol);			
			break;
		case 1000010:
			DeleteGroupProtocol deleteGroupProtocol = new DeleteGroupProtocol();
			deleteGroupProtocol.fromJson(json);
			deleteGroupResult(deleteGroupProtocol);			
			break;
		case 1000013:
			QuitGroupResultProtocol quitGroupResultProtocol = new QuitGroupResultProtocol();
			quitGroupResultProtocol.fromJson(json);
			quitGroupResult(quitGroupResultProtocol);
			break;
		case 1000026:
			RemoveGroupProtocol removeGroupProtocol = new RemoveGroupProtocol();
			removeGroupProtocol.fromJson(json);
			removeGroupResult(removeGroupProtocol);			
			break;
		case 10303:
			OfflineFileProtocol offlineFileProtocol = new OfflineFileProtocol();
			offlineFileProtocol.fromJson(json);
			offlineFileResult(offlineFileProtocol);			
			break;
		case 10006:
			FriendUserProtocol friendUserProtocol = new FriendUserProtocol();
			friendUserProtocol.fromJson(json);
			friendUserResult(friendUserProtocol);
			break;
		case 10008:
			AddFriendUserProtocol addFriendUserProtocol = new AddFriendUserProtocol();
			addFriendUserProtocol.fromJson(json);
			addFriendUserResult(addFriendUserProtocol);
			break;
		case 100100://自定义分组列表
			GetFriendGroupListResultProtocol getFriendGroupListResultProtocol=new GetFriendGroupListResultProtocol();
			getFriendGroupListResultProtocol.fromJson(json);
			Log.i("buzhou", "获取了用户自定义分组列表的数据  "+"准备处理中    case");
			// The trailing 1 marks data fresh from the server, so the handler writes the
			// DataVersion cache and rebuilds its tables. The login chain passes 0 when it replays
			// a cached snapshot.
			getFriendGroupListResult(getFriendGroupListResultProtocol, 1);		
			break;
			
		case 10002:					
			GetFriendUserListResultProtocol getFriendUserListResultProtocol=new GetFriendUserListResultProtocol();
			getFriendUserListResultProtocol.fromJson(json);
			Log.i("buzhou", "获取了用户好友列表的数据  "+"准备处理中    case");
			getFriendUserListResult(getFriendUserListResultProtocol, 1);		
			break;
		case 100026:
			FriendUsersResultProtocol friendUsersResultProtocol=new FriendUsersResultProtocol();
			friendUsersResultProtocol.fromJson(json);
			friendUsersResult(friendUsersResultProtocol);
			break;
		case 100019:
			AddFriendBranchResultProtocol addFriendBranchResultProtocol=new AddFriendBranchResultProtocol();
			addFriendBranchResultProtocol.fromJson(json);
			addFriendBranchResult(addFriendBranchResultProtocol);
			break;
		// These two handlers receive the raw JSON and build their result protocols themselves.
		case 100021:				
			updateFriendBranchResult(json);
			break;
		case 100023:
			deleteFriendBranchResult(json);
			break;
			
		case 400002:
			GetCorpBranchAndUserResultProtocol getCorpBranchAndUserResultProtocol=new GetCorpBranchAndUserResultProtocol();
			getCorpBranchAndUserResultProtocol.fromJson(json);
			getCorpBranchAndUserResult(getCorpBranchAndUserResultProtocol, 1);		
			break;
	    case 400003://企业用户状态（用于列表刷新）
	    	CorpUserStateListProtocol corpUserStateListProtocol=new CorpUserStateListProtocol();
	    	corpUserStateListProtocol.fromJson(json);
	    	corpUserStateListResult(corpUserStateListProtocol);
	    	break;
		case 20021:
			GetMeInfoResultProtocol getMeInfoResultProtocol=new GetMeInfoResultProtocol();
			getMeInfoResultProtocol.fromJson(json);
			Log.i("buzhou", "进入获取登录用户详细信息  "+"准备处理中   case");
			getMeInfoResult(getMeInfoResultProtocol, 1);		
			break;
	    case 400004://企业用户状态
	    	CorpUserStateProtocol corpUserStateProtocol=new CorpUserStateProtocol();
	    	corpUserStateProtocol.fromJson(json);
	    	corpUserStateResult(corpUserStateProtocol);
	    	break;
		case 410001:
			GetCircleVersionResultProtocol getCircleVersionResultProtocol=new GetCircleVersionResultProtocol();
			getCircleVersionResultProtocol.fromJson(json);
			getCircleVersionResult(getCircleVersionResultProtocol, 1);
			break;
		case 410003:
			GetCircleInfoResultProtocol getCircleInfoResultProtocol=new GetCircleInfoResultProtocol();
			getCircleInfoResultProtocol.fromJson(json);
			getCircleInfoResult(getCircleInfoResultProtocol);
			break;
		case 830002:
			GetSipUserListResultProtocol getSipUserListResultProtocol = new GetSipUserListResultProtocol();
			getSipUserListResultProtocol.fromJson(json);
			getSipUserListResult(getSipUserListResultProtocol);         //Sip 坐席列表
			break;
			
		case 810002:
			GetIndustryAppListProtocolResult getIndustryAppListProtocolResult=new GetIndustryAppListProtocolResult();
			getIndustryAppListProtocolResult.fromJson(json);
			getIndustryAppListResult(getIndustryAppListProtocolResult);
			break;		
			
		case 100017:			
			UpdateFriendUserRemarkResultProtocol updateFriendUserRemarkResultProtocol=new UpdateFriendUserRemarkResultProtocol();
			updateFriendUserRemarkResultProtocol.fromJson(json);
			updateFriendUserRemarkResult(updateFriendUserRemarkResultProtocol);
			break;
		case 100015:				
			DeleteFriendResultProtocol deleteFriendResultProtocol=new DeleteFriendResultProtocol();
			deleteFriendResultProtocol.fromJson(json);
			deleteFriendResult(deleteFriendResultProtocol);
			break;
		case 100013:	
			UpdateFriendUserResultProtocol updateFriendUserResultProtocol=new UpdateFriendUserResultProtocol();
			updateFriendUserResultProtocol.fromJson(json);
			updateFriendUserResult(updateFriendUserResultProtocol);
			break;
		case 10010:
			AddFriendUserResultProtocol addFriendUserResultProtocol=new AddFriendUserResultProtocol();
			addFriendUserResultProtocol.fromJson(json);
			doAddFriendUserResult(addFriendUserResultProtocol);
			break;
		case 32016:		
			GetFilterContentResultProtocol getFilterContentResultProtocol = new GetFilterContentResultProtocol();
			getFilterContentResultProtocol.fromJson(json);
			getFilterContentResult(getFilterContentResultProtocol);
			break;
		case 30004:			
			GetConfigurationResultProtocol getConfigurationResultProtocol=new GetConfigurationResultProtocol();
			getConfigurationResultProtocol.fromJson(json);
			Log.i("buzhou", "获取配置消息了，准备处理中  "+"case");
			getConfigurationResult(getConfigurationResultProtocol, 1);
			break;
			
		case 32012:				
			GetFaceUrlResultProtocol getFaceUrlResultProtocol=new GetFaceUrlResultProtocol();
			getFaceUrlResultProtocol.fromJson(json);
			getFaceUrlResult(getFaceUrlResultProtocol);
			break;
		case 31002:				
			SystemMessageProtocol systemMessageProtocol=new SystemMessageProtocol();
			systemMessageProtocol.fromJson(json);
			systemMessageResult(systemMessageProtocol);
			break;
		case 100024:				
			RingProtocol ringProtocol=new RingProtocol();
			ringProtocol.fromJson(json);
			ringResult(ringProtocol);
			break;
		case 100025:			
			CustomFaceUrlProtocol customFaceUrlProtocol=new CustomFaceUrlProtocol();
			customFaceUrlProtocol.fromJson(json);
			CustomFaceUrlResult(customFaceUrlProtocol);
				break;
		
       case 1000027:			
           GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol=new GroupCustomFaceUrlProtocol();
			groupCustomFaceUrlProtocol.fromJson(json);
			groupCustomFaceUrlResult(groupCustomFaceUrlProtocol);
				break;
				
		case 1010002:		
			MobileGroupInfoListProtocol mobileGroupInfoListProtocol=new MobileGroupInfoListProtocol();
			mobileGroupInfoListProtocol.fromJson(json);
			Log.i("buzhou", "收到群列表返回  "+"case");
			mobileGroupInfoListResult(mobileGroupInfoListProtocol, 1);
			break;
	 
		case 1000030:		
			GroupUserListProtocol groupUserListProtocol = new GroupUserListProtocol();
			groupUserListProtocol.fromJson(json);
			groupUserList(groupUserListProtocol);
			break;
		case 1000070:
			GroupOfflinFileProtocol groupOfflinFileProtocol = new GroupOfflinFileProtocol();
			groupOfflinFileProtocol.fromJson(json);
			groupOfflinFileResult(groupOfflinFileProtocol);
			break;
		case 1000035:
			GroupLogProtocol groupLogProtocol = new GroupLogProtocol();
			groupLogProtocol.fromJson(json);
			groupLogResult(groupLogProtocol);
			break;
		case 900005:
			RequestVideoProtocol requestVideoProtocol = new RequestVideoProtocol();
			requestVideoProtocol.fromJson(json);
			requestVideo(requestVideoProtocol);
			break;
		case 900006:
			ResponsionVideoProtocol responsionVideoProtocol = new ResponsionVideoProtocol();
			responsionVideoProtocol.fromJson(json);
			responsionVideo(responsionVideoProtocol);
			break;
		case 900007:
			StopVideoProtocol stopVideoProtocol = new StopVideoProtocol();
			stopVideoProtocol.fromJson(json);
			stopVideo(stopVideoProtocol);
			break;
		case 900050:
			AudioRecordChatProtocol audioRecordChatProtocol = new AudioRecordChatProtocol();
			audioRecordChatProtocol.fromJson(json);
			//将获得的jsonobject的结果打印出来查看
			Log.i("record","在IMclient中获取的语音的json对象为："+json.toString());
			audioRecordChatResult(audioRecordChatProtocol);
			break;
			
			
	//	拨打电话返回结果
		case 860002:
			
				Log.i("duxueyang123", "拨打电话返回的记录是"+json.toString());
			break;
				
	//	获得历史通信记录返回结果
		case 860014:
		case 860015:
				HistoryPhoneMeeting(json);
			break;
	//器件状态返回的消息的处理
		case 861013:
			UserStateProtocol deviceStateProtocol = new UserStateProtocol();
			deviceStateProtocol.fromJson(json);
			deviceState(deviceStateProtocol);
			break;
	//处理好友消息状态改变的协议
		case 861011:
			MessageStateProtocol messageStateProtocol = new MessageStateProtocol();
			messageStateProtocol.fromJson(json);
			friendMessageState(messageStateProtocol);
			break;
	//处理语音匹配返回的语音信息
		case 861002:
			VoicebyNameProtocol voicebyNameProtocol = new VoicebyNameProtocol();
			voicebyNameProtocol.fromJson(json);
			voiceResult(voicebyNameProtocol);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 获得历史通信纪录记录
	 * 
	 */
	private void HistoryPhoneMeeting(JSONObject json) {
		String[] calledphones;
		int[] calledstatus;
		String	calltime;
		
		GetHistoryEntity historyEntity = null;
		try {
			JSONArray hisarray=json.getJSONArray("his");
			// The two page values are read only as a presence check. If either is missing, the
			// method aborts before the first broadcast.
			json.getInt("pagenum");
			json.getInt("pagecount");
			// Each entry of "his" is broadcast on its own; an empty array broadcasts nothing.
			for(int i=0;i<hisarray.length();i++){
				Intent intent1=new Intent("cn.com.midelia.activity.historycall.result");
				JSONObject objson=hisarray.getJSONObject(i);
				Gson gson = new Gson();
				historyEntity=gson.fromJson(objson.toString(), GetHistoryEntity.class);
			
				calledphones=historyEntity.getCalledphones();
				calledstatus=historyEntity.getCalledstatus();
				calltime=historyEntity.getCalltime();
				intent1.putExtra("calledphones", calledphones);
				intent1.putExtra("calledstatus", calledstatus);
				intent1.putExtra("calltime", calltime);
			
				getActivity().sendBroadcast(intent1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 处理语音匹配结果
	 */
	private void voiceResult(VoicebyNameProtocol voicebyNameProtocol) {
		SendReceiver.broadCastVoiceTurn(getActivity(), voicebyNameProtocol);
	}
	/**
	 * 
	 * 处理器件状态的消息
	 */
	private void deviceState(UserStateProtocol resultProtocol) {
		
		// Stores the state before broadcasting, so receivers read the new value from FocuTempData
		// when the broadcast arrives.
		FocuTempData.mydevicesState=resultProtocol.getUserState();
		SendReceiver.broadCastDeviceState(getActivity());
		
	}
	/**
	 * 处理好友消息状态改变的协议
	 */
	private void friendMessageState(MessageStateProtocol responsionProtocol) {
			String data = responsionProtocol.getData();
				try {
					if(StringUtils.isNotBlank(data)){
							JSONArray array = new JSONArray(data);	
							if(array.length()>0){
								List<FriendChatRecord> friendChatRecords = new ArrayList<FriendChatRecord>();
								for(int i=0;i<array.length();i++){
									JSONObject json = array.getJSONObject(i);
									String clientId = "";
									String serverId = "";
									int state = 0;
									if(json.has("clientid")){
										clientId = json.getString("clientid");
									}
									if(json.has("serverid")){
										serverId = json.getString("serverid");
									}
									if(json.has("state")){
										state = json.getInt("state");
									}
									if(StringUtils.isNotBlank(clientId)){
										FriendChatRecord friendChatRecord = FriendChatRecordDaoHelper.getChatRecord(clientId);
										if(friendChatRecord!=null){
											if(friendChatRecord.getMessageStatus()!=2){
												if(StringUtils.isNotBlank(serverId)){
													friendChatRecord.setServerId(serverId);
												}
												friendChatRecord.setMessageStatus(state);
												friendChatRecords.add(friendChatRecord);
											}
										}
									}
								}
							if(friendChatRecords.size()>0){
							FriendChatRecordDaoHelper.update(friendChatRecords);
							}
								SendReceiver.broadCastChangetFriendMessageState(getActivity(), friendChatRecords);
							}
					}
				}
				catch (JSONException e) {
		}
	}

	/**
	 *处理视频停止
	 */
	private void stopVideo(StopVideoProtocol stopVideoProtocol) {
		
		SendReceiver.broadcastStopVideo(stopVideoProtocol);
	}
	
	/**
	 * 处理是否允许视频的返回结果
	 */
	private void responsionVideo(ResponsionVideoProtocol responsionVideoProtocol) {
		// A refusal is also turned into a synthetic chat message from the refusing user, stamped
		// with the current time and passed through messageResult. The conversation view therefore
		// shows the refusal text. The video broadcast follows in both cases.
		if(!responsionVideoProtocol.isResponsion()){
			MessageProtocol messageProtocol = new MessageProtocol();
			messageProtocol.setSendID(responsionVideoProtocol.getSendID());
			messageProtocol.setSendTime(TimeUtils.getCurrentTime(null));
			messageProtocol.setContent("拒绝视频通话.");
			
			this.messageResult(messageProtocol);
		}
		SendReceiver.broadcastResponsionVideo(responsionVideoProtocol);
	}
	
	
	/**
	 * 请求视频通话
	 */
	private void requestVideo(RequestVideoProtocol requestVideoProtocol) {
		SendReceiver.broadcastRequestVideo(requestVideoProtocol);
	}
	
	private void groupOfflinFileResult(GroupOfflinFileProtocol groupOfflinFileProtocol) {
		// Group offline files are passed on only when the `_canGroupSendFile` configuration flag
		// is set. Before that, the file URL is rewritten by AddressReplace for this device.
		if(ShareDataUtils.getSharedBooleanData(ManageConfig.getInstance().loginActivity, "_canGroupSendFile")){
			groupOfflinFileProtocol.setFileUrl(AddressReplace.replace(ManageConfig.getInstance().loginActivity, groupOfflinFileProtocol.getFileUrl()));
			event.groupOfflinFileResult(groupOfflinFileProtocol);
		}
		
	}
	
	
	/**
	 * Ignores null input or a non-positive id. Details are requested only for an adder not yet
	 * stored as a friend, so a known friend causes no network traffic.
	 */
	private void beAddFriendUserResult(BeAddFriendUserResultProtocol beAddFriendUserResultProtocol) {
		if(beAddFriendUserResultProtocol==null||beAddFriendUserResultProtocol.getOtherID()<=0){
			return;
		}
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		int friendId=beAddFriendUserResultProtocol.getOtherID();
		FriendInfo friendInfo=FriendInfoDaoHelper.getFriendInfo(userId, friendId);
		if(friendInfo!=null){
			return;
		}else{
			GetFriendUserInfoProtocol requestProtocol=new GetFriendUserInfoProtocol();
			requestProtocol.setId(friendId);
			getFriendUserInfo(requestProtocol);
		}
		
	}
	
	/**
	 * Group log entries with blank text are dropped rather than forwarded to the event.
	 */
	private void groupLogResult(GroupLogProtocol groupLogProtocol) {
		if(StringUtils.isNotBlank(groupLogProtocol.getLog())){
			event.receiveGroupLog(groupLogProtocol);
		}
		
	}
	
	/**
	 * A member list for a group not yet stored triggers a group-info request. The list itself is
	 * not stored by this method.
	 */
	private void groupUserList(GroupUserListProtocol groupUserListProtocol) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		if(groupUserListProtocol!=null&&groupUserListProtocol.getGroupID()>0){
			int groupId=groupUserListProtocol.getGroupID();
	
			GroupInfo groupInfo=GroupInfoDaoHelper.getGroupInfo(userId, groupId);
			if(groupInfo==null){
				GetGroupInfoProtocol infoProtocol=new GetGroupInfoProtocol();
				infoProtocol.setId(groupId);
				getGroupInfo(infoProtocol);
			}
		}
	}

	/**
	 * Handles the answer to a join request. On approval, a group not stored yet is inserted as a
	 * placeholder and its full details are requested. In every case a feedback AskMessage carrying
	 * the refusal reason is stored and the shared feedback entry among recent chats is updated.
	 */
	private void htmlJoinGroupResult(JoinGroupResultProtocol joinGroupResultProtocol) {
		int userId=ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");
		int groupId=joinGroupResultProtocol.getGroupId();
		if(joinGroupResultProtocol.isAgree()){
			GroupInfo groupInfo=GroupInfoDaoHelper.getGroupInfo(userId, groupId);
			if(groupInfo==null){
				String groupName=joinGroupResultProtocol.getGroupName();
				String pinyin=getPinyinList(groupName);
				// The placeholder carries version -1 and empty text fields. Any later server
				// version of 0 or more compares as newer in mobileGroupInfoListResult, which then
				// requests the group again.
				groupInfo=new GroupInfo(null, 
						userId, 
						groupId, 
						groupName, 
						"", 
						"", 
						"", 
						"", 
						0, 
						0, 
						0, 
						0, 
						0, 
						joinGroupResultProtocol.getGroupNumber(), 
						pinyin, 
						-1);
				long backLong=GroupInfoDaoHelper.insertGroupInfo(groupInfo);
				if(backLong>0){
					SendReceiver.broadcastGroupsChange(groupId, 22);
				}
			
				GetGroupInfoProtocol getGroupInfoProtocol = new GetGroupInfoProtocol();	
				getGroupInfoProtocol.setId(groupId);
				getGroupInfo(getGroupInfoProtocol);
			}
			
		}
		// The feedback record and recent entry are written whether or not the request was
		// approved; content is the refusal reason, which may be empty on approval.
		String addtime=TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		String content=joinGroupResultProtocol.getRefuseReason();
		AskMessage askMessage=new AskMessage(null, userId, 0, "", "", content, 0, 
				FocuConstants.ASK_TYPE_GROUP_FEEDBACK,
				"", "", new Date());
		
		long backlong=AskMessageDaoHelper.insert(askMessage);
		if(backlong>0){
			// All feedback shares one recent-chat entry with id -96 and type 6. The first message
			// creates it with count 1, and each later message adds one to the count and replaces
			// the preview text and time.
			RecentlyEntity entity = getDB().selectRecently(userId, -96, 6);
			if(entity==null){
				entity=new RecentlyEntity();
				entity.recently_id=-96;
				entity.recently_size=1;
				entity.recently_nickname="反馈信息";
				entity.recently_sex=0;
				entity.recently_type=6;
				
			}else{
				entity.recently_size++;
				
			}
			entity.timelong=System.currentTimeMillis();
			entity.recently_msgcontent=content;
			entity.recently_date=addtime;
			boolean isInsert=getDB().insertRecently(userId, entity);
			if(isInsert){
				SendReceiver.broadcastRecentlyChange();
			}
		}
		
	}

	/**
	 * On success, the members of the deleted group are appended to the list of group 0 before the
	 * deleted group's row is removed. Example: deleted group users [3,4] and group 0 users [1]
	 * give [1,3,4] with count 3. The merge is skipped when either row is missing or the deleted
	 * group was empty.
	 */
	private void deleteFriendBranchResult(JSONObject json) {
		DeleteFriendBranchResultProtocol resultProtocol=new DeleteFriendBranchResultProtocol();
		resultProtocol.fromJson(json);
		if(resultProtocol.getResultProtocol().getErrorID()==0){
			DeleteFriendBranchProtocol deleteFriendBranchProtocol=resultProtocol.getDeleteFriendBranchProtocol();
			int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
			int groupId=deleteFriendBranchProtocol.getId();
			FriendGroup delFriendGroup=FriendGroupDaoHelper.getFriendGroup(userId, groupId);
			FriendGroup friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, 0);
			if(!(delFriendGroup==null||friendGroup==null)){
				ArrayList<Integer> delArrayList=DataUtils.stringToarray(delFriendGroup.getUsers());
				if(delArrayList.size()>0){
					ArrayList<Integer> arrayList=DataUtils.stringToarray(friendGroup.getUsers());
					arrayList.addAll(delArrayList);
					friendGroup.setAllCount(arrayList.size());
					friendGroup.setUsers(DataUtils.arrayToString(arrayList));
					FriendGroupDaoHelper.update(friendGroup);
				}
			}
			FriendGroupDaoHelper.delete(delFriendGroup);
			SendReceiver.broadcastDeleteFriendGroup();
			SendReceiver.broadcastFriendsChange();
		}
	}

	/**
	 * On success, the stored group gets the new name and position. The broadcasts go out even when
	 * the group was not found locally.
	 */
	private void updateFriendBranchResult(JSONObject json) {
		UpdateFriendBranchResultProtocol updateFriendBranchResultProtocol=new UpdateFriendBranchResultProtocol();
		updateFriendBranchResultProtocol.fromJson(json);
		if(updateFriendBranchResultProtocol.getResultProtocol().getErrorID()==0){
			UpdateFriendBranchProtocol updateFriendBranchProtocol=updateFriendBranchResultProtocol.getUpdateFriendBranchProtocol();
			int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
			int groupId=updateFriendBranchProtocol.getId();
			FriendGroup friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, groupId);
			if(friendGroup!=null){
				friendGroup.setGroupName(updateFriendBranchProtocol.getGroupName());
				friendGroup.setPosition(updateFriendBranchProtocol.getPosition());
				FriendGroupDaoHelper.update(friendGroup);
			}
			SendReceiver.broadcastUpdateFriendGroup();
			SendReceiver.broadcastFriendsChange();
		}
	}

	/**
	 * On success, the new group is stored under the branch id assigned by the server, with no
	 * members and an all-count of 0, since the users list is created empty.
	 */
	private void addFriendBranchResult(AddFriendBranchResultProtocol addFriendBranchResultProtocol) {
		int userId=ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");
		if(addFriendBranchResultProtocol.getResultProtocol().getErrorID()==0){
			AddFriendBranchProtocol addFriendBranchProtocol=addFriendBranchResultProtocol.getAddFriendBranchProtocol();
			ArrayList<Integer> users=new ArrayList<Integer>();
			FriendGroup friendGroup=new FriendGroup(null, userId, addFriendBranchResultProtocol.getBranchID(), 
					addFriendBranchProtocol.getGroupName(), DataUtils.arrayLength(users), 0, 
					addFriendBranchProtocol.getPosition(), DataUtils.arrayToString(users));
			FriendGroupDaoHelper.insertOrReplace(friendGroup);
			SendReceiver.broadcastAddFriendGroup();
			SendReceiver.broadcastFriendsChange();
		}
	}
	/**
	 * On success, the group row, its recent-chat entries and its chat records are all removed for
	 * the current user before the three broadcasts. Broadcast code 12 is the same one
	 * deleteGroupResult uses for a removed group.
	 */
	private void quitGroupResult(QuitGroupResultProtocol quitGroupResultProtocol) {
		if(quitGroupResultProtocol.getResultProtocol().getErrorID()==0){
			int groupId=quitGroupResultProtocol.getId();
			int userId=ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");
			quitGroupResultProtocol.getExplain();
			GroupInfoDaoHelper.deleteGroupInfo(userId, groupId);
		
			// Builds the delete condition by concatenation. For user 5 and group 9 it yields "
			// _user_id  = 5 and  _recently_id  = 9 and  _recently_type  = 2". Type 2 is the
			// recent-entry type used for groups elsewhere in this class.
			StringBuffer str = new StringBuffer("");
			str.append(" _user_id ");
			str.append(" = ");
			str.append(userId);
			str.append(" and ");
			str.append(" _recently_id ");
			str.append(" = ");
			str.append(groupId);
			str.append(" and ");
			str.append(" _recently_type ");
			str.append(" = ");
			str.append(2);
			
			getDB().delete(" recently ", str.toString());
			
			GroupChatRecordDaoHelper.delete(userId, groupId);
			SendReceiver.broadcastQuitGroup();
			SendReceiver.broadcastRecentlyChange();
			SendReceiver.broadcastGroupsChange(groupId, 12);
		}
	}

	/**
	 * The URL is rewritten by AddressReplace on the calling thread. The lookup, the download and
	 * the database write run on a new background thread, because downloading is blocking I/O.
	 * Nothing happens when no login activity is available.
	 */
	private void getFaceUrlResult(final GetFaceUrlResultProtocol getFaceUrlResultProtocol) {
		getFaceUrlResultProtocol.setUrl(AddressReplace.replace(ManageConfig.getInstance().loginActivity, getFaceUrlResultProtocol.getUrl()));
		new Thread(new Runnable(){
			@Override
			public void run() {
				Activity loginActivity = ManageConfig.getInstance().loginActivity;
				if(loginActivity!=null){
					int userId=ShareDataUtils.getSharedIntData(loginActivity, "_userId");
					try {
						
						PictureEntity pictureEntity = getDB().selectPicture(userId, getFaceUrlResultProtocol.getMd5());
						
						if(pictureEntity==null){
							pictureEntity = new PictureEntity();
							pictureEntity.pictureMd5 = getFaceUrlResultProtocol.getMd5();
							pictureEntity.pictureDownUrl = getFaceUrlResultProtocol.getUrl();
						}
						// Downloads only when no local path is recorded or the recorded file no
						// longer exists. A cached file is reused without network access.
						if(StringUtils.isBlank(pictureEntity.pictureFilePath)||!(new File(pictureEntity.pictureFilePath).exists())){
							HttpDownLoader httpDownLoader = new HttpDownLoader();
							// The local file name is the part of the URL from its last "/" on,
							// slash included: a URL ending in "/abc.png" passes "/abc.png".
							String path = httpDownLoader.downPicture(loginActivity, pictureEntity.pictureDownUrl, loginActivity.getString(ResourceUtils.getStringId(loginActivity, "init_picture")), pictureEntity.pictureDownUrl.substring(pictureEntity.pictureDownUrl.lastIndexOf("/")));
							if(StringUtils.isNotBlank(path)){
								pictureEntity.pictureFilePath = path;
							}					
						}
						// The picture row is saved even when the download failed, so the URL is
						// remembered. The broadcast is sent only when the save succeeded and a
						// local file path is known.
						boolean flag = getDB().insertPicture(userId, pictureEntity);
						if(flag){
							if(StringUtils.isNotBlank(pictureEntity.pictureFilePath)){
								SendReceiver.broadcastMd5PictureResult(pictureEntity.pictureMd5);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	

	/**
	 * With flag non-zero, the snapshot is cached in data slot 7 and every stored circle of the
	 * user is deleted and rebuilt from the version list. One info request is sent per valid
	 * circle. Any parse or database exception is swallowed, leaving the circles inserted so far.
	 */
	private void getCircleVersionResult(GetCircleVersionResultProtocol resultProtocol,int flag) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		if(flag!=0){
			insertDataVersion(7, userId, resultProtocol.toJson().toString(), resultProtocol.getVersion());
			try {
				
				CircleDaoHelper.delete(userId);
				MessageUtils.clearCache();
				GetCircleInfoProtocol infoProtocol=new GetCircleInfoProtocol();
				String versions=resultProtocol.getCircleVersions();
				if(StringUtils.isNotBlank(versions)){
					JSONArray array=new JSONArray(versions);
					if(array!=null&&array.length()>0){
						int size=array.length();
						JSONObject json=null;
						int id,version;
						for (int i = 0; i < size; i++) {
							id=-1;
							version=-1;
							json=array.getJSONObject(i);
							if(json==null){
								continue;
							}
							if(json.has("id")){
								id=json.getInt("id");
							}
							if(json.has("version")){
								version=json.getInt("version");
							}
							// Entries without an id get -1 and are skipped together with
							// non-positive ids. A missing version stays -1.
							if(id<=0){
								continue;
							}
							// Each circle starts with an empty member list "[]" and not open.
							// getCircleInfoResult fills both when the per-circle reply arrives.
							Circle circle=new Circle(null, userId,  id,"[]", false,Long.valueOf(version));
							CircleDaoHelper.insert(circle);
							// One protocol object is reused for every request; initialize() resets
							// it before the next id is set.
							infoProtocol.initialize();
							infoProtocol.setId(id);
							getCircleInfo(infoProtocol);
						}
					}
				}
			
			} catch (Exception e) {
			}
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Updates only circles already inserted by getCircleVersionResult. A reply for an unknown id
	 * is dropped.
	 */
	private void getCircleInfoResult(GetCircleInfoResultProtocol getCircleInfoResultProtocol) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		int dataId=getCircleInfoResultProtocol.getId();
		Circle circle=CircleDaoHelper.getCircle(userId, dataId);
		if(circle!=null){
			circle.setIsOpen(getCircleInfoResultProtocol.isOpen());
			circle.setUsers(getCircleInfoResultProtocol.getUserList());
			CircleDaoHelper.update(circle);
		}
	}
	
	
	public void doAddFriendUserResult(AddFriendUserResultProtocol addFriendUserResultProtocol) {
		event.receAddFriendUserResult(addFriendUserResultProtocol);
	}
	
	public void loginResult(LoginResultProtocol loginResultProtocol) {
		// Cleared before the result is checked, so statuses from a previous session are gone even
		// when this login fails.
		FocuTempData.clear();
		if (loginResultProtocol.getResultProtocol().getErrorID() == 0) { 	// 验证成功
			
			int userId=loginResultProtocol.getUserID();
			// The serial number is decoded and checked, together with the server time, by the
			// event. The client version is checked by the event as well. If either check fails,
			// the client logs out and the chain stops.
			boolean checkTime=doCheckTime(Util.android_Dec(loginResultProtocol.getSerialNumber()),loginResultProtocol.getCurrentDataTime());
			boolean checkVersion=doCheckVersion(loginResultProtocol);
			if(!(checkTime&&checkVersion)){
				logining=false;
				loginOut();
				return;
			}
			
			saveShared("_userPushDevicetoken", loginResultProtocol.getPushDeviceToken());
			saveShared("_userId", userId);
			saveShared("_userState", loginResultProtocol.getUserStateProtocol().getUserState());	
			saveShared("_userIsCorpUser", loginResultProtocol.isCorpUser());
			saveShared("_userUnifiedLogin", loginResultProtocol.getUnifiedLogin());
			saveShared("_userCorpCode", loginResultProtocol.getCorpCode());
			// The user's own status is recorded with major type 1 on a separate thread.
			new Thread(){
				public void run() {
					FocuTempData.statusMap.put(userId, new FocuTempData.TempStatus(loginResultProtocol.getUserStateProtocol().getUserState(), 1));
				}
			}.start();
			boolean fullCorpUser;
			// Corporate data is handled as a full local copy only for at most 200 corporate users.
			// For example, 200 users gives true and 201 gives false. getCorpData and
			// friendUserResult read this flag.
			if(loginResultProtocol.getCorpUserCount()>200){
				fullCorpUser=false;
			}else{
				fullCorpUser=true;
			}
			saveShared("_userFullCorpUser", fullCorpUser);
			
			// The flags flip only after all preferences above are written, so handlers reached
			// later in the chain can read `_userId` and the corporate flags.
			logincount++;
			this.logining = false;
			this.logined = true;
			
			if(checkNetworkThread==null){
				checkNetworkThread=new CheckNetworkThread();
				checkNetworkThread.start();
			}
			
			// Copies the server's data versions into the long-lived field through toJson and
			// fromJson. Every later cache-or-fetch step compares against these numbers.
			dataVersionProtocol.fromJson(loginResultProtocol.getDataVersionProtocol().toJson());
			
			// The key pool is replaced, not appended to, so keys from an earlier session are not
			// handed out.
			clientKeys.clear();
			for(int i=0;i<loginResultProtocol.getClientKey().length;i++){
				clientKeys.addElement(loginResultProtocol.getClientKey()[i]);
			}
			
			unifiedLogin=loginResultProtocol.getUnifiedLogin();
			CorpUser=loginResultProtocol.isCorpUser();
		
			
			// 缓存的用户信息不被使用，总是向服务器请求
			DataVersion dataVersion = null;
			// dataVersion stays null, because the getDataVersion result is not assigned. The first
			// test therefore holds and control goes to the catch branch, which requests protocol
			// 20020. Its reply arrives as ID 20021 and reaches getMeInfoResult with flag 1.
			try {
				getDataVersion(1, userId);
				if (dataVersion==null||dataVersion.getDataVersion()==null||dataVersion.getDataVersion().intValue()<dataVersionProtocol.getMeUserInfoVersion()) {
					Log.i("buzhou", "进入loginResult的处理throw Exception方法");
					throw new Exception("");
				} else{
					GetMeInfoResultProtocol getMeInfoResultProtocol=new GetMeInfoResultProtocol();
					getMeInfoResultProtocol.fromJson(new JSONObject(dataVersion.getDataContent()));
					Log.i("buzhou", "进入loginResult的发送有数据的协议");
					getMeInfoResult(getMeInfoResultProtocol, 0);
				}
			} catch (Exception e) {
				GetMeInfoProtocol getMeInfoProtocol = new GetMeInfoProtocol();
				Log.i("buzhou", "进入loginResult的try catch的Exception发送null消息");
				http.sendProtocol(20020, getMeInfoProtocol);
			}
		}else{
			this.logining = false;
			//错误号为6时检查版本
			if(loginResultProtocol.getResultProtocol().getErrorID()==6){
				if(!doCheckVersion(loginResultProtocol)){
					loginOut();
					return;
				}
			}else{
				// Any other error clears the saved password preference before telling the UI. This
				// is the only place event.loginResult is called; a successful login is instead
				// reported through event.logined() at the end of the chain.
				saveShared("_loginPass", "");
				event.loginResult(loginResultProtocol);
			}
			
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * With flag non-zero, the reply is cached in data slot 1 and the user's UserInfo row is
	 * replaced. The base-info DataVersion, the account row and the profile preferences are written
	 * for both flags. Afterwards the configuration is replayed from slot 2 or requested from the
	 * server.
	 */
	public void getMeInfoResult(GetMeInfoResultProtocol getMeInfoResultProtocol,int flag) {

		MeUserInfoProtocol meUserInfoProtocol=getMeInfoResultProtocol.getMeUserInfo();
		UserBaseProtocol userBase=meUserInfoProtocol.getUserBase();

		int userId = userBase.getUserID();
		
		String nickName=userBase.getDisplayName();
		String name=meUserInfoProtocol.getUserCard().getTrueName();
		// Falls back to the card's true name only when the display name is null; an empty display
		// name is kept as is.
		String nickNames=nickName==null?name:nickName;
		if (flag!=0) {
			insertDataVersion(1, userId, getMeInfoResultProtocol.toJson().toString(), getMeInfoResultProtocol.getVersion());
			UserInfo userInfo = new UserInfo(null, userId, nickNames, userBase.getLoginName(), userBase.getWatchword(), userBase.getSex());
			UserInfoDaoHelper.insertOrReplace(userInfo);
		}
		
		// Written on every call with version 0 under the DATA_USERBASEINFO slot, independent of
		// the flag.
		DataVersion dataVersion = new DataVersion(null, userId, FocuConstants.DATA_USERBASEINFO, userBase.toJson().toString(), 0);
		DataVersionDaoHelper.insertOrReplace(dataVersion);
		// Uses the loginName and password fields saved by login(), not values from this reply.
		UserAccount userAccount = new UserAccount(null, userId, loginName, password);
		UserAccountDaoHelper.insertOrReplace(userAccount);
		
		saveShared("_userName", nickNames);
		saveShared("_userSex", userBase.getSex());                        	
		saveShared("_userHead", userBase.getHeadFileName());
		saveShared("_userloginNumner", userBase.getLoginNumber());
		saveShared("_userloginName", userBase.getLoginName());
		operationHeadUrl(userId, FocuConstants.TYPE_USER, userBase.getLoginName(), userBase.getHeadFileName());
		String mobile=userBase.getMobile();
		// Mobile prefers the base info and falls back to the card. Email, on the next lines, uses
		// the opposite order: card first, then base info.
		mobile=StringUtils.isBlank(mobile)?meUserInfoProtocol.getUserCard().getMobile():mobile;
		saveShared("_userMobile", mobile);
		String email=meUserInfoProtocol.getUserCard().getEmail();
		email=StringUtils.isBlank(email)?userBase.getEmail():email;
		saveShared("_userEmail", email);
		String authCode,authValue;
		
		UserAuthorityProtocol[] auths=userBase.getAuths();
		// Stops at the first "allow_create_groups" entry, matched without regard to case. If the
		// entry is absent, the stored preference keeps its previous value.
		for (int i = 0; i < auths.length; i++) {
			if(auths[i]==null){
				continue;
			}
			authCode=auths[i].getCode();
			authValue=auths[i].getValue();
			if(authCode.equalsIgnoreCase("allow_create_groups")){
				//授权创建群组
				saveShared("_authorityCreategroup", Boolean.valueOf(authValue).booleanValue());
				break;
			}
		}	
		
		DataVersion dataVersion2 = null;
		
		// This is the cache-or-fetch step used throughout the login chain. A missing row, a null
		// version, a version older than the server's, or stored JSON that fails to parse all land
		// in catch, which requests fresh data. Otherwise the stored JSON is replayed with flag 0.
		// Example: stored version 3 and sysConfigVersion 4 lead to a 30003 request; stored 4 and
		// server 4 replay the cache.
		try {
			dataVersion2 = getDataVersion(2, userId);
			if (dataVersion2==null||dataVersion2.getDataVersion()==null||dataVersion2.getDataVersion().intValue()<dataVersionProtocol.getSysConfigVersion()) {
				Log.i("buzhou", "在getMeInfoResult处理throw");
				throw new Exception("");
			}else{
				GetConfigurationResultProtocol getConfigurationResultProtocol=new GetConfigurationResultProtocol();
				getConfigurationResultProtocol.fromJson(new JSONObject(dataVersion2.getDataContent()));
				Log.i("buzhou", "在getMeInfoResult+请求配置协议");
				getConfigurationResult(getConfigurationResultProtocol, 0);
			}
		} catch (Exception e) {
			GetConfigurationProtocol getConfigurationProtocol=new GetConfigurationProtocol();
			Log.i("buzhou", "进入getMeInfoResult的try catch的Exception,发送空消息协议");
			http.sendProtocol(30003, getConfigurationProtocol);
		}
		Runtime.getRuntime().gc();
	}


	

	/**
	 * Each overload writes through the login activity held by ManageConfig, so preferences follow
	 * that activity's context.
	 */
	private void saveShared(String key,String value) {
		ShareDataUtils.setSharedStringData(getActivity(), key, value);
	}
	
	private void saveShared(String key,int value) {
		ShareDataUtils.setSharedIntData(getActivity(), key, value);
	}
	
	private void saveShared(String key,long value) {
		ShareDataUtils.setSharedlongData(getActivity(), key, value);
	}
	private void saveShared(String key,boolean value) {
		ShareDataUtils.setSharedBooleanData(getActivity(), key, value);
	}
	private Activity getActivity(){
		return ManageConfig.getInstance().loginActivity;
	}
	
	/**
	 * Reports no encryption when no login activity is available, because the preference cannot be
	 * read then.
	 */
	private boolean isEncryptionMessage(){
		return getActivity()!=null?ShareDataUtils.getSharedBooleanData(getActivity(), "_encryptionMessage").booleanValue():false;
	}
	
	
	/**
	 * With flag non-zero, the reply is cached in data slot 2, the named settings are copied into
	 * preferences, and the HTML address table is rebuilt. For both flags, the HTTP base address is
	 * then settled and the friend groups are replayed from slot 3 or requested.
	 */
	public void getConfigurationResult(GetConfigurationResultProtocol getConfigurationResultProtocol,int flag) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		// Reads the stored login number, not the loginName field. It becomes the account value of
		// the user's own head URL below.
		String loginName=ShareDataUtils.getSharedStringData(getActivity(), "_userloginNumner");
		
		if (flag!=0) {
			insertDataVersion(2, userId, getConfigurationResultProtocol.toJson().toString(), getConfigurationResultProtocol.getVersion());
			int l=0;
			ConfigurationProtocol[] configs=getConfigurationResultProtocol.getConfigs();
			for(;l<configs.length;l++){
				String name=configs[l].getName();
				String value=configs[l].getValue();
				// Settings with blank values are skipped, so a blank Domain does not overwrite an
				// earlier HtmlHostPort.
				if(StringUtils.isNotBlank(value)){
					if (name.equalsIgnoreCase("Domain")) {
						HtmlHostPort=value;
					}else if(name.equalsIgnoreCase("AddressResolution")){
						saveShared("_addressResolution", value);
					}
					else if(name.equalsIgnoreCase("SYS_DEFAULT_SELF_GROUPS")){
						saveShared("_sysDefaultSelfGroups", value);
					}else if(name.equalsIgnoreCase("CanGroupSendFile")){
						saveShared("_canGroupSendFile", Boolean.valueOf(value).booleanValue());
					}else if(name.equalsIgnoreCase("NotAllowQuitGroup")){
						saveShared("_quitGroup", Boolean.valueOf(value).booleanValue());
					}else if(name.equalsIgnoreCase("NotAllowStealth")){
						saveShared("_notAllowstealth", Boolean.valueOf(value).booleanValue());
					}else if(name.equalsIgnoreCase("HaveSNS")){
						saveShared("_existsMicroblog", Boolean.parseBoolean(value));
					}else if(name.equalsIgnoreCase("AppsAddressResolution")){
						saveShared("_appsAddressResolution", value);
					}else if(name.equalsIgnoreCase("EnterpriseDataExpired")){
						saveShared("_enterpriseDataExpired", Long.valueOf(value).longValue());
					}else if(name.equalsIgnoreCase("EncryptionMessage")){
						// Only the text "1", after trimming, enables encryption. "true" or "0"
						// both store false.
						saveShared("_encryptionMessage", "1".equals(value.trim())?true:false);
					}else if(name.equalsIgnoreCase("SendFileHint")){
						saveShared("_SendFileHint", Boolean.valueOf(value).booleanValue());
					}else if(name.equalsIgnoreCase("MicroblogUrl")){
						saveShared(Contexts.KEY_MICROBLOGURL, value);
					}else if(name.equalsIgnoreCase("MicroblogUploadPictureUrl")){
						saveShared(Contexts.KEY_MICROBLOGUPLOADPICTUREURL, value);
					}else if(name.equalsIgnoreCase("MicroblogUploadFileUrl")){
						saveShared(Contexts.KEY_MICROBLOGUPLOADFILEURL, value);
					}


				}
			}	
			// Rewritten and saved before the address table is filled, because the default
			// addresses below are built from it.
			HtmlHostPort=AddressReplace.replace(getActivity(), HtmlHostPort);
			saveShared("_requestHtmlUrl", HtmlHostPort);
			// The address table is emptied and refilled on each fresh configuration, so addresses
			// dropped by the server do not survive.
			HtmlAddressDaoHelper.delete();
			ConfigurationURLProtocol configurationURLProtocol;
			ConfigurationURLProtocol[] configurationURLProtocols=getConfigurationResultProtocol.getConfigUrls();
			int length=Contexts.keyStrings.length;
			int j;
			boolean isChangePassword=false;
			for(l=0;l<configurationURLProtocols.length;l++){
				configurationURLProtocol=configurationURLProtocols[l];
				if(configurationURLProtocol==null){
					continue;
				}
				String configuration=configurationURLProtocol.getConfiguration();
				// Records whether the server sent a change-password address; without one, that
				// entry is removed after the loop.
				if(StringUtils.isNotBlank(configuration)&&configuration.equalsIgnoreCase("M_CHANGE_PASSWORD")){
					isChangePassword=true;
				}
				// Only configuration names listed in Contexts.keyStrings are stored, compared
				// without regard to case.
				for(j=0;j<length;j++){
					String keyString=Contexts.keyStrings[j];
					if (configuration.equalsIgnoreCase(keyString)) {
						AddressReplace.insertHtmlAddress(getActivity(), 
								configurationURLProtocol, 
								keyString);
					}
				}
			}
			if (!isChangePassword) {
				HtmlAddressDaoHelper.delete(userId, "M_CHANGE_PASSWORD");
			}
			int addressLength=Contexts.addressStrings.length;
			// Keys still without an address get HtmlHostPort plus the matching entry of
			// Contexts.addressStrings, paired by index up to the shorter array. Example: 5 keys
			// and 4 address suffixes give defaults for the first 4 keys only.
			for(j=0;j<length&&j<addressLength;j++){
				String keyString=Contexts.keyStrings[j];
				if ( HtmlAddressDaoHelper.getHtmlAddress(userId, keyString)==null) {
					HtmlAddress htmlAddress=new HtmlAddress(null, userId, keyString, HtmlHostPort+Contexts.addressStrings[j]);
					HtmlAddressDaoHelper.insert(getActivity(), htmlAddress);
				}
			}
		}
				
		// The saved address is reloaded for both flags. On the replay path this is the only
		// source, unless it is blank; then the Domain value from the cached settings is used.
		HtmlHostPort=ShareDataUtils.getSharedStringData(getActivity(), "_requestHtmlUrl");
		
		if(StringUtils.isBlank(HtmlHostPort)){
			int l=0;
			ConfigurationProtocol[] configs=getConfigurationResultProtocol.getConfigs();
			for(;l<configs.length;l++){
				String name=configs[l].getName();
				if (name.toLowerCase().equals("Domain".toLowerCase())) {
					HtmlHostPort=configs[l].getValue();
					break;
				}
			}
		}
		
		HtmlHostPort=AddressReplace.replace(getActivity(), HtmlHostPort);
		saveShared("_requestHtmlUrl", HtmlHostPort);
		
		Log.e("IMClient", "HtmlHostPort = "+HtmlHostPort);
		
		String headPath=ShareDataUtils.getSharedStringData(getActivity(), "_userHead");
		// Re-runs the head-URL update for the user's own picture now that HtmlHostPort is settled,
		// so a relative path is rebuilt against the configured host.
		operationHeadUrl(userId, FocuConstants.TYPE_USER, loginName, headPath);
		
		DataVersion dataVersion2 = null;
		
		// The friend-group step compares slot 3 with the server's user-group-list version.
		try {
			dataVersion2 = getDataVersion(3, userId);
			if (dataVersion2==null||dataVersion2.getDataVersion()==null||dataVersion2.getDataVersion().intValue()<dataVersionProtocol.getUserGroupListVersion()) {
				Log.i("buzhou", "在getConfigurationResult中处理throw");
				throw new Exception("");
			}else{
				GetFriendGroupListResultProtocol getFriendGroupListResultProtocol=new GetFriendGroupListResultProtocol();
				getFriendGroupListResultProtocol.fromJson(new JSONObject(dataVersion2.getDataContent()));
				Log.i("buzhou", "在getConfigurationResult中直接处理自定义分组列表");
				getFriendGroupListResult(getFriendGroupListResultProtocol, 0);
			}
		} catch (Exception e) {
			GetFriendGroupListProtocol getFriendGroupListProtocol=new GetFriendGroupListProtocol();
			Log.i("buzhou", "在getConfigurationResult中发送自定义分组列表请求null");
			http.sendProtocol(100100, getFriendGroupListProtocol);
		}
		Runtime.getRuntime().gc();
	}
		

	/**
	 * With flag non-zero, the reply is cached in slot 3 and every friend group of the user is
	 * deleted. The system default groups from the `_sysDefaultSelfGroups` setting are inserted
	 * first, then the server's groups. A broken default list is only printed. The friend list
	 * request always follows, whichever flag is passed.
	 */
	public void getFriendGroupListResult(GetFriendGroupListResultProtocol getFriendGroupListResultProtocol,int flag) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		if (flag!=0) {
			insertDataVersion(3, userId, getFriendGroupListResultProtocol.toJson().toString(), getFriendGroupListResultProtocol.getVersion());
			FriendGroupDaoHelper.delete(userId);
			
			JSONObject jsonObject;
			try {
				String value=ShareDataUtils.getSharedStringData(getActivity(), "_sysDefaultSelfGroups", "");
				
				if(StringUtils.isNotBlank(value)){
					JSONArray jsonArray=new JSONArray(value);
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject=jsonArray.getJSONObject(i);
						FriendBranchInfo friendBranchInfo=new FriendBranchInfo();
						friendBranchInfo.getFriendBranchProtocol().fromJson(jsonObject);
						FriendGroup friendGroup=new FriendGroup(null, userId, friendBranchInfo.getId(), 
								friendBranchInfo.getFriendBranchProtocol().getGroupName(), 0, 0, 
								friendBranchInfo.getFriendBranchProtocol().getPosition(), "");
						FriendGroupDaoHelper.insertOrReplace(friendGroup);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			FriendBranchProtocol[] friendBranchsProtocol=getFriendGroupListResultProtocol.getFriendBranchsProtocol();
			int i;
			for (i = 0; i < friendBranchsProtocol.length; i++) {
				FriendBranchInfo friendBranchInfo=new FriendBranchInfo();
				friendBranchInfo.updateFriendBranchProtocol(friendBranchsProtocol[i]);
				FriendGroup friendGroup=new FriendGroup(null, userId, friendBranchInfo.getId(), 
						friendBranchInfo.getFriendBranchProtocol().getGroupName(),
						0, 0, friendBranchInfo.getFriendBranchProtocol().getPosition(), "");
				FriendGroupDaoHelper.insertOrReplace(friendGroup);
			}
		}
		getFriendList();

		Runtime.getRuntime().gc();
	}

	/**
	 * With flag non-zero, the reply is cached in slot 4, all group member lists are reset, and
	 * each friend is placed in its group and stored. Then every friend, with either flag, is
	 * checked against the stored version to collect ids needing details. The heartbeat starts
	 * here.
	 */
	public void getFriendUserListResult(GetFriendUserListResultProtocol getFriendUserListResultProtocol,int flag) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
	
		FriendUserTidyProtocol[] friendUsersProtocol=getFriendUserListResultProtocol.getFriendUsersProtocol();
		if (flag!=0) {
			insertDataVersion(4, userId, getFriendUserListResultProtocol.toJson().toString(), getFriendUserListResultProtocol.getFriendVersion());
		
			ArrayList<FriendGroup> friendGroups=FriendGroupDaoHelper.getFriendGroups(userId);
			int l=0,id;
			FriendGroup tempFriendGroup;
			FriendUserTidyProtocol friendUserTidyProtocol;
			// Every group is zeroed before reassignment, so members that left a group on the
			// server disappear from it locally.
			for(;l<friendGroups.size();l++){
				tempFriendGroup=friendGroups.get(l);
				tempFriendGroup.setAllCount(0);
				tempFriendGroup.setOlineCount(0);
				tempFriendGroup.setUsers("");
				FriendGroupDaoHelper.update(tempFriendGroup);
			}
			for (l = 0; l < friendUsersProtocol.length; l++) {
				friendUserTidyProtocol = friendUsersProtocol[l];
				id=friendUserTidyProtocol.getId();
				
				// The user's own id can appear in the list. It is not placed in a group or stored
				// as a friend.
				if (id==userId) {
					continue;
				}
				// A friend whose group id is unknown goes into group 0. If group 0 is missing too,
				// the friend is neither placed nor stored, though the version check below still
				// sees it.
				FriendGroup friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, friendUserTidyProtocol.getBranchID());
				if (friendGroup==null) {
					friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, 0);
				}
				if (friendGroup==null) {
					continue;
				}
				ArrayList<Integer> users=DataUtils.stringToarray(friendGroup.getUsers());
				boolean isContain=false;
				// The contains test keeps an id from being added twice when the server repeats it.
				if(users.contains(id)){
					isContain=true;
				}
				if(!isContain){
					users.add(Integer.valueOf(id));
					friendGroup.setAllCount(users.size());
					friendGroup.setUsers(DataUtils.arrayToString(users));
					FriendGroupDaoHelper.update(friendGroup);
				}
				String remark=friendUserTidyProtocol.getRemark();
				
		
				int selfGroupId = friendUserTidyProtocol.getBranchID();
				String loginName = friendUserTidyProtocol.getLoginName();
				String pinyin = getPinyinList(remark);
				FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, id);
				if(friendInfo!=null){
					// For a known friend, the remark replaces the nickname and pinyin only when it
					// is not blank. The group id is updated in every case.
					if(StringUtils.isNotBlank(remark)){
						friendInfo.setFriendNickName(remark);
						friendInfo.setFriendPinyin(pinyin);
					}
					friendInfo.setFriendSelfGroupId(selfGroupId);
					FriendInfoDaoHelper.update(friendInfo);
				}else {
					// New friends are stored with version -2. The check below compares it with the
					// server's version, so a new friend is always treated as needing details when
					// the server version is -1 or more.
					friendInfo = new FriendInfo(
							null, 
							userId, 
							id, 
							0, 
							remark, 
							"", 
							loginName,
							"", 
							"", 
							0, 
							0, 
							"", 
							"",
							selfGroupId, 
							0, 
							0, 
							pinyin, 
							-2L);
					FriendInfoDaoHelper.insert(friendInfo);
				}
				
			}
		}
	
		Vector<Integer> vector=new Vector<Integer>();

		int friendId,i;
		for (i = 0; i < friendUsersProtocol.length; i++) {
			friendId = friendUsersProtocol[i].getId();
			FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(
					userId, friendId);
			if (friendInfo == null || friendInfo.getFriendVersion() < friendUsersProtocol[i].getVersion()) {
				vector.add(friendId);
			}

		}
		
		http.startHeartbeat();
		
		// Stale or unknown friends are fetched in one 10005 request carrying all ids. getCorpData
		// runs from here only when nothing needs fetching; otherwise friendUsersResult calls it
		// when a batch of details arrives.
		if (vector.size() > 0) {
			int[] ids=new int[vector.size()];
			for (i = 0; i < vector.size(); i++) {
				ids[i]=vector.elementAt(i);
			}
			GetFriendUserInfoProtocol getFriendUserInfoProtocol = new GetFriendUserInfoProtocol();
			getFriendUserInfoProtocol.setIds(ids);
			Log.i("buzhou", "在获取好友列表返回时，发送用户详细信息请求");
			http.sendProtocol(10005, getFriendUserInfoProtocol);

			vector.clear();
		}else{
			Log.i("buzhou", "在获取好友列表信息中获取进入getcorpData()");
			getCorpData();
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Updates only friends already stored, overwriting nickname, signature, contact fields and
	 * version. Details for an unknown id are not inserted, though its head URL is still recorded.
	 * The chain then continues with getCorpData.
	 */
	public void friendUsersResult(FriendUsersResultProtocol friendUsersResultProtocol) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		
		for (int i = 0; i < friendUsersResultProtocol.getFriendUsers().length; i++) {		
			
			FriendUserProtocol friendUserProtocol = friendUsersResultProtocol.getFriendUsers()[i];
			int friendId = friendUserProtocol.getUserID();
			
			String loginName = friendUserProtocol.getLoginName();
			String remark = friendUserProtocol.getDisplayName();
			String pinyin = getPinyinList(remark);
			FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, friendId);
			if(friendInfo!=null){
				friendInfo.setFriendNickName(friendUserProtocol.getDisplayName());
				friendInfo.setFriendWatchword(friendUserProtocol.getWatchword());
				friendInfo.setFriendSex(friendUserProtocol.getSex());
				friendInfo.setFriendValidate(friendUserProtocol.getAddFriendType());
				friendInfo.setFriendGroupValidate(friendUserProtocol.getBeaddGroupType());
				friendInfo.setFriendSelfGroupId(friendUserProtocol.getSelfGroupID());
				friendInfo.setFriendVersion((long) friendUserProtocol.getVersion());
				friendInfo.setFriendEmail(friendUserProtocol.getEmail());
				friendInfo.setFriendClientType(0);
				friendInfo.setFriendPhone(friendUserProtocol.getTel());
				friendInfo.setFriendMobile(friendUserProtocol.getMobile());
				friendInfo.setFriendPinyin(pinyin);
				FriendInfoDaoHelper.update(friendInfo);
			}
			String tempHeadFileName = friendUserProtocol.getHeadFileName();
			operationHeadUrl(friendId, FocuConstants.TYPE_USER, loginName, tempHeadFileName);
			
		}
		Log.i("buzhou", "在收到本地过期的好友列表信息中获取getcorpData()");
		getCorpData();

		Runtime.getRuntime().gc();
	}

	/**
	 * Picks the next login step from the stored corporate flags. Full corporate users get the
	 * branch-and-user list from slot 6 or from the server, and getCorpBranchAndUserResult signals
	 * login. Everyone else is reported logged in here and continues with the group list from slot
	 * 5 or from the server.
	 */
	private void getCorpData() {
		boolean corpUser=ShareDataUtils.getSharedBooleanData(getActivity(), "_userIsCorpUser");
		
		boolean fullCorpUser=ShareDataUtils.getSharedBooleanData(getActivity(), "_userFullCorpUser");
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		
		if(corpUser&&fullCorpUser){
			Log.i("buzhou", "在getCorpData中一次性下载多个数据");
			DataVersion dataVersion=null;
			try {
				dataVersion = getDataVersion(6, userId);
				if (dataVersion==null||dataVersion.getDataVersion()==null||
						dataVersion.getDataVersion().intValue()<dataVersionProtocol.getCorpInfoVersion()) {
					throw new Exception("");
				}else{
					JSONObject jsonObject = new JSONObject(dataVersion.getDataContent());
					GetCorpBranchAndUserResultProtocol resultProtocol=new GetCorpBranchAndUserResultProtocol();
					resultProtocol.fromJson(jsonObject);
					Log.i("buzhou", "在getCorpData中直接用数据版本中的组织列表和用户");
					getCorpBranchAndUserResult(resultProtocol, 0);
				}
			}catch (Exception e) {
				Log.i("buzhou", "在getCorpData中发起新请求，请求部门列表和用户");
				getCorpBranchAndUser(new GetCorpBranchAndUserProtocol());
			}
		
		}else{
			Log.i("buzhou", "提示登录成功");
			// event.logined() fires before the group list is loaded on this path. On the corporate
			// path, getCorpBranchAndUserResult fires it instead.
			event.logined();
			DataVersion dataVersion=null;
			try {
				dataVersion = getDataVersion(5, userId);
				if (dataVersion==null||dataVersion.getDataVersion()==null||dataVersion.getDataVersion().intValue()<dataVersionProtocol.getGroupListVersion()) {
					throw new Exception("");
				}else{
					JSONObject jsonObject = new JSONObject(dataVersion.getDataContent());
					MobileGroupInfoListProtocol requestProtocol = new MobileGroupInfoListProtocol();
					requestProtocol.fromJson(jsonObject);
					Log.i("buzhou", "在getCorpData中直接在数据库中拿数据");
					mobileGroupInfoListResult(requestProtocol,0);
				}
			}catch (Exception e) {
				Log.i("buzhou", "在getCorpData中直接请求服务器获取数据");
				receGroupList();
			
			}
			
		}
		
	}
	
	
	
	

	/**
	 * Each listed user's status is stored with major type 0, then one broadcast carries all ids.
	 * An empty or missing list changes nothing.
	 */
	public void friendListUserStateResult(FriendListUserStateProtocol friendListUserStateProtocol) {

		UserStateProtocol[] userStatesProtocols = friendListUserStateProtocol.getUserStatesProtocol();
		if (userStatesProtocols != null && userStatesProtocols.length > 0) {
			ArrayList<Integer> friendIds = new ArrayList<Integer>();
			int friendId;
			for (int i = 0; i < userStatesProtocols.length; i++) {
				UserStateProtocol userStateProtocol = userStatesProtocols[i];
				friendId = userStateProtocol.getId();
				friendIds.add(friendId);
				FocuTempData.statusMap.put(friendId, new FocuTempData.TempStatus(userStateProtocol.getUserState(), 0));
			}
			if (friendIds.size() > 0) {
				SendReceiver.broadcastFriendChangeState(friendIds);
			}
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Only users stored as friends are handled; other ids are dropped. A version newer than the
	 * stored one also triggers a details request for that friend.
	 */
	public void userStateResult(UserStateProtocol userStateProtocol) {
		int friendId=userStateProtocol.getId();
		int userState=userStateProtocol.getUserState();
		

		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, friendId);
		if (friendInfo != null) {
			FocuTempData.statusMap.put(friendId, new FocuTempData.TempStatus(userState,userStateProtocol.getClientSoftInfo().getClientSoftMajorType()));
			if (userStateProtocol.getVersion() > friendInfo.getFriendVersion()) {
				GetFriendUserInfoProtocol requestProtocol = new GetFriendUserInfoProtocol();
				requestProtocol.setId(friendId);
				getFriendUserInfo(requestProtocol);
			}
			ArrayList<Integer> friendIds = new ArrayList<Integer>();
			friendIds.add(friendId);
			SendReceiver.broadcastFriendChangeState(friendIds);
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Stores one friend's full details. It first looks for a row with the same id and group.
	 * Failing that, it keeps an existing friend's non-negative group. Otherwise it moves the
	 * friend into the reported group, or group 0, updating the member lists. Corporate copies and
	 * the recent-chat entry are synced afterwards. A group move triggers a full friend-list
	 * refresh; other cases send a single-friend info broadcast.
	 */
	public void friendUserResult(FriendUserProtocol friendUserProtocol) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
	
		int friendId = friendUserProtocol.getUserID();
		
		String loginName = friendUserProtocol.getLoginName();
		String tempHeadFileName = friendUserProtocol.getHeadFileName();
		int selfGroupId = friendUserProtocol.getSelfGroupID();
		String remark = friendUserProtocol.getDisplayName();
		
		operationHeadUrl(friendId, FocuConstants.TYPE_USER, loginName, tempHeadFileName);
		
		String pinyin = getPinyinList(remark);
		FriendInfo friendInfo;
		boolean isRefreshFriendList=false;
		// A row already in the same group is simply overwritten, keeping its row id.
		FriendInfo deleteFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId, friendId, selfGroupId);
		if (deleteFriendInfo != null) {// 已经存在
			insertFriendInfo(friendUserProtocol, userId, friendId, selfGroupId, pinyin, deleteFriendInfo);
		}else {
			Integer tempFriendId = friendId;
			friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, friendId);
			// An existing friend with a group id of 0 or more keeps that stored group and ignores
			// the incoming one.
			if ( friendInfo!= null&&(friendInfo.getFriendSelfGroupId().intValue()>=0||friendInfo.getFriendSelfGroupId().intValue()==5)) {
				insertFriendInfo(friendUserProtocol, userId, friendId, friendInfo.getFriendSelfGroupId(), pinyin, friendInfo);
			}else{
				// Reached for a friend not stored yet or stored with a negative group id. Such a
				// friend is first removed from the member list of its old group.
				if(friendInfo!=null){
					FriendGroup friendGroupP=FriendGroupDaoHelper.getFriendGroup(userId,friendInfo.getFriendSelfGroupId());
					if(friendGroupP!=null){
						ArrayList<Integer> arrayListP=DataUtils.stringToarray(friendGroupP.getUsers());
						if(arrayListP!=null&&arrayListP.size()>0){
							if(arrayListP.contains(tempFriendId)){
								arrayListP.remove(tempFriendId);
								friendGroupP.setAllCount(arrayListP.size());
								friendGroupP.setUsers(DataUtils.arrayToString(arrayListP));
								FriendGroupDaoHelper.update(friendGroupP);
							}
						}
					}
				}
		
				FriendGroup friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, selfGroupId);
				if(friendGroup==null){
					friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, 0);
				}
				// If neither the reported group nor group 0 exists, the friend is not stored and
				// the full refresh flag stays false.
				if(friendGroup!=null){
					isRefreshFriendList=true;
					ArrayList<Integer> arrayList=DataUtils.stringToarray(friendGroup.getUsers());
					if(!arrayList.contains(tempFriendId)){
						arrayList.add(tempFriendId);
						friendGroup.setAllCount(arrayList.size());
						friendGroup.setUsers(DataUtils.arrayToString(arrayList));
						FriendGroupDaoHelper.update(friendGroup);
					}
					insertFriendInfo(friendUserProtocol, userId, friendId, selfGroupId, pinyin, friendInfo);
				}
			}
		}
		
		boolean corpUser=ShareDataUtils.getSharedBooleanData(getActivity(), "_userIsCorpUser");
		if (corpUser) {
			boolean fullCorpUser=ShareDataUtils.getSharedBooleanData(getActivity(), "_userFullCorpUser");
			if (fullCorpUser) {
				// Only the signature and sex are compared with the corporate entry of type 3. The
				// entry is rewritten and broadcast only when one of them changed.
				CorpEntity corpEntity=getDB().selectCorpEntity(userId, friendId, 3);
				if (corpEntity!=null) {
					if (!corpEntity.corp_signature.equals(friendUserProtocol.getWatchword())||
							corpEntity.corp_sex!=friendUserProtocol.getSex()) {
						
						corpEntity.corp_signature=friendUserProtocol.getWatchword();
						corpEntity.corp_sex=friendUserProtocol.getSex();
						getDB().insertCorpEntity(userId, corpEntity);
						SendReceiver.broadcastCorpUserInfoChange(friendId, 1);
					}
				}
			}else {
				// Users who are not full corporate users keep no local corporate copy, so the
				// event receives the details instead.
				event.receiveCorpEntityChange(friendUserProtocol);
			}
		}
	
		
		// Keeps the recent-chat entry of type 1 in step with the display name and sex, and writes
		// and broadcasts only on a change.
		RecentlyEntity recentlyEntity = getDB().selectRecently(userId, friendId, 1);
		if(recentlyEntity!=null){
			if(!recentlyEntity.recently_nickname.equals(friendUserProtocol.getDisplayName())||
				recentlyEntity.recently_sex!=friendUserProtocol.getSex()	
					){
				recentlyEntity.recently_nickname = friendUserProtocol.getDisplayName();
				recentlyEntity.recently_sex = friendUserProtocol.getSex();
				getDB().insertRecently(userId, recentlyEntity);
				SendReceiver.broadcastRecentlyChange();
			}
			Calendar.getInstance();
			
		}
		if(isRefreshFriendList){
			SendReceiver.broadcastFriendsChange();
		}else {
			SendReceiver.broadcastFriendChangeInfo(friendId);
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Builds a complete FriendInfo from the protocol, with the caller's group id and pinyin. When
	 * an existing row is passed, its id is reused, so insertOrReplace overwrites that row rather
	 * than adding a second one.
	 */
	private void insertFriendInfo(FriendUserProtocol friendUserProtocol, int userId, int friendId,
			int selfGroupId, String pinyin, FriendInfo deleteFriendInfo) {
		FriendInfo friendInfo;
		friendInfo = new FriendInfo(
				null, 
				userId, 
				friendId, 
				friendUserProtocol.getSex(), 
				friendUserProtocol.getDisplayName(), 
				"", 
				friendUserProtocol.getLoginName(),
				friendUserProtocol.getEmail(), 
				friendUserProtocol.getWatchword(),
				friendUserProtocol.getBeaddGroupType(), 
				friendUserProtocol.getAddFriendType(), 
				friendUserProtocol.getTel(), 
				friendUserProtocol.getMobile(),
				selfGroupId, 
				0, 
				0, 
				pinyin, 
				Long.valueOf(friendUserProtocol.getVersion()));
		if(deleteFriendInfo!=null){
			friendInfo.setId(deleteFriendInfo.getId());
		}
		FriendInfoDaoHelper.insertOrReplace(friendInfo);
	}
	
	/**
	 * @param dataId 对应的id
	 * @param dataType  对应的type
	 * @param account 账号
	 * @param tempUrlPath url
	 */
	private void operationHeadUrl(int dataId,int dataType,String account,String tempUrlPath){
		HeadUrl tempHeadUrl=HeadUrlDaoHelper.getHeadUrl(dataId, dataType);
		String headUrl=null;
		if(StringUtils.isNotBlank(tempUrlPath)){
			if(tempUrlPath.startsWith("http")){
				headUrl = AddressReplace.replace(getActivity(), tempUrlPath);
			}else{
				headUrl = HtmlHostPort+tempUrlPath;
			}
			if(tempHeadUrl!=null){
				// The row is rewritten only when the URL differs, ignoring case, so repeated
				// replies cause no writes.
				if (!tempHeadUrl.getUrl().equalsIgnoreCase(headUrl)) {
					tempHeadUrl.setUrl(headUrl);
					HeadUrlDaoHelper.update(tempHeadUrl);
				}
			}else{
				HeadUrlDaoHelper.insert(new HeadUrl(null, Long.valueOf(dataId), dataType, account, headUrl));
			}
		}else{
			if(tempHeadUrl!=null){
				HeadUrlDaoHelper.delete(tempHeadUrl);
			}
		}
	}
	
	public void messageResult(MessageProtocol messageProtocol) {
		// Decryption runs only for type 1 messages while encryption is enabled. Any failure is
		// swallowed and the content stays as received.
		try{
			if(isEncryptionMessage()){
				if(messageProtocol.getEncryptionType()==1){
					messageProtocol.setContent(FocuEncrypt.ProtocolDec1(messageProtocol.getContent()));
				}
			}
		}catch (Exception e) {
			
		}
		String content = messageProtocol.getContent();
		// 文件类消息不在此处理
		if (!StringUtils.isBlank(content) && (messageProtocol.getContentFormat() != 1
				|| !content.contains("打开文件") && !content.contains("打开目录") && !content.contains("查看文件"))) {
			// Each face image md5 found in the text triggers a URL request. Its 32012 reply goes
			// to getFaceUrlResult, which downloads the picture and broadcasts when it is ready.
			RegularMessage regularMessage = RegularUtils.testMessagePic(messageProtocol.getContent());
            if (regularMessage.isIs_regular()) {
                    Vector<String> vector = regularMessage.getMd5();
                    for (int i = 0; i < vector.size(); i++) {
                            GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();
                            getFaceUrlProtocol.setMd5(vector.get(i));
                            Log.i("buzhou", "此时去请求表情Url");
                            getFaceUrl(getFaceUrlProtocol);
                    }
            }
            int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
            int sendId=messageProtocol.getSendID();
            // The sender's head URL is refreshed only when both ids are non-zero and the sender is
            // not the current user. It is stored with an empty account.
            if(userId!=0&&sendId!=0&&!(userId==sendId?true:false)){
            	operationHeadUrl(sendId, FocuConstants.TYPE_USER, "", messageProtocol.getSendHeadFileName());
            }
			event.receMessageProtocol(messageProtocol);
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Rebuilds the stored groups when the list is fresh (flag non-zero) or when its length differs
	 * from the stored count. It removes recent-chat entries of groups no longer listed and
	 * requests details for new or stale groups. It also starts the circle-version and client-key
	 * requests on their own threads.
	 */
	public void mobileGroupInfoListResult(MobileGroupInfoListProtocol mobileGroupInfoListProtocol,int flag) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
	
		MobileGroupInfoProtocol[] mobileGroupInfoList=mobileGroupInfoListProtocol.getMobileGroupInfoList();
		int size=GroupInfoDaoHelper.getGroupInfos(userId).size();
		// Example: a cache replay with 12 stored groups and 12 listed skips the rebuild; with 11
		// stored it rebuilds.
		if (flag!=0||size!=mobileGroupInfoList.length) {
			if (flag!=0) {
				insertDataVersion(5, userId, mobileGroupInfoListProtocol.toJson().toString(), 
						mobileGroupInfoListProtocol.getVersion());
			}
			
			// After this wipe the lookup in the loop finds only groups inserted earlier in the
			// same loop, so an id listed twice is updated instead of inserted again.
			GroupInfoDaoHelper.deleteGroupInfo(userId);
			
			MobileGroupInfoProtocol mobileGroupInfoProtocol;
			int i;
			int id;
			String name;
			String pinyin;
			GroupInfo groupInfo;
			for (i = 0; i < mobileGroupInfoList.length; i++) {
				mobileGroupInfoProtocol = mobileGroupInfoList[i];
				id = mobileGroupInfoProtocol.getId();
				name = mobileGroupInfoProtocol.getCaption();
				pinyin = getPinyinList(name);
				groupInfo = GroupInfoDaoHelper.getGroupInfo(userId, id);
				if (groupInfo == null) {
					// New rows get version -2, so the version check below requests details for
					// each of them.
					groupInfo = new GroupInfo(
							null, 
							userId, 
							id, 
							name,
							"", 
							"", 
							"", 
							"", 
							0, 
							0, 
							0,
							0,
							mobileGroupInfoProtocol.getGroupLevel(),
							"", 
							pinyin, 
							-2);
					GroupInfoDaoHelper.insertGroupInfo(groupInfo);
				} else {
					groupInfo.setGroupName(name);
					groupInfo.setGroupLevel(mobileGroupInfoProtocol.getGroupLevel());
					groupInfo.setGroupPinyin(pinyin);
					GroupInfoDaoHelper.updateGroupId(groupInfo);
				}
			}
			ArrayList<RecentlyEntity> recentlys=DB.getInstance(getActivity()).selectRecently(userId);
			RecentlyEntity recently;
			// Recent entries of type 2 are deleted when no listed id matches. The inner loop
			// breaks on a match and deletes only after checking the last index. Example: listed
			// ids [4,7] and recent id 9 reach k = 1 without a match and delete. With an empty list
			// the inner loop does not run, so nothing is deleted.
			for (int j = 0; j < recentlys.size(); j++) {
				recently=recentlys.get(j);
				if(recently.recently_type==2){
					int k;
					for (k = 0; k < mobileGroupInfoList.length; k++) {
						if(mobileGroupInfoList[k].getId()==recently.recently_id){
							break;
						}
						if(k==mobileGroupInfoList.length-1){
							DB.getInstance(getActivity()).deleteRecently(userId, recently.recently_id, 2);
						}
					}
					
				}
			}
			
			SendReceiver.broadCastGroupsChange(getActivity());
		}
		
		// One GetGroupInfoProtocol is sent per group that is missing locally or whose stored
		// version is older than the listed one.
		ArrayList<Integer> vector=new ArrayList<Integer>();
		int id;
		int i;
		for (i = 0; i < mobileGroupInfoList.length; i++) {
			id = mobileGroupInfoList[i].getId();
			GroupInfo groupInfo = GroupInfoDaoHelper.getGroupInfo(userId, id);
			
			if (groupInfo == null || groupInfo.getGroupVersion() < mobileGroupInfoList[i].getVersion()) {
				vector.add(id);
			}
		}
		
		if (vector.size() > 0) {
			GetGroupInfoProtocol getGroupInfoProtocol;
			for ( i = 0; i < vector.size(); i++) {
				getGroupInfoProtocol = new GetGroupInfoProtocol();
				getGroupInfoProtocol.setId(vector.get(i));
				getGroupInfo(getGroupInfoProtocol);
			}
		}
			// Both requests are sent from new threads. The client-key request asks for 10 keys,
			// which getClientKeyResult appends to the pool.
			new Thread(){
				public void run() {
					Log.i("buzhou", "在获取群组列表响应中发起对圈子的请求");
				    getCircleVersion(new GetCircleVersionProtocol());
				}
			}.start();
			
			new Thread(){
				public void run() {
					Log.i("buzhou", "在获取群组列表响应中发起对clientKey的请求");
					GetClientKeyProtocol getClientKeyProtocol=new GetClientKeyProtocol();
					getClientKeyProtocol.setKeyCount(10);
					getClientKeysFromServer(getClientKeyProtocol);
				}
			}.start();

		Runtime.getRuntime().gc();
	}

	/**
	 * Unlike messageResult, there is no blank-content or file-link filter here. Every group
	 * message updates the sender's head URL and reaches the event.
	 */
	public void groupMessageResult(GroupMessageProtocol groupMessageProtocol) {
		try{
			if(isEncryptionMessage()){
				if(groupMessageProtocol.getEncryptionType()==1){
					groupMessageProtocol.setContent(FocuEncrypt.ProtocolDec1(groupMessageProtocol.getContent()));
				}
			}
		}catch (Exception e) {
		
		}
		RegularMessage regularMessage = RegularUtils.testMessagePic(groupMessageProtocol.getContent());
        if (regularMessage.isIs_regular()) {
                Vector<String> vector = regularMessage.getMd5();
                for (int i = 0; i < vector.size(); i++) {
                        GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();
                        getFaceUrlProtocol.setMd5(vector.get(i));
                        getFaceUrl(getFaceUrlProtocol);
                }
        }
        String headFileName=groupMessageProtocol.getSendHeadFileName();
        int sendId = groupMessageProtocol.getSendID();
		operationHeadUrl(sendId, FocuConstants.TYPE_USER, groupMessageProtocol.getSendLoginName(), headFileName);
        	event.receGroupMessage(groupMessageProtocol);

	}

	public void getSubDiectoryResult(GetSubDiectoryResultProtocol getSubDiectoryResultProtocol) {
		event.receOrganizationGetSubDirectory(getSubDiectoryResultProtocol, true);
	}

	/**
	 * For type 0, the result is converted through JSON into a FriendUserProtocol and stored as
	 * friend details, and its state is applied as a friend state. The event receives the result
	 * for every type.
	 */
	public void getOrganizationUserCheckResult(
			GetOrganizationUserCheckResultProtocol getOrganizationUserCheckResultProtocol) {
		if(getOrganizationUserCheckResultProtocol.getType()==0){
			FriendUserProtocol userProtocol=new FriendUserProtocol();
			userProtocol.fromJson(getOrganizationUserCheckResultProtocol.toJson());
			friendUserResult(userProtocol);
			userStateResult(getOrganizationUserCheckResultProtocol.getUserStateProtocol());
		}
		event.receOrganizationUserCheck(getOrganizationUserCheckResultProtocol);
	}

	public void reciveOrgStateChangeResult(ReciveOrgStateChangeProtocol reciveOrgStateChangeProtocol) {
		event.receOrganizationStateChange(reciveOrgStateChangeProtocol);
	}

	/**
	 * Appends to the pool. Keys already present stay in place and are handed out first.
	 */
	public void getClientKeyResult(GetClientKeyResultProtocol getClientKeyResultProtocol) {
		for(int i=0;i<getClientKeyResultProtocol.getClientKey().length;i++){
			clientKeys.addElement(getClientKeyResultProtocol.getClientKey()[i]);
		}
	}

	/**
	 * session被别人登录
	 */
	public void doLoginAnother() {
		if(checkNetworkThread!=null){
			checkNetworkThread.terminated=true;
			checkNetworkThread=null;
		}
		http.stopHeartbeat();
		event.receLoginAnother();
	}

	/**
	 * 编辑用户信息返回协议
	 * @param changeUserBaseInfoResultProtocol
	 */
	public void changeUserBaseInfoResult(
			ChangeUserBaseInfoResultProtocol changeUserBaseInfoResultProtocol) {
		if (changeUserBaseInfoResultProtocol.getResultProtocol().getErrorID()==0) {
			int userId = ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");	
			ChangeUserBaseInfoProtocol changeUserBaseInfoProtocol=changeUserBaseInfoResultProtocol.getChangeUserBaseInfoProtocol();
			String tempDisplayName=changeUserBaseInfoProtocol.getDisplayName();
			if(StringUtils.isNotBlank(tempDisplayName)){
				saveShared("_userName", tempDisplayName);
			}
			saveShared("_userMobile", changeUserBaseInfoProtocol.getMobile());
			saveShared("_userEmail", changeUserBaseInfoProtocol.getEmail());
			saveShared("_userSex", changeUserBaseInfoProtocol.getSex());
			saveShared("_userHead", changeUserBaseInfoProtocol.getHeadFileName());
			operationHeadUrl(changeUserBaseInfoProtocol.getUserID(), FocuConstants.TYPE_USER, changeUserBaseInfoProtocol.getLoginName(), changeUserBaseInfoProtocol.getHeadFileName());
			UserInfo userInfo = new UserInfo(null, userId, tempDisplayName, changeUserBaseInfoProtocol.getLoginName(), changeUserBaseInfoProtocol.getWatchword(), changeUserBaseInfoProtocol.getSex());
			UserInfoDaoHelper.insertOrReplace(userInfo);
			Util.closeProgressDialog();
			SendReceiver.BroadcastUserInfoResult();
		}else{
			event.receChangeUserBaseInfo(changeUserBaseInfoResultProtocol.getResultProtocol().getErrorID());
		}
		Runtime.getRuntime().gc();
	}

	/**
	 *  获取行业应用返回结果
	 * @param getIndustryAppListProtocolResult
	 */
	public void getIndustryAppListResult(
			GetIndustryAppListProtocolResult getIndustryAppListProtocolResult) {
		event.receIndustryAppList(getIndustryAppListProtocolResult);
		
	}
	/**
	 * On success, a friend with a non-blank remark gets it as nickname and pinyin. Chat records
	 * and the recent-chat entry receive the remark as received. Four broadcasts refresh the views.
	 * Nothing happens for an unknown friend. Failures go to the event with the error id.
	 */
	public void updateFriendUserRemarkResult(UpdateFriendUserRemarkResultProtocol resultProtocol) {
		if (resultProtocol.getResultProtocol().getErrorID() == 0) {
			int otherId = resultProtocol.getUserRemarkProtocol().getId();
			String remark = resultProtocol.getUserRemarkProtocol().getDispalyName();
			int userId = ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");
			FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId);
			if (friendInfo != null) {
				if(StringUtils.isNotBlank(remark)){
					friendInfo.setFriendNickName(remark);
					friendInfo.setFriendPinyin(getPinyinList(remark));
				}
				FriendInfoDaoHelper.update(friendInfo);
				FriendChatRecordDaoHelper.updateName(userId, otherId, remark);
				getDB().updateRecentlyNickname(userId, otherId, remark);
				SendReceiver.broadcastFriendsUserRemarkChange();
				SendReceiver.broadcastFriendChangeInfo(otherId);
				SendReceiver.broadcastRecentlyChange();
				SendReceiver.broadcastFriendsChange();
			}
		} else {
			event.receUpdateFriendUserRemark(resultProtocol.getResultProtocol().getErrorID());
		}
	}

	/**
	 * 删除好友返回地方
	 * @param deleteFriendResultProtocol
	 */
	public void deleteFriendResult(DeleteFriendResultProtocol deleteFriendResultProtocol) {
		if(deleteFriendResultProtocol.getResultProtocol().getErrorID()==0){
			int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
			int otherId=deleteFriendResultProtocol.getOtherID();
			
			FriendInfoDaoHelper.delete(userId, otherId);
			StringBuffer str = new StringBuffer("");
			str.append(" _user_id ");
			str.append(" = ");
			str.append(userId);
			str.append(" and ");
			str.append(" _recently_id ");
			str.append(" = ");
			str.append(deleteFriendResultProtocol.getOtherID());
			str.append(" and ");
			str.append(" _recently_type ");
			str.append(" = ");
			str.append(1);
			getDB().delete(" recently ", str.toString());

			FriendChatRecordDaoHelper.delete(userId, otherId);
			Integer tempFriendId=otherId;
			
			// Every group is checked, not just the friend's stored group, so no member list keeps
			// the deleted id.
			ArrayList<FriendGroup> friendGroups=FriendGroupDaoHelper.getFriendGroups(userId);
			for(int i=0;i<friendGroups.size();i++){
				FriendGroup tempFG=friendGroups.get(i);
				ArrayList<Integer> arrayList=DataUtils.stringToarray(tempFG.getUsers());
				if(arrayList.contains(tempFriendId)){
					arrayList.remove(tempFriendId);
					tempFG.setAllCount(arrayList.size());
					tempFG.setUsers(DataUtils.arrayToString(arrayList));
					FriendGroupDaoHelper.update(tempFG);
				}
			}

			SendReceiver.broadcastFriendsUserDelete(deleteFriendResultProtocol.getOtherID());
			SendReceiver.broadcastFriendsChange();
			SendReceiver.broadcastRecentlyChange();
		}else{
			Util.closeProgressDialog();
			event.receDeleteFriend(deleteFriendResultProtocol.getResultProtocol().getErrorID());
		}
	}

	/**
	 * On success, the friend is removed from every group's member list and added to the target
	 * group, if it exists. Then the stored group id is changed. The event receives the error id in
	 * every case, including 0 for success.
	 */
	public void updateFriendUserResult(UpdateFriendUserResultProtocol updateFriendUserResultProtocol) {
		if(updateFriendUserResultProtocol.getResultProtocol().getErrorID()==0){
			int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
			
			int otherId = updateFriendUserResultProtocol.getUpdateFriendUserProtocol().getId();
			
			int selfGroupId = updateFriendUserResultProtocol.getUpdateFriendUserProtocol().getBranchID();
			FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId);
			if(friendInfo!=null){
				Integer tempFriendId=otherId;
				ArrayList<FriendGroup> friendGroups=FriendGroupDaoHelper.getFriendGroups(userId);
				
				for(int i=0;i<friendGroups.size();i++){
					FriendGroup tempFG=friendGroups.get(i);
					if (tempFG!=null) {
						ArrayList<Integer> arrayList=DataUtils.stringToarray(tempFG.getUsers());
						if(arrayList.contains(tempFriendId)){
							arrayList.remove(tempFriendId);
							tempFG.setAllCount(arrayList.size());
							tempFG.setUsers(DataUtils.arrayToString(arrayList));
							FriendGroupDaoHelper.update(tempFG);
						}
					}
				}
				FriendGroup friendGroup=FriendGroupDaoHelper.getFriendGroup(userId, selfGroupId);
				if (friendGroup!=null) {
					ArrayList<Integer> arrayList=DataUtils.stringToarray(friendGroup.getUsers());
					if(!arrayList.contains(tempFriendId)){
						arrayList.add(tempFriendId);
						friendGroup.setAllCount(arrayList.size());
						friendGroup.setUsers(DataUtils.arrayToString(arrayList));
						FriendGroupDaoHelper.update(friendGroup);
					}
				}
				
				friendInfo.setFriendSelfGroupId(selfGroupId);
				FriendInfoDaoHelper.update(friendInfo);
				
				SendReceiver.broadcastFriendsUserMobileGroup();
				SendReceiver.broadcastFriendsChange();
			}
		}
		event.receChangeFriendUserBranch(updateFriendUserResultProtocol.getResultProtocol().getErrorID());
	}
	
	public void addFriendUserResult(AddFriendUserProtocol addFriendUserProtocol) {
		event.receAddFriendUser(addFriendUserProtocol);
		
	}
	/**
	 * 获取过滤内容返回
	 * @param getFilterContentResultProtocol
	 */
	public void getFilterContentResult(GetFilterContentResultProtocol getFilterContentResultProtocol) {
	}
	
	/**
	 *  检查版本号
	 * @param loginResultProtocol
	 * @return
	 */
	public boolean doCheckVersion(LoginResultProtocol loginResultProtocol){
		return event.receCheckVersion(loginResultProtocol);
	}
	/**
	 * 把内容变成拼音
	 * @param temp
	 * @return
	 */
	private String getPinyinList(String temp){
		String pinyin="";
		Set<String> hashSet=null;
		if(StringUtils.isNotBlank(temp)){
			hashSet=FocuPinyinUtil.getPinyin(temp);
			hashSet.add(FocuPinyinUtil.getFirstSpell(temp));
			pinyin=FocuPinyinUtil.makeStringByStringSet(hashSet, "\u0010");
		}
		return pinyin;
	}

	/**
	 * Replaces the stored group with the server's details and version. A positive row id from the
	 * write triggers a broadcast with code 22. The recent entry of type 2 is renamed, with a
	 * broadcast, only when its stored name differs.
	 */
	public void groupInfoResult(GroupInfoProtocol groupInfoProtocol) {
		
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		String headUrl = groupInfoProtocol.getGroupHeadUrl();
		String name = groupInfoProtocol.getTeamCaption();
		int id = groupInfoProtocol.getId();
		operationHeadUrl(id, FocuConstants.TYPE_GROUP, "", headUrl);
		String pinyin = getPinyinList(name);
		GroupInfo groupInfo = new GroupInfo(
				null,
				userId,
				id,
				name,
				groupInfoProtocol.getRemark(),
				"",
				groupInfoProtocol.getTeamCallBoard(),
				groupInfoProtocol.getTeamIntro(), 
				groupInfoProtocol.getTeamValidate(), 
				groupInfoProtocol.getCreateUserID(),
				groupInfoProtocol.getGroupType(),
				groupInfoProtocol.getParentGroupType(), 
				groupInfoProtocol.getGroupLevel(), 
				groupInfoProtocol.getNumber(), 
				pinyin,
				groupInfoProtocol.getVersion());
		long backLong=GroupInfoDaoHelper.insertOrReplace(groupInfo);
		if(backLong>0){
			SendReceiver.broadcastGroupsChange(id, 22);
		}
		
		RecentlyEntity recentlyEntity = getDB().selectRecently(userId, id, 2);
		if(recentlyEntity!=null){
			if(!recentlyEntity.recently_nickname.equals(name)){
				recentlyEntity.recently_nickname = name;
				boolean flag = getDB().insertRecently(userId, recentlyEntity);
				if(flag){
					SendReceiver.broadcastRecentlyChange();
				}
			}
		}
	}
/**
 * 加入群组
 * @param joinGroupProtocol
 */
	public void joinGroupResult(JoinGroupProtocol joinGroupProtocol) {
		
		event.receJoinGroup(joinGroupProtocol);
	}

	/**
	 * Forwards the join result only when it carries non-blank log text.
	 */
	public void doAddjoinGroupResult(JoinGroupResultProtocol joinGroupResultProtocol) {
		if(!StringUtils.isBlank(joinGroupResultProtocol.getLog())){
			event.receJoinGroupResult(joinGroupResultProtocol);
		}
	}

	/**
	 * Follow-up deletion and broadcasts happen only when the local group row was actually removed.
	 * Otherwise only the progress dialog is closed, and any failure while closing it is ignored.
	 */
	public void deleteGroupResult(DeleteGroupProtocol deleteGroupProtocol) {
			int groupId=deleteGroupProtocol.getId();
			int userId=ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");
			boolean flag=GroupInfoDaoHelper.deleteGroupInfo(userId, groupId);
			if(flag){
				GroupChatRecordDaoHelper.delete(userId, groupId);
				getDB().deleteRecently(userId, groupId, 2);
				SendReceiver.broadcastGroupsChange(groupId, 12);
				SendReceiver.broadcastDeleteGroup();
				SendReceiver.broadcastRecentlyChange();
			}else{
				try {
					Util.closeProgressDialog();
				} catch (Exception e) {
				}
			}
	}

	/**
	 * For a stored group, a feedback message "您已被移出" is written, followed by 讨论组 for level 1 or 群
	 * otherwise, a colon and the group name. The shared feedback entry with id -96 is updated. The
	 * group is then deleted locally, and the recent list is broadcast on either outcome.
	 */
	public void removeGroupResult(RemoveGroupProtocol removeGroupProtocol) {
		int groupId=removeGroupProtocol.getId();
		int userId=ShareDataUtils.getSharedIntData(ManageConfig.getInstance().loginActivity, "_userId");
		GroupInfo groupInfo=GroupInfoDaoHelper.getGroupInfo(userId, groupId);
		if(groupInfo!=null){
			StringBuffer sBuffer=new StringBuffer();
			sBuffer.append("您已被移出");
			sBuffer.append(((groupInfo.getGroupLevel().intValue()==1)?"讨论组":"群"));
			sBuffer.append(":");
			sBuffer.append(groupInfo.getGroupName());
			AskMessage message = new AskMessage(null, 
					userId, 0,
					"", "", 
					sBuffer.toString(),
					0, FocuConstants.ASK_TYPE_GROUP_FEEDBACK,
					"", "", new Date());
		long backLong=AskMessageDaoHelper.insert(message);
		
		if(backLong>0){
			RecentlyEntity entity = getDB().selectRecently(userId, -96, 6);
			if(entity==null){
				entity=new RecentlyEntity();
				entity.recently_id=-96;
				entity.recently_size=1;
				entity.recently_nickname="反馈信息";
				entity.recently_sex=0;
				entity.recently_type=6;
				
			}else{
				entity.recently_size++;
				
			}
			entity.timelong=System.currentTimeMillis();
			entity.recently_msgcontent=sBuffer.toString();
			entity.recently_date=TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			getDB().insertRecently(userId, entity);
		}
		}

		
		// Deletion runs whether or not the group was found above. On failure, only the progress
		// dialog is closed.
		boolean flag=GroupInfoDaoHelper.deleteGroupInfo(groupInfo);
		if(flag){
			GroupChatRecordDaoHelper.delete(userId, groupId);
			getDB().deleteRecently(userId, groupId, 2);
			SendReceiver.broadcastGroupsChange(groupId, 12);
		
		}else{
			try {
				Util.closeProgressDialog();
			} catch (Exception e) {
			}
		}
			SendReceiver.broadcastRecentlyChange();
		
	}

	/**
	 * The file URL is rewritten by AddressReplace for this device before the event sees it.
	 */
	public void offlineFileResult(OfflineFileProtocol offlineFileProtocol) {
		String url = offlineFileProtocol.getFileUrl();
		url = AddressReplace.replace(ManageConfig.getInstance().loginActivity, url);
		offlineFileProtocol.setFileUrl(url);
		
		event.receOfflineFile(offlineFileProtocol);
		
	}

	/**
	 * The voice file URL gets the same AddressReplace rewrite as offline files.
	 */
	public void audioRecordChatResult(AudioRecordChatProtocol audioRecordChatProtocol) {
		String url = audioRecordChatProtocol.getFileUrl();
		url = AddressReplace.replace(ManageConfig.getInstance().loginActivity, url);
		audioRecordChatProtocol.setFileUrl(url);
		event.receRecordFile(audioRecordChatProtocol);
	}

	public void getSipUserListResult(
			GetSipUserListResultProtocol getSipUserListResultProtocol) {
		event.receSipUserList(getSipUserListResultProtocol);
	}

	/**
	 * 全局搜索返回
	 * @param getOrganizationSearchResultProtocol
	 */
	public void getOrganizationSearchResult(
			GetOrganizationSearchResultProtocol getOrganizationSearchResultProtocol) {
			// The search result goes both to the event and to a broadcast, so a screen listening
			// either way receives it.
			event.receiveOrganizationSearch(getOrganizationSearchResultProtocol);
			SendReceiver.broadcastOrganizationSearch(getOrganizationSearchResultProtocol);
	}

	/**
	 * 接收到企业用户状态处理结果
	 * @param corpUserStateProtocol
	 */
	public void corpUserStateResult(
			CorpUserStateProtocol corpUserStateProtocol) {
		// Single corporate status updates are stored and broadcast only when both corporate flags
		// are set. Others are dropped.
		if(ShareDataUtils.getSharedBooleanData(getActivity(), "_userIsCorpUser")){
			if(ShareDataUtils.getSharedBooleanData(getActivity(), "_userFullCorpUser")){
				FocuTempData.statusMap.put(corpUserStateProtocol.getId(), new FocuTempData.TempStatus(corpUserStateProtocol.getUserState(), corpUserStateProtocol.getClientSoftInfo().getClientSoftMajorType()));
				SendReceiver.broadcastCorpUserState();
			}
		}
		
	}

	/**
	 * 接收到所有的企业用户状态
	 * @param corpUserStateListProtocol
	 */
	public void corpUserStateListResult(CorpUserStateListProtocol corpUserStateListProtocol) {
		// Unlike corpUserStateResult, no corporate flag is checked. Every listed status is stored,
		// then one broadcast is sent for a non-empty list.
		CorpUserStateProtocol[] corpUserStateProtocolList = corpUserStateListProtocol.getCorpUserStateProtocolList();
		if (corpUserStateProtocolList != null && corpUserStateProtocolList.length > 0) {
			CorpUserStateProtocol corpUserStateProtocol;
			for (int i = 0; i < corpUserStateProtocolList.length; i++) {
				corpUserStateProtocol = corpUserStateProtocolList[i];
				FocuTempData.statusMap.put(corpUserStateProtocol.getId(), new FocuTempData.TempStatus(corpUserStateProtocol.getUserState(), corpUserStateProtocol.getClientSoftInfo().getClientSoftMajorType()));
			}
			SendReceiver.broadcastCorpUserState();
		}
	}

	/**
	 * With flag non-zero, the snapshot is cached in slot 6 and the corp_list table is rebuilt.
	 * Head URLs are recorded on a background thread. With flag 0, the table is rebuilt only when
	 * its row count differs from users plus branches, and user states are requested. Both paths
	 * then signal login and continue with the group list.
	 */
	public void getCorpBranchAndUserResult(GetCorpBranchAndUserResultProtocol getCorpBranchAndUserResultProtocol,int flag) {	
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		
		if(flag!=0){
			insertDataVersion(6, userId, getCorpBranchAndUserResultProtocol.toJson().toString(), getCorpBranchAndUserResultProtocol.getVersion());
			

			// The condition 1=1 clears the whole corp_list table, not just rows of the current
			// user, before the new list is inserted.
			getDB().delete("corp_list", " 1=1 ");
			
			getDB().insertCorpEntity(userId, getCorpBranchAndUserResultProtocol);
			
			new Thread(new Runnable(){

				@Override
				public void run() {
					CorpUserProtocol[] userProtocols=getCorpBranchAndUserResultProtocol.getUserList();
					Context context=ManageConfig.getInstance().loginActivity;
					if(context!=null){
						int i;
						CorpUserProtocol corpUserProtocol;
						int corpUserId;
						String loginName,headUrl;
						for(i=0;i<userProtocols.length;i++){
							corpUserProtocol=userProtocols[i];
							corpUserId=corpUserProtocol.getId();
			
							loginName=corpUserProtocol.getLoginName();
							headUrl=corpUserProtocol.getHeadFileName();
							
							operationHeadUrl(corpUserId, FocuConstants.TYPE_USER, loginName, headUrl);
						}
					}
					
				}
				
			}).start();
			SendReceiver.BroadcastCorpUserList();
		}else{
			// Example: 150 stored rows against 120 users plus 30 branches match, so the table is
			// kept. Any other count triggers a rebuild and a list broadcast.
			if(getDB().selectCorpEntityCount(userId)!=
					(getCorpBranchAndUserResultProtocol.getUserList().length+
					getCorpBranchAndUserResultProtocol.getBranchList().length)
					){
				
				
				getDB().delete("corp_list", " 1=1 ");
				getDB().insertCorpEntity(userId, getCorpBranchAndUserResultProtocol);
			
				SendReceiver.BroadcastCorpUserList();
			}
			// User states are requested only on this replay path. The fresh path does not request
			// them here.
			getCorpBranchAndUserState(new GetCorpUserStatesProtocol());
		}
		event.logined();
		
		DataVersion dataVersion=null;
		try {
			dataVersion = getDataVersion(5, userId);
			if (dataVersion==null||dataVersion.getDataVersion()==null||dataVersion.getDataVersion().intValue()<dataVersionProtocol.getGroupListVersion()) {
				throw new Exception("");
			}else{
				JSONObject jsonObject = new JSONObject(dataVersion.getDataContent());
				MobileGroupInfoListProtocol requestProtocol = new MobileGroupInfoListProtocol();
				requestProtocol.fromJson(jsonObject);
				Log.i("buzhou", "在getCorpBranchAndUserResult中请数据版本直接拿来用");
				mobileGroupInfoListResult(requestProtocol, 0);
			}
		}catch (Exception e) {
			Log.i("buzhou", "在getCorpBranchAndUserResult中请求群组列表");
			receGroupList();
		}
	}

	/**
	 * Rewrites the URL inside the "URL"/"MD5" JSON for this device and stores it back. If the JSON
	 * is missing either key or fails to parse, the value is left as received. The event is
	 * notified in every case.
	 */
	public void CustomFaceUrlResult(CustomFaceUrlProtocol customFaceUrlProtocol) {
		try {
			JSONObject jsonObject=new JSONObject(customFaceUrlProtocol.getMd5Url());
			String url=jsonObject.getString("URL");
			String md5=jsonObject.getString("MD5");
			
			url=AddressReplace.replace(ManageConfig.getInstance().loginActivity, url);

			JSONObject jsonObject2=new JSONObject();
			jsonObject2.put("URL", url);
			jsonObject2.put("MD5", md5);
			customFaceUrlProtocol.setMd5Url(jsonObject2.toString());
			Log.e("IMClient", customFaceUrlProtocol.toJson().toString());
		} catch (Exception e) {
			Log.e("IMClient", "doReceiveCustomFaceUrl --> "+e.getMessage());
		}
		
		event.receiveCustomFaceUrl(customFaceUrlProtocol);
	}

	/**
	 * 群组自定义表情
	 * @param groupCustomFaceUrlProtocol
	 */
	public void groupCustomFaceUrlResult(
			GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol) {
		// Same rewrite as CustomFaceUrlResult, for group faces.
		try {
			JSONObject jsonObject=new JSONObject(groupCustomFaceUrlProtocol.getMd5Url());
			String url=jsonObject.getString("URL");
			String md5=jsonObject.getString("MD5");
			
			url=AddressReplace.replace(ManageConfig.getInstance().loginActivity, url);

			JSONObject jsonObject2=new JSONObject();
			jsonObject2.put("URL", url);
			jsonObject2.put("MD5", md5);
			groupCustomFaceUrlProtocol.setMd5Url(jsonObject2.toString());
			Log.e("IMClient", groupCustomFaceUrlProtocol.toJson().toString());
		} catch (Exception e) {
			Log.e("IMClient", "doReceiveCustomFaceUrl --> "+e.getMessage());
		}
		
		event.receiveGroupCustomFaceUrl(groupCustomFaceUrlProtocol);
		
	}
	/**
	 * 处理系统消息
	 * @param systemMessageProtocol
	 */
	public void systemMessageResult(SystemMessageProtocol systemMessageProtocol){
		event.receiveSystemMessage(systemMessageProtocol);
	}
	/**
	 * 处理Ring协议的返回结果
	 * @param ringProtocol
	 */
	public void ringResult(RingProtocol ringProtocol){
		event.receiveRing(ringProtocol);
	}
	
	/**
	 *  登录验证时间
	 * @return
	 */
	public boolean doCheckTime(String token,long checktime){  
	
		return event.receCheckTime(token, checktime);
	
	}
	
	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}
	@Override
	public void sendError(String loginProtocolString) {
		int userId=ShareDataUtils.getSharedIntData(getActivity(), "_userId");
		try {
			JSONObject jsonObject=new JSONObject(loginProtocolString);
			int id=jsonObject.getInt("ID");
			JSONObject body=jsonObject.getJSONObject("body");
			switch (id) {
			case 1:
				loginError();
				break;
		
			// A failed chat message is decrypted if needed and rewritten as a failure notice.
			// Picture messages become "图片发送失败!" and other text is prefixed with "消息发送失败：". The
			// notice is fed back through messageResult.
			case 1014:
				MessageProtocol messageProtocol=new MessageProtocol();
					messageProtocol.fromJson(body);
				try{
					if(isEncryptionMessage()){
						if(messageProtocol.getEncryptionType()==1){
							messageProtocol.setContent(FocuEncrypt.ProtocolDec1(messageProtocol.getContent()));
							messageProtocol.setEncryptionType(0);
						}
					}
				}catch (Exception e) {
				
				}
				
					RegularMessage friendRegularMessage = RegularUtils.testMessagePic(messageProtocol.getContent());
					if (friendRegularMessage.isIs_regular()) {
						messageProtocol.setContent("图片发送失败!");
					}else {
						messageProtocol.setContent("消息发送失败："+messageProtocol.getContent());
					}
					
					// The ids are swapped so the notice appears in the peer's conversation.
					// Example: user 7 sending to friend 42 yields sendID 42 and receID 7, with the
					// error flag set.
					messageProtocol.setSendID(messageProtocol.getReceID());
					messageProtocol.setReceID(userId);
					messageProtocol.setSendError(true);
					
					messageResult(messageProtocol);
				
				break;
				
			case 10001:
				if (checkSend()) {
					getFriendList();
				} else {
					loginError();
				}
				
				break;
				
			case 100100:
				if (checkSend()) {
					getFriendGroupList();
				} else {
					loginError();
				}

				break;

			// A failed detail request is not resent. A login error is reported only when the
			// single id is 0 or less.
			case 10005:
				GetFriendUserInfoProtocol getFriendUserInfoProtocol = new GetFriendUserInfoProtocol();
				getFriendUserInfoProtocol.fromJson(body);
				if (getFriendUserInfoProtocol.getId() <= 0) {
					loginError();
				}
				break;

			case 30003:
				if (checkSend()) {
					getConfiguration();
				} else {
					loginError();
				}
				break;

			case 20007:
				if (checkSend()) {
					getHisMessage(getActivity());
				} else {
					loginError();
				}
				break;

			case 20020:
				if (checkSend()) {
					GetMeInfoProtocol getMeInfoProtocol = new GetMeInfoProtocol();
					http.sendProtocol(20020, getMeInfoProtocol);
				} else {
					loginError();
				}
				break;

			// Face-URL, circle-version, stop-video and group face-URL resends have no else branch.
			// When checkSend fails, they are dropped without a login error.
			case 100025:
				if (checkSend()) {
					CustomFaceUrlProtocol customFaceUrlProtocol=new CustomFaceUrlProtocol();
					customFaceUrlProtocol.fromJson(body);
					sendCustomFaceUrl(customFaceUrlProtocol);
				}
				break;
				
			case 410000:
				if (checkSend()) {
					getCircleVersion(new GetCircleVersionProtocol());
				}
				break;

			case 900007:
				if (checkSend()) {
					StopVideoProtocol stopVideoProtocol=new StopVideoProtocol();
					stopVideoProtocol.fromJson(body);
					
								sendStopVideo(stopVideoProtocol);
				}
				break;
			case 1000003:
				if (checkSend()) {
					GetGroupInfoProtocol groupInfoProtocol=new GetGroupInfoProtocol();
					groupInfoProtocol.fromJson(body);
					getGroupInfo(groupInfoProtocol);
				} else {
					loginError();
				}
				break;
			case 1010001:
				if (checkSend()) {
					receGroupList();
				} else {
					loginError();
				}
				break;
			case 1000020:
				GroupMessageProtocol groupMessageProtocol=new GroupMessageProtocol();
				groupMessageProtocol.fromJson(body);
				try{
					if(isEncryptionMessage()){
						if(groupMessageProtocol.getEncryptionType()==1){
							groupMessageProtocol.setContent(FocuEncrypt.ProtocolDec1(groupMessageProtocol.getContent()));
							groupMessageProtocol.setEncryptionType(0);
						}
					}
				}catch (Exception e) {
				
				}
				
				RegularMessage groupRegularMessage = RegularUtils.testMessagePic(groupMessageProtocol.getContent());
				if (groupRegularMessage.isIs_regular()) {
					groupMessageProtocol.setContent("图片发送失败!");
				}else {
					groupMessageProtocol.setContent("消息发送失败："+groupMessageProtocol.getContent());
				}
				// A failed group message keeps its group and is shown as sent by the current user,
				// with the error flag set.
				groupMessageProtocol.setSendID(userId);
				groupMessageProtocol.setSendError(true);
				groupMessageResult(groupMessageProtocol);
				break;
			case 1000027:				
				if (checkSend()) {
					GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol = new  GroupCustomFaceUrlProtocol();
					groupCustomFaceUrlProtocol.fromJson(body);
					sendGroupCustomFaceUrl(groupCustomFaceUrlProtocol);
				}
				break;
			default:
				Log.i("senderror", "最后适配到这里了");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Runtime.getRuntime().gc();
	}
	
	/**
	 * 是否可以重新发送：已连接网络、已登录且不在登录中
	 * @return
	 */
	private boolean checkSend(){
		Context context=ManageConfig.getInstance().loginActivity;
		boolean backboolean=context!=null?true:false;
		backboolean=backboolean&&Network.checkNetWork(context);
		backboolean=backboolean&&isLogined();
		backboolean=backboolean&&!logining;
		return backboolean;
	}
	
	/**
	 * Resets the error counter in ManageConfig and marks the global client logged out through
	 * setLogined. Then a refresh broadcast with 0 is sent.
	 */
	public void loginError() {
		ManageConfig.getInstance().alreadyNetError = 0;
		ManageConfig.CLIENT.setLogined(false);
		SendReceiver.BroadcastInfoRefrush(0);
	}
	/**
	 * 获取dao
	 * @return
	 */
	private DB getDB(){
		return DB.getInstance(ManageConfig.getInstance().loginActivity);
	}
	/**
	 * 数据库操作
	 * @param dataId
	 * @param userId
	 * @param jsonString
	 * @param version
	 */
	private void insertDataVersion(int dataId,int userId,String jsonString,int version){
		DataVersion dataVersion=new DataVersion(null, userId, dataId, jsonString, version);
		DataVersionDaoHelper.insertOrReplace(dataVersion);
	}
	
	/**
	 * Note the argument order: the DAO helper takes the user id first and the slot second.
	 */
	private DataVersion getDataVersion(int dataId,int userId){
		return DataVersionDaoHelper.getDataVersion(userId, dataId);
	}
}
