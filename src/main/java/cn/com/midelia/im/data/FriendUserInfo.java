/*
 * Holds one friend's id, fixed at construction and only read afterwards.
 */
package cn.com.midelia.im.data;

/**
 * 分组内的一个好友
 */
public class FriendUserInfo {

    // 好友id
    private int id;

    public FriendUserInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
