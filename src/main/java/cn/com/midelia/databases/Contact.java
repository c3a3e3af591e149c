/*
 * Holds one row of the CONTACT table as five nullable fields that ContactDao writes into
 * statements and rebuilds from cursors. Wrapper types let a NULL column stay null rather than
 * become 0 or an empty value.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table CONTACT.
 */
public class Contact {

    private Long id;
    private Integer userId;
    private String contactName;
    private String contactMobile;
    private Integer contactState;

    public Contact() {
    }

    /**
     * Sets only the key and leaves the other four fields null.
     */
    public Contact(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the column order id, userId, contactName, contactMobile, contactState,
     * which is the order ContactDao.readEntity supplies them in.
     */
    public Contact(Long id, Integer userId, String contactName, String contactMobile, Integer contactState) {
        this.id = id;
        this.userId = userId;
        this.contactName = contactName;
        this.contactMobile = contactMobile;
        this.contactState = contactState;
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

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public Integer getContactState() {
        return contactState;
    }

    public void setContactState(Integer contactState) {
        this.contactState = contactState;
    }

}
