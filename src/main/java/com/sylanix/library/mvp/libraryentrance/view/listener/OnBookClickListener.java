package com.sylanix.library.mvp.libraryentrance.view.listener;

import com.sylanix.library.mvp.libraryentrance.model.BookItem;

/**
 * desc: 点击了上锁的绘本
 */
public interface OnBookClickListener {

    void onLockedBookClick(BookItem book);
}
