/*
 * Holds one row of the GROUP_INFO table as a plain mutable bean. GroupInfoDao fills it from a
 * cursor, either through the full constructor or through the setters, and reads it back through
 * the getters when it binds insert and update statements. Every field has a boxed type, so a null
 * can stand for an SQL NULL column, and id stays null until the row has been inserted. The class
 * is Serializable, so instances can also go where Java serialization is used.
 */
package cn.com.midelia.databases;

import java.io.Serializable;

/**
 * Entity mapped to table GROUP_INFO.
 */
public class GroupInfo implements Serializable {

    /**
     * A fixed serial version means compatible edits to the fields do not break reading instances
     * that were serialized earlier; changing this number does break it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key, mapped to the _id column. It is null before the first insert, and
     * GroupInfoDao writes the SQLite row id into it afterwards.
     */
    private Long id;
    /**
     * All fields from here on are nullable, and a null is stored as SQL NULL because bindValues
     * skips binding it.
     */
    private Integer userId;
    private Integer groupId;
    private String groupName;
    private String groupRemark;
    private String groupHeadUrl;
    private String groupAnnouncement;
    private String groupIntroduction;
    /**
     * Integer fields such as this one are written with bindLong, which widens the value to long,
     * and read back with getInt.
     */
    private Integer groupValidate;
    private Integer groupCreateUserId;
    private Integer groupType;
    private Integer groupParentType;
    private Integer groupLevel;
    /**
     * The group number is held as a String in a TEXT column, so it is compared and sorted as text,
     * not as a number.
     */
    private String groupNumber;
    private String groupPinyin;
    private Integer groupVersion;

    /**
     * Lets a caller build an instance field by field through the setters, starting with every
     * field null.
     */
    public GroupInfo() {
    }

    /**
     * Sets only the key and leaves every other field null, so binding this instance writes NULL to
     * every other column.
     */
    public GroupInfo(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the GROUP_INFO column order, which is the same order
     * GroupInfoDao.readEntity passes them in. Adding, removing or reordering a field means
     * changing both in step.
     */
    public GroupInfo(Long id, Integer userId, Integer groupId, String groupName, String groupRemark, String groupHeadUrl, String groupAnnouncement, String groupIntroduction, Integer groupValidate, Integer groupCreateUserId, Integer groupType, Integer groupParentType, Integer groupLevel, String groupNumber, String groupPinyin, Integer groupVersion) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupRemark = groupRemark;
        this.groupHeadUrl = groupHeadUrl;
        this.groupAnnouncement = groupAnnouncement;
        this.groupIntroduction = groupIntroduction;
        this.groupValidate = groupValidate;
        this.groupCreateUserId = groupCreateUserId;
        this.groupType = groupType;
        this.groupParentType = groupParentType;
        this.groupLevel = groupLevel;
        this.groupNumber = groupNumber;
        this.groupPinyin = groupPinyin;
        this.groupVersion = groupVersion;
    }

    /**
     * Returns null until the row has been inserted or the id has been set by hand.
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

    public String getGroupRemark() {
        return groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    public String getGroupHeadUrl() {
        return groupHeadUrl;
    }

    public void setGroupHeadUrl(String groupHeadUrl) {
        this.groupHeadUrl = groupHeadUrl;
    }

    public String getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public void setGroupAnnouncement(String groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public Integer getGroupValidate() {
        return groupValidate;
    }

    public void setGroupValidate(Integer groupValidate) {
        this.groupValidate = groupValidate;
    }

    public Integer getGroupCreateUserId() {
        return groupCreateUserId;
    }

    public void setGroupCreateUserId(Integer groupCreateUserId) {
        this.groupCreateUserId = groupCreateUserId;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getGroupParentType() {
        return groupParentType;
    }

    public void setGroupParentType(Integer groupParentType) {
        this.groupParentType = groupParentType;
    }

    public Integer getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(Integer groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupPinyin() {
        return groupPinyin;
    }

    public void setGroupPinyin(String groupPinyin) {
        this.groupPinyin = groupPinyin;
    }

    public Integer getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(Integer groupVersion) {
        this.groupVersion = groupVersion;
    }

}
