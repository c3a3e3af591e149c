/*
 * Turns Chinese text into toneless lowercase pinyin with pinyin4j. getPinyin maps each character
 * to all its readings (CJK ideographs), to itself (ASCII letters and digits) or to an empty
 * string. DoExchange then folds these per-character lists into every combination, and getAlpha
 * joins that set and keeps one leading letter. getFirstSpell works separately, character by
 * character, keeping only the initial of the first reading. The shared outputFormat is configured
 * once in the static block before any method uses it.
 */
package cn.com.midelia.util;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.apache.commons.lang.StringUtils;

public class FocuPinyinUtil {
    // 设置拼音的输出格式
    private static HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
    
    static {
        // Lowercase, no tone marks, and ü written as v, so 绿 gives lv.
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }
    
    /**
     * 获取汉字串拼音首字母，英文字符原文输出
     * 
     * @param chinese
     *            汉字串
     * @return 汉语拼音首字母
     */
    public static String getAlpha(String chinese) {
        // A null separator means comma, so the set joins as e.g. "zhongguo,chongguo" and only its
        // first character is kept. A HashSet has no fixed order, so for a polyphonic first
        // character the letter comes from whichever combination iterates first.
        String alpha = makeStringByStringSet(getPinyin(chinese), null);
        // Blank input, or text whose characters all map to empty strings such as "!?", joins to ""
        // and yields "#".
        if (StringUtils.isNotBlank(alpha))
        	alpha = alpha.substring(0, 1);
        else
        	alpha = "#";
        return alpha;
    }
	
	/**
     * 提取每个汉字的首字母
     * @param str
     * @return String
     */
    public static String getFirstSpell(String str) { 
    	StringBuilder pybf = new StringBuilder(); 
        // str must not be null.
        char[] arr = str.toCharArray(); 
        String[] temp = null;
        for (int i = 0; i < arr.length; i++) { 
        	// Characters above 128 go to pinyin4j; non-Chinese ones get null and are dropped.
        	if (arr[i] > 128) { 
        		try {
        			temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], outputFormat);
        			if (temp != null)
        				pybf.append(temp[0].charAt(0));
        		} catch (Exception e) { 
        			e.printStackTrace(); 
        		}
        		 
        	} else { 
        		// Characters up to 128, spaces and punctuation included, are kept here and
        		// filtered at the end.
        		pybf.append(String.valueOf(arr[i])); 
        	}
        }
        
        // \W strips everything but ASCII letters, digits and underscore, so "中国 A-1" becomes
        // "zgA1" with ASCII case kept.
        return pybf.toString().replaceAll("\\W", "").trim();
    }
	
    /**
     * 将字符串链表转化成字符串，中间用stringFlag隔开
     * 
     * @param stringSet
     * @param stringFlag
     * @return
     */
    public static String makeStringByStringSet(Set<String> stringSet,
            String stringFlag) {
        // A null, empty or whitespace-only separator falls back to a comma.
        if (StringUtils.isBlank(stringFlag)) {
            stringFlag = ",";
        }
        int i = 0;
        StringBuilder str = new StringBuilder();
        for (String s : stringSet) {
            str.append(s);
            // Comparing with size - 1 puts no separator after the last element; an empty set
            // yields "" and a null set throws.
            if (i != stringSet.size() - 1) {
                str.append(stringFlag);
            } 
            i++;
        }
        // 此处输出小写字母
        return str.toString().toLowerCase();
    }
	
	/**
     * 获取汉字串拼音，英文字符不变
     *
     * @param name
     *            汉字串
     * @return 汉语拼音
     */
    public static Set<String> getPinyin(String name) {
    	Set<String> pinyin = null;
        // Blank or null input returns an empty set, never null.
        if (StringUtils.isNotBlank(name)) {
            char[] nameChar = name.toCharArray();
            String[][] pinyinPices = new String[name.length()][];
            for (int i = 0; i < nameChar.length; i++) {
                char charPice = nameChar[i];
                // Only the basic CJK block U+4E00 to U+9FA5 is looked up; other ideographs fall to
                // the empty-string branch.
                if (String.valueOf(charPice).matches("[\\u4E00-\\u9FA5]")) {
                    // 匹配中文,非中文转换会转换成null
                    try {
                    	pinyinPices[i] = PinyinHelper.toHanyuPinyinStringArray(charPice,
                                        outputFormat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((charPice >= 'A' && charPice <= 'Z') || (charPice >= 'a' && charPice <= 'z') || (charPice >= '0' && charPice <= '9')) {
                    // 如果是英文字符，则原样输出
                	pinyinPices[i] = new String[] { String.valueOf(charPice) };
                } else {
                    // 其他字符用空字符串表示
                	pinyinPices[i] = new String[] { "" };
                }
            }
            // Builds the Cartesian product of the rows. "重a" has rows [zhong, chong] and [a],
            // giving zhonga and chonga. The count is the product of the row sizes, so several
            // polyphonic characters multiply it quickly.
            String[] pinyinArray = exchange(pinyinPices);
            // The set drops duplicate strings, such as readings that become equal once tones are
            // removed.
            pinyin = new HashSet<String>();
            for (int i = 0; i < pinyinArray.length; i++) {
                pinyin.add(pinyinArray[i]);
            }
        } else {
        	pinyin = new HashSet<String>();
        }
        return pinyin;
    }
    
    /**
     * 获得字符串二维数组的组合
     * @param strAry
     * @return
     */
    private static String[] exchange(String[][] strAry) {
        // DoExchange leaves one row holding every combination; the input needs at least one row.
        String[][] strJoinAry = DoExchange(strAry);
        return strJoinAry[0];
    }
    
    private static String[][] DoExchange(String[][] strJoinAry) {
        int len = strJoinAry.length;
        // Each call merges the first two rows and recurses, so the depth is the row count minus
        // one. A single row ends the recursion unchanged.
        if (len >= 2) {
            int len1 = strJoinAry[0].length;
            int len2 = strJoinAry[1].length;
            int newlen = len1 * len2;
            String[] temp = new String[newlen];
            int index = 0;
            // Row 0 varies slowest: [a,b] and [1,2] give a1, a2, b1, b2.
            for (int i = 0; i < len1; i++) {
                for (int j = 0; j < len2; j++) {
                    temp[index] = strJoinAry[0][i] + strJoinAry[1][j];// 连接字符串，比如a+1,a+2...n+1,n+2...
                    index++;
                }
            }
            String[][] newArray = new String[len - 1][];
            // Rows from index 2 shift down one slot, and slot 0 then takes the merged row. So
            // [[a,b],[1,2],[x]] becomes [[a1,a2,b1,b2],[x]], then [[a1x,a2x,b1x,b2x]].
            for (int i = 2; i < len; i++) {
                newArray[i - 1] = strJoinAry[i];
            }
            newArray[0] = temp;
            strJoinAry = DoExchange(newArray);
        }
        return strJoinAry;
    }
    
}
