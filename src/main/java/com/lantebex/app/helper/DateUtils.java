/*
 * Converts between Unix seconds and date text: it gives the current time in whole seconds, and it
 * formats a seconds string with a given pattern in the device's default time zone.
 */
package com.lantebex.app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static final String DATE_FORMAT_DB = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_MONTH_DAY_TIME = "MM-dd HH:mm";

	/**
	 * 当前时间（Unix秒）
	 */
	public static long getCurrentDate() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Unix秒转为指定格式的字符串
	 */
	public static String phpToString(String time, String format) {
		// The seconds are multiplied by 1000 because Date takes milliseconds, so "1" becomes 1000
		// ms; a null or non-numeric time throws NumberFormatException.
		return new SimpleDateFormat(format).format(new Date(Long.parseLong(time) * 1000));
	}

	public static String phpToTimeString(String time) {
		return phpToString(time, DATE_FORMAT_DB);
	}
}
