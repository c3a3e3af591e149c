/*
 * Pairs one friend-group protocol with the list of friends in that group. Both objects are created
 * with the holder and never replaced, so references returned by the getters stay valid. getId
 * reads through to the protocol. An update copies values into the existing protocol by a JSON
 * round trip.
 */
package cn.com.midelia.im.data;

import cn.com.midelia.im.protocol.friend.FriendBranchProtocol;

/**
 * 好友分支（分组）信息：分组协议及组内的好友
 */
public class FriendBranchInfo {

    // 分组信息
    private FriendBranchProtocol friendBranchProtocol = new FriendBranchProtocol();
    // 组内好友
    private FriendUserList friendUserList = new FriendUserList();

    /**
     * 分组id
     * 
     * @return int
     */
    public int getId() {
        return friendBranchProtocol.getId();
    }

    /**
     * 获取分组信息
     * 
     * @return FriendBranchProtocol
     */
    public FriendBranchProtocol getFriendBranchProtocol() {
        // Returns the held object itself, so changes made by the caller change this branch.
        return friendBranchProtocol;
    }

    /**
     * 分组信息更新
     * 
     * @param friendBranchProtocol FriendBranchProtocol
     */
    public void updateFriendBranchProtocol(FriendBranchProtocol friendBranchProtocol) {
        // 复制到已有对象中，不保留参数本身
        this.friendBranchProtocol.fromJson(friendBranchProtocol.toJson());
    }

    /**
     * 获取组内好友列表
     * 
     * @return FriendUserList
     */
    public FriendUserList getFriendUserList() {
        return friendUserList;
    }
}
