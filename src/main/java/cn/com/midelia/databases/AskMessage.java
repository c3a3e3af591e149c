/*
 * Holds one row of the ASK_MESSAGE table as mapped by AskMessageDao. Every field is boxed, or a
 * Date, so null can stand for a SQL NULL. The getters and setters do no checking. The field order
 * matches AskMessageDao's column indexes 0 to 10.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table ASK_MESSAGE.
 */
public class AskMessage {

    /**
     * Primary key, stored as _id. It is null before the first insert, and
     * AskMessageDao.updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    /**
     * Boxed, so an unset value is written as NULL rather than 0.
     */
    private Integer userId;
    private Integer otherId;
    private String loginName;
    private String displayName;
    private String content;
    private Integer groupId;
    /**
     * Boxed like the other ints; a null value leaves the ASK_TYPE column NULL.
     */
    private Integer askType;
    private String groupName;
    private String groupNumber;
    /**
     * AskMessageDao stores this as epoch milliseconds in an INTEGER column and reads it back into
     * a new Date object.
     */
    private java.util.Date date;

    /**
     * Leaves every field null.
     */
    public AskMessage() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public AskMessage(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order, and AskMessageDao.readEntity builds entities
     * through this constructor in that order.
     */
    public AskMessage(Long id, Integer userId, Integer otherId, String loginName, String displayName, String content, Integer groupId, Integer askType, String groupName, String groupNumber, java.util.Date date) {
        this.id = id;
        this.userId = userId;
        this.otherId = otherId;
        this.loginName = loginName;
        this.displayName = displayName;
        this.content = content;
        this.groupId = groupId;
        this.askType = askType;
        this.groupName = groupName;
        this.groupNumber = groupNumber;
        this.date = date;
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

    public Integer getOtherId() {
        return otherId;
    }

    public void setOtherId(Integer otherId) {
        this.otherId = otherId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getAskType() {
        return askType;
    }

    public void setAskType(Integer askType) {
        this.askType = askType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    /**
     * Returns the held Date object itself, so changing it changes this entity's value too.
     */
    public java.util.Date getDate() {
        return date;
    }

    /**
     * Keeps the given Date object itself rather than a copy of it.
     */
    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
