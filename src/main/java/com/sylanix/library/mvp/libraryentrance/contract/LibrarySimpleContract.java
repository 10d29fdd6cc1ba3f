package com.sylanix.library.mvp.libraryentrance.contract;

import com.sylanix.library.mvp.libraryentrance.model.BookItem;

import java.util.List;
import java.util.Map;

/**
 * desc: 级别主页：code 100 绘本数据(级别Id -> 栏目Id -> 绘本列表)，1001 用户信息(UserEntity)
 */
public interface LibrarySimpleContract {

    /**
     * 级别主页向嵌套的书架提供某一级别的绘本
     */
    interface BookProvider extends com.sylanix.library.mvp.libraryentrance.BookProvider {

        Map<String, List<BookItem>> getBookData(String levelId);

        @Override
        default Map<String, List<BookItem>> getBookSections(String levelKey) {
            return getBookData(levelKey);
        }
    }
}
