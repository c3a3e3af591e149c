/*
 * Orders users inside a letter group by the lowercased full pinyin of the name, or of the account
 * when the name is blank, with the account text as the tie-breaker.
 */
package cn.com.midelia.contact.util;

import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.util.Pinyin;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * 组内用户的顺序：按名字（没有名字时用账号）的全拼，拼音相同时按账号。
 */
public class LanguageComparator_CN implements Comparator<UserDTO> {

	@Override
	public int compare(UserDTO lhs, UserDTO rhs) {
		int result = pinyin(lhs).compareTo(pinyin(rhs));
		if (result == 0) {
			// String.valueOf turns a null account into the text "null", which is compared instead
			// of throwing.
			result = String.valueOf(lhs.getAccount()).compareTo(String.valueOf(rhs.getAccount()));
		}
		return result;
	}

	private String pinyin(UserDTO userDTO) {
		String name = StringUtils.isNotBlank(userDTO.getName()) ? userDTO.getName() : userDTO.getAccount();
		// A blank name with a null account gives "", which sorts before all others.
		return name == null ? "" : Pinyin.get(name.trim()).toLowerCase();
	}
}
