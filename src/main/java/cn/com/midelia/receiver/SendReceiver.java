/*
 * Turns events from elsewhere in the app into Android broadcasts. Every static method creates a
 * fresh Intent, attaches its arguments as extras, and hands it to a Context's sendBroadcast;
 * extras go in either through a Bundle passed to putExtras or directly with putExtra. The methods
 * from broadCastDeleteMicroblog onward send through a Context parameter, and all earlier ones send
 * through ManageConfig.getInstance().loginActivity; no state is kept between calls. Some methods
 * call setPackage with the sender's own package name so only components in that package get the
 * Intent, while the rest set no package. Extra keys and value types are the whole contract with
 * receivers, so a renamed key or a changed value type leaves the receiver reading its default
 * value with no error.
 */
package cn.com.midelia.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.im.protocol.organization.GetOrganizationSearchResultProtocol;
import cn.com.midelia.im.protocol.p2p.video.RequestVideoProtocol;
import cn.com.midelia.im.protocol.p2p.video.ResponsionVideoProtocol;
import cn.com.midelia.im.protocol.p2p.video.StopVideoProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.voice.VoicebyNameProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds one Intent and sends it with sendBroadcast, which returns at once; receivers
 * run later and must register the exact action string used here. The prefixes differ
 * ("cn.com.midelia.dingdang", "dd.com.focu", "cn.com.midelia.haoxun", "cn.com.haoxun"), so copy an
 * action verbatim rather than rebuilding it from a pattern. Most methods read
 * ManageConfig.getInstance().loginActivity without a null check, so they need it set before they
 * are called. Only the methods that test it, or that take a Context and test that, do nothing when
 * it is null.
 */
