/*
 * Mutable data holder for one row of the UP_FILE table. It carries a user number, file name,
 * address, MD5 text, directory, two sizes, a counterpart's id, name and type, a send date, a
 * sender name and several integer fields. Every field is a nullable wrapper that is set through
 * the constructors or setters and returned unchanged by the getters. Nothing here checks or
 * relates the values, so any consistency between them, such as between fileSize and upSize, is up
 * to the code that fills them.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table UP_FILE.
 */
public class UpFile {

    /**
     * Row key; null unless set through the one-argument or full constructor or through setId.
     */
    private Long id;
    private Integer userId;
    private String fileName;
    private String fileUrl;
    private String fileMd5;
    private String fileDir;
    /**
     * Declared Long rather than Integer, like upSize, so values above the int limit of 2147483647
     * fit.
     */
    private Long fileSize;
    private Long upSize;
    private Integer upType;
    private Integer otherId;
    private String otherName;
    private Integer otherType;
    private java.util.Date sendDate;
    private String sendName;
    private Integer fileCome;
    private Integer upStatus;

    /**
     * Leaves every field null, id included.
     */
    public UpFile() {
    }

    public UpFile(Long id) {
        this.id = id;
    }

    /**
     * Takes all sixteen fields in declaration order, id first and upStatus last. Several
     * neighbouring parameters share a type, such as the String run fileName, fileUrl, fileMd5,
     * fileDir and the Long pair fileSize, upSize, so swapped arguments still compile; callers must
     * follow this order exactly.
     */
    public UpFile(Long id, Integer userId, String fileName, String fileUrl, String fileMd5, String fileDir, Long fileSize, Long upSize, Integer upType, Integer otherId, String otherName, Integer otherType, java.util.Date sendDate, String sendName, Integer fileCome, Integer upStatus) {
        this.id = id;
        this.userId = userId;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.fileDir = fileDir;
        this.fileSize = fileSize;
        this.upSize = upSize;
        this.upType = upType;
        this.otherId = otherId;
        this.otherName = otherName;
        this.otherType = otherType;
        this.sendDate = sendDate;
        this.sendName = sendName;
        this.fileCome = fileCome;
        this.upStatus = upStatus;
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

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getUpSize() {
        return upSize;
    }

    public void setUpSize(Long upSize) {
        this.upSize = upSize;
    }

    public Integer getUpType() {
        return upType;
    }

    public void setUpType(Integer upType) {
        this.upType = upType;
    }

    public Integer getOtherId() {
        return otherId;
    }

    public void setOtherId(Integer otherId) {
        this.otherId = otherId;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public Integer getOtherType() {
        return otherType;
    }

    public void setOtherType(Integer otherType) {
        this.otherType = otherType;
    }

    public java.util.Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(java.util.Date sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public Integer getFileCome() {
        return fileCome;
    }

    public void setFileCome(Integer fileCome) {
        this.fileCome = fileCome;
    }

    public Integer getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(Integer upStatus) {
        this.upStatus = upStatus;
    }

}
