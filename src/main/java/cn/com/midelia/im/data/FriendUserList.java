/*
 * Keeps a group's friends in a Vector in the order they were added, and searches it linearly by
 * id. A delete removes only the first element with that id, so each duplicate needs its own delete
 * call.
 */
package cn.com.midelia.im.data;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 分组内的好友列表
 */
public class FriendUserList {

    private Vector friendUserList = new Vector();

    /**
     * 添加好友
     * 
     * @param friendUser FriendUserInfo 好友信息
     */
    public void addFriendUser(FriendUserInfo friendUser) {
        friendUserList.addElement(friendUser);
    }

    /**
     * 好友查询
     * 
     * @param id int 好友id
     * @return FriendUserInfo 第一个匹配的好友，没有时为null
     */
    public FriendUserInfo findByID(int id) {
        // The scan stops at the first match. With ids [3, 5, 5], findByID(5) returns the element
        // at index 1.
        Enumeration friendUserListElements = friendUserList.elements();
        FriendUserInfo friendUserInfo = null;
        while (friendUserListElements.hasMoreElements()) {
            friendUserInfo = (FriendUserInfo) friendUserListElements.nextElement();
            if (friendUserInfo.getId() == id) {
                return friendUserInfo;
            }
        }
        return null;
    }

    /**
     * 好友删除（FriendBranchList.removeUserByID 以此名调用）
     * 
     * @param id int 好友id
     */
    public void deleteFriendBranch(int id) {
        FriendUserInfo friendUserInfo = findByID(id);
        if (friendUserInfo != null) {
            // FriendUserInfo has no equals override, so this removes exactly the instance that was
            // found. A second entry with the same id stays.
            friendUserList.removeElement(friendUserInfo);
        }
    }
}
