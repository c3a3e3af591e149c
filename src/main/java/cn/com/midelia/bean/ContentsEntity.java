/*
 * Record of one phone contact. It is set field by field through setters and, with no getters,
 * shows its values only through toString. photoId is a boxed Long, so it can hold null.
 */
package cn.com.midelia.bean;

/**
 * 
 * 手机通讯录联系人（每个 contactId 只保留第一个号码）
 *
 */
public class ContentsEntity {
	private String displayName; // 联系人姓名
	private String phone;       // 号码，已去掉 "-"
	private String sortKey;     // 排序键
	private Long photoId;       // 头像id
	private String lookUpkey;   // lookup key

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpkey(String lookUpkey) {
		this.lookUpkey = lookUpkey;
	}

	@Override
	public String toString() {
		return "ContentsEntity [displayName=" + displayName + ", phone="
				+ phone + ", sortKey=" + sortKey + ", photoId=" + photoId
				+ ", lookUpkey=" + lookUpkey + "]";
	}
}
