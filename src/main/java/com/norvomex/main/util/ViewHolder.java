package com.norvomex.main.util;

import android.widget.ImageView;

/**
 * ViewHolder 模式辅助类
 * <p>
 * 用于缓存列表项的 UI 组件引用。
 */
final class ViewHolder {

    /**
     * Holds the logo view reference so a reused item needs no fresh lookup.
     */
    ImageView ivlogo;

}
