/*
 * Mutable record for one organization row. id is set only through the three-argument constructor
 * and has neither getter nor setter, while name and status can be read and changed.
 */
package cn.com.midelia.bean;

/**
 * 
 * organization 表（数据库 organ）的一行
 *
 */
public class OrganizationItem {
	private int id;
	private String name;
	private int status;

	public OrganizationItem() {
		super();
	}

	public OrganizationItem(int id, String name, int status) {
		super();
		this.id = id;
		this.name = name;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "OrganizationItem [id=" + id + ", name=" + name + ", status="
				+ status + "]";
	}
}
