/*
 * Maps server-issued addresses through the saved AddressResolution rules and stores and looks up
 * page addresses per user, keyed by the saved _userId and a name. It also fills login placeholders
 * in text from saved preferences. insertHtmlAddress runs each address through replace before
 * saving, and showUI builds on selectHtmlAddress, so an entry shows only when a non-blank address
 * is stored for the current user.
 */
package cn.com.midelia.util;

import android.content.Context;

import cn.com.midelia.databases.HtmlAddress;
import cn.com.midelia.databases.utils.HtmlAddressDaoHelper;
import cn.com.midelia.im.protocol.configuration.ConfigurationURLProtocol;

import org.apache.commons.lang.StringUtils;

/**
 * 服务器下发地址的替换、保存与查询，网页地址中参数的替换
 */
public class AddressReplace {

	/**
	 * 按服务器配置 AddressResolution（保存在偏好 "_addressResolution"）替换地址中的主机部分。
	 * 配置格式为以 ";" 分隔的 "原地址=新地址" 规则，例如 "192.168.0.10:8280=im.example.com:80"，
	 * 依次对地址做字符串替换。没有配置时地址原样返回，空地址也原样返回。
	 */
	public static String replace(Context context, String url) {
		if (StringUtils.isBlank(url)) {
			return url;
		}
		String rules = ShareDataUtils.getSharedStringData(context, "_addressResolution");
		if (StringUtils.isBlank(rules)) {
			return url;
		}
		String[] items = rules.split(";");
		for (int i = 0; i < items.length; i++) {
			int index = items[i].indexOf('=');
			// Rules with no = or nothing before it are skipped. Rules apply in order, so a later
			// rule can rewrite an earlier rule's output.
			if (index <= 0) {
				continue;
			}
			String from = items[i].substring(0, index).trim();
			String to = items[i].substring(index + 1).trim();
			if (from.length() > 0) {
				// This is plain substring replacement of every occurrence, not pattern matching.
				// For example, host1:8080=host2:80 turns host1:8080/x into host2:80/x, and an
				// empty right side deletes the matched text.
				url = url.replace(from, to);
			}
		}
		return url;
	}

	/**
	 * 保存服务器配置下发的一个网页地址：当前用户（偏好 "_userId"）名为 key 的地址，
	 * 地址先经 replace 替换；已有的同名地址被替换掉。
	 */
	public static void insertHtmlAddress(Context context, ConfigurationURLProtocol configurationURLProtocol, String key) {
		int userId = ShareDataUtils.getSharedIntData(context, "_userId");
		String address = replace(context, configurationURLProtocol.getUrl());
		// Deleting before inserting makes a repeated key replace the earlier address instead of
		// adding a second one.
		HtmlAddressDaoHelper.delete(userId, key);
		HtmlAddressDaoHelper.insert(context, new HtmlAddress(null, userId, key, address));
	}

	/**
	 * 当前用户名为 key 的网页地址（服务器配置下发，或登录时按默认地址补上），没有时返回""
	 */
	public static String selectHtmlAddress(Context context, String key) {
		int userId = ShareDataUtils.getSharedIntData(context, "_userId");
		HtmlAddress htmlAddress = HtmlAddressDaoHelper.getHtmlAddress(userId, key);
		// A missing row and a row holding null both read as empty text, so callers never receive
		// null.
		if (htmlAddress == null || htmlAddress.getHtmlAddress() == null) {
			return "";
		}
		return htmlAddress.getHtmlAddress();
	}

	/**
	 * 是否显示名为 key 的网页的入口：服务器给了该地址（即有此权限）时为true
	 */
	public static boolean showUI(Context context, String key) {
		return StringUtils.isNotBlank(selectHtmlAddress(context, key));
	}

	/**
	 * 把地址或请求参数中本人的参数换成保存的登录信息：<%ME_UnifiedLogin%>（或 <%PC_UnifiedLogin%>）、
	 * <%ME_LoginName%>、<%ME_LoginMobile%>、<%ME_LoginNumber%>、<%ME_Password%>、<%ME_MD5_Password%>、
	 * <%User_ID%>、<%ME_LoginEmail%>。为空时返回""。
	 */
	public static String replcaceParameters(Context context, String text) {
		if (StringUtils.isBlank(text)) {
			return "";
		}
		String unifiedLogin = ShareDataUtils.getSharedStringData(context, "_userUnifiedLogin");
		// Each placeholder is replaced everywhere it appears, and both unified-login spellings
		// take the same saved value.
		text = text.replace("<%ME_UnifiedLogin%>", unifiedLogin);
		text = text.replace("<%PC_UnifiedLogin%>", unifiedLogin);
		text = text.replace("<%ME_LoginName%>", ShareDataUtils.getSharedStringData(context, "_loginName"));
		text = text.replace("<%ME_LoginMobile%>", ShareDataUtils.getSharedStringData(context, "_userMobile"));
		text = text.replace("<%ME_LoginNumber%>", ShareDataUtils.getSharedStringData(context, "_userloginNumner"));
		String password = ShareDataUtils.getSharedStringData(context, "_loginPass");
		text = text.replace("<%ME_Password%>", password);
		// The hash is computed only when its placeholder appears in the text.
		if (text.indexOf("<%ME_MD5_Password%>") != -1) {
			text = text.replace("<%ME_MD5_Password%>", Md5.md5sum(password));
		}
		text = text.replace("<%User_ID%>", String.valueOf(ShareDataUtils.getSharedIntData(context, "_userId")));
		text = text.replace("<%ME_LoginEmail%>", ShareDataUtils.getSharedStringData(context, "_userEmail"));
		return text;
	}
}
