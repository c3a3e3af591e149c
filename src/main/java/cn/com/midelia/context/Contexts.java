/*
 * Defines shared constants for an Android client. They cover key names for login and user data,
 * broadcast action names, relative server paths with <%...%> placeholder tokens, and a few
 * numbers. Every field in an interface is implicitly public static final. Fields with constant
 * initializers are compile-time constants that Java copies into the classes that read them, so
 * changing a value means recompiling those readers too. The two arrays at the end pair request
 * keys with page templates by position.
 */
package cn.com.midelia.context;

/**
 * Classes that implement this interface can use the names unqualified; other code reads them as
 * Contexts.NAME.
 */
public interface Contexts {

	/*********************************************** 用户名 和密码 ****************************************/

	// 用户登陆的用户名的key
	static final String KEY_LOGINNAME = "_loginName";
	// 用户登陆的密码的key
	static final String KEY_LOGINPASS = "_loginPass";
	// 用户id
	static final String KEY_USERID = "_userId";
	// 用户姓名
	static final String KEY_USERNAME = "_userName";
	// 用户头像
	static final String KEY_USERHEAD = "_userHead";
	// 用户手机号
	static final String KEY_USERMOBILE = "_userMobile";
	// 用户邮箱
	static final String KEY_USEREMAIL = "_userEmail";
	// 用户性别
	static final String KEY_USERSEX = "_userSex";
	// 用户所属企业编码
	static final String KEY_USERCORPCODE = "_userCorpCode";
	// 用户是否是企业用户
	static final String KEY_USERISCORPUSER = "_userIsCorpUser";
	// 用户是否自动登录
	static final String KEY_AUTOMATIC = "_loginAutomatic";
	// 是否记住密码
	static final String KEY_REMEMBERPASS = "_loginRememberPass";
	// 是否隐身
	static final String KEY_HIDE = "_loginHide";
	// 是否静音
	static final String KEY_MUTELOGIN = "_loginMute";
	// 是否有震动
	static final String KEY_SHAKE = "_loginShake";
	/** 登录信息 */
	static final String KEY_LOGININFOMATION = "_loginInfomation";

	/************************************************** 配置 **********************************************/

	// 服务器地址的key(httpserver)
	static final String KEY_IP = " _loginIp";
	/**
	 * This holds the key name for the port setting, not a port number; the numeric port used with
	 * the page paths is html_port further down.
	 */
	static final String KEY_PORT = "_loginPort";
	/** 统一登录 */
	static final String KEY_USERUNIFIEDLOGIN = "_userUnifiedLogin";
	/**
	 * A separate key from KEY_USERISCORPUSER, so reading or writing one never touches the value
	 * kept under the other.
	 */
	static final String KEY_USERFULLECORPUSER = "_userFullCorpUser";

	/********************************************** activity **********************************************/

	static final String KEY_USERJUMP = "_jumpActivity108";

	/**
	 * Key name only; the value kept under it is set and read elsewhere.
	 */
	static final String KEY_INITLOADING = "_initLoading";

	/******************************************* 接收通道的定义 *********************************************/

	/** 设置广播接受的服务器请求的html页面 */
	public final static String KEY_REQUESTHTML = "_requestHtmlUrl";
	/** 添加好友 */
	public final static String KEY_HTMLADDFRIENDS = "M_SEARCH_ADD_FRIENDS";
	/** 添加群组 */
	public final static String KEY_HTMLADDGROUPS = "M_SEARCH_JOIN_GROUPS";
	/** 更改密码 */
	public final static String KEY_HTMLCHANGEPASSWORD = "M_CHANGE_PASSWORD";
	/** 创建群组 */
	public final static String KEY_HTMLCREATEGROUP = "M_CREATE_GROUPS";
	/** 获取个人信息 */
	public final static String KEY_HTMLGETUSERINFO = "M_VIEW_USER_INFO";
	/** 群验证设置 */
	public final static String KEY_HTMLGROUPCHECK = "M_CHANGE_GROUP_VALIDATE_CONFIG";
	/** 群信息 */
	public final static String KEY_HTMLGROUPINFO = "M_VIEW_GROUP_INFO";
	/** 获取群消息 */
	public final static String KEY_HTMLGROUPMESSAGE = "M_VIEW_GROUP_CHAT_LOGS";
	/** 群成员 */
	public final static String KEY_HTMLGROUPUSERS = "M_VIEW_GROUP_USERS";
	/** 个人验证设置 */
	public final static String KEY_HTMLRANKCHECK = "M_CHANGE_SELF_VALIDATE_CONFIG";
	/** 获取个人消息 */
	public final static String KEY_HTMLUSERMESSAGE = "M_VIEW_O2O_CHAT_LOGS";
	/** 群组共享 */
	public final static String KEY_ACTIONGROUPSHARE = "M_VIEW_GROUP_SHARED_DISK";
	/** 邀请群成员 */
	public final static String KEY_ADDGROUPUSERS = "M_INVITE_NEW_MEMBERS";
	/** 设置上传头像 */
	public final static String KEY_ACTIONUPHEAD = "UploadHead";

