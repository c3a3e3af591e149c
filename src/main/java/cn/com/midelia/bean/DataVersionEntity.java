/*
 * Plain record that pairs a data ID and a content string with a version number.
 */
package cn.com.midelia.bean;

/**
 *  用来保存应用 ， 群 等数据版本号
 */
public class DataVersionEntity {
	public int data_id;
	public String data_content;
	public int data_version;
	
	
	public DataVersionEntity() {
		super();
	} 

	/**
	 * Parameters are stored in order: the first into data_id, the second into data_content and the
	 * third into data_version.
	 */
	public DataVersionEntity(int userId, String groupId, int version) {
		super();
		this.data_id = userId;
		this.data_content = groupId;
		this.data_version = version;
	}

	@Override
	public String toString() {
		return "DataVersionEntity [data_id=" + data_id
				+ ", data_content=" + data_content + ", data_version="
				+ data_version + "]";
	}
	
}
