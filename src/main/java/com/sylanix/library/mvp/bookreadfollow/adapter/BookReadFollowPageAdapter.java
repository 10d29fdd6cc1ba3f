/*
 * A ViewPager adapter that builds one ReadFollowView per page, plus a trailing end page once any
 * pages exist. setPageData appends pages and sets the base path, from which image and audio paths
 * are built using 1-based page numbers. Live ReadFollowViews are tracked by position so that
 * getReadFollowView and loadImage can reach them. destroyItem releases a page view and drops it
 * from that map. Each page's orientation type comes from the preview list at the same index.
 */
package com.sylanix.library.mvp.bookreadfollow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanix.lib.util.DensityUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.model.bean.PreviewPageInfo;
import com.sylanix.library.mvp.bookreadfollow.customview.ReadFollowView;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.TagGroup;
import com.sylanix.library.mvp.bookreadfollow.data.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @func :分页适配器
 */

public class BookReadFollowPageAdapter extends PagerAdapter {

    /**
     * Grows with each setPageData call and is never cleared here.
     */
    private ArrayList<PageInfo> pages = new ArrayList<>();
    /**
     * Holds only the views that are currently instantiated; destroyItem removes them.
     */
    private SparseArray<ReadFollowView> readFollowViews = new SparseArray<>();
    private String basePath = null;
    private List<PreviewPageInfo> previewItems; //所有页的预览数据, 用于获取页面方向
    private TagGroup.TagClickListener tagClickListener; //球球回调
    
    public BookReadFollowPageAdapter(List<PreviewPageInfo> previewItems) {
        this.previewItems = previewItems;
    }

    @Override
    public int getCount() {
        //增加观看结束页
        if (pages.size() > 0) {
            // Five pages give a count of 6, with the end page at position 5. With no pages the
            // count is 0 and there is no end page either.
            return pages.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each item object is the page view itself, as returned by instantiateItem.
        return view == object;
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createPageView(container, position);
        container.addView(view);
        return view;
    }

    //创建viewpager
    private View createPageView(ViewGroup container, int position) {
        // Only position == pages.size() can reach here, given getCount.
        if (position >= pages.size()) { //结束页
            return createEndPage(container);
        }

        return createReadFollowView(container, position); //非结束页
    }

    //创建结束页view
    private View createEndPage(ViewGroup container) {
        Context ctx = container.getContext();
        
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setHorizontalGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT, so the end page fills the pager.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        ImageView logo = new ImageView(ctx);
        logo.setImageResource(R.mipmap.abc_reading_ic_logo_end);
        // -2 is WRAP_CONTENT for each child.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(-2, -2);
        logoParams.topMargin = DensityUtils.dp2px(ctx, 50f);

        TextView company = new TextView(ctx);
        company.setText("美国小学图书馆");
        company.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        company.setTextColor(ContextCompat.getColor(ctx, R.color.clr_824d23));
        LinearLayout.LayoutParams companyParams = new LinearLayout.LayoutParams(-2, -2);
        companyParams.topMargin = DensityUtils.dp2px(ctx, 5f);

        TextView describe = new TextView(ctx);
        describe.setText("独家引进美国原版ReadingA-Z");
        describe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        describe.setTextColor(ContextCompat.getColor(ctx, R.color.clr_824d23));
        LinearLayout.LayoutParams describeParams = new LinearLayout.LayoutParams(-2, -2);
        describeParams.topMargin = DensityUtils.dp2px(ctx, 10f);

        layout.addView(logo, logoParams);
        layout.addView(company, companyParams);
        layout.addView(describe, describeParams);
        return layout;
    }

    
    //创建普通页view
    private ReadFollowView createReadFollowView(ViewGroup container, int position) {
        Context ctx = container.getContext();
        // The orientation type is fixed at construction, so it cannot change without recreating
        // the view.
        ReadFollowView view = new ReadFollowView(ctx, getOrientationType(position));
        PageInfo pageInfo = pages.get(position);
        readFollowViews.put(position, view);
        // Only the first section of the page is shown, so each page needs at least one section.
        view.setText(pageInfo.sections.get(0));
        view.setTagClickListener(tagClickListener);
        return view;
    }

    //根据预览信息, 获取页面方向
    private int getOrientationType(int position) {
        // Missing preview data, or a position beyond it, falls back to type 0.
        if (previewItems == null || position >= previewItems.size()) {
            return 0;
        }
        
        String orientation = previewItems.get(position).orientation;
        // Orientation "3" or "4" maps to 1 and "10" maps to 2; any other value, including null,
        // maps to 0.
        if (TextUtils.equals("3", orientation) || TextUtils.equals("4", orientation)) {
            return 1;
        } else if (TextUtils.equals("10", orientation)) {
            return 2;
        }

        return 0;
    }
    
    private String getImageUrl(int position) {
        return String.format("file://%s/pic/p%s.png", basePath, String.valueOf(position + 1));
    }
    
    public String getAudioPath(int position) {
        // With the same base path, position 0 gives "/data/book/mp3/p1.mp3", a plain path with no
        // file scheme.
        return String.format("%s/mp3/p%s.mp3", basePath, String.valueOf(position + 1));
    }
    

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
       // The end page is a plain LinearLayout, so only ReadFollowViews are released and removed
       // from the map.
       if (object instanceof ReadFollowView) {
           ((ReadFollowView) object).release();
           readFollowViews.delete(position);
       }
        container.removeView((View) object);
    }

    public void setPageData(List<PageInfo> pages, String path) {
        if (pages != null) {
            // Appends to the existing pages rather than replacing them. A null list still updates
            // the path and notifies the pager.
            this.pages.addAll(pages);
        }
        this.basePath = path;
        notifyDataSetChanged();
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        Context ctx = container.getContext();
        if (ctx != null) {
            // finishUpdate runs after every batch of page changes, but it loads the image only for
            // position 0. Other pages get their image only when the caller calls loadImage.
            loadImage(0);
        }
    }

    
    public ReadFollowView getReadFollowView(int position) {
        // Returns null for a position whose view is not instantiated, including the end page.
        return readFollowViews.get(position);
    }

    public void loadImage(int position) {
        ReadFollowView view = getReadFollowView(position);
        if (view != null) {
            view.setImage(Uri.parse(getImageUrl(position)));
        }
    }
    
}