	/**
	 * The trailing dot lets a name be appended directly. For example, BASE_PACKAGE + "Main" gives
	 * "cn.com.midelia.haoxun.Main".
	 */
	public static final String BASE_PACKAGE = "cn.com.midelia.haoxun.";
	/** 立即更新个人信息 */
	public static final String INFO_RECEIVE_REFRUSH = "cn.com.midelia.dingdang.info.refrush";
	/** （列表）是否接受群组成员信息 */
	public static final String KEY_BREVMEMBERMSG = "_bRevMemberMsg";
	/** （列表）加密 */
	public static final String KEY_ENCRYPTIONMESSAGE = "_encryptionMessage";
	/** （列表）企业服务过期 */
	public static final String KEY_ENTERPRISEEXPIRED = "_enterpriseDataExpired";
	/** （列表）地址解析 */
	public static final String KEY_ADDRESSRESOLUTION = "_addressResolution";
	/** （列表）应用地址解析 */
	public static final String KEY_APPSADDRESSRESOLUTION = "_appsAddressResolution";
	/** （列表）广场显示 */
	public static final String KEY_EXISTSMICROBLOG = "_existsMicroblog";
	/** （列表）用户微博 */
	public static final String KEY_MICROBLOGURL = "_userMicroblogUrl";
	/** （列表）用户微博文件上传地址 */
	public static final String KEY_MICROBLOGUPLOADFILEURL = "_userMicroblogUploadFileUrl";
	/** （列表）用户微博图片上传地址 */
	public static final String KEY_MICROBLOGUPLOADPICTUREURL = "_userMicroblogUploadPictureUrl";
	/** （列表）发送文件提示 */
	public static final String KEY_SENDFILEHINT = "_SendFileHint";
	/** （列表）静音播放 */
	public static final String KEY_AUDIOPLAY = "_audioPlay";
	/** （列表）自添群组 不可退出 */
	public static final String KEY_NOTALLOWQUITGROUP = "_quitGroup";
	/** （列表）隐身 */
	public static final String KEY_NOTALLOWSTEALTH = "_notAllowstealth";
	/** 自定义表情 */
	public static final String receiveFace = "/[自定义表情]";

	/**************************************** 个人信息的 广播定义 *********************************************/

	public final static String KEY_USERSTATE = "_userState";
	/** （列表）系统默认群组信息 */
	public static final String KEY_SYSDEFAULTSELFGROUPS = "_sysDefaultSelfGroups";
	/** （列表）用户登录名 */
	public static final String KEY_USERLOGINNAME = "_userloginName";
	/** （列表）用户登录号码 */
	public static final String KEY_USERLOGINNUMBER = "_userloginNumner";
	/** （列表）允许创建群组 */
	public static final String KEY_AUTHORITY_CREATEGROUP = "_authorityCreategroup";
	/** (列表）用户推送id */
	public static final String KEY_PUSHDEVICETOKEN = "_userPushDevicetoken";
	/** 群组是否可以发送文件 */
	public static final String KEY_CANGROUPSENDFILE = "_canGroupSendFile";

	/******************************************** 用户登陆返回信息 *********************************************/
	/** 登录回调 */
	public static final String LOGIN_RECEIVE = "cn.com.midelia.dingdang.login.result";
	/** 错误回调 */
	public static final String LOGIN_ERROR_RECEIVE = "cn.com.midelia.dingdang.login.error.result";
	/** 异常回调（网络） */
	public static final String LOGIN_EXCEPTION_RECEIVE = "cn.com.midelia.dingdang.login.exception.result";
	/** 异常回调（别的地方登录了） */
	public static final String LOGIN_RECEIVER_OTHER = "cn.com.midelia.dingdang.loginother";
	/** 异常回调（服务过期） */
	public static final String SERVICE_EXPIRED_RECEIVE = "cn.com.midelia.dingdang.service.expired.result";
	/** 更新状态信息等 */
	public static final String USER_STATE_RECEIVE = "cn.com.midelia.dingdang.state.result";
	/** 更新群组头像 */
	public static final String LAOD_RECEIVE_HEAD = "dd.com.focu.load.head";

