package com.norvomex.main.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 按"汉字算 2、字母数字算 1"限制输入长度，超出时提示
 */
public class LengthFilter implements InputFilter {
	private final Context mContext;
	private final int mMaxLength;
	private final int mMaxChinese;

	/**
	 * @param maxLength  最大长度单位（字母数）
	 * @param maxChinese 对应的最大汉字数（提示用）
	 */
	public LengthFilter(Context context, int maxLength, int maxChinese) {
		mContext = context;
		mMaxLength = maxLength;
		mMaxChinese = maxChinese;
	}

	private static int unitOf(char c) {
		return c > 0x7F ? 2 : 1;
	}

	private static int count(CharSequence s, int start, int end) {
		int n = 0;
		for (int i = start; i < end; i++) {
			n += unitOf(s.charAt(i));
		}
		return n;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int used = count(dest, 0, dstart) + count(dest, dend, dest.length());
		int keep = start;
		while (keep < end) {
			int unit = unitOf(source.charAt(keep));
			// 代理对（表情等）整体保留或整体丢弃
			int step = (Character.isHighSurrogate(source.charAt(keep)) && keep + 1 < end) ? 2 : 1;
			if (used + unit * step > mMaxLength) {
				break;
			}
			used += unit * step;
			keep += step;
		}
		if (keep == end) {
			return null;
		}
		if (mContext != null) {
			Toast.makeText(mContext, "最多输入" + mMaxChinese + "个汉字或" + mMaxLength + "个字母", Toast.LENGTH_SHORT).show();
		}
		return source.subSequence(start, keep);
	}
}
