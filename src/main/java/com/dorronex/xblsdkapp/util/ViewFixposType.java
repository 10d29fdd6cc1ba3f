/*
 * Bit flags that pick which layout values of a view are fixed, combined with |. The low four bits
 * are the margins and 0x10 and 0x20 are width and height. margin, size and all are their unions:
 * 0x0F, 0x30 and 0x3F.
 */
package com.dorronex.xblsdkapp.util;

class ViewFixposType {

    public static final int leftMargin = 0x01;

    public static final int topMargin = 0x02;

    public static final int rightMargin = 0x04;

    public static final int bottomMargin = 0x08;

    public static final int margin = 0x0F;

    public static final int width = 0x10;

    public static final int height = 0x20;

    public static final int size = 0x30;

    public static final int all = 0x3F;

    @Deprecated
    public static final int vertical = topMargin | bottomMargin;

    @Deprecated
    public static final int horizontal = leftMargin | rightMargin;

    /**
     * Non-deprecated aliases with the same values: 0x05 for left and right, 0x0A for top and
     * bottom.
     */
    public static final int left_right = horizontal;

    public static final int top_bottom = vertical;
}
