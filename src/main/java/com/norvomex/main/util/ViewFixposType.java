/*
 * Bit flags naming which of a view's four margins and two dimensions stay fixed. Each basic flag
 * is a distinct single bit, so the combined values built with + equal a bitwise OR and can be
 * tested with &.
 */
package com.norvomex.main.util;

/**
 * 视图固定的方式，top,bottom,left,right,height,width,size(height,width)
 * 
 */
public class ViewFixposType
{
	public static final int leftMargin = 0x01; // 距离左侧保持不变
	public static final int topMargin = 0x01 << 1; // 距离顶部保持不变
	public static final int rightMargin = 0x01 << 2; // 距离右侧保持不变
	public static final int bottomMargin = 0x01 << 3; // 距离底部保持不变
	public static final int width = 0x01 << 4; // 宽度保持不变
	public static final int height = 0x01 << 5; // 高度保持不变
	/**
	 * 32 + 16 = 48 (0x30). Adding works only because the bits never overlap.
	 */
	public static final int size = height + width; // 宽高保持不变
	public static final int margin = leftMargin + topMargin + rightMargin
			+ bottomMargin; // 四个方向间距保持不变
	/**
	 * All six bits set, 63 (0x3F), the same value as margin + size.
	 */
	public static final int all = height + width + topMargin + leftMargin
			+ rightMargin + bottomMargin; // 固定方式，width,height,top,right,bottom,left
	public static final int left_right = leftMargin + rightMargin;
	public static final int top_bottom = topMargin + bottomMargin;

	/**
	 * Same value as top_bottom, 2 + 8 = 10.
	 */
	@Deprecated
	public static final int vertical = top_bottom;
	@Deprecated
	public static final int horizontal = left_right;

}
