package cn.com.midelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {

	/** 默认时间格式，与协议中的发送时间一致 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间
	 * 
	 * @param format
	 *            时间格式，为空时用 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime(String format) {
		if (format == null || format.length() == 0) {
			format = DEFAULT_FORMAT;
		}
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 按格式把时间字符串转为Date。为空或无法解析时返回当前时间（即收到的时间）。
	 */
	public static Date getTimeFromString(String time, String format) {
		if (time != null) {
			try {
				return new SimpleDateFormat(format).parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return new Date();
	}
}
