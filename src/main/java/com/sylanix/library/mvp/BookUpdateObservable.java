package com.sylanix.library.mvp;

import java.util.Observable;

/**
 * desc: 绘本阅读状态变化的通知，参数为绘本id
 */
public class BookUpdateObservable extends Observable {
    private static BookUpdateObservable instance;

    public static synchronized BookUpdateObservable getInstance() {
        if (instance == null) {
            instance = new BookUpdateObservable();
        }
        return instance;
    }

    public void notifyBookUpdated(String bookId) {
        setChanged();
        notifyObservers(bookId);
    }

    /**
     * 书城关闭时移除所有观察者
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.deleteObservers();
            instance = null;
        }
    }
}
