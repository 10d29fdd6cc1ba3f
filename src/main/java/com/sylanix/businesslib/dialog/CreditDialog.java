package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sylanix.library.R;

/**
 * desc: 绘本图片版权信息
 */
public class CreditDialog {
    private final String photoCredit;

    public CreditDialog(String photoCredit) {
        this.photoCredit = photoCredit;
    }

    public Dialog setContext(Context context) {
        return ConfirmDialog.create(context, photoCredit, ConfirmDialog.imageButton(context, R.mipmap.abc_reading_ic_btn_confirm),
                null, null, null);
    }
}
