/*
 * Plain data holder for one SYSTEM_MESSAGE row, read and written by SystemMessageDao, with a user
 * number, message id and type, url, title, content, an isSys flag, a receive type and a date.
 * Every field is a nullable wrapper, so any value may be absent. The key id stays null until an
 * insert assigns the row's id.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table SYSTEM_MESSAGE.
 */
public class SystemMessage {

    /**
     * Row key; null before insert, then set by SystemMessageDao from the rowid SQLite assigns.
     */
    private Long id;
    private Integer userId;
    private Integer messageId;
    private Integer messageType;
    private String url;
    private String title;
    private String content;
    /**
     * Saved as INTEGER 1 or 0; null means unset, which is kept apart from false.
     */
    private Boolean isSys;
    private Integer receiveType;
    /**
     * Persisted by SystemMessageDao as epoch milliseconds and rebuilt from them, so only the
     * instant, at millisecond precision, is kept.
     */
    private java.util.Date date;

    public SystemMessage() {
    }

    public SystemMessage(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order in which SystemMessageDao.readEntity reads, id
     * first and date last.
     */
    public SystemMessage(Long id, Integer userId, Integer messageId, Integer messageType, String url, String title, String content, Boolean isSys, Integer receiveType, java.util.Date date) {
        this.id = id;
        this.userId = userId;
        this.messageId = messageId;
        this.messageType = messageType;
        this.url = url;
        this.title = title;
        this.content = content;
        this.isSys = isSys;
        this.receiveType = receiveType;
        this.date = date;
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

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsSys() {
        return isSys;
    }

    public void setIsSys(Boolean isSys) {
        this.isSys = isSys;
    }

    public Integer getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(Integer receiveType) {
        this.receiveType = receiveType;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
