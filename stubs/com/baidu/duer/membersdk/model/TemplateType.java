// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.model;

/** 会员弹框列表项模板 */
public enum TemplateType {
    TITLE, APK_BANNER, APK_RECOMMEND_2, APK_RECOMMEND_BOT, APK_VIP, APK_RECOMMEND_IP
}
