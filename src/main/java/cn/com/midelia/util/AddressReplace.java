package cn.com.midelia.util;

import android.content.Context;

import cn.com.midelia.databases.HtmlAddress;
import cn.com.midelia.databases.utils.HtmlAddressDaoHelper;
import cn.com.midelia.im.protocol.configuration.ConfigurationURLProtocol;

import org.apache.commons.lang.StringUtils;

/**
 * 服务器下发地址的替换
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
			if (index <= 0) {
				continue;
			}
			String from = items[i].substring(0, index).trim();
			String to = items[i].substring(index + 1).trim();
			if (from.length() > 0) {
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
		HtmlAddressDaoHelper.delete(userId, key);
		HtmlAddressDaoHelper.insert(context, new HtmlAddress(null, userId, key, address));
	}
}
