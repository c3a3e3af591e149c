package cn.com.midelia.im;

import cn.com.midelia.im.protocol.chat.AudioRecordChatProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserProtocol;
import cn.com.midelia.im.protocol.friend.AddFriendUserResultProtocol;
import cn.com.midelia.im.protocol.friend.CustomFaceUrlProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserProtocol;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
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
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDiectoryResultProtocol;
import cn.com.midelia.im.protocol.organization.ReciveOrgStateChangeProtocol;
import cn.com.midelia.im.protocol.p2p.file.OfflineFileProtocol;
import cn.com.midelia.im.protocol.sipphone.GetSipUserListResultProtocol;
import cn.com.midelia.im.protocol.systemmessage.SystemMessageProtocol;

/**
 * IMClient 把收到的协议结果交给上层（ManageConfig）处理的回调
 */
public interface IMClientEvent {

	/** 登录失败（错误号不为0） */
	void loginResult(LoginResultProtocol loginResultProtocol);

	/** 登录流程完成 */
	void logined();

	/** 注销 */
	void loginOut();

	/** 未登录时的请求被丢弃（通知界面重新登录） */
	void logNoNetConnect();

	/**
	 * 检查服务期限
	 * 
	 * @param timeString
	 *            解码后的序列号
	 * @param currentTime
	 *            服务器当前时间（毫秒）
	 * @return 是否在期限内
	 */
	boolean receCheckTime(String timeString, long currentTime);

	/**
	 * 检查客户端版本
	 * 
	 * @return 是否可以继续登录（不需要强制升级）
	 */
	boolean receCheckVersion(LoginResultProtocol loginResultProtocol);

	/** 收到好友消息 */
	void receMessageProtocol(MessageProtocol messageProtocol);

	/** 收到群消息 */
	void receGroupMessage(GroupMessageProtocol groupMessageProtocol);

	/** 组织结构子目录 */
	void receOrganizationGetSubDirectory(GetSubDiectoryResultProtocol getSubDiectoryResultProtocol, boolean isRefresh);

	/** 组织结构人员详细信息 */
	void receOrganizationUserCheck(GetOrganizationUserCheckResultProtocol resultProtocol);

	/** 组织结构人员状态变化 */
	void receOrganizationStateChange(ReciveOrgStateChangeProtocol reciveOrgStateChangeProtocol);

	/** 帐号在别处登录 */
	void receLoginAnother();

	/** 修改个人资料的结果 */
	void receChangeUserBaseInfo(int errorID);

	/** 创建群的结果 */
	void receCreateGroupResult(CreateGroupResultProtocol createGroupResultProtocol);

	/** 行业应用列表 */
	void receIndustryAppList(GetIndustryAppListProtocolResult resultProtocol);

	/** 修改好友备注的结果 */
	void receUpdateFriendUserRemark(int errorID);

	/** 删除好友的结果 */
	void receDeleteFriend(int errorID);

	/** 移动好友分组的结果 */
	void receChangeFriendUserBranch(int errorID);

	/** 收到加好友请求 */
	void receAddFriendUser(AddFriendUserProtocol addFriendUserProtocol);

	/** 群信息变化 */
	void receGroupInfo(int group_id);

	/** 收到加群请求 */
	void receJoinGroup(JoinGroupProtocol joinGroupProtocol);

	/** 群被解散 */
	void receDeleteGroup(DeleteGroupProtocol deleteGroupProtocol);

	/** 被移出群 */
	void receRemoveGroup(RemoveGroupProtocol removeGroupProtocol);

	/** 收到离线文件 */
	void receOfflineFile(OfflineFileProtocol offlineFileProtocol);

	/** 收到群离线文件 */
	void groupOfflinFileResult(GroupOfflinFileProtocol groupOfflinFileProtocol);

	/** 收到语音消息 */
	void receRecordFile(AudioRecordChatProtocol audioRecordChatProtocol);

	/** SIP 手机用户列表 */
	void receSipUserList(GetSipUserListResultProtocol getSipUserListResultProtocol);

	/** 组织结构搜索结果 */
	void receiveOrganizationSearch(GetOrganizationSearchResultProtocol getOrganizationSearchResultProtocol);

	/** 好友发来的图片地址 */
	void receiveCustomFaceUrl(CustomFaceUrlProtocol customFaceUrlProtocol);

	/** 群里的图片地址 */
	void receiveGroupCustomFaceUrl(GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol);

	/** 系统消息 */
	void receiveSystemMessage(SystemMessageProtocol systemMessageProtocol);

	/** 窗口抖动 */
	void receiveRing(RingProtocol ringProtocol);

	/** 加好友请求的应答 */
	void receAddFriendUserResult(AddFriendUserResultProtocol addFriendUserResultProtocol);

	/** 加群请求的应答 */
	void receJoinGroupResult(JoinGroupResultProtocol joinGroupResultProtocol);

	/** 企业人员资料变化 */
	void receiveCorpEntityChange(FriendUserProtocol friendUserProtocol);

	/** 群日志 */
	void receiveGroupLog(GroupLogProtocol groupLogProtocol);
}
