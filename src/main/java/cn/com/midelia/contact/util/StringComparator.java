/*
 * Orders group letters in natural string order with "#" always last; for example B, #, A becomes
 * A, B, #.
 */
package cn.com.midelia.contact.util;

import java.util.Comparator;

/**
 * 分组字母的顺序：A～Z，"#" 排在最后。
 */
public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		boolean lOther = "#".equals(lhs);
		boolean rOther = "#".equals(rhs);
		if (lOther != rOther) {
			return lOther ? 1 : -1;
		}
		return lhs.compareTo(rhs);
	}
}
