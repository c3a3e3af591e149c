/*
 * Holds one row of the APPLY table as mapped by ApplyDao. Every field is a boxed type, so a null
 * can stand for a SQL NULL and leaves the column unbound when written. The getters and setters do
 * no checking. The field order matches ApplyDao's column indexes 0 to 10.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table APPLY.
 */
public class Apply {

    /**
     * Primary key, stored as _id. It is null before the first insert, and
     * ApplyDao.updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    /**
     * Boxed, so an unset value is written as NULL rather than 0.
     */
    private Integer userId;
    private Integer applyId;
    private String applyName;
    private Integer applyType;
    private String applyLogo;
    private String applyUrl;
    private Integer applyLoginMode;
    private String requestAttached;
    /**
     * ApplyDao stores this as 1 or 0 in an INTEGER column and reads any nonzero value back as
     * true.
     */
    private Boolean isCollect;
    private String downloadUrl;

    /**
     * Leaves every field null.
     */
    public Apply() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Apply(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches ApplyDao's column order, which its readEntity relies on when it
     * builds an entity from a cursor row.
     */
    public Apply(Long id, Integer userId, Integer applyId, String applyName, Integer applyType, String applyLogo, String applyUrl, Integer applyLoginMode, String requestAttached, Boolean isCollect, String downloadUrl) {
        this.id = id;
        this.userId = userId;
        this.applyId = applyId;
        this.applyName = applyName;
        this.applyType = applyType;
        this.applyLogo = applyLogo;
        this.applyUrl = applyUrl;
        this.applyLoginMode = applyLoginMode;
        this.requestAttached = requestAttached;
        this.isCollect = isCollect;
        this.downloadUrl = downloadUrl;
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

    public Integer getApplyId() {
        return applyId;
    }

    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public Integer getApplyType() {
        return applyType;
    }

    public void setApplyType(Integer applyType) {
        this.applyType = applyType;
    }

    public String getApplyLogo() {
        return applyLogo;
    }

    public void setApplyLogo(String applyLogo) {
        this.applyLogo = applyLogo;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public Integer getApplyLoginMode() {
        return applyLoginMode;
    }

    public void setApplyLoginMode(Integer applyLoginMode) {
        this.applyLoginMode = applyLoginMode;
    }

    public String getRequestAttached() {
        return requestAttached;
    }

    public void setRequestAttached(String requestAttached) {
        this.requestAttached = requestAttached;
    }

    /**
     * May return null. Unboxing the result directly in a condition throws when the column was
     * NULL.
     */
    public Boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
