/*
 * Holds one row of HISTORY_MESSAGE as a mutable bean: a user id plus two pairs of ids, each
 * pairing a String with a Long. HistoryMessageDao builds it through the full constructor or the
 * setters and reads it through the getters when it binds statements. Every field is boxed, so each
 * one may be null and is stored as SQL NULL.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table HISTORY_MESSAGE.
 */
public class HistoryMessage {

    /**
     * The primary key, mapped to _id. It is null until insert, then set to the SQLite row id.
     */
    private Long id;
    private Integer userId;
    private String lastClientId;
    private Long lastServerId;
    /**
     * HistoryMessageDao calls getLastGroupclientId and setLastGroupclientId with this exact
     * casing, so a rename here has to be made there too.
     */
    private String lastGroupclientId;
    private Long lastGroupServerId;

    public HistoryMessage() {
    }

    public HistoryMessage(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the HISTORY_MESSAGE column order used by
     * HistoryMessageDao.readEntity.
     */
    public HistoryMessage(Long id, Integer userId, String lastClientId, Long lastServerId, String lastGroupclientId, Long lastGroupServerId) {
        this.id = id;
        this.userId = userId;
        this.lastClientId = lastClientId;
        this.lastServerId = lastServerId;
        this.lastGroupclientId = lastGroupclientId;
        this.lastGroupServerId = lastGroupServerId;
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

    public String getLastClientId() {
        return lastClientId;
    }

    public void setLastClientId(String lastClientId) {
        this.lastClientId = lastClientId;
    }

    public Long getLastServerId() {
        return lastServerId;
    }

    public void setLastServerId(Long lastServerId) {
        this.lastServerId = lastServerId;
    }

    public String getLastGroupclientId() {
        return lastGroupclientId;
    }

    public void setLastGroupclientId(String lastGroupclientId) {
        this.lastGroupclientId = lastGroupclientId;
    }

    public Long getLastGroupServerId() {
        return lastGroupServerId;
    }

    public void setLastGroupServerId(Long lastGroupServerId) {
        this.lastGroupServerId = lastGroupServerId;
    }

}
