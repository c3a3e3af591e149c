/*
 * Merges friend and group search results into one list of SearchFriendAndGroup, and clears every
 * local table on request. Friend matches come first, then group matches, each tagged through
 * otherType so callers can tell them apart.
 */
package cn.com.midelia.databases.utils;

import android.content.Context;

import cn.com.midelia.bean.SearchFriendAndGroup;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.DaoSession;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;

import java.util.ArrayList;
import java.util.List;

public class DaoHelper {
	
	/**
	 * 
	 * 根据关键字搜索联系人
	 * @param userId
	 * @param keyWords
	 * @return ArrayList<SearchFriendAndGroup>
	 */
	public static ArrayList<SearchFriendAndGroup> getFriendAndGroups(int userId , String keyWords){
		// Built fresh on each call; with no matches it comes back empty, not null.
		ArrayList<SearchFriendAndGroup> searchFriendAndGroups = new ArrayList<SearchFriendAndGroup>();
		
		//好友
		List<FriendInfo> friendInfos = FriendInfoDaoHelper.getFriendInfos(userId, keyWords);
		// size() is called directly, so FriendInfoDaoHelper.getFriendInfos must return a non-null
		// list; the same holds for getGroupInfos below.
		if(friendInfos.size() > 0){
			for (int i = 0; i < friendInfos.size(); i++) {
				FriendInfo friendInfo = friendInfos.get(i);
				SearchFriendAndGroup searchFriendAndGroup = new SearchFriendAndGroup();
				searchFriendAndGroup.otherId = friendInfo.getFriendId();
				searchFriendAndGroup.otherLoginName = friendInfo.getFriendLoginName();
				searchFriendAndGroup.otherName = friendInfo.getFriendNickName();
				searchFriendAndGroup.watchword = friendInfo.getFriendWatchword();
				searchFriendAndGroup.sex = friendInfo.getFriendSex();
				searchFriendAndGroup.otherSelfGroup = friendInfo.getFriendSelfGroupId();
				searchFriendAndGroup.otherType = FocuConstants.TYPE_USER;
				searchFriendAndGroups.add(searchFriendAndGroup);
			}
		}
		
		//群
		List<GroupInfo> groupInfos = GroupInfoDaoHelper.getGroupInfos(userId, keyWords);
		if(groupInfos.size() > 0){
			for (int i = 0; i < groupInfos.size(); i++) {
				GroupInfo groupInfo = groupInfos.get(i);
				SearchFriendAndGroup searchFriendAndGroup = new SearchFriendAndGroup();
				searchFriendAndGroup.otherId = groupInfo.getGroupId();
				// Group fields are placed in reused slots: the name goes in otherLoginName with
				// otherName empty, the introduction in watchword, and the level in sex.
				searchFriendAndGroup.otherName = "";
				searchFriendAndGroup.otherLoginName = groupInfo.getGroupName();
				searchFriendAndGroup.watchword = groupInfo.getGroupIntroduction();
				searchFriendAndGroup.sex = groupInfo.getGroupLevel();
				// -55 marks a group row in otherSelfGroup, where friend rows carry their own group
				// id.
				searchFriendAndGroup.otherSelfGroup = -55;
				searchFriendAndGroup.otherType = FocuConstants.TYPE_GROUP;
				searchFriendAndGroups.add(searchFriendAndGroup);
			}
		}
		
		return searchFriendAndGroups;
	}
	
	/**
	 * context is only null-checked; passing null makes the whole call do nothing.
	 */
	public static void deleteAll(Context context){
		if(context != null){
			// Clears nineteen tables one after another, each with its own delete. No transaction
			// wraps them, so an exception midway leaves the earlier tables already emptied.
			DaoSession daoSession = MyApplication.getInstance().getDaoSession();
			daoSession.getApplyDao().deleteAll();
			daoSession.getAskMessageDao().deleteAll();
			daoSession.getCircleDao().deleteAll();
			daoSession.getContactDao().deleteAll();
			daoSession.getDataVersionDao().deleteAll();
			daoSession.getDownFileDao().deleteAll();
			daoSession.getEnterpriseDao().deleteAll();
			daoSession.getFriendChatRecordDao().deleteAll();
			daoSession.getFriendGroupDao().deleteAll();
			daoSession.getFriendInfoDao().deleteAll();
			daoSession.getGroupChatRecordDao().deleteAll();
			daoSession.getGroupInfoDao().deleteAll();
			daoSession.getHeadUrlDao().deleteAll();
			daoSession.getHistoryMessageDao().deleteAll();
			daoSession.getHtmlAddressDao().deleteAll();
			daoSession.getOfflineFileDao().deleteAll();
			daoSession.getSystemMessageDao().deleteAll();
			daoSession.getUpFileDao().deleteAll();
			daoSession.getUserInfoDao().deleteAll();
		}
	}
	
}
