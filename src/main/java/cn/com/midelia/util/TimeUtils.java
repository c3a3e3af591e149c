/*
 * Formats and parses time strings, builds recording file names and renders durations. A new
 * SimpleDateFormat is made on each call, so no formatter is shared between threads.
 */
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
				// format must be a valid pattern. A ParseException is only logged and falls
				// through to the current time, so callers never receive null.
				return new SimpleDateFormat(format).parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return new Date();
	}

	/** 按格式显示时间，date 为null时返回"" */
	public static String getStringFromTime(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/** 录音文件名（不含扩展名）：当前时间到毫秒，例如 "20240102153045123" */
	public static String getRecordName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** 时长（秒）的显示：不到一小时为 "分:秒"，例如 75 得到 "01:15"；否则为 "时:分:秒" */
	public static String getTime(int seconds) {
		// For example, 3725 seconds gives hour 1, minute 2, second 5, which is "01:02:05". A
		// negative input yields negative fields.
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}
}
