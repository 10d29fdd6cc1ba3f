package com.norvomex.main.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** 滚轮控件：应用里只作为 OnWheelChangedListener/OnWheelScrollListener 的参数类型出现，没有地方创建或绘制它。 */
public class WheelView extends View {
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
