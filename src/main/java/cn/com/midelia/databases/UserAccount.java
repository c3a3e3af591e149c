/*
 * Holds one USER_ACCOUNT row as four nullable fields with plain getters and setters.
 * UserAccountDao builds instances from cursor rows and reads the fields back when it binds
 * statements.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table USER_ACCOUNT.
 */
public class UserAccount {

    /**
     * Stays null until the row is inserted. UserAccountDao.updateKeyAfterInsert then stores the
     * SQLite row id here.
     */
    private Long id;
    private Integer userId;
    private String account;
    private String password;

    public UserAccount() {
    }

    public UserAccount(Long id) {
        this.id = id;
    }

    public UserAccount(Long id, Integer userId, String account, String password) {
        this.id = id;
        this.userId = userId;
        this.account = account;
        this.password = password;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
