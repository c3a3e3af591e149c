/*
 * Holds one row of GROUP_CHAT_RECORD as a mutable object whose fields mirror the table's seventeen
 * columns. GroupChatRecordDao builds an instance by position from a cursor, or fills one through
 * the setters, and reads the getters back when binding statements. All fields are boxed types,
 * String or Date, so null stands for a NULL column. Unlike FriendInfo, this class is not
 * Serializable.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table GROUP_CHAT_RECORD.
 */
public class GroupChatRecord {

    /**
     * Primary key in the _id column; it is null before insert and is then set to the SQLite row id
     * by GroupChatRecordDao.updateKeyAfterInsert.
     */
    private Long id;
    private Integer userId;
    private Integer groupId;
    private Integer sendId;
    private Integer sendSex;
    private String sendName;
    private String sendLoginName;
    private String messageContent;
    private Integer messageType;
    /**
     * A Boolean stored as INTEGER 1 or 0; a null value stays NULL and reads back as null rather
     * than false.
     */
    private Boolean isMysend;
    private String pictureMd5;
    private Integer speechTime;
    private String fileName;
    private String clientId;
    private String serverId;
    private Integer messageStatus;
    /**
     * Stored as milliseconds since the epoch via getTime. The Date object is held by reference, so
     * changing it after setSendDate also changes this record's value.
     */
    private java.util.Date sendDate;

    public GroupChatRecord() {
    }

    public GroupChatRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order 0 to 16 that GroupChatRecordDao.readEntity passes by
     * position. Several neighbours share a type, such as the String run sendName, sendLoginName
     * and messageContent, so a reorder here without a matching change in the reader would swap
     * values silently.
     */
    public GroupChatRecord(Long id, Integer userId, Integer groupId, Integer sendId, Integer sendSex, String sendName, String sendLoginName, String messageContent, Integer messageType, Boolean isMysend, String pictureMd5, Integer speechTime, String fileName, String clientId, String serverId, Integer messageStatus, java.util.Date sendDate) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.sendId = sendId;
        this.sendSex = sendSex;
        this.sendName = sendName;
        this.sendLoginName = sendLoginName;
        this.messageContent = messageContent;
        this.messageType = messageType;
        this.isMysend = isMysend;
        this.pictureMd5 = pictureMd5;
        this.speechTime = speechTime;
        this.fileName = fileName;
        this.clientId = clientId;
        this.serverId = serverId;
        this.messageStatus = messageStatus;
        this.sendDate = sendDate;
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

    public Integer getSendId() {
        return sendId;
    }

    public void setSendId(Integer sendId) {
        this.sendId = sendId;
    }

    public Integer getSendSex() {
        return sendSex;
    }

    public void setSendSex(Integer sendSex) {
        this.sendSex = sendSex;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendLoginName() {
        return sendLoginName;
    }

    public void setSendLoginName(String sendLoginName) {
        this.sendLoginName = sendLoginName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    /**
     * Named getIsMysend rather than isMysend and returns a Boolean that may be null, so unboxing
     * it into a boolean needs a null check.
     */
    public Boolean getIsMysend() {
        return isMysend;
    }

    public void setIsMysend(Boolean isMysend) {
        this.isMysend = isMysend;
    }

    public String getPictureMd5() {
        return pictureMd5;
    }

    public void setPictureMd5(String pictureMd5) {
        this.pictureMd5 = pictureMd5;
    }

    public Integer getSpeechTime() {
        return speechTime;
    }

    public void setSpeechTime(Integer speechTime) {
        this.speechTime = speechTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Integer messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public java.util.Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(java.util.Date sendDate) {
        this.sendDate = sendDate;
    }

}
