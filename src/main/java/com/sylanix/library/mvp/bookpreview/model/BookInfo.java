package com.sylanix.library.mvp.bookpreview.model;

/**
 * desc: 预览页使用的绘本详情，即{@link com.sylanix.library.mvp.bookpreview.bean.BookInfo}
 */
public class BookInfo extends com.sylanix.library.mvp.bookpreview.bean.BookInfo {
}