	/*********************************************** 列表信息接受广播 ***********************************************/

	/** 朋友状态回调 */
	public static final String FRIENDSTATE_RECEIVE = "cn.com.midelia.dingdang.friendstate.result";
	/** 群组状态回调 */
	public static final String GROUPSCHANGE_RECEIVE = "cn.com.midelia.dingdang.groupschange.result";
	/** 最近列表状态回调 */
	public static final String RECENTLYCHANGE_RECEIVE = "cn.com.midelia.dingdang.recentlychange.result";
	/** 企业组织状态回调 */
	public static final String CORPLISTCHANGE_RECEIVE = "cn.com.midelia.dingdang.corplistchange.result";
	/** 查询下一级机构回调 */
	public static final String ORGANIZATIONSEARCH_RECEIVE = "cn.com.midelia.dingdang.organizationsearch.result";
	/** 机构人员状态回调 */
	public static final String CORPUSERSTATE_RECEIVE = "cn.com.midelia.dingdang.corpuserstate.result";
	/** 机构人员列表回调 */
	public static final String CORPUSERLIST_RECEIVE = "cn.com.midelia.dingdang.corpuserlist.result";
	/** 机构人员变动回调 */
	public static final String CORPUSERCHANGE_RECEIVE = "cn.com.midelia.dingdang.corpuserchange.result";
	/** (添加-获取)机构人员最大数量 */
	public static final int CORPUSERCOUNT = 200;

	/********************************************* 消息服务回调广播 *********************************************/

	public static final String MUSIC_RECEIVE = "cn.com.midelia.dingdang.music.result";
	/**
	 * Broadcast actions match by exact string, so any sender or receiver that types this action by
	 * hand must use the spelling shown here; referring to the constant avoids mismatches.
	 */
	public static final String SHAKE_RECEIVE = "cn.com.midelia.dingdang.sharke.result";
	/** 单发消息回调 */
	public static final String CHATMESSAGE_RECEIVE = "cn.com.midelia.dingdang.chatmessage.result";
	/** 群发消息回调 */
	public static final String CHATGROUPMESSAGE_RECEIVE = "cn.com.midelia.dingdang.chatgroupmessage.result";
	/** 消息广播刷新 */
	public static final String CHATCHANGE_RECEIVE = "cn.com.midelia.dingdang.chatchange.result";
	/**
	 * Unlike most neighbouring actions, this one does not end in ".result"; it is still matched
	 * only by its exact text.
	 */
	public static final String MESSAGE_TOAST_RECEIVE = "cn.com.midelia.dingdang.toast.message";
	/** 上传进度广播 */
	public static final String UPPROGRESS_RECEIVE = "cn.com.midelia.haoxun.upprogress.result";

	/********************************************** 好友列表 广播 *********************************************/

