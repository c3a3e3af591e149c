/*
 * Holds one row of the ENTERPRISE table in boxed fields, so every column can carry SQL NULL as a
 * Java null. EnterpriseDao fills instances through the full constructor when reading rows and
 * reads them back through the getters when binding an insert or update.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table ENTERPRISE.
 */
public class Enterprise {

    /**
     * A null id leaves the key unbound on insert, so SQLite assigns one, and EnterpriseDao then
     * writes that row id back here.
     */
    private Long id;
    private Integer userId;
    private Long dataId;
    private String content;
    private Long timeout;

    public Enterprise() {
    }

    public Enterprise(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the column order _id, USER_ID, DATA_ID, CONTENT, TIMEOUT, and
     * EnterpriseDao.readEntity passes values by that position.
     */
    public Enterprise(Long id, Integer userId, Long dataId, String content, Long timeout) {
        this.id = id;
        this.userId = userId;
        this.dataId = dataId;
        this.content = content;
        this.timeout = timeout;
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

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

}
