/*
 * Integer layout values (heights, widths, margins, paddings, corner radii and font sizes, going by
 * their names) for several custom views, grouped by prefix. Every field is public static but not
 * final, so none is a compile-time constant: each is read at run time, any code may reassign it,
 * and later readers see the new value.
 */
package com.baidu.duer.membersdk.constant;

/**
 * Description:自定义控件中的常量
 */
public class MemberAdapterConstants {
    public static int FLOATING_IMAGE_FIRST_HEIGHT = 164;
    public static int FLOATING_CONTAINER_WIDTH = 480;
    public static int FLOATING_BIG_IMAGE_WIDTH = 90;
    public static int FLOATING_BIG_IMAGE_HEIGHT = 178;
    public static int FLOATING_SMALL_IMAGE_WIDTH = 78;
    public static int FLOATING_SMALL_IMAGE_HEIGHT = 94;
    public static int FLOATING_RECYCLER_VIEW_MARGIN = 15;

    /**
     * Only this radius belongs to the floating view; BANNER_IMAGE_CORNER_RADIUS and
     * SAME_FRAME_IMAGE_CORNER_RADIUS are separate fields with their own values.
     */
    public static int FLOAT_VIEW_BACKGROUND_RADIUS = 20;

    public static int BANNER_IMAGE_CORNER_RADIUS = 18;

    public static int SKILL_VIEW_IMAGE_MARGIN = 15;
    public static int SKILL_VIEW_TEXT_MARGIN_TOP = 7;
    public static int SKILL_VIEW_IMAGE_PADDING = 4;
    /**
     * SKILL_VIEW_IMAGE_WIDTH 92 plus twice SKILL_VIEW_IMAGE_PADDING 4 gives 100, the same as
     * SKILL_VIEW_TEXT_MAX_WIDTH, though neither is computed from the other.
     */
    public static int SKILL_VIEW_IMAGE_WIDTH = 92;
    public static int SKILL_VIEW_CONTAINER_MARGIN_TOP = 4;
    public static int SKILL_VIEW_CONTAINER_MARGIN_BOTTOM = 8;
    public static int SKILL_VIEW_TEXT_MAX_WIDTH = 100;
    public static int SKILL_VIEW_TEXT_FONT_SIZE = 18;

    /**
     * TITLE_IMAGE_HEIGHT 25 is 5 less than TITLE_CONTAINER_HEIGHT 30; nothing here enforces that,
     * so raising one does not adjust the other.
     */
    public static int TITLE_CONTAINER_HEIGHT = 30;
    public static int TITLE_IMAGE_WIDTH = 105;
    public static int TITLE_IMAGE_HEIGHT = 25;
    public static int TITLE_CONTAINER_MARGIN_START = 12;
    public static int TITLE_IMAGE_MARGIN_END = 2;
    public static int TITLE_CONTAINER_MARGIN_TOP = 20;
    public static int TITLE_CONTAINER_MARGIN_BOTTOM = 12;
    public static int TITLE_TEXT_MARGIN_TOP = 4;
    public static int TITLE_TEXT_FONT_SIZE = 24;

    /**
     * INFOVIEW_HEAD_SIZE 72 equals INFOVIEW_MEMBER_WIDTH 72 only by value; they are separate
     * fields, so changing one leaves the other as it is.
     */
    public static int INFOVIEW_CONTAINER_HEIGHT = 120;
    public static int INFOVIEW_HEAD_SIZE = 72;
    public static int INFOVIEW_HEAD_MARGIN_START = 18;
    public static int INFOVIEW_NAME_MARGIN_TOP = 29;
    public static int INFOVIEW_NAME_MARGIN_START = 10;
    public static int INFOVIEW_DESC_MARGIN_TOP = 10;
    public static int INFOVIEW_TITLE_MARGIN_TOP = 28;
    public static int INFOVIEW_TITLE_MARGIN_START = 20;

    public static int INFOVIEW_TITLE_TEXT_SIZE = 24;
    public static int INFOVIEW_NAME_TEXT_SIZE = 25;
    public static int INFOVIEW_DESC_TEXT_SIZE = 18;
    public static int INFOVIEW_TIMEDESC_TEXT_SIZE = 18;
    public static int INFOVIEW_CONTAINER_MARGIN_TOP = 26;
    public static int INFOVIEW_CONTAINER_MARGIN_BOTTOM = 8;
    public static int INFOVIEW_DESC_MARGIN_START = 20;
    public static int INFOVIEW_TIMEDESC_MARGIN_START = 10;
    public static int INFOVIEW_TIMEDESC_MARGIN_BOTTOM = 31;
    public static int INFOVIEW_NAME_MAX_WIDTH = 144;
    public static int INFOVIEW_TIMEDESC_MAX_WIDTH = 180;
    public static int INFOVIEW_MEMBER_WIDTH = 72;
    public static int INFOVIEW_MEMBER_HEIGHT = 22;

    /**
     * INFOVIEW_CONTAINER_WIDTH and BANNER_IMAGE_WIDTH are both 424 but are separate fields, so a
     * change that needs them to match must edit both.
     */
    public static int INFOVIEW_CONTAINER_WIDTH = 424;
    public static int INFOVIEW_MEMBER_MARGIN_TOP = 33;
    public static int INFOVIEW_MEMBER_MARGIN_START = 8;
    public static int INFOVIEW_NOTOPEN_MARGIN_END = 18;
    public static int INFOVIEW_NOTOPEN_MARGIN_BOTTOM = 18;
    public static int INFOVIEW_NOTOPEN_WIDTH = 108;
    public static int INFOVIEW_NOTOPEN_HEIGHT = 44;

    /**
     * HOTIP_CONTAINER_TEXT_MAX_WIDTH and HOTIP_CONTAINER_IMAGE_WIDTH are both 100, as is
     * SKILL_VIEW_TEXT_MAX_WIDTH; each is its own field.
     */
    public static int HOTIP_CONTAINER_IMAGE_MARGIN = 15;
    public static int HOTIP_CONTAINER_MARGIN_TOP = 8;
    public static int HOTIP_CONTAINER_MARGIN_BOTTOM = 8;
    public static int HOTIP_CONTAINER_TEXT_MAX_WIDTH = 100;
    public static int HOTIP_CONTAINER_TEXT_SIZE = 18;
    public static int HOTIP_CONTAINER_TEXT_MARGIN_TOP = 11;
    public static int HOTIP_CONTAINER_IMAGE_WIDTH = 100;

    public static int BANNER_IMAGE_MARGIN_TOP = 22;
    public static int BANNER_IMAGE_WIDTH = 424;
    public static int BANNER_IMAGE_HEIGHT = 100;
    public static int BANNER_IMAGE_MARGIN_BOTTOM = 9;

    /**
     * SAME_TEXT_MAX_WIDTH 199 is 3 less than SAME_FRAME_WIDTH 202; as everywhere in this class, no
     * value is derived from another.
     */
    public static int SAME_FRAME_MARGIN = 10;
    public static int SAME_FRAME_HEIGHT = 114;
    public static int SAME_FRAME_WIDTH = 202;
    public static int SAME_FRAME_IMAGE_CORNER_RADIUS = 10;
    public static int SAME_FRAME_IMAGE_WIDTH = 61;
    public static int SAME_FRAME_IMAGE_HEIGHT = 24;
    public static int SAME_CONTAINER_MARGIN = 8;
    public static int SAME_TEXT_FONT_SIZE = 18;
    public static int SAME_TEXT_MARGIN_START = 11;
    public static int SAME_TEXT_MAX_WIDTH = 199;
}
