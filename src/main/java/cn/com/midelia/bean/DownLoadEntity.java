/*
 * Four public fields describe one download: the address, the file name to save under, and two type
 * codes. The class is Serializable with serialVersionUID fixed at 1.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

/**
 * 
 * 下载任务，经 Intent 交给 DownLoadSoundService
 *
 */
public class DownLoadEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String loadName;  // 保存的文件名
	public String loadUrl;   // 下载地址
	public int loadType;     // 下载类型
	public int fileType;     // 文件类型 1 语音（地址需附加统一登录key）

	@Override
	public String toString() {
		return "DownLoadEntity [loadName=" + loadName + ", loadUrl=" + loadUrl
				+ ", loadType=" + loadType + ", fileType=" + fileType + "]";
	}
}
