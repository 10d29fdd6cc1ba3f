package com.sylanix.library.mvp.libraryentrance.model;

import java.util.List;

/**
 * desc: 书城列表项：栏目标题(isSection)或一层书架(最多3本书)
 */
public class Section {
    public boolean isSection;
    public String sectionId;
    /**
     * 书架类型 1:栏目第一层 2:中间层 3:最后一层
     */
    public int shelfType;
    public List<BookItem> books;
}
