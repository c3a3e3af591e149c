/*
 * Plain data holder for one row of the HTML_ADDRESS table, read and written by HtmlAddressDao,
 * pairing a user number and a key with an address string. Every field is a nullable wrapper, so a
 * missing column value is held as null.
 */
package cn.com.midelia.databases;

/**
 * Entity mapped to table HTML_ADDRESS.
 */
public class HtmlAddress {

    /**
     * Row key; stays null until HtmlAddressDao writes back the rowid that SQLite assigns on
     * insert.
     */
    private Long id;
    private Integer userId;
    private String htmlKey;
    private String htmlAddress;

    public HtmlAddress() {
    }

    public HtmlAddress(Long id) {
        this.id = id;
    }

    public HtmlAddress(Long id, Integer userId, String htmlKey, String htmlAddress) {
        this.id = id;
        this.userId = userId;
        this.htmlKey = htmlKey;
        this.htmlAddress = htmlAddress;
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

    public String getHtmlKey() {
        return htmlKey;
    }

    public void setHtmlKey(String htmlKey) {
        this.htmlKey = htmlKey;
    }

    public String getHtmlAddress() {
        return htmlAddress;
    }

    public void setHtmlAddress(String htmlAddress) {
        this.htmlAddress = htmlAddress;
    }

}
