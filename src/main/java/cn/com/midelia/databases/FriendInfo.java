/*
 * Holds one row of the FRIEND_INFO table as a plain mutable object, with one field per column.
 * FriendInfoDao builds an instance through the full constructor, or fills an existing one through
 * the setters, when it reads a cursor. It reads the getters back when it binds an insert or update
 * statement. Every field is a boxed type or a String, so null stands for a NULL column and is left
 * unbound on write. The class is Serializable, so an instance can also be passed around as a
 * serialized object.
 */
package cn.com.midelia.databases;

import java.io.Serializable;

/**
 * Entity mapped to table FRIEND_INFO.
 */
public class FriendInfo implements Serializable {

    /**
     * Fixed at 1 so the serialization id stays the same when fields are added; otherwise Java
     * derives an id from the class shape, and instances serialized before a change would be
     * rejected when read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key, stored in the _id column; it is null until the row is inserted, and then
     * FriendInfoDao.updateKeyAfterInsert writes the SQLite row id here.
     */
    private Long id;
    private Integer userId;
    private Integer friendId;
    private Integer friendSex;
    private String friendNickName;
    private String friendHeadUrl;
    private String friendLoginName;
    private String friendEmail;
    private String friendWatchword;
    private Integer friendGroupValidate;
    private Integer friendValidate;
    private String friendPhone;
    private String friendMobile;
    private Integer friendSelfGroupId;
    private Integer friendStatus;
    private Integer friendClientType;
    private String friendPinyin;
    private Long friendVersion;

    /**
     * Leaves every field null, and FriendInfoDao writes each null field as a NULL column because
     * it leaves null values unbound.
     */
    public FriendInfo() {
    }

    /**
     * Sets only the key and leaves the other seventeen fields null.
     */
    public FriendInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the FRIEND_INFO column order, from id at 0 to friendVersion at 17, and
     * FriendInfoDao.readEntity depends on that order because it passes cursor columns by position.
     * Reordering parameters here without changing that call would silently swap values of the same
     * type.
     */
    public FriendInfo(Long id, Integer userId, Integer friendId, Integer friendSex, String friendNickName, String friendHeadUrl, String friendLoginName, String friendEmail, String friendWatchword, Integer friendGroupValidate, Integer friendValidate, String friendPhone, String friendMobile, Integer friendSelfGroupId, Integer friendStatus, Integer friendClientType, String friendPinyin, Long friendVersion) {
        this.id = id;
        this.userId = userId;
        this.friendId = friendId;
        this.friendSex = friendSex;
        this.friendNickName = friendNickName;
        this.friendHeadUrl = friendHeadUrl;
        this.friendLoginName = friendLoginName;
        this.friendEmail = friendEmail;
        this.friendWatchword = friendWatchword;
        this.friendGroupValidate = friendGroupValidate;
        this.friendValidate = friendValidate;
        this.friendPhone = friendPhone;
        this.friendMobile = friendMobile;
        this.friendSelfGroupId = friendSelfGroupId;
        this.friendStatus = friendStatus;
        this.friendClientType = friendClientType;
        this.friendPinyin = friendPinyin;
        this.friendVersion = friendVersion;
    }

    /**
     * Read by FriendInfoDao.getKey and bindValues; a null id leaves _id unbound, so SQLite picks
     * the row id on insert.
     */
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

    public Integer getFriendId() {
        return friendId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public Integer getFriendSex() {
        return friendSex;
    }

    public void setFriendSex(Integer friendSex) {
        this.friendSex = friendSex;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public String getFriendHeadUrl() {
        return friendHeadUrl;
    }

    public void setFriendHeadUrl(String friendHeadUrl) {
        this.friendHeadUrl = friendHeadUrl;
    }

    public String getFriendLoginName() {
        return friendLoginName;
    }

    public void setFriendLoginName(String friendLoginName) {
        this.friendLoginName = friendLoginName;
    }

    public String getFriendEmail() {
        return friendEmail;
    }

    public void setFriendEmail(String friendEmail) {
        this.friendEmail = friendEmail;
    }

    public String getFriendWatchword() {
        return friendWatchword;
    }

    public void setFriendWatchword(String friendWatchword) {
        this.friendWatchword = friendWatchword;
    }

    public Integer getFriendGroupValidate() {
        return friendGroupValidate;
    }

    public void setFriendGroupValidate(Integer friendGroupValidate) {
        this.friendGroupValidate = friendGroupValidate;
    }

    public Integer getFriendValidate() {
        return friendValidate;
    }

    public void setFriendValidate(Integer friendValidate) {
        this.friendValidate = friendValidate;
    }

    public String getFriendPhone() {
        return friendPhone;
    }

    public void setFriendPhone(String friendPhone) {
        this.friendPhone = friendPhone;
    }

    public String getFriendMobile() {
        return friendMobile;
    }

    public void setFriendMobile(String friendMobile) {
        this.friendMobile = friendMobile;
    }

    public Integer getFriendSelfGroupId() {
        return friendSelfGroupId;
    }

    public void setFriendSelfGroupId(Integer friendSelfGroupId) {
        this.friendSelfGroupId = friendSelfGroupId;
    }

    public Integer getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(Integer friendStatus) {
        this.friendStatus = friendStatus;
    }

    public Integer getFriendClientType() {
        return friendClientType;
    }

    public void setFriendClientType(Integer friendClientType) {
        this.friendClientType = friendClientType;
    }

    public String getFriendPinyin() {
        return friendPinyin;
    }

    public void setFriendPinyin(String friendPinyin) {
        this.friendPinyin = friendPinyin;
    }

    /**
     * Long rather than Integer, matching the Long.class property and the getLong read in
     * FriendInfoDao.
     */
    public Long getFriendVersion() {
        return friendVersion;
    }

    public void setFriendVersion(Long friendVersion) {
        this.friendVersion = friendVersion;
    }

}
