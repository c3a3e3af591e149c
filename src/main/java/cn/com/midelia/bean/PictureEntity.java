/*
 * Serializable record tying a picture's md5 key to its download URL and local save path. The
 * no-argument constructor leaves all three null until set.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

/**
 * 资源也数据
 *
 */
public class PictureEntity implements Serializable{
	private static final long serialVersionUID = -5970027436724019396L;
	public String pictureMd5; //图片去掉.的MD5
	public String pictureDownUrl;//图片下载地址
	public String pictureFilePath;//图片保存地址
	public PictureEntity(){
		
	}
	public PictureEntity(String pictureMd5, String pictureDownUrl,
			String pictureFilePath) {
		this.pictureMd5 = pictureMd5;
		this.pictureDownUrl = pictureDownUrl;
		this.pictureFilePath = pictureFilePath;
	}
	@Override
	public String toString() {
		return "PictureEntity [pictureMd5=" + pictureMd5 + ", pictureDownUrl="
				+ pictureDownUrl + ", pictureFilePath=" + pictureFilePath + "]";
	}
	
}
