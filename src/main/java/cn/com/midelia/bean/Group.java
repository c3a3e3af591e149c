/*
 * Holds only a group name, which can be set but has no getter.
 */
package cn.com.midelia.bean;

/**
 * 
 * 群列表中的一项（示例数据）
 *
 */
public class Group {
	private String group_name; // 群名称

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
