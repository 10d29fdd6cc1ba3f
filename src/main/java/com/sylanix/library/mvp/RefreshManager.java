package com.sylanix.library.mvp;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylanix.lib_common.core.context.ContextHolder;
import com.sylanix.lib_common.util.UserDataHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * desc: 本地记录读过的绘本(按用户保存)，记录后通知书架刷新
 */
public class RefreshManager {
    private static final String PREFS = "abc_reading_read_books";
    private static RefreshManager instance;

    private final Set<String> readBooks = new HashSet<>();
    private String loadedUid;

    public static synchronized RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    public synchronized void record(String bookId) {
        if (bookId == null) {
            return;
        }
        ensureLoaded();
        if (readBooks.add(bookId)) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().putStringSet(key(), new HashSet<>(readBooks)).apply();
            }
        }
        BookUpdateObservable.getInstance().notifyBookUpdated(bookId);
    }

    public synchronized boolean isRead(String bookId) {
        ensureLoaded();
        return readBooks.contains(bookId);
    }

    // 切换用户时重新读取
    private void ensureLoaded() {
        String uid = key();
        if (uid.equals(loadedUid)) {
            return;
        }
        loadedUid = uid;
        readBooks.clear();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            readBooks.addAll(prefs.getStringSet(uid, new HashSet<String>()));
        }
    }

    private static String key() {
        String uid = UserDataHolder.getUid();
        return uid == null ? "" : uid;
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
