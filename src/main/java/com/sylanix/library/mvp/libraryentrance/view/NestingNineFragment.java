/*
 * Shows books in a RecyclerView, grouped into sections, from a map of string keys to book lists.
 * The map comes from a parent fragment or host context that implements BookProvider, looked up by
 * the "books" argument. initData reads the arguments and loads that map, and initView then builds
 * a BookDataSource, layout manager, padding decoration and LibraryMainAdapter from it. The
 * presenter given through setPresenter becomes each adapter's click listener, so it should be set
 * before initView or reloadBook runs. reloadBook replaces the key and the data source, while
 * onUserChanged and refreshAdapter refresh the current data in place.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.lib_common.base.BaseFragment;
import com.sylanix.lib_common.cache.CacheHelper;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.BookDataSource;
import com.sylanix.library.mvp.libraryentrance.BookProvider;
import com.sylanix.library.mvp.libraryentrance.PaddingItemDecoration;
import com.sylanix.library.mvp.libraryentrance.ScrollLinearLayoutManager;
import com.sylanix.library.mvp.libraryentrance.adapter.LibraryMainAdapter;
import com.sylanix.library.mvp.libraryentrance.model.BookItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NestingNineFragment extends BaseFragment implements LibraryEntranceView {
    private RecyclerView recyclerView;
    private LibraryMainAdapter adapter;
    private LibraryEntranceView.OnBookClickListener presenter;
    private BookDataSource dataSource;
    private Map<String, List<BookItem>> bookSections;
    private LinearLayoutManager layoutManager;
    private String bookKey;
    /**
     * Stays -1 when the fragment has no arguments, and that value is passed on to BookDataSource.
     */
    private int position = -1;

    /**
     * Stores the key under "books" and the position under "pos", the names initData and reloadBook
     * use.
     */
    public static NestingNineFragment newInstance(String book, int defCalled) {
        NestingNineFragment fragment = new NestingNineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("books", book);
        bundle.putInt("pos", defCalled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_fragment_nesting_nine;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a flag and the section map under the same "saveTag" plus key name. The map object
        // itself must be Serializable, or the cast throws ClassCastException.
        outState.putBoolean("saveTag" + bookKey, true);
        if(bookSections != null){
            CacheHelper.get(context).put("saveTag"+bookKey,(Serializable) bookSections);
        }
    }

    @Override protected void initData(@Nullable Bundle bundle) {
        Bundle arguments = this.getArguments();
        if(arguments != null){
            // If the arguments exist but lack "pos", getInt yields 0 rather than the -1 default.
            bookKey = getArguments().getString("books");
            position = getArguments().getInt("pos");
        }
        // bookSections is assigned before super.initData runs.
        bookSections = loadSections(bookKey);
        super.initData(bundle);
    }

    @Override protected void initView() {
        // An existing data source is kept, so only its first creation uses bookSections and
        // position.
        if(dataSource==null){
            dataSource = new BookDataSource(bookSections,position);
        }
        recyclerView = (RecyclerView) this.findView(R.id.nesting_recycler);
        // Allows at most 4 recycled views of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,4);
        layoutManager = new ScrollLinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
        PaddingItemDecoration decoration = new PaddingItemDecoration();
        // Top padding is the dp_40 dimension and bottom padding is half of it. For example, 120 px
        // on top gives 60 px below.
        decoration.setPadding(0,padding,0,padding/2);
        recyclerView.addItemDecoration(decoration);
        adapter = new LibraryMainAdapter(this.getContext(), R.layout.abc_reading_item_section, R.layout.abc_reading_item_group,dataSource);
        adapter.setClickListener(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override public void setPresenter(LibraryEntranceView.OnBookClickListener presenter) {
        this.presenter = presenter;
    }

    @Override public void onUserChanged(UserEntity user) {
        // Before initView has run, both fields are null and a user change is ignored.
        if(dataSource != null && adapter != null) {
            dataSource.refresh();
            adapter.notifyDataSetChanged();
        }
    }

    private Map<String, List<BookItem>> loadSections(String bookKey) {
        // A parent fragment that is a BookProvider takes priority. The context is asked only when
        // the parent is not a BookProvider, and the result is null when neither is.
        Fragment parentFragment = this.getParentFragment();
        Map<String, List<BookItem>> map = null;
        if (parentFragment != null && parentFragment instanceof BookProvider) {
            map = ((BookProvider) parentFragment).getBookSections(bookKey);
        } else {
            if (context instanceof BookProvider) {
                map = ((BookProvider) context).getBookSections(bookKey);
            }
        }
        return map;
    }

    @Override public void reloadBook(String book, int defCalled) {
        // Before the view exists, the call is dropped entirely and bookKey and position keep their
        // old values.
        if(recyclerView != null) {
            Bundle arguments = new Bundle();
            arguments.putString("books",book);
            arguments.putInt("pos",defCalled);
            bookKey = book;
            position = defCalled;
            bookSections = loadSections(bookKey);
            if(dataSource != null){
                // The old data source is released before it is replaced. A new adapter is then
                // set, so the list rebinds from scratch.
                dataSource.release();
            }
            dataSource = null;
            dataSource = new BookDataSource(bookSections,position);
            adapter = new LibraryMainAdapter(this.getContext(), R.layout.abc_reading_item_section, R.layout.abc_reading_item_group,dataSource);
            adapter.setClickListener(presenter);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Notifies whatever adapter is currently attached to the RecyclerView. Each step is skipped on
     * its own when its object does not exist yet.
     */
    @Override public void refreshAdapter(String type) {
        if(dataSource != null){
            dataSource.refresh();
        }
        if(recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter != null)adapter.notifyDataSetChanged();
        }
    }
}
