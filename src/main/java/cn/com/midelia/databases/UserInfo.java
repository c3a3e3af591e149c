/*
 * Holds one USER_INFO row as six nullable fields with plain getters and setters. UserInfoDao
 * builds instances from cursor rows and reads the fields back when it binds statements.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table USER_INFO.
 */
public class UserInfo {

    /**
     * Stays null until the row is inserted. UserInfoDao.updateKeyAfterInsert then fills in the
     * SQLite row id.
     */
    private Long id;
    private Integer userId;
    private String nickName;
    private String loginName;
    private String signature;
    private Integer sex;

    public UserInfo() {
    }

    public UserInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order, which readEntity relies on when it passes cursor
     * offsets 0 to 5 in sequence.
     */
    public UserInfo(Long id, Integer userId, String nickName, String loginName, String signature, Integer sex) {
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.loginName = loginName;
        this.signature = signature;
        this.sex = sex;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

}
