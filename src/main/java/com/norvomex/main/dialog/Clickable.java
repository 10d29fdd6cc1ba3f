package com.norvomex.main.dialog;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的部分：无下划线，链接色
 */
public class Clickable extends ClickableSpan implements View.OnClickListener {
	private final View.OnClickListener mListener;

	public Clickable(View.OnClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		mListener.onClick(v);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
		ds.clearShadowLayer();
		ds.setColor(Color.parseColor("#0085a6"));
	}
}
