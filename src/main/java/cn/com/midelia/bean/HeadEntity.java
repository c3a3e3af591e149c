/*
 * Serializable record of one avatar: the owner's ID, whether it belongs to a friend or a group,
 * its relative URL, the decoded Bitmap and a status value. The constructor sets all five fields in
 * order, and toString prints each one.
 */
package cn.com.midelia.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 *  用来保存用户头像
 */
public class HeadEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int _userId;      //用户Id
	public int _headType;     //如果是0  好友头像   1、群头像
	public String _headUrl;  //头像相对路径URl
	public Bitmap _headBitmap;  //头像bitmap
	//2127292416--有头像 
	//2128340992 --到现在服务器后面不存有这个用户的头像
	public int status;  //头像下载服务的Id号 （有些人没头像，这里保存一个handlerKey 没必要每次都在去访问服务器）
	
	public HeadEntity() {
		super();
	} 

	public HeadEntity(int userId, int headType, String headUrl,
			Bitmap headBitmap, int status) {
		super();
		this._userId = userId;
		this._headType = headType;
		this._headUrl = headUrl;
		this._headBitmap = headBitmap;
		this.status = status;
	}

	@Override
	public String toString() {
		return "HeadEntity [_userId=" + _userId + ", _headType=" + _headType
				+ ", _headUrl=" + _headUrl + ", _headBitmap=" + _headBitmap
				+ ", status=" + status + "]";
	}

}
