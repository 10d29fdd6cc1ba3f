package com.sylanix.lib_common.util.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 加载assets/fonts下的字体文件(如 mt_bold、fzruisyzw、fzruisyjw_zhong、fzruisyjw_da)并缓存
 */
public class FontUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = CACHE.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName + ".ttf");
            } catch (RuntimeException e) {
                //字体文件不存在时使用系统默认字体
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(fontName, typeface);
        }
        return typeface;
    }

    public static void setTypeface(TextView textView, String fontName) {
        if (textView != null) {
            textView.setTypeface(getTypeface(textView.getContext(), fontName));
        }
    }

    public static void setFont(String fontName, TextView... textViews) {
        for (TextView textView : textViews) {
            setTypeface(textView, fontName);
        }
    }
}
