/*
 * Holds one row of the CIRCLE table as six nullable fields that CircleDao binds into statements
 * and fills from cursors. Wrapper types are used so that a SQL NULL column maps to a Java null
 * instead of a default such as 0 or false.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table CIRCLE.
 */
public class Circle {

    private Long id;
    private Integer userId;
    private Integer circleId;
    private String users;
    /**
     * CircleDao stores this as INTEGER 1 or 0. Any nonzero stored value reads back as true.
     */
    private Boolean isOpen;
    private Long version;

    public Circle() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Circle(Long id) {
        this.id = id;
    }

    public Circle(Long id, Integer userId, Integer circleId, String users, Boolean isOpen, Long version) {
        this.id = id;
        this.userId = userId;
        this.circleId = circleId;
        this.users = users;
        this.isOpen = isOpen;
        this.version = version;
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

    public Integer getCircleId() {
        return circleId;
    }

    public void setCircleId(Integer circleId) {
        this.circleId = circleId;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
