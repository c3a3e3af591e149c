/*
 * Serializable data holder for one OFFLINE_FILE row, read and written by OfflineFileDao. It
 * carries a user number, sender id and name, file name, send date, type, size, download name and
 * address, and an isDown flag. Every field is a nullable wrapper, so each can be null both in
 * memory and in the table. The key id stays null until an insert assigns it.
 */
package cn.com.midelia.databases;

import java.io.Serializable;

/**
 * Entity mapped to table OFFLINE_FILE.
 */
public class OfflineFile implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer userId;
    private Integer sendId;
    private String sendName;
    private String fileName;
    /**
     * OfflineFileDao stores this as epoch milliseconds from getTime and rebuilds it with new
     * Date(long), so the exact instant survives a round trip.
     */
    private java.util.Date sendDate;
    private Integer fileType;
    private Long fileSize;
    private String downFileName;
    private String downFileUrl;
    /**
     * Saved as INTEGER 1 or 0; null means no value was set, which is kept apart from false.
     */
    private Boolean isDown;

    public OfflineFile() {
    }

    public OfflineFile(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order in which OfflineFileDao.readEntity reads, with
     * id first and isDown last.
     */
    public OfflineFile(Long id, Integer userId, Integer sendId, String sendName, String fileName, java.util.Date sendDate, Integer fileType, Long fileSize, String downFileName, String downFileUrl, Boolean isDown) {
        this.id = id;
        this.userId = userId;
        this.sendId = sendId;
        this.sendName = sendName;
        this.fileName = fileName;
        this.sendDate = sendDate;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.downFileName = downFileName;
        this.downFileUrl = downFileUrl;
        this.isDown = isDown;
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

    public Integer getSendId() {
        return sendId;
    }

    public void setSendId(Integer sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public java.util.Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(java.util.Date sendDate) {
        this.sendDate = sendDate;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    public String getDownFileUrl() {
        return downFileUrl;
    }

    public void setDownFileUrl(String downFileUrl) {
        this.downFileUrl = downFileUrl;
    }

    public Boolean getIsDown() {
        return isDown;
    }

    public void setIsDown(Boolean isDown) {
        this.isDown = isDown;
    }

}