	/** 创建好友分组回调 */
	public static final String ADDFRIENDGROUP_RECEIVE = "cn.com.midelia.dingdang.addfriendgroup.result";
	/** 删除好友分组回调 */
	public static final String DELETEFRIENDGROUP_RECEIVE = "cn.com.midelia.dingdang.deletefriendgroup.result";
	/** 修改好友分组回调 */
	public static final String UPDATEFRIENDGROUP_RECEIVE = "cn.com.midelia.dingdang.updatefriendgroup.result";
	/** 删除好友回调 */
	public static final String FRIENDSUSERDELETE_RECEIVE = "cn.com.midelia.dingdang.friendsuserdelete.result";
	/** 移动好友分组回调 */
	public static final String FRIENDSUSERMOBILEGROUP_RECEIVE = "cn.com.midelia.dingdang.friendsusermobilegroup.result";
	/** 好友备注名更改回调 */
	public static final String FRIENDSUSERREMARKCHANGE_RECEIVE = "cn.com.midelia.dingdang.friendsuserremarkchange.result";
	/** 好友信息信息结果广播 */
	public static final String ReceiveFriendInfoResult = "cn.com.midelia.haoxun.friendinfo.result";
	/** 好友列表广播 */
	public static final String FRIENDSCHANGE_RECEIVE = "cn.com.midelia.dingdang.friendschange.result";
	/** 好友单独修改信息 */
	public static final String FRIENDCHANGEINFO_RECEIVE = "cn.com.midelia.dingdang.friendchangeinfo.result";
	/** 通过全国uid查信息 */
	public static final String ReceiveFriendidResult = "dd.com.focu.friendid.search";
	/** 立即更新label */
	public static final String USERINOF_CHANGE_OPT = "dd.com.focu.userinfo.opt";
	/** 设置地址更新 */
	public static final String USERINOF_SET_RECEIVE = "dd.com.focu.userinfo.setuser";
	/** 最近地址更新 */
	public static final String USERINFO_CHANGE_RECENTLY = "dd.com.focu.userinfo.recently";
	/** 聊天界面地址更新 */
	public static final String USERINOF_CHANGE_CHAT = "dd.com.focu.userinfo.chat";
	/** 现在最新朋友信息完成保存 通知界面刷新 */
	public static final String USERINOF_CHANGE_SETFRIEND = "dd.com.focu.userinfo.setfriend";
	/** 出组织更新 */
	public static final String ORG_RECEIVE_BACK = "dd.com.focu.org.receiveback";

	/*********************************** SIP 广播 *******************************************/

	public static final String SIP_RECEIVE = "android.SipDemo.INCOMING_CALL";
	/**
	 * Uses a different dotted prefix from SIP_RECEIVE above, so a filter for one never receives
	 * the other.
	 */
	public static final String SIP_USER_RECEIVE = "dd.com.focu.sip.user";
	/**
	 * A distinct action from SIP_USER_RECEIVE; the two differ only in their last segment.
	 */
	public static final String SIP_MESSAGE_RECEIVE = "dd.com.focu.sip.message";

	/*********************************** 组织树活动广播 *******************************************/

	public static final String GUI_RECEIVE_MESSAGE = "dd.com.focu.gui.receivemessage";
	/**
	 * The organization-tree actions share one prefix but are separate strings, so each broadcast
	 * kind needs its own filter entry.
	 */
	public static final String ORGAN_RECEIVE_SEARCH = "dd.com.focu.organ.search";
	/**
	 * Differs from ORGAN_RECEIVE_LIST_UP only by the "false" suffix, so the two are distinct
	 * actions.
	 */
	public static final String ORGAN_RECEIVE_LIST_UP_FALSE = "dd.com.focu.organ.updatefalse";
	/**
	 * Must stay distinct from ORGAN_RECEIVE_LIST_UP_FALSE; the exact-match rule keeps their
	 * receivers apart.
	 */
	public static final String ORGAN_RECEIVE_LIST_UP = "dd.com.focu.organ.update";
	/**
	 * Action for organization state changes, separate from the list-update actions above.
	 */
	public static final String ORGAN_RECEIVE_STATE_CHANGE = "dd.com.focu.organ.statechange";

	/**
	 * The GUI actions here share the prefix of GUI_RECEIVE_MESSAGE but are matched individually.
	 */
	public static final String GUI_RECEIVE_MENU = "dd.com.focu.gui.receivemenu";
	/**
	 * A distinct action string; a receiver registered only for GUI_RECEIVE_MENU does not get it.
	 */
	public static final String GUI_RECEIVE_UP_AUTO = "dd.com.focu.gui.upauto";
	/**
	 * Another separate GUI action. Its name ends in "upheader" rather than "head", which matters
	 * only for code that builds the string by hand.
	 */
	public static final String GUI_RECEIVE_UP_HEAD = "dd.com.focu.gui.upheader";

	/*********************************** MD5 广播 *******************************************/

	public static final String MD5_DOWNLOAD_RESULT = "cn.com.midelia.dingdang.md5picture.result";

	/*********************************** 群信息广播 *******************************************/

	public static final String GROUPINOF_RECEIVE = "dd.com.focu.groupinfo.receive";

	/*********************************** 开放接口广播 *******************************************/

	public static final String OPI_RECEIVE_MESSAGE = "dd.com.focu.opi.receivemessage";

	/************************************ 行业 广播 ********************************************/

