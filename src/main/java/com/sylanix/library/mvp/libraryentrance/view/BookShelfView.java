package com.sylanix.library.mvp.libraryentrance.view;

import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;

/**
 * desc: 书架(级别主页中嵌套的九宫格页面)
 */
public interface BookShelfView {

    /**
     * 点击上锁绘本的回调(由级别主页实现，弹出购买)
     */
    interface OnBookClickListener extends com.sylanix.library.mvp.libraryentrance.view.listener.OnBookClickListener {

        void onBookClick(BookItem book);

        @Override
        default void onLockedBookClick(BookItem book) {
            onBookClick(book);
        }
    }

    void setPresenter(OnBookClickListener listener);

    void onUserChanged(UserEntity user);

    /**
     * 切换级别
     */
    void reloadBook(String levelId, int index);

    /**
     * 绘本阅读状态变化后刷新
     */
    void refreshAdapter(String bookId);
}
