package com.dorronex.xblsdkapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView（标题栏随滚动渐变）
 */
public class ListenScrollWebview extends WebView {

    public interface OnScrollListener {
        /** 内容向上滚动（手指上滑，scrollY 增大） */
        void onScrollUp();

        /** 内容向下滚动（手指下滑，scrollY 减小） */
        void onScrollDown();

        /** 当前垂直滚动距离 scrollY（px） */
        void scrollHeight(int h);
    }

    private OnScrollListener mListener;

    public ListenScrollWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        if (t > oldt) {
            mListener.onScrollUp();
        } else if (t < oldt) {
            mListener.onScrollDown();
        }
        mListener.scrollHeight(t);
    }
}
