package com.norvomex.main.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年/月/日三个滚轮的日期选择框（底部弹出）。
 * setSelectYear/Month/Day 传列表位置：setSelectYear(year - 1)、setSelectMonth(month - 1)、setSelectDay(day - 1)
 * 选中 year-month-day；setMaxYear/Month/Day 限制最大日期（今天）。确定时回调 {年, 月(1-12), 日}。
 */
public class DatePickerDialog extends Dialog {
	private static final int MIN_YEAR = 1900;

	public interface OnDateSelectedListener {
		void onDateSelected(int[] dates);

		void onCancel();
	}

	private DatePickerDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private OnDateSelectedListener listener;
		private Integer selectYear;
		private Integer selectMonth;
		private Integer selectDay;
		private int maxYear = DateUtil.getYear();
		private Integer maxMonth;
		private Integer maxDay;
		private LoopView loopYear;
		private LoopView loopMonth;
		private LoopView loopDay;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setSelectYear(int year) {
			this.selectYear = year;
			return this;
		}

		public Builder setSelectMonth(int month) {
			this.selectMonth = month;
			return this;
		}

		public Builder setSelectDay(int day) {
			this.selectDay = day;
			return this;
		}

		public Builder setMaxYear(int year) {
			this.maxYear = year;
			return this;
		}

		public Builder setMaxMonth(int month) {
			this.maxMonth = month;
			return this;
		}

		public Builder setMaxDay(int day) {
			this.maxDay = day;
			return this;
		}

		public DatePickerDialog create() {
			final DatePickerDialog dialog = new DatePickerDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Calendar today = Calendar.getInstance();

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);

			LinearLayout bar = new LinearLayout(context);
			bar.setOrientation(LinearLayout.HORIZONTAL);
			bar.setGravity(Gravity.CENTER_VERTICAL);
			TextView cancel = button("取消", 0xFF999999);
			TextView title = button("选择日期", 0xFF313131);
			title.setGravity(Gravity.CENTER);
			TextView confirm = button("确定", 0xFFFF8A00);
			bar.addView(cancel);
			bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			bar.addView(confirm);
			root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout wheels = new LinearLayout(context);
			wheels.setOrientation(LinearLayout.HORIZONTAL);
			loopYear = new LoopView(context);
			loopMonth = new LoopView(context);
			loopDay = new LoopView(context);
			for (LoopView v : new LoopView[] { loopYear, loopMonth, loopDay }) {
				wheels.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			int yearCount = Math.max(1, maxYear - MIN_YEAR + 1);
			loopYear.setNotLoop();
			loopYear.setArrayList(numbers(MIN_YEAR, yearCount, "年"));
			loopYear.setCurrentItem(selectYear != null ? selectYear - MIN_YEAR + 1 : today.get(Calendar.YEAR) - MIN_YEAR);
			loopMonth.setArrayList(numbers(1, monthCount(), "月"));
			loopMonth.setCurrentItem(selectMonth != null ? selectMonth : today.get(Calendar.MONTH));
			loopDay.setArrayList(numbers(1, dayCount(), "日"));
			loopDay.setCurrentItem(selectDay != null ? selectDay : today.get(Calendar.DAY_OF_MONTH) - 1);

			loopYear.setListener(new LoopListener() {
				public void onItemSelect(int item) {
					updateList(loopMonth, monthCount(), "月");
					updateList(loopDay, dayCount(), "日");
				}
			});
			loopMonth.setListener(new LoopListener() {
				public void onItemSelect(int item) {
					updateList(loopDay, dayCount(), "日");
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onDateSelected(new int[] { currentYear(), loopMonth.getCurrentItem() + 1, loopDay.getCurrentItem() + 1 });
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});

			dialog.setContentView(root);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		private int currentYear() {
			return MIN_YEAR + loopYear.getCurrentItem();
		}

		/** 最大年份时月份不超过 maxMonth */
		private int monthCount() {
			return (currentYear() == maxYear && maxMonth != null) ? Math.max(1, Math.min(12, maxMonth)) : 12;
		}

		/** 当月天数，最大年月时不超过 maxDay */
		private int dayCount() {
			int year = currentYear();
			int month = loopMonth.getCurrentItem() + 1;
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month - 1, 1);
			int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (year == maxYear && maxMonth != null && month == maxMonth && maxDay != null) {
				days = Math.max(1, Math.min(days, maxDay));
			}
			return days;
		}

		private void updateList(LoopView loopView, int count, String unit) {
			if (loopView.arrayList.size() == count) {
				return;
			}
			int current = loopView.getCurrentItem();
			loopView.setArrayList(numbers(1, count, unit));
			loopView.setCurrentItem(Math.min(current, count - 1));
		}

		private TextView button(String text, int color) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(color);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			return tv;
		}

		private static List<String> numbers(int start, int count, String unit) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				list.add((start + i) + unit);
			}
			return list;
		}
	}
}
