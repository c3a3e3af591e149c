/*
 * Holds one call-log entry that is filled in through setters. The class has no getters, so outside
 * it the values are visible only through toString.
 */
package cn.com.midelia.bean;

/**
 * 
 * 通话记录（系统 CallLog 中的一条）
 *
 */
public class CallLogEntity {
	private int id;          // CallLog.Calls._ID
	private String number;   // 电话号码
	private String name;     // 名字，无缓存名字时为号码
	private int type;        // 电话类型 1来电 2去电 3未接
	private String data;     // 通话时间 "MM-dd hh:mm"

	public void setId(int id) {
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CallLogEntity [id=" + id + ", number=" + number + ", name="
				+ name + ", type=" + type + ", data=" + data + "]";
	}
}
