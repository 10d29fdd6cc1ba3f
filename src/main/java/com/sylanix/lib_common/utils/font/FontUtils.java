package com.sylanix.lib_common.utils.font;

import android.widget.TextView;

/**
 * desc: 与util.font.FontUtils为同一工具，保留此名称供旧代码调用
 */
public class FontUtils extends com.sylanix.lib_common.util.font.FontUtils {

    public static void applyFont(String fontName, TextView... textViews) {
        setFont(fontName, textViews);
    }

    public static void setFont(TextView textView, String fontName) {
        setTypeface(textView, fontName);
    }
}
