/*
 * Serializable record of a file received from a friend: the friend's ID and name, a text content,
 * the send date, the type, the download URL, the file name, a handled flag and the size. The
 * constructor sets all nine fields in order, and toString prints each one.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

/**
 * 文件结构
 */
public class ReceiveFileEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int friend_id;
    public String friend_name;
    public String file_content;
    public String file_send_date;
    public int file_type;
    public String file_url;
    public String file_name;
    public boolean is_handle;
    public int file_size;
    
    public ReceiveFileEntity() {
		super();
	} 

	public ReceiveFileEntity(int friend_id, String friend_name,
			String file_content, String file_send_date, int file_type,
			String file_url, String file_name, boolean is_handle, int file_size) {
		super();
		this.friend_id = friend_id;
		this.friend_name = friend_name;
		this.file_content = file_content;
		this.file_send_date = file_send_date;
		this.file_type = file_type;
		this.file_url = file_url;
		this.file_name = file_name;
		this.is_handle = is_handle;
		this.file_size = file_size;
	}

	@Override
	public String toString() {
		return "ReceiveFileEntity [friend_id = " + friend_id + ", friend_name = "
				+ friend_name + ", file_content = " + file_content + ", file_send_date = "
				+ file_send_date + ", file_type = " + file_type + " , file_url " + file_url + ", file_name = " + file_name
				+ ", is_handle = " + is_handle + ", file_size = " + file_size + "]";
	}
    
	
}
