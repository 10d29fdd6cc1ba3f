/*
 * Wraps an AlertDialog that fills the screen with a layout inflated on each show, and routes
 * back-key presses, close clicks and dismissal to an optional DialogAdapter. The constructor
 * builds the dialog, sets up its window and installs the key and dismiss listeners. show() must
 * run before dismiss(), because dismiss() reads viewHolder, which show() inflates and tags. Once
 * dismissed, the window, dialog and context references are cleared, so each instance serves one
 * showing.
 */
package com.norvomex.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.dorronex.xblenglish.R;

public abstract class AbstractDialog {
	private int mLayoutId;
	protected Context mContext;
	protected View viewHolder;
	protected AlertDialog commonDialog;
	private Window mWindow;
	protected DialogAdapter dialogAdapter;

	public AbstractDialog(Context context, int layoutid) {
		mContext = context;
		mLayoutId = layoutid;

		commonDialog = new AlertDialog.Builder(mContext).create();
		mWindow = commonDialog.getWindow();

		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Default translucent backdrop; the three-argument constructor may replace it with a
		// transparent one.
		mWindow.setBackgroundDrawableResource(R.color.transl2);

		commonDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Returning true consumes the back key, so the dialog's own cancel handling does
				// not also run; the adapter hears it as a close click.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();

					if (dialogAdapter != null) {
						dialogAdapter.onCloseClick();
					}

					return true;
				}

				return false;
			}
		});

		// Fires however the dialog closes, so the adapter's onDismissDialog runs on the back key,
		// close button or any other dismissal, and then the references are dropped.
		commonDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialogAdapter != null) {
					dialogAdapter.onDismissDialog();
				}
				
				mWindow = null;
				commonDialog = null;
				mContext = null;
			}
		});

	}

	/**
	 * When hasShadow is false, the translucent background set by the main constructor is swapped
	 * for a transparent one.
	 */
	public AbstractDialog(Context context, int layoutid, boolean hasShadow) {
		this(context, layoutid);
		if (!hasShadow) {
			mWindow.setBackgroundDrawableResource(R.color.transparent);
		}
	}

	/**
	 * Protected so subclasses can attach it to close buttons in the inflated layout; it behaves
	 * like the back key.
	 */
	protected OnClickListener closeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (dialogAdapter != null) {
				dialogAdapter.onCloseClick();
			}
		}
	};

	public void setDialogAdapter(DialogAdapter listener) {
		dialogAdapter = listener;
	}

	protected void dismiss() {
		// show() sets the tag to 1 and this clears it, so if both the back key and a close button
		// fire, the dialog is dismissed only once.
		if (viewHolder.getTag() != null) {
			viewHolder.setTag(null);
			commonDialog.dismiss();
		}
	}

	protected void show() {
		commonDialog.show();
		
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		viewHolder = View.inflate(mContext, mLayoutId, null);
		commonDialog.setContentView(viewHolder);
		viewHolder.setTag(1);
	}
}
