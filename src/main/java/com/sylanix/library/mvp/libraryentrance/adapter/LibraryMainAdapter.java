/*
 * Builds the library main list from the data source's sections, where each entry is either a
 * section header or a shelf. A shelf holds a three-column grid of books backed by
 * NestingHorAdapter. Every inner grid shares one view pool and one click listener. A click on a
 * locked book is passed to the registered OnBookClickListener; any other click opens the book
 * preview, or the login screen when nobody is logged in.
 */
package com.sylanix.library.mvp.libraryentrance.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanix.businesslib.router.ActivityRouter;
import com.sylanix.businesslib.login.LoginActivity;
import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.lib.util.DensityUtil;
import com.sylanix.lib_common.utils.ClickUtil;
import com.sylanix.lib_common.utils.UserUtil;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.lib_common.base.ModuleLauncher;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ItemViewDelegate;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.BookPreviewActivity;
import com.sylanix.library.mvp.libraryentrance.LibraryDataSource;
import com.sylanix.library.mvp.libraryentrance.ThemeManager;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;
import com.sylanix.library.mvp.libraryentrance.model.Section;
import com.sylanix.library.mvp.libraryentrance.view.listener.OnBookClickListener;

import java.util.Map;

public class LibraryMainAdapter extends MultiItemTypeAdapter<Section> {
    private OnBookClickListener clickListener;
    private LibraryDataSource dataSource;
    /**
     * Shared by every shelf's inner RecyclerView, so book views scrolled off one shelf can be
     * reused by another instead of being inflated again.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    
    /**
     * Top margins for the three shelf types, converted from dp to px once in the constructor.
     */
    private int largeMargin;
    private int mediumMargin;
    private int smallMargin;

    
    public LibraryMainAdapter(Context context, int sectionLayoutId, int shelfLayoutId, LibraryDataSource dataSource) {
        super(context, dataSource.getSections());
        this.dataSource = dataSource;
        // Keeps up to nine recycled views of view type 0 in the shared pool.
        recycledViewPool.setMaxRecycledViews(0, 9);
        
        // 初始化边距的dp
        largeMargin = DensityUtil.dp2px(mContext, 30);
        mediumMargin = DensityUtil.dp2px(mContext, 22);
        smallMargin = DensityUtil.dp2px(mContext, 10);
        
        // View type 1 is used for entries whose isSection flag is true and renders them as section
        // headers.
        addItemViewDelegate(1, new ItemViewDelegate<Section>() {
            @Override
            public int getItemViewLayoutId() {
                return sectionLayoutId;
            }
            
            @Override
            public boolean isForViewType(Section item, int position) {
                return item.isSection;
            }
            
            @Override
            public void convert(com.sylanix.lib_common.base.baseadapter.base.ViewHolder holder, Section section, int position) {
                bindSection(holder, section);
            }
        });
        //设置特定viewType－》布局
        addItemViewDelegate(0, new ItemViewDelegate<Section>() {
            @Override
            public int getItemViewLayoutId() {
                return shelfLayoutId;
            }
            
            @Override
            public boolean isForViewType(Section item, int position) {
                return !item.isSection;
            }
            
            @Override
            public void convert(com.sylanix.lib_common.base.baseadapter.base.ViewHolder holder, Section item, int position) {
                bindShelf(holder, item, position);
            }
        });
    }
    
    private void bindSection(com.sylanix.lib_common.base.baseadapter.base.ViewHolder holder, Section section) {
        if (section == null) {
            return;
        }
        
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_section_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_section_name);
        
        // When the name dictionary or the id's entry is missing, the title is set to null and
        // shows empty.
        Map<String, String> nameMap = NameDictionary.getSectionNames();
        String name = nameMap != null ? nameMap.get(section.sectionId) : null;
        FontUtils.applyFont("fzruisyjw_da", tvName);
        tvName.setText(name);
        
        // The icon comes from the theme and depends on the level the data source reports for this
        // section.
        ivIcon.setImageDrawable(ThemeManager.getInstance().getSectionIcon(dataSource.getSectionLevel(section.sectionId)));
    }
    
    private void bindShelf(com.sylanix.lib_common.base.baseadapter.base.ViewHolder holder, Section section, int position) {
        if (section == null) {
            return;
        }
        
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        ImageView ivshelf = (ImageView) holder.getView(R.id.iv_shelf_bg);
        View view_space = holder.getView(R.id.view_space);
        // Holders are recycled, so the spacer is hidden first and only shelf type 1 shows it
        // again.
        view_space.setVisibility(View.GONE);
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                recyclerView.getLayoutParams();
        //动态更改 三个布局的 margin
        switch (section.shelfType) {
            case 1:
                //第一组显示space
                view_space.setVisibility(View.VISIBLE);
                ivshelf.setBackground(ThemeManager.getInstance().getShelfBackground(0));
                params.setMargins(largeMargin, largeMargin, largeMargin, 0);
                break;
            case 2:
                ivshelf.setBackground(ThemeManager.getInstance().getShelfBackground(1));
                params.setMargins(largeMargin, mediumMargin, largeMargin, 0);
                break;
            case 3:
                ivshelf.setBackground(ThemeManager.getInstance().getShelfBackground(2));
                params.setMargins(largeMargin, smallMargin, largeMargin, 0);
                break;
            default:
                break;
        }
        recyclerView.setLayoutParams(params);

        
        recyclerView.setRecycledViewPool(recycledViewPool);
        // A new inner adapter is created on every bind, with this shelf's books and the shared
        // data source.
        NestingHorAdapter adapter = new NestingHorAdapter(mContext, section.books, dataSource);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(adapter);
        // Every inner grid reports clicks to the same listener, which finds the book through the
        // adapter passed in.
        adapter.setOnItemClickListener(itemClickListener);
    }
    
    private MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(@Nullable RecyclerView.Adapter adapter, RecyclerView.ViewHolder vh, int position) {
            // Rapid repeated taps are dropped before any lookup happens.
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (adapter == null) {
                return;
            }
            // The position indexes the inner adapter's own book list, not the outer section list.
            BookItem bookitem = ((NestingHorAdapter) adapter).getDatas().get(position);
                if (bookitem == null) {
                    return;
                }
                //该书被上锁
                if (dataSource.isLocked(bookitem.cid, bookitem.posInLevel)) {
                    if (clickListener != null) {
                        //将该书信息返回
                        clickListener.onLockedBookClick(bookitem);
                    }
                } else {
                    if (vh instanceof ViewHolder) {
                        openBook(bookitem);
                    }
                }
        }
    };
    
    //打开书籍:先判断是否登录
    private void openBook(BookItem bookitem) {
        // Not logged in: the login screen is opened and the chosen book is not remembered; logged
        // in: the preview screen is opened with the book id as the "bookId" extra.
        if (!UserUtil.isLogin()) {
            ModuleLauncher.launch(LoginActivity.class.getName(), mContext);
        } else {
            ActivityRouter.build(BookPreviewActivity.class)
                    .putExtra("bookId", bookitem.id)
                    .start(mContext);
        }
    }
    
    /**
     * Must be set for locked-book clicks to have any effect.
     */
    public void setClickListener(OnBookClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
