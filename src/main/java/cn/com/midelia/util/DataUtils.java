/*
 * Converts in both directions between lists and comma-joined strings, with Integer ids in an
 * ArrayList and text items in a Vector. Items are trimmed when parsed and joined without spaces.
 */
package cn.com.midelia.util;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 列表与字符串的互转。好友分组的成员id和消息的图片MD5都以逗号分隔的字符串保存，例如 "12,15,20"。
 */
public class DataUtils {

	private static final String SEPARATOR = ",";

	/**
	 * 逗号分隔的id串转为列表。null或空串得到空列表，不是数字的项被跳过。
	 */
	public static ArrayList<Integer> stringToarray(String str) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (str == null) {
			return list;
		}
		String[] items = str.split(SEPARATOR);
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// Empty items from doubled or trailing commas are skipped; for example, "12,,15,"
			// gives [12, 15].
			if (item.length() == 0) {
				continue;
			}
			try {
				// Integer.valueOf accepts a leading sign, so -3 is kept. Values beyond int range
				// are dropped like other non-numbers.
				list.add(Integer.valueOf(item));
			} catch (NumberFormatException e) {
				// 不是id，跳过
			}
		}
		return list;
	}

	/** id列表转为逗号分隔的字符串，空列表得到"" */
	public static String arrayToString(ArrayList<Integer> list) {
		StringBuilder sb = new StringBuilder();
		// Joining and then parsing gives back the same ids. A null entry, though, is written as
		// the text null and dropped when parsed back.
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/** 列表中的id个数 */
	public static int arrayLength(ArrayList<Integer> list) {
		return list.size();
	}

	/** MD5列表转为逗号分隔的字符串，空列表得到"" */
	public static String vectorToString(Vector<String> vector) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < vector.size(); i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(vector.get(i));
		}
		return sb.toString();
	}

	/** 逗号分隔的MD5串转为列表，null或空串得到空列表，空项被跳过 */
	public static Vector<String> stringToVector(String str) {
		Vector<String> vector = new Vector<String>();
		if (str == null) {
			return vector;
		}
		String[] items = str.split(SEPARATOR);
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() > 0) {
				vector.add(item);
			}
		}
		return vector;
	}
}
