package cn.com.midelia.util;

import android.content.Context;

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
}
