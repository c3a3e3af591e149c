/*
 * Holds one row of the DOWN_FILE table as nineteen nullable fields that DownFileDao reads and
 * writes column by column. Because it implements Serializable, it can also be passed through Java
 * serialization. Wrapper types let a SQL NULL column stay null, and sendDate is the only Date
 * field, which the DAO stores as milliseconds since the epoch.
 */
package cn.com.midelia.databases;

import java.io.Serializable;

/**
 * Entity mapped to table DOWN_FILE.
 */
public class DownFile implements Serializable {

    /**
     * Fixing the serialization version keeps previously serialized instances readable after edits
     * to this class, as long as the field changes stay compatible. Without it, Java would compute
     * an id from the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The row key. It is null until the entity is inserted, when DownFileDao writes the assigned
     * row id back here.
     */
    private Long id;
    private Integer userId;
    private Long downFileSize;
    private String downFileUrl;
    private String downFileName;
    private String downFileType;
    private Long downSize;
    private String fileMd5;
    private Integer downStatus;
    private Integer downProgress;
    private Integer downType;
    private String downDirPath;
    private String saveFileUrl;
    private String saveFileName;
    private Integer sendId;
    private String sendName;
    /**
     * The same Date instance is stored and returned, with no copy, so changing the object obtained
     * from getSendDate also changes this entity.
     */
    private java.util.Date sendDate;
    private String shareUserName;
    private Integer shareFileCome;

    public DownFile() {
    }

    /**
     * Sets only the key and leaves the other eighteen fields null.
     */
    public DownFile(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column ordinals 0 to 18 that DownFileDao.readEntity passes
     * in. Many neighbouring parameters share a type, as in the runs of String and Integer, so
     * swapping two would still compile but put values in the wrong fields.
     */
    public DownFile(Long id, Integer userId, Long downFileSize, String downFileUrl, String downFileName, String downFileType, Long downSize, String fileMd5, Integer downStatus, Integer downProgress, Integer downType, String downDirPath, String saveFileUrl, String saveFileName, Integer sendId, String sendName, java.util.Date sendDate, String shareUserName, Integer shareFileCome) {
        this.id = id;
        this.userId = userId;
        this.downFileSize = downFileSize;
        this.downFileUrl = downFileUrl;
        this.downFileName = downFileName;
        this.downFileType = downFileType;
        this.downSize = downSize;
        this.fileMd5 = fileMd5;
        this.downStatus = downStatus;
        this.downProgress = downProgress;
        this.downType = downType;
        this.downDirPath = downDirPath;
        this.saveFileUrl = saveFileUrl;
        this.saveFileName = saveFileName;
        this.sendId = sendId;
        this.sendName = sendName;
        this.sendDate = sendDate;
        this.shareUserName = shareUserName;
        this.shareFileCome = shareFileCome;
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

    public Long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(Long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public String getDownFileUrl() {
        return downFileUrl;
    }

    public void setDownFileUrl(String downFileUrl) {
        this.downFileUrl = downFileUrl;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    public String getDownFileType() {
        return downFileType;
    }

    public void setDownFileType(String downFileType) {
        this.downFileType = downFileType;
    }

    public Long getDownSize() {
        return downSize;
    }

    public void setDownSize(Long downSize) {
        this.downSize = downSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public Integer getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(Integer downStatus) {
        this.downStatus = downStatus;
    }

    public Integer getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(Integer downProgress) {
        this.downProgress = downProgress;
    }

    public Integer getDownType() {
        return downType;
    }

    public void setDownType(Integer downType) {
        this.downType = downType;
    }

    public String getDownDirPath() {
        return downDirPath;
    }

    public void setDownDirPath(String downDirPath) {
        this.downDirPath = downDirPath;
    }

    public String getSaveFileUrl() {
        return saveFileUrl;
    }

    public void setSaveFileUrl(String saveFileUrl) {
        this.saveFileUrl = saveFileUrl;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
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

    public java.util.Date getSendDate() {
        return sendDate;
    }

    /**
     * Keeps the caller's Date object rather than a copy, so later changes the caller makes to it
     * show up here.
     */
    public void setSendDate(java.util.Date sendDate) {
        this.sendDate = sendDate;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public Integer getShareFileCome() {
        return shareFileCome;
    }

    public void setShareFileCome(Integer shareFileCome) {
        this.shareFileCome = shareFileCome;
    }

}
