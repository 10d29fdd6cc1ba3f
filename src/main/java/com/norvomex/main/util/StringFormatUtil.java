package com.norvomex.main.util;

import java.util.Locale;

/**
 * 字符串格式化
 */
public final class StringFormatUtil {

	private StringFormatUtil() {
	}

	/** 秒数转 "mm:ss"（拖动进度提示用），超过一小时为 "h:mm:ss" */
	public static String formatTimeSecond(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}
}
