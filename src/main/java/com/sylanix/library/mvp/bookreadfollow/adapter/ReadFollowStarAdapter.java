/*
 * A RecyclerView adapter for one side of a two-sided column of per-page score stars. buildItems
 * gives each row a score: the right side reads scores[index] and the left side reads scores[index
 * + count], so the array holds right-side entries first. Row types alternate between a right and a
 * left layout. bindItem shows the star only when a score is present, and takes the checked
 * background from StarSelector. Clicks on the left side are reported as overall positions by
 * adding selector.basePosition.
 */
package com.sylanix.library.mvp.bookreadfollow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ItemViewDelegate;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookreadfollow.ReadFollowScore;
import com.sylanix.library.mvp.bookreadfollow.adapter.helper.StarSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * @func : 跟读页星星的adapter
 */

public class ReadFollowStarAdapter extends MultiItemTypeAdapter<ReadFollowStarAdapter.StarItem> {
    
    private StarSelector selector;
    private boolean rightSide;
    
    /**
     * The items are built from the scores before either delegate is registered.
     */
    ReadFollowStarAdapter(Context ctx, int count, boolean rightSide, ReadFollowScore[] readFollowScores, StarSelector selector) {
        super(ctx, buildItems(count, rightSide, readFollowScores));
        this.selector = selector;
        this.rightSide = rightSide;
        
        //添加右边的item
        addItemViewDelegate(0, new ItemViewDelegate<StarItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.abc_reading_item_read_follow_star_right;
            }

            @Override
            public boolean isForViewType(StarItem item, int position) {
                return item.type == 0;
            }

            @Override
            public void convert(ViewHolder holder, StarItem item, int position) {
                bindItem(holder, item, position);
            }
            
        });
        
        //左边的item
        addItemViewDelegate(1, new ItemViewDelegate<StarItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.abc_reading_item_read_follow_star_left;
            }

            @Override
            public boolean isForViewType(StarItem item, int position) {
                return item.type == 1;
            }

            @Override
            public void convert(ViewHolder holder, StarItem item, int position) {
                bindItem(holder, item, position);
            }
            
        });
    }

    
    //绑定item
    private void bindItem(ViewHolder holder, StarItem item, int position) {
        // A null or empty score hides the star. A score of "0" keeps the star visible but shows no
        // number.
        holder.setVisible(R.id.iv_star, !TextUtils.isEmpty(item.score))
                .setText(R.id.tv_score, TextUtils.equals("0", item.score) ? "" : item.score);
        // The selection state lives in StarSelector, keyed by side and row position.
        if (selector.isSelected(rightSide, position)) {
            holder.setImageResource(R.id.iv_star_bg, R.mipmap.abc_reading_ic_star_big_checked);  //选中状态的背景
        } else {
            holder.setImageResource(R.id.iv_star_bg, R.mipmap.abc_reading_ic_star_big); //普通状态的背景
        }
    }
    
    
    @Override
    protected void setListener(ViewGroup parent, ViewHolder holder, int viewType) {
        holder.getView(R.id.layout_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is read from the row's tag rather than taken from this, so that tag
                // has to hold a ReadFollowStarAdapter or the cast fails.
                RecyclerView.Adapter adapter = (RecyclerView.Adapter) holder.getConvertView().getTag();
                int position = holder.getAdapterPosition();
                // A left-side click at row 1 with basePosition 4 reports 5. A right-side click at
                // row 1 reports 1.
                int currentPosition = position + (((ReadFollowStarAdapter) adapter).rightSide ? 0 : selector.basePosition); //获取当前点击点击的item在adapter中的position
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapter, holder, currentPosition);
                }
            }
        });
    }
    
    
    //构建item列表
    private static List<StarItem> buildItems(int count, boolean rightSide, ReadFollowScore[] scores) {
        List<StarItem> itemList = new ArrayList<>();
        int index = 0;
        
        while (index < count) {
            int rightIndex = index;
            // With count 3, the left side reads scores[3] through scores[5].
            int leftIndex = index + count;
            int dataIndex = rightSide ? rightIndex : leftIndex; //当前item使用哪个index读取数据
            String score = null;
            // A null array, an index past its end, or a null entry leaves the score null, which
            // hides that star.
            if (scores != null && dataIndex < scores.length && scores[dataIndex] != null) {
                score = scores[dataIndex].score;
            }
            // Right-side rows get types 0, 1, 0, … and left-side rows get 1, 0, 1, …, so the two
            // sides start on opposite layouts.
            itemList.add(new StarItem(((rightSide ? 0 : 1) + index) % 2, score));
            index += 1;
        }
        
        return itemList;
    }
    
    static class StarItem {
        /**
         * Chooses the delegate: 0 uses the right layout, 1 the left.
         */
        final int type; //item的类型, 0: 右边, 1: 左边
        String score;
        
        StarItem(int type, String score) {
            this.type = type;
            this.score = score;
        }
    }
    
    
    void clearScores() {
        if (items != null) {
            for (StarItem starItem : items) {
                // An empty score hides every star in bindItem, and all rows are rebound.
                starItem.score = "";
            }
        }
        notifyDataSetChanged();
    }
    
    
    void setScore(String score, int i) {
        List<StarItem> starItems = getItems();
        // An out-of-range index is ignored. Otherwise only that row is rebound.
        if (starItems != null && i < starItems.size()) {
            StarItem starItem = starItems.get(i);
            starItem.score = score;
            notifyItemChanged(i);
        }

    }
}
