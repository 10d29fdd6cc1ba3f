package com.norvomex.main.view.picker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 日期选择框用的日期工具 */
public final class DateUtil {
	private DateUtil() {
	}

	/** "yyyy-MM-dd"（也接受 "yyyy-M-d"）-> [年, 月(1-12), 日]，解析失败返回今天 */
	public static List<Integer> getDateForString(String date) {
		List<Integer> list = new ArrayList<Integer>();
		try {
			String[] parts = date.trim().split("-");
			list.add(Integer.parseInt(parts[0].trim()));
			list.add(Integer.parseInt(parts[1].trim()));
			list.add(Integer.parseInt(parts[2].trim()));
		} catch (Exception e) {
			list.clear();
			Calendar calendar = Calendar.getInstance();
			list.add(calendar.get(Calendar.YEAR));
			list.add(calendar.get(Calendar.MONTH) + 1);
			list.add(calendar.get(Calendar.DAY_OF_MONTH));
		}
		return list;
	}

	/** 今天 "yyyy-MM-dd" */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
