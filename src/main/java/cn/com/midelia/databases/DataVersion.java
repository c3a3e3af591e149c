/*
 * Holds one row of the DATA_VERSION table as five nullable fields that DataVersionDao binds into
 * statements and fills from cursors. Wrapper types keep a NULL column as null instead of a
 * default.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table DATA_VERSION.
 */
public class DataVersion {

    private Long id;
    private Integer userId;
    private Integer dataId;
    private String dataContent;
    private Integer dataVersion;

    public DataVersion() {
    }

    /**
     * Sets only the key and leaves the other fields null.
     */
    public DataVersion(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column order that DataVersionDao.readEntity passes in: id,
     * userId, dataId, dataContent, dataVersion.
     */
    public DataVersion(Long id, Integer userId, Integer dataId, String dataContent, Integer dataVersion) {
        this.id = id;
        this.userId = userId;
        this.dataId = dataId;
        this.dataContent = dataContent;
        this.dataVersion = dataVersion;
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

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public Integer getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Integer dataVersion) {
        this.dataVersion = dataVersion;
    }

}
