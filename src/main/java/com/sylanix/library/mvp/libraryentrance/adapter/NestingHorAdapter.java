/*
 * Binds one shelf's books into the nine-cell book layout used by the library's nested grids. Each
 * cell shows the book name, cover image, read or unread backgrounds, a lock mark and a new tag,
 * with read and lock state asked of the shared LibraryDataSource.
 */
package com.sylanix.library.mvp.libraryentrance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanix.lib.util.ImageLoader;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.LibraryDataSource;
import com.sylanix.library.mvp.libraryentrance.ThemeManager;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;

import java.util.List;

/**
 * 二级嵌套的水平书架，书籍九宫格布局
 */
public class NestingHorAdapter extends CommonAdapter<BookItem> {
    private LibraryDataSource dataSource;
    
    /**
     * All cells use the same item layout, so this adapter has a single view type.
     */
    public NestingHorAdapter(Context context, List<BookItem> datas, LibraryDataSource dataSource) {
        super(context, R.layout.abc_reading_item_nine, datas);
        this.dataSource = dataSource;
    }
    
    @Override
    protected void convert(com.sylanix.lib_common.base.baseadapter.base.ViewHolder holder, BookItem bookItem, int position) {
        // A null entry hides its cell but keeps its slot in the grid; the visibility must be reset
        // to VISIBLE for real books because cells are recycled.
        if (bookItem == null) {
            holder.getConvertView().setVisibility(View.GONE);
        } else {
            holder.getConvertView().setVisibility(View.VISIBLE);
            
            TextView tvBookName = (TextView) holder.getView(R.id.tv_book_name);
            FontUtils.setFont(tvBookName, "fzruisyjw_da");
            // Read books use theme index 1 for the cover and name backgrounds and unread books
            // index 0; the lock icon shows only when the data source reports the book as locked.
            holder.setText(R.id.tv_book_name, bookItem.book_name)
                    .setImageDrawable(R.id.iv_bg_book, ThemeManager.getInstance().getBookBackground(dataSource.isBookRead(bookItem.id) ? 1 : 0))
                    .setImageDrawable(R.id.iv_name_bg, ThemeManager.getInstance().getNameBackground(dataSource.isBookRead(bookItem.id) ? 1 : 0))//名字底板
                    .setVisible(R.id.iv_book_lock_state, dataSource.isLocked(bookItem.cid, bookItem.posInLevel)) //书籍锁定状态
                    .setVisible(R.id.iv_tag_new, bookItem.isNew(adapterContext));
            // The cover is loaded from the book's pic address, with the default image shown until
            // it arrives or when it fails.
            ImageLoader.getInstance().load(bookItem.pic, R.mipmap.abc_reading_bg_image_default,
                    (ImageView) holder.getView(R.id.iv_book_img));
        }
    }
}