	public static final String INDUSTRY_APP_LIST = "dd.com.focu.indusapplist";
	/**
	 * Pairs by name with INDUSTRY_APP_LIST, but it is a separate action with its own filter entry.
	 */
	public static final String INDUSTRY_ICON_DOWNLOAD = "dd.com.focu.indusicondownload";

	/**
	 * A different action from INFO_RECEIVE_REFRUSH, although both names mention user info.
	 */
	public static final String USER_INFO_RECEIVE = "cn.com.midelia.haoxun.info.result";

	/**
	 * The microblog actions below share one prefix; each is matched on its full text.
	 */
	public static final String ReceiveDeleteMicroblog = "cn.com.midelia.haoxun.deletemicroblog";
	/**
	 * Distinct from ReceiveUpdateMicroblog and ReceiveDeleteMicroblog; the last segment is the
	 * only difference.
	 */
	public static final String ReceiveLatestMicroblog = "cn.com.midelia.haoxun.latestmicroblog";
	/**
	 * Separate from ReceiveLatestMicroblog, so receivers listening for the latest list do not see
	 * update broadcasts.
	 */
	public static final String ReceiveUpdateMicroblog = "cn.com.midelia.haoxun.updatemicroblog";
	/**
	 * ReceiveForwardResult below holds this same string. A receiver filtering on either constant
	 * therefore gets broadcasts sent under both.
	 */
	public static final String ReceiveCollectionResult = "cn.com.midelia.haoxun.collection.result";
	/**
	 * Differs from ReceiveCollectionResult only by the "1" in the path, making it a separate
	 * action.
	 */
	public static final String ReceiveCollectionResult1 = "cn.com.midelia.haoxun.collection1.result";
	/**
	 * Same text as ReceiveCollectionResult. Sending or filtering on this name behaves exactly as
	 * if that constant were used.
	 */
	public static final String ReceiveForwardResult = "cn.com.midelia.haoxun.collection.result";
	/**
	 * Reply results get their own action, apart from the commentary actions that follow.
	 */
	public static final String ReceiveReplyResult = "cn.com.midelia.haoxun.reply.result";
	/**
	 * Separate from ReceiveDeleteCommentaryResult; adding a comment and deleting one are reported
	 * under different actions.
	 */
	public static final String ReceiveCommentaryResult = "cn.com.midelia.haoxun.commentary.result";
	/**
	 * Completes the commentary pair above; it is matched on its full text.
	 */
	public static final String ReceiveDeleteCommentaryResult = "cn.com.midelia.haoxun.deletecommentary.result";

	// 登录超时广播
	public static final String RECEIVE_LOGINTIMEOUT_RESULT = "cn.com.midelia.haoxun.logintimeout.result";

	/**
	 * Counterpart of UPPROGRESS_RECEIVE. The two share a prefix, but only the segment before
	 * ".result" tells download progress from upload progress.
	 */
	public static final String DOWNPROGRESS_RECEIVE = "cn.com.midelia.haoxun.downprogress.result";
	/** 下载文件提示广播 */
	public static final String RECEIVE_DOWNLOADFILE_HINT = "cn.com.midelia.haoxun.downloadfile.result";
	/**
	 * SEND_START and SEND_STOP are two different int values, 0 and 1, so code can compare against
	 * them to tell the two states apart.
	 */
	public static final int SEND_START = 0;
	/**
	 * Must stay different from SEND_START, or the two states could not be told apart.
	 */
	public static final int SEND_STOP = 1;

	/**
	 * Relative path with no scheme or host. The caller must prepend a server address and replace
	 * the <%ME_UnifiedLogin%>, <%Friend_Id%> and <%File_Name%> tokens, which this interface leaves
	 * as literal text.
	 */
	public static final String actionUpLoadOfflineFile = "isomery/pc/upload/pc.invoke.uploadOfflineFile.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&Receiver=<%Friend_Id%>&FileName=<%File_Name%>";
	/**
	 * Fixes FileId=0, BlockIndex=1, BlockCount=1 and Single=true, so the request describes one
	 * block. BlockSize comes from <%File_Size%>, which the caller must fill in along with the
	 * login, receiver and file name tokens.
	 */
	public static final String actionUpLoadRecord = "isomery/me/upload/j2me.invoke.uploadOfflineFile.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&FileId=0&Receiver=<%Friend_Id%>&BlockIndex=1&BlockCount=1&BlockSize=<%File_Size%>&FileName=<%File_Name%>&Single=true";
	/**
	 * Needs only the <%ME_UnifiedLogin%> token replaced. No receiver or file name appears in the
	 * query string.
	 */
	public static final String actionUpLoadFace = "isomery/pc/upload/pc.invoke.uploadFace.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>";

