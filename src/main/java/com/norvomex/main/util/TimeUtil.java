package com.norvomex.main.util;

import java.util.Locale;

/**
 * 时间格式化
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/** 秒数转 "mm:ss"，超过一小时为 "hh:mm:ss" */
	public static String secToTime(int seconds) {
		if (seconds <= 0) {
			return "00:00";
		}
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}
}
