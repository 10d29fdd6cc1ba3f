package com.sylanix.lib_common.base.baseadapter.base;

/**
 * desc: 一种item类型的布局与数据绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