	/**
	 * Written like a dotted class name, but under a different prefix from BASE_PACKAGE. Appending
	 * to BASE_PACKAGE will not reproduce it.
	 */
	public static final String voiceTurn = "cn.com.midelia.activity.voiceActivity";
	/**
	 * Its own action string, separate from both SHAKE_RECEIVE and MUSIC_RECEIVE.
	 */
	public static final String RECEIVE_SHAKEANDMUSIC_RESULT = "cn.com.midelia.haoxun.shakeandmusic.result";

	// 拒绝聊天、屏蔽消息、通知
	public static final String RECEIVE_MESSAGESTATE_FRIEND = "cn.com.midelia.haoxun.friendmessagestate.result";

	/** 主界面最近列表广播 */
	public static final String MAINRECENTLY_RECEIVE = "cn.com.midelia.dingdang.mainrecently.result";
	/** 清除搜索结果广播 */
	public static final String ReceiveClearResult = "dd.com.focu.clear.search";
	/** 文件浏览结果广播 */
	public static final String FILEEXPLORER_RECEIVE = "cn.com.midelia.dingdang.fileexplorer.result";
	/** 版本升级回复结果广播 */
	public static final String VERSION_UPGRADE_RECEIVE = "cn.com.haoxun.version_upgrade_result";

	/** 退出群组回复结果广播 */
	public static final String QUITGROUP_RECEIVE = "cn.com.midelia.dingdang.quitgroup.result";

	/** 添加最近回复结果广播 */
	public static final String ADDRECENTLY_RECEIVE = "cn.com.midelia.dingdang.addrecently.result";
	/** 添加好友回复结果广播 */
	public static final String ADDFRIEND_RECEIVE = "cn.com.midelia.dingdang.addfriend.result";
	/** 删除群组回复结果广播 */
	public static final String DELETEGROUP_RECEIVE = "cn.com.midelia.dingdang.deletegroup.result";
	/** 网络切换广播 */
	public static final String CHANGE_WIFI_RECEIVE = "cn.com.midelia.dingdang.change.wifi";
	/**
	 * Adds ".result" to CHANGE_WIFI_RECEIVE. Since matching is exact, a receiver for one of these
	 * actions does not get the other.
	 */
	public static final String CHANGE_WIFI_VIEW_RECEIVE = "cn.com.midelia.dingdang.change.wifi.result";

	/** 请求视频 */
	public static final String REQUEST_VIDEO_RECEIVE = "cn.com.midelia.haoxun.request.video.result";
	/** 停止视频 */
	public static final String STOP_VIDEO_RECEIVE = "cn.com.midelia.haoxun.stop.video.result";
	/** 响应视频 */
	public static final String RESPONSION_VIDEO_RECEIVE = "cn.com.midelia.haoxun.responsion.video.result";

	// 设备状态广播
	public static final String RECEIVE_DEVICESTATE = "cn.com.midelia.haoxun.devicestate.result";

	/**
	 * Uses a different prefix from GROUPSCHANGE_RECEIVE, so the two group-change actions never
	 * match each other's filters.
	 */
	public static final String RECEIVE_GROUPSCHANGE_RESULT = "cn.com.midelia.haoxun.groupschange.result";

	/** 登录界面跳转到主界面 */
	public static final String LOGIN_RECEIVE_ANOTHER = "dd.com.focu.loginanother";
	/** 聊天讯息接收 */
	public static final String CHAT_RECEIVE_MESSAGE = "dd.com.focu.chat.receivemessage";
	/** 聊天图片接收完成 */
	public static final String CHAT_SENDPICTURE_RECEIVE = "cn.com.midelia.haoxun.sendpicture.result";

	/**
	 * The one page path here with no query string and no placeholder tokens, so it can be used as
	 * written after a server address.
	 */
	public final static String htmlSuccess = "s/a/success.html";

