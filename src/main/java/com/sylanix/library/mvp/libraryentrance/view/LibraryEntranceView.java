package com.sylanix.library.mvp.libraryentrance.view;

/**
 * desc: 书架页面，与{@link BookShelfView}为同一接口(OnBookClickListener同为BookShelfView.OnBookClickListener)
 */
public interface LibraryEntranceView extends BookShelfView {
}
