package com.sylanix.library.mvp.bookpreview.bean;

import com.sylanix.library.mvp.bookpreview.model.bean.PreviewPageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 绘本详情。预览页以{@link com.sylanix.library.mvp.bookpreview.model.BookInfo}(本类的子类)
 * 作为Serializable参数"bookInfo"传给跟读页，跟读页按本类读取。
 */
public class BookInfo implements Serializable {
    public String id;
    public String book_name;
    public String pic;
    /**
     * 级别名称
     */
    public String cat_name;
    /**
     * 主题
     */
    public String scene;
    public String words_num;
    /**
     * 阅读时长(分钟)
     */
    public String read_time;
    public String author;
    public String illustrator;
    /**
     * 图片版权信息
     */
    public String photo_credit;
    /**
     * 绘本资源压缩包地址
     */
    public String zipfile;
    /**
     * 跟读最高分，0表示没有读过
     */
    public int read_score_max;
    /**
     * 排名
     */
    public int rank_num;
    /**
     * 每页的预览信息(页面方向)
     */
    public List<PreviewPageInfo> pages;
}
