// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.model;

import java.util.Arrays;

/** 会员信息 (APK_VIP 模板) */
public class MemberInfoData {
    public String vipIcon;
    public String userIcon;
    public String title;
    public String desc;
    public String buttonIcon;
    public String bgImage;
    public String buttonUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MemberInfoData)) {
            return false;
        }
        MemberInfoData that = (MemberInfoData) o;
        return Arrays.equals(fields(), that.fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    private Object[] fields() {
        return new Object[]{vipIcon, userIcon, title, desc, buttonIcon, bgImage, buttonUrl};
    }
}
