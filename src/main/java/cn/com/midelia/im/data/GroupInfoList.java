package cn.com.midelia.im.data;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 机构信息
 */
public class GroupInfoList {

    // 机构信息
    private Vector groupInfoList = new Vector();

    /**
     * 获取组织机构集合列表
     * 
     * @return groupInfoList Vector
     */
    public Vector getGroupInfoList() {
        // This returns the live Vector. Callers that modify it change this list.
        return groupInfoList;
    }

    /**
     * 添加组织机构
     * <p>
     * 对组织机构信息进行添加操作
     * 
     * @param groupInfo GroupInfo 机构信息
     */
    public void addGroupInfo(GroupInfo groupInfo) {
        groupInfoList.addElement(groupInfo);
    }

    /**
     * 组织机构删除
     * 
     * @param id int 机构ID
     */
    public void deleteGroupInfo(int id) {
        // When several entries share an id, only the first is removed.
        GroupInfo groupInfo = findByID(id);
        if (groupInfo != null) {
            groupInfoList.removeElement(groupInfo);
        }
    }

    /**
     * 根据ID查询机构信息
     * 
     * @param id int 机构ID
     * @return groupInfo 指定机构信息
     */
    public GroupInfo findByID(int id) {
        // This is a linear scan that returns the first match or null. Ids are not checked for
        // uniqueness when adding.
        Enumeration groupInfoListElements = groupInfoList.elements();
        GroupInfo groupInfo = null;
        while (groupInfoListElements.hasMoreElements()) {
            groupInfo = (GroupInfo) groupInfoListElements.nextElement();
            if (groupInfo.getId() == id) {
                return groupInfo;
            }
        }
        return null;
    }

    /**
     * 组织机构列表清空
     */
    public void clear() {
        groupInfoList.removeAllElements();
    }
}
