/*
 * Swaps in a custom scroller for smoothScrollToPosition, so the target item lands against the top
 * edge with an almost instant slowdown.
 */
package com.sylanix.library.mvp.libraryentrance;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * 平滑滚动时目标项对齐顶部，且减速时间极短
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    
    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }
    
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is built on each call, since its target position is set once before it
        // starts.
        LinearSmoothScroller linearSmoothScroller =
                new Scroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
    
    public static class Scroller extends LinearSmoothScroller {
        
        Scroller(Context context) {
            super(context);
        }
        
        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target's top with the list's top, not its nearest edge.
            return SNAP_TO_START;
        }
        
        /**
         * dx is ignored, so the slowdown lasts 1 ms whatever the distance.
         */
        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // 减速时长 (ms)
            return 1;
        }
    }
}
