package com.sylanix.library.mvp.libraryentrance;

import com.sylanix.library.mvp.libraryentrance.model.Section;

import java.util.List;

/**
 * desc: 书架列表的数据
 */
public interface LibraryDataSource {

    List<Section> getSections();

    /**
     * @return 栏目图标序号(即所属级别的序号)
     */
    int getSectionLevel(String sectionId);

    boolean isLocked(String cid, int posInLevel);

    boolean isBookRead(String bookId);
}
