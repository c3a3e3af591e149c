/*
 * One entry in the dial-pad search, used for both contacts and call-log rows. searchState tells
 * the two apart and also decides whether the date is shown. PhoneSearchAdapter matches input
 * against searchPhone with spaces removed and against searchName as stored.
 */
package cn.com.midelia.bean;

/**
 * 
 * 拨号盘搜索项：通讯录联系人或通话记录
 *
 */
public class PhoneSearch {
	private String searchName;  // 联系人姓名
	private String searchDate;  // 通话时间，联系人为 "时间为空"
	private int searchState;    // 通话状态 1、2、3 为通话类型，-1 为通讯录联系人
	private String searchPhone; // 电话

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(String searchDate) {
		this.searchDate = searchDate;
	}

	public int getSearchState() {
		return searchState;
	}

	public void setSearchState(int searchState) {
		this.searchState = searchState;
	}

	public String getSearchPhone() {
		return searchPhone;
	}

	public void setSearchPhone(String searchPhone) {
		this.searchPhone = searchPhone;
	}

	@Override
	public String toString() {
		return "PhoneSearch [searchName=" + searchName + ", searchDate="
				+ searchDate + ", searchState=" + searchState
				+ ", searchPhone=" + searchPhone + "]";
	}
}
