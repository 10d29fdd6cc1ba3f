package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * desc: 购买引导：绘本未解锁时提示开通该级别
 */
public class BuyDialog {

    public Dialog build(Context context, String levelName, View.OnClickListener onBuy) {
        String msg = String.format("这本绘本属于 Level %s，\n开通后即可阅读该级别全部绘本～", levelName);
        return ConfirmDialog.create(context, msg, ConfirmDialog.textButton(context, "再想想", false), null,
                ConfirmDialog.textButton(context, "立即开通", true), onBuy);
    }
}
