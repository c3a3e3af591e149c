/*
 * Read-only view of one attachment: id, type, file name, title and address. All of them are filled
 * by deserialization because the class has no setters.
 */
package cn.com.midelia.sns.dto.file;

import java.io.Serializable;

/**
 * 微博附件。type 为 cn.com.midelia.sns.po.file.ImagePO / DocumentPO / LinkPO 之一。
 */
public class FileDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String type;
	private String name;
	private String title;
	private String url;

	public Integer getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
