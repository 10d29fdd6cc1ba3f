// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.membersdk.utils.LogUtils;

/** 列表数据在布局过程中被替换时, 不让 RecyclerView 的 IndexOutOfBoundsException 崩溃应用 */
public class CustomGridLayoutManagerLayout extends GridLayoutManager {
    public CustomGridLayoutManagerLayout(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("CustomGridLayoutManagerLayout " + e.getMessage());
        }
    }
}
