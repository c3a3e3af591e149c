/*
 * Keeps friend branches in one Vector and searches them by ID. User lookups and removals go
 * through each branch's own user list, visiting branches in the order they were added and stopping
 * at the first hit.
 */
package cn.com.midelia.im.data;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 好友分支列表
 */
public class FriendBranchList {

    /**
     * Raw Vector of FriendBranchInfo kept in insertion order. Adding does not check for
     * duplicates, so two branches may share an ID.
     */
    private Vector friendBranchList = new Vector();

    /**
     * 添加分支
     * 
     * @param friendBranch FriendBranchInfo 分支信息
     */
    public void addFriendBranch(FriendBranchInfo friendBranch) {
        friendBranchList.addElement(friendBranch);
    }

    /**
     * 获取分支列表
     * 
     * @return Vector 分支信息集合
     */
    public Vector getFriendBranchList() {
        // Returns the internal Vector itself, not a copy, so changes made by the caller change
        // this list.
        return friendBranchList;
    }

    /**
     * 分支查询
     * 
     * @param id int
     * @return FriendBranchInfo
     */
    public FriendBranchInfo findByID(int id) {
        // Linear scan that returns the first branch whose getId() equals id, or null when nothing
        // matches or the list is empty.
        Enumeration friendBranchListElements = friendBranchList.elements();
        FriendBranchInfo friendBranchInfo = null;
        while (friendBranchListElements.hasMoreElements()) {
            friendBranchInfo = (FriendBranchInfo) friendBranchListElements
                    .nextElement();
            if (friendBranchInfo.getId() == id) {
                return friendBranchInfo;
            }
        }
        return null;
    }

    /**
     * 分支删除
     * 
     * @param id int
     */
    public void deleteFriendBranch(int id) {
        // Only the first branch found with this ID is removed; an unknown ID leaves the list
        // unchanged.
        FriendBranchInfo friendBranchInfo = findByID(id);
        if (friendBranchInfo != null) {
            friendBranchList.removeElement(friendBranchInfo);
        }
    }

    /**
     * 分支清空
     */
    public void clear() {
        friendBranchList.removeAllElements();
    }
    
	/**
	 * 好友查询
	 * 
	 * @param userID int
	 * @return FriendUserInfo
	 */
	public FriendUserInfo findUserByID(int userID) {
		Enumeration friendBranchListElements = friendBranchList.elements();
		FriendBranchInfo friendBranchInfo = null;
		while (friendBranchListElements.hasMoreElements()) {
			friendBranchInfo = (FriendBranchInfo) friendBranchListElements
					.nextElement();
			FriendUserInfo friendUserInfo = friendBranchInfo
					.getFriendUserList().findByID(userID);
			if (friendUserInfo != null) {
				return friendUserInfo;
			}
		}
		return null;
	}

	/**
	 * 删除好友用户
	 * 
	 * @param userID
	 * @return 是否找到并删除
	 */
	public boolean removeUserByID(int userID) {
		// Removes the user from the first branch whose user list finds it and returns true at
		// once, so other branches holding the same user ID keep it. False means no branch had the
		// user.
		Enumeration friendBranchListElements = friendBranchList.elements();
		FriendBranchInfo friendBranchInfo = null;
		while (friendBranchListElements.hasMoreElements()) {
			friendBranchInfo = (FriendBranchInfo) friendBranchListElements
					.nextElement();
			FriendUserInfo friendUserInfo = friendBranchInfo
					.getFriendUserList().findByID(userID);
			if (friendUserInfo != null) {
				friendBranchInfo.getFriendUserList()
						.deleteFriendBranch(userID);
				return true;
			}
		}
		return false;
	}
}
