package com.sylanix.library.mvp.bookreadfollow.adapter.helper;

/**
 * desc: 星星列表的选中状态。右列的位置为0..basePosition-1，左列的位置从basePosition开始
 */
public class StarSelector {
    public int basePosition;
    private int selectedPosition = -1;

    public StarSelector(int basePosition) {
        this.basePosition = basePosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public boolean isSelected(boolean rightSide, int position) {
        return selectedPosition == (rightSide ? position : position + basePosition);
    }
}
