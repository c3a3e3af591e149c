/*
 * Holds one row of the FRIEND_GROUP table in boxed fields, so each column can be null.
 * FriendGroupDao builds instances through the full constructor when reading rows and uses the
 * getters to bind inserts and updates, and it writes the generated row id back through setId.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table FRIEND_GROUP.
 */
public class FriendGroup {

    private Long id;
    private Integer userId;
    private Integer groupId;
    private String groupName;
    private Integer allCount;
    private Integer olineCount;
    /**
     * A Long, stored in an INTEGER column, where the other numeric fields apart from id are
     * Integers.
     */
    private Long position;
    /**
     * Stored as one TEXT column; any structure inside the string is up to the code that builds it,
     * since the DAO binds and reads it unchanged.
     */
    private String users;

    public FriendGroup() {
    }

    public FriendGroup(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the table's column order, which FriendGroupDao.readEntity depends on
     * when passing cursor values by position.
     */
    public FriendGroup(Long id, Integer userId, Integer groupId, String groupName, Integer allCount, Integer olineCount, Long position, String users) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.allCount = allCount;
        this.olineCount = olineCount;
        this.position = position;
        this.users = users;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getAllCount() {
        return allCount;
    }

    public void setAllCount(Integer allCount) {
        this.allCount = allCount;
    }

    public Integer getOlineCount() {
        return olineCount;
    }

    public void setOlineCount(Integer olineCount) {
        this.olineCount = olineCount;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

}
