/*
 * Converts Chinese characters to toneless lowercase pinyin with the pinyin4j library and leaves
 * other characters unchanged.
 */
package cn.com.midelia.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转全拼
 */
public class Pinyin {

	/**
	 * One format, set once in the static block, is shared by all calls; WITH_V writes ü as v, so 女
	 * becomes "nv".
	 */
	private static HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();

	static {
		outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 字符串的全拼（小写、不带声调），多音字取第一个读音，非汉字原样保留。
	 * 例如 "张三abc" 得到 "zhangsanabc"。
	 */
	public static String get(String str) {
		StringBuilder sb = new StringBuilder();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String[] readings = null;
			// ASCII characters skip the lookup. For other characters the library returns null when
			// it has no reading, and the character is then kept as it is.
			if (chars[i] > 128) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(chars[i]);
			}
		}
		return sb.toString();
	}
}
