/*
 * Wraps one shared Gson set up for the server's date format and for number parsing that keeps
 * integers. It turns reply results into beans or pages whether they arrive as JSON text or as maps
 * and lists that were already parsed. getSpanIndex rewrites @account mentions in post text to
 * @name and records the span of each one for clickable links.
 */
package cn.com.midelia.microblog.util;

import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.IndexBean;
import cn.com.midelia.sns.dto.UserDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 微博数据的 JSON 转换和正文中 @提到 的定位。
 */
public class MicroblogUtil {

	/** 日期按服务器的格式；result 里的整数保持为整数（如关注结果 0 读成 "0" 而不是 "0.0"） */
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	/** 请求对象转 JSON */
	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/** JSON 文本转对象 */
	public static <T> T fromBean(String content, Class<T> cls) {
		return gson.fromJson(content, cls);
	}

	/** 应答里的 result（已解析成 Map/List 的 JSON）转对象 */
	public static <T> T fromBean(Object result, Class<T> cls) {
		if (result == null) {
			return null;
		}
		if (result instanceof String) {
			return gson.fromJson((String) result, cls);
		}
		// Maps that were already parsed are turned back into a JSON tree and read again, so the
		// target class can be chosen after the reply is parsed.
		return gson.fromJson(gson.toJsonTree(result), cls);
	}

	/** 应答里的 result 转一页数据 */
	public static <T> AndroidPagination<T> fromList(Object result, Class<T> cls) {
		// getParameterized builds AndroidPagination of cls at runtime; with the erased T alone,
		// Gson would leave the list items as maps.
		@SuppressWarnings("unchecked")
		TypeToken<AndroidPagination<T>> type = (TypeToken<AndroidPagination<T>>) TypeToken.getParameterized(
				AndroidPagination.class, cls);
		AndroidPagination<T> pagination = null;
		if (result instanceof String) {
			pagination = gson.fromJson((String) result, type.getType());
		} else if (result != null) {
			pagination = gson.fromJson(gson.toJsonTree(result), type.getType());
		}
		// Null or unreadable-as-null input gives an empty page object rather than null, though its
		// list is still null.
		return pagination != null ? pagination : new AndroidPagination<T>();
	}

	/**
	 * 找出正文里提到的人。正文中的 "@账号" 换成 "@名字"（名字为空时仍用账号），
	 * 并记下每处在换后文字里的位置，供设置可点击的 MicroblogUserSpan。
	 * 同一位置能匹配多个账号时取最长的。
	 * 
	 * @return [0] 显示的文字，[1] ArrayList&lt;IndexBean&gt;
	 */
	public static Object[] getSpanIndex(String content, List<UserDTO> mentions) {
		ArrayList<IndexBean> indexBeans = new ArrayList<IndexBean>();
		if (content == null) {
			content = "";
		}
		// Without mentions, the text comes back unchanged and no @ is rewritten.
		if (mentions == null || mentions.size() == 0) {
			return new Object[] { content, indexBeans };
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int length = content.length();
		while (i < length) {
			char c = content.charAt(i);
			UserDTO matched = null;
			if (c == '@') {
				for (UserDTO userDTO : mentions) {
					String account = (userDTO != null) ? userDTO.getAccount() : null;
					// The longest account wins. With accounts li and lihua, @lihua matches lihua,
					// not li followed by hua.
					if (StringUtils.isNotEmpty(account) && content.startsWith(account, i + 1)
							&& (matched == null || account.length() > matched.getAccount().length())) {
						matched = userDTO;
					}
				}
			}
			if (matched == null) {
				sb.append(c);
				i++;
			} else {
				String name = StringUtils.isNotBlank(matched.getName()) ? matched.getName() : matched.getAccount();
				int start = sb.length();
				sb.append('@').append(name);
				indexBeans.add(new IndexBean(matched.getAccount(), start, sb.length()));
				// Skips the @ and the raw account. The name may be longer or shorter than the
				// account, which is why start and end are taken from sb, not from i.
				i += 1 + matched.getAccount().length();
			}
		}
		return new Object[] { sb.toString(), indexBeans };
	}
}
