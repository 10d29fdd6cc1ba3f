package com.sylanix.library.mvp.bookpreview.model.bean;

import java.io.Serializable;

/**
 * desc: 一页的预览信息
 */
public class PreviewPageInfo implements Serializable {
    /**
     * 页面方向 "3"/"4" 竖版，"10" 满屏，其他横版
     */
    public String orientation;
}
