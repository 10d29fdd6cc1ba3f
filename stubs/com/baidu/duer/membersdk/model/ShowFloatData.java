// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.model;

/** 悬浮窗参数 (启动参数 apk_active_info) */
public class ShowFloatData {
    public String expandIcon;
    public String collapseIcon;
    public String buttonUrl;
    public int statusChangeTime;
    public int dialogCloseTime;
    public ShowType startStatus;
}
