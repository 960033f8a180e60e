/*
 * Formats and parses times with a Chinese-locale SimpleDateFormat built fresh on each call, and
 * turns a timestamp into a relative label for comments.
 */
package com.valsazo.xiaogangsale.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String[] STYLES = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm" };

	/**
	 * @param style 0 日期时间，1 日期，2 时间
	 */
	public static String getTime(long millis, int style) {
		// A style outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return new SimpleDateFormat(STYLES[style], Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 按 pattern 解析时间；为空或无法解析时为 0
	 */
	public static long StringToLong(String time, String pattern) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 评论时间：一分钟内“刚刚”，一小时内“N分钟前”，一天内“N小时前”，否则日期
	 */
	public static String getDateText(long millis) {
		// e.g. 90 seconds ago gives 1分钟前, 5 hours 59 minutes gives 5小时前, and 25 hours gives the
		// date alone; a future time has a negative diff and shows 刚刚.
		long diff = System.currentTimeMillis() - millis;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return getTime(millis, 1);
	}
}
