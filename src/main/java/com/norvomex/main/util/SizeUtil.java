/*
 * Scales a view tree's layout measurements by AppConst.Y_DENSITY. adaptationLayer collects every
 * descendant of a view and passes each to scalParamFix with mask 0x3F. scalParamFix rescales the
 * margins and size chosen by the mask, always rescales padding, and multiplies a TextView's pixel
 * text size. getLength converts each single value and leaves the special layout values alone.
 * Nothing records that a view was already scaled, so running it twice on the same tree scales
 * twice.
 */
package com.norvomex.main.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺寸工具
 */
public class SizeUtil {

	/**
	 * The root view is not in the list, so only its descendants are rescaled, never the root
	 * itself.
	 */
	public static void adaptationLayer(View view) {
		List<View> allChildViews = getAllChildViews(view);
		for (View v : allChildViews) {
			// 四边外边距及宽高
			scalParamFix(v, 0x3F);
		}
	}

	public static List<View> getAllChildViews(View view) {
		List<View> allChildViews = new ArrayList<View>();
		// Builds a pre-order list: each child comes before its own descendants, and a
		// non-ViewGroup returns an empty list.
		if (view instanceof ViewGroup) { // 判断是不是当前view为viewgroup
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) { // 遍历当前view
				View child = vp.getChildAt(i); // 拿到当前view
				allChildViews.add(child); // 放入list
				allChildViews.addAll(getAllChildViews(child)); // 继续往下找（有多少找多少）
			}
		}
		return allChildViews;
	}

	/**
	 * 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged; other values are scaled
	 * and truncated. With Y_DENSITY 1.5, 10 becomes 15; with 0.4, 2 becomes 0.8, which is forced
	 * to 1 so a positive length never collapses to 0.
	 */
	private static int getLength(int el) {
		if (el != 0 && el != ViewGroup.LayoutParams.MATCH_PARENT
				&& el != ViewGroup.LayoutParams.WRAP_CONTENT) {
			float def = el * AppConst.Y_DENSITY;
			if (def < 1 && def > 0) {
				el = 1;
			} else {
				el = (int) def;
			}
		}
		return el;
	}

	// 对所有关注距离的调整 使所有控件按比例缩放
	// ADJTP: 0x01 左外边距, 0x02 上外边距, 0x04 右外边距, 0x08 下外边距, 0x10 宽, 0x20 高
	static public void scalParamFix(View view, int ADJTP) {
		if (view == null)
			return;
		// Precondition: the view's layout params must be MarginLayoutParams or the cast throws.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		// 布局内容
		if ((ADJTP & 0x01) == 0x01)
			mlp.leftMargin = getLength(mlp.leftMargin);
		if ((ADJTP & 0x04) == 0x04)
			mlp.rightMargin = getLength(mlp.rightMargin);
		if ((ADJTP & 0x02) == 0x02)
			mlp.topMargin = getLength(mlp.topMargin);
		if ((ADJTP & 0x08) == 0x08)
			mlp.bottomMargin = getLength(mlp.bottomMargin);

		// 内边距
		view.setPadding(getLength(view.getPaddingLeft()),
				getLength(view.getPaddingTop()),
				getLength(view.getPaddingRight()),
				getLength(view.getPaddingBottom()));

		// 视图尺寸
		if ((ADJTP & 0x10) == 0x10)
			mlp.width = getLength(mlp.width);
		if ((ADJTP & 0x20) == 0x20)
			mlp.height = getLength(mlp.height);

		// 字体调整，字体大小当前为px
		if (view instanceof TextView) {
			TextView viewA = (TextView) view;
			if (viewA != null)
				viewA.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						viewA.getTextSize() * AppConst.Y_DENSITY);
		}
	}

}
