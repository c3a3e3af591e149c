/*
 * One level in the organization navigation trail. Equality depends only on the department id, so
 * two levels with the same id but different names or counts are equal. hashCode returns that id,
 * which keeps it consistent with equals for hash-based collections.
 */
package cn.com.midelia.bean;

/**
 * 
 * 组织架构导航标题中的一级：部门id、名称，以及可选的人数标记
 *
 */
public class ChildEntity {
	public int selectId;        // 部门id，0 为根
	public String selectName;   // 显示名称
	public String count;        // 人数标记，例如 "(3/10)"
	public boolean ishowCount;  // 是否在名称后显示人数标记

	public ChildEntity(int selectId, String selectName, String count,
			boolean ishowCount) {
		super();
		this.selectId = selectId;
		this.selectName = selectName;
		this.count = count;
		this.ishowCount = ishowCount;
	}

	/**
	 * 同一部门id视为同一级，导航列表据此去重（不重复添加元素的列表）。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChildEntity)) {
			return false;
		}
		return selectId == ((ChildEntity) o).selectId;
	}

	@Override
	public int hashCode() {
		return selectId;
	}

	@Override
	public String toString() {
		return "ChildEntity [selectId=" + selectId + ", selectName="
				+ selectName + ", count=" + count + ", ishowCount="
				+ ishowCount + "]";
	}
}
