package com.sylanix.library.mvp.libraryentrance.model;

/**
 * desc: 级别选择列表项
 */
public class LevelItem {
    public String id;
    public String cat_name;
}
