package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * desc: 提示对话框：提示文字 + 一个图片按钮
 */
public class TipsDialog {

    public Dialog build(Context context, String msg, int btnRes, View.OnClickListener listener) {
        return ConfirmDialog.create(context, msg, ConfirmDialog.imageButton(context, btnRes), listener, null, null);
    }
}
