package com.sylanix.library.mvp.libraryentrance.model;

import android.content.Context;

import com.sylanix.library.mvp.RefreshManager;

import java.io.Serializable;

/**
 * desc: 书架上的一本绘本
 */
public class BookItem implements Serializable {
    public String id;
    /**
     * 所属级别Id
     */
    public String cid;
    /**
     * 所属级别名称
     */
    public String cat_name;
    /**
     * 在级别中的序号(从0开始)，未购买的级别只能阅读前几本
     */
    public int posInLevel;
    public String book_name;
    public String pic;
    /**
     * 服务端标记的新书，1为新书
     */
    public int is_new;

    /**
     * 新书且本地没有读过时显示"新"标签
     */
    public boolean isNew(Context context) {
        return is_new == 1 && !RefreshManager.getInstance().isRead(id);
    }
}