public class SendReceiver
{
    
    
    /**
     * 给通讯录广播其他页面需要刷新
     */
    public static void BroadcastInfoRefrush(int type)
    {
        
        // putExtras copies the Bundle's entries into the Intent, so a receiver reads the value
        // with getIntExtra("type", default) on the Intent itself. For BroadcastInfoRefrush(2) the
        // broadcast carries action cn.com.midelia.dingdang.info.refrush and type 2. No package is
        // set, so any receiver registered for this action can get it.
        Intent mIntent = new Intent();
        mIntent.setAction("cn.com.midelia.dingdang.info.refrush");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mIntent.putExtras(bundle);
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 通知组织结构更新失败
     */
    public static void BroadOrganListUpdateFalse()
    {
        // Carries no extras, so the action string alone is the message and a receiver gets no
        // detail about which update failed.
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.organ.updatefalse");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    /**
     * 通知表格返回
     */
    public static void BroadcastOrgBackReceive()
    {
        // Like the other unchecked methods, this throws NullPointerException on its last line if
        // loginActivity has not been set yet.
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.org.receiveback");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    /**
     * 切换按钮
     */
    public static void BroadcastGuiMenuReceive()
    {
        // No extras and no package restriction, the same shape as the organ and userinfo
        // notifications around it.
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.gui.receivemenu");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    /**
     * 通知设置用户信息
     */
    public static void BroadcastSetUserInfoReceive()
    {
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.userinfo.setuser");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    /**
     * 通知组织搜索
     */
    public static void BroadcastOrganSearchReceive()
    {
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.organ.search");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    /**
     * 通知SIP用户
     */
    public static void BroadcastSipUserReceive()
    {
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.sip.user");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    /**
     * 通知手机选项
     * @param status
     * @param message
     */
    public static void BroadcastPhoneMessage(int status, String message)
    {
        // One Bundle holds both values. message may be null, which putString stores as a null
        // entry, so getStringExtra("message") then returns null. With status 1 and message "ok"
        // the receiver reads those two values under the keys status and message.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("status", status);
        data.putString("message", message);
        intent.putExtras(data);
        intent.setAction("dd.com.focu.sip.message");
        // The package name comes from the same loginActivity that sends, so delivery is limited to
        // the sender's own package, unlike the methods above this one.
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 群成员变换
     * @param groupId
     * @param requestId
     * @param operateType
     */
    public static void BroadcastUserInfoChangeOpt(int groupId,int requestId,int operateType)
    {
        // "userInfo_change" is fixed at 0 here and in BroadcastUserInfoChangeOpt's sibling below,
        // so only the action separates the two. For BroadcastUserInfoChangeOpt(5, 12, 1) the
        // extras are userInfo_change=0, id=12, groupid=5, type=1; "id" holds requestId, not the
        // group.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("userInfo_change", 0);
        bundle.putInt("id", requestId);
        bundle.putInt("groupid", groupId);
        bundle.putInt("type", operateType);
        mIntent.putExtras(bundle);
        mIntent.setAction("dd.com.focu.userinfo.opt");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 用户状态改变刷新聊天
     * @param userId
     * @param type
     * @param status
     */
    public static void BroadcastUserInfoChangeChat(int userId,int type,int status)
    {
        // Reuses the "id" and "type" keys of BroadcastUserInfoChangeOpt with other meanings: here
        // id is the userId and a status value is added. A receiver must branch on the action
        // before reading them.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("userInfo_change", 0);
        bundle.putInt("id", userId);
        bundle.putInt("type", type);
        bundle.putInt("status", status);
        mIntent.putExtras(bundle);
        mIntent.setAction("dd.com.focu.userinfo.chat");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    /**
     * 判断是否修改
     * @param userid
     * @param state
     */
    public static void BroadcastOpiMessage(int userid,int state)
    {
        // The state argument goes under "status", not "state", so a receiver asking for "state"
        // gets its default. BroadcastOpiMessage(7, 1) gives id=7 and status=1.
        Intent mIntent = new Intent();
        Bundle data = new Bundle();
        data.putInt("status", state);
        data.putInt("id", userid);
        mIntent.putExtras(data);
        mIntent.setAction("dd.com.focu.opi.receivemessage");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 更新Gui头部
     * 
     */
    public static void BroadUpGuiHead()
    {
        
        // Carries nothing but the action, so the receiver must refresh the header from data it
        // already holds.
        Intent mIntent = new Intent();
        mIntent.setAction("dd.com.focu.gui.upheader");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 通知gui刷新
     * 
     */
    public static void BroadGuiAuto()
    {
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.gui.upauto");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 更新组织结构图
     */
    public static void BroadOrganListUpdate()
    {
        
        Intent intent = new Intent();
        intent.setAction("dd.com.focu.organ.update");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 组织结构图状态
     * 
     * @param state
     */
    public static void BroadOrganStateChange(int id, int state)
    {
        // Unlike BroadcastOpiMessage, the value here goes under the key "state";
        // BroadOrganStateChange(3, 2) gives id=3 and state=2.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("id", id);
        data.putInt("state", state);
        intent.putExtras(data);
        intent.setAction("dd.com.focu.organ.statechange");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 更新行业
     */
    public static void BroadIndustryAppList()
    {
        // No extras, no package set, and sent only through loginActivity.
        Intent mIntent = new Intent();
        mIntent.setAction("dd.com.focu.indusapplist");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 删除好友
     */
    public static void BroadUserInfoChangeSetFriend(int id, int type)
    {
        // Both ints travel in a Bundle under id and type. The separate broadcastFriendsUserDelete
        // uses another action and the key "friendid", so the two are not interchangeable.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        mIntent.putExtras(bundle);
        mIntent.setAction("dd.com.focu.userinfo.setfriend");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 下载图标
     */
    public static void BroadIndustryIconDownLoad(int industryId)
    {
        // The industry id goes under the generic key "id"; the Intent starts empty, and the action
        // is set last, which is fine because each call changes a separate part of the Intent.
        Intent mIntent = new Intent();
        
        Bundle bundle = new Bundle();
        bundle.putInt("id", industryId);
        mIntent.putExtras(bundle);
        mIntent.setAction("dd.com.focu.indusicondownload");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 通知群信息修改
     */
    public static void BroadReceGroupInfo()
    {
        // Action-only broadcast; a receiver learns that group info changed but not which group.
        Intent mIntent = new Intent();
        mIntent.setAction("dd.com.focu.groupinfo.receive");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 通知最近联系人信息修改
     * 
     */
    public static void BroadChangeRecentlyInfo()
    {
        // Uses the dd.com.focu userinfo family, separate from broadcastRecentlyChange's dingdang
        // action further down; a receiver of one does not get the other.
        Intent mIntent = new Intent();
        mIntent.setAction("dd.com.focu.userinfo.recently");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    /**
     * 返回所有企业用户列表
     * 
     */
    public static void BroadcastCorpUserList()
    {
        
        // Action-only result; the user list itself is not attached and must be fetched by the
        // receiver from elsewhere.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.corpuserlist.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 单聊消息广播
     */
    public static void broadcastChatMessage(int chatMessageId, long insertId, int type)
    {
        // insertId is stored with putLong, so the receiver must use getLongExtra. getIntExtra
        // returns its default because Bundle does not convert long to int. With chatMessageId 4,
        // insertId 120L and type 1 the Intent carries those three values and is limited to the
        // sender's package.
        Intent mIntent = new Intent();
        mIntent.setAction("cn.com.midelia.dingdang.chatmessage.result");
        Bundle bundle = new Bundle();
        bundle.putInt("chatMessageId", chatMessageId);
        bundle.putLong("insertId", insertId);
        bundle.putInt("type", type);
        mIntent.putExtras(bundle);
        mIntent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
        
    }
    
    /**
     * 取到id
     */
    public static void BroadcastFileExplorer(long insertId)
    {
        // The long id goes under the exact key "insetctId", not the "insertId" key of the chat
        // methods, so a receiver must read that exact key with getLongExtra.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("insetctId", insertId);
        mIntent.putExtras(bundle);
        mIntent.setAction("cn.com.midelia.dingdang.fileexplorer.result");
        mIntent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 普通群聊消息广播
     * 
     * @param groupMessageId
     * @param insertId
     * @param typeNum
     */
    public static void BroadcastGroupChatMessage(int groupMessageId, long insertId, int typeNum)
    {
        
        // Uses the same three keys as broadcastChatMessage, with the group message id stored under
        // "chatMessageId", so one parsing routine can serve both actions. Calling setPackage
        // before putExtras changes nothing because the two set separate parts of the Intent.
        Intent mIntent = new Intent();
        mIntent.setAction("cn.com.midelia.dingdang.chatgroupmessage.result");
        Bundle bundle = new Bundle();
        bundle.putInt("chatMessageId", groupMessageId);
        bundle.putLong("insertId", insertId);
        bundle.putInt("type", typeNum);
        mIntent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        mIntent.putExtras(bundle);
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 返回企业用户状态广播
     */
    public static void broadcastCorpUserState()
    {
        // Action-only; the states themselves are not attached.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.corpuserstate.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 广播-》更新主界面
     */
    public static void BroadcastActivityMain(Context context)
    {
        
        // The broadcast goes out through loginActivity, so that field must be set even though a
        // Context is passed in.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.mainrecently.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 返回好友在线状态更改
     * 
     * @param friendIds
     */
    public static void broadcastFriendChangeState(ArrayList<Integer> friendIds)
    {
        // putIntegerArrayListExtra stores the ids as an ArrayList extra read back with
        // getIntegerArrayListExtra("friendids"). An empty list is still sent, and a null list
        // gives an extra that reads back as null.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.friendstate.result");
        intent.putIntegerArrayListExtra("friendids", friendIds);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 返回好友信息变更
     */
    
    public static void broadcastFriendChangeInfo(int friendId)
    {
        // putExtra with an int gives the same int extra a Bundle would. The key "friendId" has a
        // capital I, unlike "friendid" elsewhere in this class, and extra keys are case-sensitive.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.friendchangeinfo.result");
        intent.putExtra("friendId", friendId);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 最近联系人改变
     */
    public static void broadcastRecentlyChange()
    {
        // Action-only, unchecked, and with no package restriction, like the chat and friends
        // change notices that follow.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.recentlychange.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 聊天数据改变
     */
    public static void broadcastChatChange()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.chatchange.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 通知联系人界面好友更新
     */
    public static void broadcastFriendsChange()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.friendschange.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 通知联系人界面群聊更新
     */
    public static void broadcastGroupsChange(int groupId, int operateType)
    {
        // Two int extras in lower case: groupschange with groupId 9 and operateType 2 gives
        // getIntExtra("groupid", 0) == 9 and getIntExtra("operatetype", 0) == 2.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.groupschange.result");
        intent.putExtra("operatetype", operateType);
        intent.putExtra("groupid", groupId);
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 修改自主分组好友
     */
    public static void broadcastFriendsUserRemarkChange()
    {
        // Action-only; the changed friend is not identified.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.friendsuserremarkchange.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 添加好友至系统分组
     */
    public static void broadcastFriendsUserMobileGroup()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.friendsusermobilegroup.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 删除好友
     */
    public static void broadcastFriendsUserDelete(int friendId)
    {
        // Only the friend id travels, under lower-case "friendid". Putting the extra before
        // setAction makes no difference.
        Intent intent = new Intent();
        intent.putExtra("friendid", friendId);
        intent.setAction("cn.com.midelia.dingdang.friendsuserdelete.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        
    }
    
    /**
     * 退群
     */
    public static void broadcastQuitGroup()
    {
        // Quitting and dissolving a group use two separate actions, and neither carries the id of
        // the group concerned.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.quitgroup.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 解散群
     */
    public static void broadcastDeleteGroup()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.deletegroup.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 更新自定义分组
     */
    public static void broadcastUpdateFriendGroup()
    {
        // Update, add and delete of friend groups each have their own action with no extras, so a
        // receiver that handles all three must register all three strings.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.updatefriendgroup.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 添加自定义分组
     */
    public static void broadcastAddFriendGroup()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.addfriendgroup.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 删除自定义分组
     */
    public static void broadcastDeleteFriendGroup()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.deletefriendgroup.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 添加好友
     */
    public static void broadcastAddFriends()
    {
        // Action-only; the added friend is not attached.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.addfriend.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 企业列表改变
     * 
     * @param requestId
     */
    public static void broadcastCorpChange(int requestId)
    {
        // Only the request id is attached, under "requestid".
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.corplistchange.result");
        intent.putExtra("requestid", requestId);
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 返回登陆结果广播
     */
    
    public static void broadcastLogin()
    {
        
        // Carries no result value; a receiver has only the action to go on, with error details
        // sent separately by broadcastLoginError.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.login.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 下载文件信息
     */
    public static void BroadcastMessageToast(String message, int userid, String name, String url)
    {
        
        // This four-argument overload is picked when four arguments are passed, and it uses a
        // download-file action, not the toast action of the one-argument form. userid goes out as
        // "friendid" and url as "fileUrl"; null strings are stored as null extras.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.downloadfile.result");
        intent.putExtra("message", message);
        intent.putExtra("friendid", userid);
        intent.putExtra("filename", name);
        intent.putExtra("fileUrl", url);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        
    }
    
    /**
     * 返回Toast信息
     * 
     * @param message
     */
    public static void BroadcastMessageToast(String message)
    {
        
        // One-argument overload: only the text travels, under "message", limited to the sender's
        // package.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.toast.message");
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        intent.putExtra("message", message);
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 发送语音大文件
     */
    public static void BroadcastSendPictrue(String path, int type, int len, String time)
    {
        // Four separate extras: path and time as strings, type and len as ints. With len 2048 a
        // receiver's getIntExtra("len", 0) returns 2048; the package is set to loginActivity's own
        // before sending.
        Intent onBackup_period = new Intent();
        onBackup_period.putExtra("path", path);
        onBackup_period.putExtra("type", type);
        onBackup_period.putExtra("len", len);
        onBackup_period.putExtra("time", time);
        onBackup_period.setAction("cn.com.midelia.haoxun.sendpicture.result");
        onBackup_period.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(onBackup_period);
        
    }
    
    /**
     * 振铃和震动的广播
     * 
     * @param isShake
     */
    public static void broadcastShakeAndMusic(boolean isShake)
    {
        // Tests loginActivity first and sends nothing when it is null, so it can be called before
        // login without throwing. Passing the action to the Intent constructor works the same as
        // setAction.
        if (ManageConfig.getInstance().loginActivity != null)
        {
            
            Intent onBackup_period = new Intent("cn.com.midelia.haoxun.shakeandmusic.result");
            // Stored as a boolean, so the receiver must read it with getBooleanExtra("shake",
            // default).
            onBackup_period.putExtra("shake", isShake);
            ManageConfig.getInstance().loginActivity.sendBroadcast(onBackup_period);
        }
    }
    
    /**
     * 返回用户登陆异常信息广播
     */
    public static void broadcastLoginException()
    {
        // Unchecked like the login result above, and distinct from the haoxun login-timeout action
        // below.
        Intent mIntent = new Intent();
        mIntent.setAction("cn.com.midelia.dingdang.login.exception.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
    }
    
    /**
     * 返回用户登录超时的广播
     */
    public static void broadcastLoginTimeouException()
    {
        
        // The Intent is built before the null test; when loginActivity is null it is dropped and
        // nothing is sent.
        Intent mIntent = new Intent("cn.com.midelia.haoxun.logintimeout.result");
        if (ManageConfig.getInstance().loginActivity != null)
        {
            ManageConfig.getInstance().loginActivity.sendBroadcast(mIntent);
        }
    }
    
    /**
     * 返回企业用户信息改变广播
     */
    public static void broadcastCorpUserInfoChange(int userId, int datatype)
    {
        // Keys are camel case, userId and dataType, unlike the lower-case keys of most other
        // methods here.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.corpuserchange.result");
        intent.putExtra("userId", userId);
        intent.putExtra("dataType", datatype);
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 搜索广播
     * 
     * @param resultProtocol
     */
    public static void broadcastOrganizationSearch(GetOrganizationSearchResultProtocol resultProtocol)
    {
        // The protocol object is one extra. The putExtra overload used is fixed at compile time by
        // whether GetOrganizationSearchResultProtocol is Serializable or Parcelable, and the
        // receiver must read it back with the matching getter.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.organizationsearch.result");
        intent.putExtra("getorganizationsearch", resultProtocol);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 帐号被登录
     */
    public static void BroadLoginAnothor(int LogintType)
    {
        // The login type goes under "type"; there is no package restriction and no null test.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("type", LogintType);
        intent.putExtras(data);
        intent.setAction("cn.com.midelia.dingdang.loginother");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * md5返回
     * 
     * @param md5Value
     */
    public static void broadcastMd5PictureResult(String md5Value)
    {
        
        // The md5 string is the only extra, under "md5value", delivered only within the sender's
        // package.
        Intent intent = new Intent();
        intent.putExtra("md5value", md5Value);
        intent.setAction("cn.com.midelia.dingdang.md5picture.result");
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 返回登陆异常
     */
    public static void broadcastLoginError(String errorMessage)
    {
        // errorMessage goes under lower-case "errormessage"; a null message is sent as a null
        // extra.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.login.error.result");
        intent.putExtra("errormessage", errorMessage);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * Action-only state result, sent unchecked through loginActivity with no package set.
     */
    public static void broadcastUserStateResult()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.state.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * Despite pairing with the state result above, this uses the haoxun family and carries no
     * extras or package.
     */
    public static void BroadcastUserInfoResult()
    {
        
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.info.result");
        
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 版本更新
     */
    public static void BroadcastVersionResult()
    {
        // Action-only and unchecked; the upgrade details are not attached.
        Intent intent = new Intent();
        intent.setAction("cn.com.haoxun.version_upgrade_result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        
    }
    
    /**
     * 服务已过期
     */
    public static void broadcastServiceExpired()
    {
        
        // Action-only; receivers learn only that the service expired.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.dingdang.service.expired.result");
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 上传进度返回
     */
    public static void broadcastUpProgressResult(int len, String upfile_name)
    {
        // Every call puts the fixed -200 under "upload". broadcastUpProgressResult(40, "a.jpg")
        // gives progress=40, upfile_name="a.jpg", upload=-200.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.upprogress.result");
        intent.putExtra("progress", len);
        intent.putExtra("upfile_name", upfile_name);
        intent.putExtra("upload", -200);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 下载进度返回
     */
    public static void broadcastDownProgressResult(int len, String file_name, long id)
    {
        // Every call puts the fixed -100 under "download", and id is a long under "downfileid", so
        // the receiver needs getLongExtra for it. broadcastDownProgressResult(60, "b.zip", 9L)
        // gives progress=60, downfile_name="b.zip", download=-100, downfileid=9.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.downprogress.result");
        intent.putExtra("progress", len);
        intent.putExtra("downfile_name", file_name);
        intent.putExtra("download", -100);
        intent.putExtra("downfileid", id);
        intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
        ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
    }
    
    /**
     * 视频会议邀请广播
     * 
     * @param requestVideoProtocol
     */
    public static void broadcastRequestVideo(RequestVideoProtocol requestVideoProtocol)
    {
        // Extras are attached before the null test; if loginActivity is null, the Intent is
        // discarded and the invitation is not delivered, with no error raised.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.request.video.result");
        intent.putExtra("requestvideoprotocol", requestVideoProtocol);
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * 视频会议邀请回复
     * 
     * @param responsionVideoProtocol
     */
    public static void broadcastResponsionVideo(ResponsionVideoProtocol responsionVideoProtocol)
    {
        // Same guard and package restriction as broadcastRequestVideo, with the reply object under
        // "responsionvideoprotocol".
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.responsion.video.result");
        intent.putExtra("responsionvideoprotocol", responsionVideoProtocol);
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * 动态点赞广播
     */
    public static void BroadCastCollection()
    {
        // Sends without setPackage, so unlike BroadCastForwardNews on the same action, this Intent
        // is not limited to the sender's package.
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.collection.result");
        if (ManageConfig.getInstance().loginActivity != null)
        {
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * Sends an int under "id" and the FeedDTO under "feeddto" on its own collection1 action,
     * limited to the sender's package, and only when loginActivity is set.
     */
    public static void BroadCastCollection1(int tag, FeedDTO feedDTO)
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.collection1.result");
        intent.putExtra("id", tag);
        intent.putExtra("feeddto", feedDTO);
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * 动态评论广播
     * 
     * @param commentDTO
     */
    public static void BroadCastCommentary(BaseReplyDTO commentDTO)
    {
        // putSerializable needs BaseReplyDTO to be Serializable for this to compile. The object is
        // stored under "commentary", while replies use "replycommentary" on another action.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("commentary", commentDTO);
        intent.putExtras(data);
        intent.setAction("cn.com.midelia.haoxun.commentary.result");
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * Same guard and package restriction as BroadCastCommentary, but the reply goes under
     * "replycommentary" on the reply.result action.
     */
    public static void BroadCastReplyCommentary(BaseReplyDTO replyDTO)
    {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("replycommentary", replyDTO);
        intent.putExtras(data);
        intent.setAction("cn.com.midelia.haoxun.reply.result");
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * 转发动态广播，与点赞广播共用同一 action
     */
    public static void BroadCastForwardNews(FeedDTO feedDTO)
    {
        // Receivers of this action get both this Intent, carrying "forwardNews", and
        // BroadCastCollection's Intent, which has no extras, so testing for the key tells them
        // apart.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("forwardNews", feedDTO);
        intent.putExtras(data);
        intent.setAction("cn.com.midelia.haoxun.collection.result");
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * 会议取消
     * 
     * @param stopVideoProtocol
     */
    public static void broadcastStopVideo(StopVideoProtocol stopVideoProtocol)
    {
        // Same guard and package restriction as the other video broadcasts, with the protocol
        // under "stopvideoprotocol".
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.stop.video.result");
        intent.putExtra("stopvideoprotocol", stopVideoProtocol);
        if (ManageConfig.getInstance().loginActivity != null)
        {
            intent.setPackage(ManageConfig.getInstance().loginActivity.getPackageName());
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
        // Runs whether or not the broadcast was sent; it only asks the runtime to collect and does
        // not wait for receivers.
        System.gc();
        
    }
    
    /**
     * Action-only; sent only when loginActivity is set, and without a package restriction.
     */
    public static void BroadCastDeleteCommentary()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.deletecommentary.result");
        if (ManageConfig.getInstance().loginActivity != null)
        {
            ManageConfig.getInstance().loginActivity.sendBroadcast(intent);
        }
    }
    
    /**
     * 动态删除广播
     */
    public static void broadCastDeleteMicroblog(Context context, int microblogId)
    {
        // Uses the given context for both the package and the send with no null test, so a null
        // context throws NullPointerException at setPackage. The id goes under "feedid".
        Intent intent = new Intent();
        intent.setAction("cn.com.midelia.haoxun.deletemicroblog");
        intent.putExtra("feedid", microblogId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    /**
     * 返回好友信息结果广播
     */
    public static void broadCastFriendInfoResult(Context context)
    {
        // A null context means nothing is sent and no error is raised.
        if (context != null)
        {
            Intent intent = new Intent();
            intent.setAction("cn.com.midelia.haoxun.friendinfo.result");
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * 修改好友信息状态广播
     * 
     * @param friendChatRecord
     */
    public static void broadCastChangetFriendMessageState(Context context,
            List<FriendChatRecord> friendChatRecord)
    {
        if (context != null)
        {
            // The cast picks putExtra's Serializable overload. A List whose class does not
            // implement Serializable throws ClassCastException here, while an ArrayList passes,
            // and a null list gives a null extra.
            Intent intent = new Intent("cn.com.midelia.haoxun.friendmessagestate.result");
            intent.putExtra("records", (Serializable) friendChatRecord);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * 设备连接状态广播
     */
    public static void broadCastDeviceState(Context context)
    {
        if (context != null)
        {
            // Action-only, sent without a package restriction when context is non-null.
            Intent intent = new Intent("cn.com.midelia.haoxun.devicestate.result");
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * 执行语音解析结果
     */
    public static void broadCastVoiceTurn(Context context, VoicebyNameProtocol voicebyNameProtocol)
    {
        // The action string does not follow the .result naming of the others. Every getter of
        // voicebyNameProtocol is called before sending, so a null protocol or a null context
        // throws NullPointerException; getVoicename's value goes under "keywords".
        Intent intent = new Intent("cn.com.midelia.activity.voiceActivity");
        Bundle bundle = new Bundle();
        bundle.putInt("id", voicebyNameProtocol.getId());
        bundle.putInt("sex", voicebyNameProtocol.getSex());
        bundle.putInt("type", voicebyNameProtocol.getType());
        bundle.putString("keywords", voicebyNameProtocol.getVoicename());
        bundle.putString("displayname", voicebyNameProtocol.getDisplayname());
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    /**
     * 群组同步信息
     */
    public static void broadCastGroupsChange(Context context)
    {
        if (context != null)
        {
            // Differs from broadcastGroupsChange above, whose name differs only in letter case: it
            // uses the haoxun action, carries no extras, and sends through the given context.
            Intent intent = new Intent("cn.com.midelia.haoxun.groupschange.result");
            context.sendBroadcast(intent);
        }
    }
}
