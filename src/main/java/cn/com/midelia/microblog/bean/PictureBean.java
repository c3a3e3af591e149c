/*
 * Serializable with a fixed serialVersionUID, so lists of attachments can travel in Intent extras.
 * All three fields are public and may be null.
 */
package cn.com.midelia.microblog.bean;

import java.io.Serializable;

/**
 * 动态里的一个附件：type 是服务器的文件类型（ImagePO/DocumentPO，本地刚选的图片为 ""），
 * url 是下载地址或本地路径，name 是文件名。
 */
public class PictureBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String type;
	public String url;
	public String name;

	public PictureBean(String type, String url, String name) {
		this.type = type;
		this.url = url;
		this.name = name;
	}
}
