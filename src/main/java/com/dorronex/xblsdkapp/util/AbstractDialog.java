/*
 * Base for full-screen dialogs built on one AlertDialog whose layout is inflated when shown. The
 * constructor sets up the window, back-key handling and a dismiss listener that notifies the
 * DialogAdapter and then drops the dialog, window and context references, so an instance cannot be
 * shown a second time. dismiss must follow show, because it reads the tag that show puts on the
 * inflated view.
 */
package com.dorronex.xblsdkapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.dorronex.xblsdkapp.R;

public abstract class AbstractDialog {
    protected AlertDialog commonDialog;
    protected Context mContext;
    protected View viewHolder;
    private Window mWindow;
    private int mLayoutId;
    /**
     * Subclasses can attach this to a close button; it dismisses, then notifies the adapter.
     */
    protected OnClickListener closeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            if (null != dialogAdapter) {
                dialogAdapter.onCloseClick();
            }
        }
    };
    protected DialogAdapter dialogAdapter;

    public void setDialogAdapter(DialogAdapter dialogAdapter) {
        this.dialogAdapter = dialogAdapter;
    }

    public AbstractDialog(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        commonDialog = new AlertDialog.Builder(mContext).create();
        mWindow = commonDialog.getWindow();
        // Flags and background are set on the window before show, so they apply from the first
        // frame.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        mWindow.setBackgroundDrawableResource(R.color.transl2);
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the default cancel path is skipped and the adapter gets
                // onCloseClick; other keys are left to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (null != dialogAdapter) {
                        dialogAdapter.onCloseClick();
                    }
                    return true;
                }
                return false;
            }
        });
        commonDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every dismissal, and the adapter is notified before the references are
                // cleared.
                if (null != dialogAdapter) {
                    dialogAdapter.onDismissDialog();
                }
                mWindow = null;
                commonDialog = null;
                mContext = null;
            }
        });
    }


    protected void dismiss() {
        // The tag set in show marks the dialog as open; clearing it first makes a second call
        // return early.
        if (viewHolder.getTag() == null) return;
        viewHolder.setTag(null);
        commonDialog.dismiss();
    }

    protected void show() {
        commonDialog.show();
        mWindow.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT for both width and height; window layout is applied after show.
        mWindow.setLayout(-1, -1);
        viewHolder = View.inflate(mContext, mLayoutId, null);
        commonDialog.setContentView(viewHolder);
        // Marks the dialog as open for dismiss.
        viewHolder.setTag(1);
    }
}
