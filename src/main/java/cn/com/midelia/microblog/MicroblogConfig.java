/*
 * Reads the login account, company code and microblog addresses from the shared preferences
 * through ShareDataUtils. getAccount, getCorpCode and getMicroblogUrl each call load first, and
 * load caches the trimmed service address in a static field. getDownloadImage and getDownloadFile
 * build on that cache, so they give a full link only after one of those three getters has run.
 */
package cn.com.midelia.microblog;

import android.content.Context;

import cn.com.midelia.context.Contexts;
import cn.com.midelia.util.ShareDataUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 微博（动态）的配置：当前登录账号、企业号和微博服务地址，都取自登录时保存的偏好。
 * <p>
 * 微博服务地址存在偏好 _userMicroblogUrl（上传地址为 _userMicroblogUploadPictureUrl、
 * _userMicroblogUploadFileUrl）。图片和文件的下载地址由服务地址加 method 和 id 组成：
 * {微博地址}?method=sns-download-image&amp;id=N，文件为 sns-download-file。
 * 下载地址的方法没有 Context，所以每次带 Context 取配置时把服务地址记在静态变量里。
 */
public class MicroblogConfig {

	/** 最近一次读到的微博服务地址 */
	private static String microblogUrl = "";

	/** 当前登录账号（工号），与动态发布人的 account 比较 */
	public static String getAccount(Context context) {
		load(context);
		return ShareDataUtils.getSharedStringData(context, "_userloginNumner");
	}

	/** 当前用户的企业号 */
	public static String getCorpCode(Context context) {
		load(context);
		return ShareDataUtils.getSharedStringData(context, "_userCorpCode");
	}

	/** 微博接口地址，未配置时为 "" */
	public static String getMicroblogUrl(Context context) {
		load(context);
		return microblogUrl;
	}

	/**
	 * 上传地址
	 * 
	 * @param type 1 图片，2 文件
	 */
	public static String getUploadUrl(Context context, int type) {
		String key = (type == 2) ? Contexts.KEY_MICROBLOGUPLOADFILEURL : Contexts.KEY_MICROBLOGUPLOADPICTUREURL;
		return ShareDataUtils.getSharedStringData(context, key);
	}

	/** 动态中图片的下载地址 */
	public static String getDownloadImage(int id) {
		return getDownloadUrl("sns-download-image", id);
	}

	/** 动态中文件的下载地址 */
	public static String getDownloadFile(int id) {
		return getDownloadUrl("sns-download-file", id);
	}

	/**
	 * The separator depends on whether the cached address already has a query. For a base with no
	 * '?' and id 7, the result is base?method=sns-download-image&id=7. If the base already holds
	 * '?', '&' is used instead.
	 */
	private static String getDownloadUrl(String method, int id) {
		String url = microblogUrl;
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "method=" + method + "&id=" + id;
	}

	/**
	 * A null context leaves the cached address as it was. A blank preference resets the cache to
	 * "" rather than keeping an older address.
	 */
	private static void load(Context context) {
		if (context != null) {
			String url = ShareDataUtils.getSharedStringData(context, Contexts.KEY_MICROBLOGURL);
			microblogUrl = StringUtils.isNotBlank(url) ? url.trim() : "";
		}
	}
}
