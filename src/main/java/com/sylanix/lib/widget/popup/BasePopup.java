package com.sylanix.lib.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * desc: PopupWindow构建器，子类在initContentView中绑定布局内容
 * 用法: new XxxPopup(ctx).setLayoutId(..).setWidth(..).setHeight(..).build().showAsDropDown(..)
 */
public abstract class BasePopup {
    protected Context context;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean outsideTouchable;
    private PopupWindow popupWindow;

    public BasePopup(Context context) {
        this.context = context;
    }

    protected abstract void initData();

    protected abstract void initContentView(View contentView);

    public BasePopup setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BasePopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public BasePopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public BasePopup setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public PopupWindow build() {
        initData();
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setOutsideTouchable(outsideTouchable);
        //设置背景后点击外部才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initContentView(contentView);
        return popupWindow;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