	/**
	 * The relative page templates start here. <%ME_UnifiedLogin%>, <%User_UserName%> and
	 * <%ClientKey%> are plain text that the caller must replace before requesting the page.
	 */
	public final static String htmlAddFriends = "s/a/dd/info/search_addfriend.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>";
	/**
	 * Same three tokens as htmlAddFriends, but under the "s/a/ee/" directory instead of "s/a/dd/".
	 */
	public final static String htmlAddGroups = "s/a/ee/info/search_group.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>";
	public final static String htmlCreateGroup = "s/a/create_group.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>";
	public final static String htmlGetUserInfo = "s/a/personal_info.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>";
	/**
	 * Needs a fourth token, <%GroupId%>, in addition to the three user tokens.
	 */
	public final static String htmlGroupCheck = "s/a/group_checking.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>&groupId=<%GroupId%>";
	/**
	 * Leaves out User_UserName, so only the login key, the client key and <%GroupId%> need
	 * replacing.
	 */
	public final static String htmlGroupInfo = "s/a/group-info.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&ClientKey=<%ClientKey%>&groupId=<%GroupId%>";
	/**
	 * Sits deeper in the tree, under "s/a/group/chat/", and needs <%GroupId%> as well as the three
	 * user tokens.
	 */
	public final static String htmlGroupMessage = "s/a/group/chat/group_chatlogs.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>&groupId=<%GroupId%>";
	public final static String htmlGroupUsers = "s/a/group-user.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>&groupId=<%GroupId%>";
	public final static String htmlRankcheck = "s/a/rankcheck.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>";
	/**
	 * Takes <%FriendId%> without an underscore, while the upload paths use <%Friend_Id%>. Code
	 * that replaces one token leaves the other untouched.
	 */
	public final static String htmlUserMessage = "s/a/message_logging.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>&friend=<%FriendId%>";
	public final static String htmlChangePassWord = "s/a/change_pwd.html?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&User_UserName=<%User_UserName%>&ClientKey=<%ClientKey%>";

	/**
	 * Starts with "sso/disk/" rather than "s/a/". Like htmlGroupInfo, it has no User_UserName
	 * token, but it needs <%GroupId%>.
	 */
	public final static String actionGroupShare = "sso/disk/pc.networkdiskgroup.toAndroid.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&ClientKey=<%ClientKey%>&groupId=<%GroupId%>";

	/**
	 * The numeric port itself, as opposed to KEY_PORT, which only names where a port setting is
	 * kept.
	 */
	public final static int html_port = 8380;

	/**
	 * A plain int constant, inlined into every class that reads it.
	 */
	public final static int faces_page_count = 48;

	/**
	 * Includes the leading dot, so it can be appended straight to a base file name. For example,
	 * "rec" + FILE_OUTPUTFORMAT gives "rec.amr".
	 */
	public final static String FILE_OUTPUTFORMAT = ".amr";

	/**
	 * Fourteen keys. The first twelve line up by position with addressStrings, so keyStrings[0]
	 * and addressStrings[0] both refer to adding friends. KEY_ADDGROUPUSERS and KEY_ACTIONUPHEAD,
	 * at positions 12 and 13, have no template there.
	 */
	public final static String keyStrings[] = { KEY_HTMLADDFRIENDS, KEY_HTMLADDGROUPS, KEY_HTMLCHANGEPASSWORD,
			KEY_HTMLCREATEGROUP, KEY_HTMLGETUSERINFO, KEY_HTMLGROUPCHECK, KEY_HTMLGROUPINFO, KEY_HTMLGROUPMESSAGE,
			KEY_HTMLGROUPUSERS, KEY_HTMLRANKCHECK, KEY_HTMLUSERMESSAGE, KEY_ACTIONGROUPSHARE, KEY_ADDGROUPUSERS,
			KEY_ACTIONUPHEAD };

	/**
	 * Twelve templates in the same order as the first twelve keyStrings entries. Indexing this
	 * array with 12 or 13 throws ArrayIndexOutOfBoundsException, so reordering either array breaks
	 * the pairing.
	 */
	public final static String addressStrings[] = { htmlAddFriends, htmlAddGroups, htmlChangePassWord,
			htmlCreateGroup, htmlGetUserInfo, htmlGroupCheck, htmlGroupInfo, htmlGroupMessage, htmlGroupUsers,
			htmlRankcheck, htmlUserMessage, actionGroupShare };

	// 应用内广播的接收权限（清单中为签名级）：API 33 以下用它代替 RECEIVER_NOT_EXPORTED
	static final String PERMISSION_APP_BROADCAST = "cn.com.midelia.activity.permission.APP_BROADCAST";
}
