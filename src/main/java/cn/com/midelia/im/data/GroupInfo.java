/*
 * Holds one organization's id, set at construction and only read afterwards.
 */
package cn.com.midelia.im.data;

/**
 * 一个机构（GroupInfoList 的元素）
 */
public class GroupInfo {

    // 机构id
    private int id;

    public GroupInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
