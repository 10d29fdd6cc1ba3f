// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.model;

/** 悬浮窗状态: 收起 / 展开 / 弹框 */
public enum ShowType {
    COLLAPSE, EXPAND, DIALOG
}
