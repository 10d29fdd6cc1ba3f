package com.sylanix.library.mvp.libraryentrance;

import com.sylanix.library.mvp.libraryentrance.model.BookItem;

import java.util.List;
import java.util.Map;

/**
 * desc: 向书架提供某一级别的绘本：栏目Id -> 绘本列表
 */
public interface BookProvider {

    Map<String, List<BookItem>> getBookSections(String levelKey);
}
