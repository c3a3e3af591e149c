/*
 * Holds one row of the FRIEND_CHAT_RECORD table as boxed fields, so each of the eighteen columns
 * can be null. FriendChatRecordDao builds instances through the full constructor when reading and
 * reads every getter when binding. The class implements Serializable, so a record can also be
 * written out as a whole object apart from the database.
 */
package cn.com.midelia.databases;

import java.io.Serializable;

/**
 * Entity mapped to table FRIEND_CHAT_RECORD.
 */
public class FriendChatRecord implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay compatible only while the field set is unchanged;
     * changing the fields without raising this can make old serialized data fail to load or load
     * wrongly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set or until an insert lets SQLite assign the row id, which FriendChatRecordDao
     * then copies here.
     */
    private Long id;
    private Integer userId;
    private Integer friendId;
    private String friendName;
    private String messageContent;
    private Integer messageType;
    /**
     * Like isHandler and isPlay, this Boolean is stored as an INTEGER column holding 1 or 0, and
     * null is stored as NULL.
     */
    private Boolean isMysend;
    private String pictureMd5;
    private String fileName;
    private String fileUrl;
    /**
     * A Long, unlike the Integer fields, so values beyond the int range can be stored and read
     * back without loss.
     */
    private Long fileSize;
    private Integer speechTime;
    private Boolean isHandler;
    private Boolean isPlay;
    private String clientId;
    private String serverId;
    private Integer messageStatus;
    /**
     * Persisted as the millisecond value returned by getTime, so only what that number holds
     * survives a save and load.
     */
    private java.util.Date sendDate;

    public FriendChatRecord() {
    }

    public FriendChatRecord(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the column order of the table exactly, and
     * FriendChatRecordDao.readEntity relies on that order when passing cursor values by position.
     */
    public FriendChatRecord(Long id, Integer userId, Integer friendId, String friendName, String messageContent, Integer messageType, Boolean isMysend, String pictureMd5, String fileName, String fileUrl, Long fileSize, Integer speechTime, Boolean isHandler, Boolean isPlay, String clientId, String serverId, Integer messageStatus, java.util.Date sendDate) {
        this.id = id;
        this.userId = userId;
        this.friendId = friendId;
        this.friendName = friendName;
        this.messageContent = messageContent;
        this.messageType = messageType;
        this.isMysend = isMysend;
        this.pictureMd5 = pictureMd5;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.speechTime = speechTime;
        this.isHandler = isHandler;
        this.isPlay = isPlay;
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

    public Integer getFriendId() {
        return friendId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getSpeechTime() {
        return speechTime;
    }

    public void setSpeechTime(Integer speechTime) {
        this.speechTime = speechTime;
    }

    public Boolean getIsHandler() {
        return isHandler;
    }

    public void setIsHandler(Boolean isHandler) {
        this.isHandler = isHandler;
    }

    public Boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(Boolean isPlay) {
        this.isPlay = isPlay;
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

    public java.util.Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(java.util.Date sendDate) {
        this.sendDate = sendDate;
    }

}
