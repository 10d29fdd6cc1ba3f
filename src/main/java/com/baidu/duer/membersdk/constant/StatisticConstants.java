/*
 * Names statistics events: five final action strings, then mutable event-name strings and an event
 * id kept as a string.
 */
package com.baidu.duer.membersdk.constant;

/**
 * 统计事件常量
 */
public class StatisticConstants {
    /**
     * These five are final literals, so they are compile-time constants copied into callers.
     */
    public static final String SHOW = "show";
    public static final String CLICK = "click";
    public static final String SLIDE = "slide";
    public static final String PLAY = "play";
    public static final String QUERY = "query";

    /**
     * 会员列表项点击事件
     */
    public static String MEMBER_LIST_ITEM_CLICK = "member_list_item_click";
    /**
     * 会员收起态点击事件
     */
    public static String COLLAPSE_STATUS_CLICK_EVENT = "collapse_status_click_event";
    /**
     * 统计事件id
     */
    public static String EVENT_ID = "5409";
    /**
     * 会员收起态浮窗显示事件
     */
    public static String COLLAPSE_STATUS_SHOW_EVENT = "collapse_status_show_event";
    /**
     * 会员展开态点击事件
     */
    public static String EXPEND_STATUS_CLICK_EVENT = "expend_status_click_event";
    /**
     * 会员展开态浮窗显示事件
     */
    public static String EXPEND_STATUS_SHOW_EVENT = "expend_status_show_event";
    /**
     * 会员对话框显示事件
     */
    public static String DIALOG_STATUS_SHOW_EVENT = "dialog_status_show_event";
}
