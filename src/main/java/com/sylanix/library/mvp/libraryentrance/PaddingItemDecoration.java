package com.sylanix.library.mvp.libraryentrance;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offsets in pixels, applied only at the outer edges of the list.
     */
    private int left,top,right,bottom;
    
    public void setPadding(int left,int top,int right,int bottom){
        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
    }
    
    /**
     * Adds padding only at the outer ends of a linear list: the first item gets the leading edge
     * offset and the last item the trailing one, while the cross-axis offsets go on both. Other
     * layout managers get no offsets.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm=parent.getLayoutManager();
        if(lm instanceof LinearLayoutManager){
            RecyclerView.LayoutParams params= (RecyclerView.LayoutParams) view.getLayoutParams();
            int pos=params.getViewAdapterPosition();
            boolean isFirst=pos==0;
            // With a single item, pos 0 is both first and last, so it receives both end offsets.
            boolean isEndP=pos==parent.getAdapter().getItemCount()-1;
            if(isFirst||isEndP){//只对第一个和最后一个设置
                int orientation=((LinearLayoutManager) lm).getOrientation();
                if(orientation== OrientationHelper.VERTICAL){
                    // Vertical list: left and right apply to every end item, top only to the first
                    // and bottom only to the last; the horizontal branch swaps the roles of the
                    // axes.
                    outRect.set(left,isFirst?top:0,right,isEndP?bottom:0);
                }else{
                    outRect.set(isFirst?left:0,top,isEndP?right:0,bottom);
                }
            }
        }
    }
}
