/*
 * Holds one row of the HEAD_URL table as a mutable bean whose boxed fields can each carry an SQL
 * NULL. HeadUrlDao builds it through the five-argument constructor or the setters and reads it
 * through the getters. Unlike GroupInfo, it is not Serializable.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table HEAD_URL.
 */
public class HeadUrl {

    /**
     * The primary key, mapped to _id. It is null until the row is inserted and then set to the
     * SQLite row id.
     */
    private Long id;
    private Long dataId;
    private Integer dataType;
    private String account;
    private String url;

    public HeadUrl() {
    }

    public HeadUrl(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the HEAD_URL column order that HeadUrlDao.readEntity relies on.
     */
    public HeadUrl(Long id, Long dataId, Integer dataType, String account, String url) {
        this.id = id;
        this.dataId = dataId;
        this.dataType = dataType;
        this.account = account;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
