/*
 * A full-screen, immersive PopupWindow whose content box scales in from zero when shown and scales
 * out before it is dismissed. The constructor picks a phone or pad layout from the screen's aspect
 * ratio and sizes the popup to the landscape screen. show() wires the close and mask views and
 * starts the animation. The content view's tag marks it live between show() and onDismiss(), and
 * dismissal is reported both to the optional listener and on the default EventBus.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvomex.main.event.EventMsg;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class CrimeReportPopupwin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	
	private View contentView = null, view_mask_fullscreen, view_crime_close;
	private Activity mContext = null;
	private ConstraintLayout cl_popwin_container;

	private boolean enableTouchOutside = true;
	private OnEventListener mOnResultListener;

	public CrimeReportPopupwin(Activity mContext){
		this.mContext = mContext;

		// The ratio is the long side over the short side. 2340 × 1080 gives about 2.17 and picks
		// the phone layout; 2048 × 1536 gives 1.33 and keeps the pad layout; 1920 × 1080 gives
		// 1.778, which also counts as phone.
		float ratio = (float) Utils.getBiggerScreenSize() / Utils.getSmallerScreenSize(); //屏幕比例
		int layoutId = R.layout.popwin_crime_report_pad; //android pad
		if (ratio > 1.776f) { //全面屏
			layoutId = R.layout.popwin_crime_report_phone;
		}
		contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
		setContentView(contentView);

		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		// Width is the longer screen side and height the shorter, so the popup covers a landscape
		// screen; clipping is off so it may reach past the window's bounds.
		this.setWidth(Utils.getBiggerScreenSize());
		this.setHeight(Utils.getSmallerScreenSize());
		this.setClippingEnabled(false);

		// Sets PopupWindow's private mLayoutInScreen flag by reflection. If the field is missing
		// or inaccessible, the error is only printed and the popup shows without the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Field mLayoutInScreen = null;
			try {
				mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
				mLayoutInScreen.setAccessible(true);
				mLayoutInScreen.set(this, true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		update();
	}

	public CrimeReportPopupwin setTouchOutsideEnabled(boolean enable){
		enableTouchOutside = enable;
		return this;
	}

	public CrimeReportPopupwin setOnResultListener(OnEventListener listener){
		mOnResultListener = listener;
		return this;
	}

	public static CrimeReportPopupwin newInstance(Activity activity){
		return new CrimeReportPopupwin(activity);
	}

	/**
	 * 显示动画
	 */
	public CrimeReportPopupwin show(){

		this.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		contentView.setTag(new Object());
		// onPresent fires right after showing, before the close and mask views have listeners.
		if (null != mOnResultListener)
			mOnResultListener.onPresent();

		cl_popwin_container = contentView.findViewById(R.id.cl_popwin_container);
		view_mask_fullscreen = contentView.findViewById(R.id.view_mask_fullscreen);
		view_crime_close = contentView.findViewById(R.id.view_crime_close);
		view_crime_close.setOnClickListener(this);

		if (enableTouchOutside){
			view_mask_fullscreen.setOnClickListener(this);
		}
		this.setOnDismissListener(this);

		// The box grows from zero to full size over 200 ms.
		cl_popwin_container.setScaleX(0f);
		cl_popwin_container.setScaleY(0f);
		cl_popwin_container.animate()
				.scaleX(1f)
				.scaleY(1f)
				.setDuration(200);

		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.view_crime_close:
			case R.id.view_mask_fullscreen:
				if(contentView != null && contentView.getTag() == null)
					return;
				if (cl_popwin_container!=null) {
					cl_popwin_container.setScaleX(1f);
					cl_popwin_container.setScaleY(1f);
					cl_popwin_container.animate()
							.scaleX(0f)
							.scaleY(0f)
							.setDuration(200);
				}

				// The 200 ms delay matches the shrink animation, so onCloseClicked and dismiss()
				// run once the box has vanished.
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != mOnResultListener){
							mOnResultListener.onCloseClicked();
						}
						dismiss();
					}
				},200);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDismiss() {
		if(contentView != null && contentView.getTag() == null){
			return;
		}
		contentView.setTag(null);
		contentView = null;
		mContext = null;
		if(null != mOnResultListener){
			mOnResultListener.onDismiss();
		}
		// After the listener is notified, this message goes to any EventBus subscriber.
		EventMsg eventMsg = new EventMsg("EVENT_CRIME_DISMISS");
		EventBus.getDefault().post(eventMsg);
	}

	/**
	 * onCloseClicked comes just before dismissal when the close or mask view is tapped, and
	 * onPresent comes from show().
	 */
	public interface OnEventListener {
		void onCloseClicked();
		void onResult();
		void onPresent();
		void onDismiss();
	}
}
