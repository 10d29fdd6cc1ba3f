/*
 * EditText that hands the Back key to a registered listener before the input method can act on it.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class BackEditText extends EditText{
	private BackListener listener;
	
	public BackEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BackEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
	}

	public BackEditText(Context context) {
		super(context);
	}
	public void setBackListener(BackListener listener){
		this.listener = listener;
	}
    public static abstract interface BackListener{
    	abstract void back(TextView textView);
    }

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
			listener.back(this);
			return true;
		}
		return false;
	}
}
