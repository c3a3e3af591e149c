/*
 * One directory level in the file browser's path trail. The two-argument constructor leaves UUID
 * null, and only the three-argument one sets it.
 */
package cn.com.midelia.bean;

/**
 * 
 * 文件浏览导航标题中的一级目录
 *
 */
public class FileEntity {
	public String UUID;      // 该级的唯一标识
	public String fileName;  // 目录名
	public String filePath;  // 绝对路径

	public FileEntity(String fileName, String filePath) {
		super();
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public FileEntity(String UUID, String fileName, String filePath) {
		super();
		this.UUID = UUID;
		this.fileName = fileName;
		this.filePath = filePath;
	}

	@Override
	public String toString() {
		return "FileEntity [UUID=" + UUID + ", fileName=" + fileName
				+ ", filePath=" + filePath + "]";
	}
}
