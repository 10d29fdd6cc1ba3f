// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.model;

import java.util.Arrays;

/** 会员弹框列表项; type 为 TemplateType 的名称 */
public class FloatItemData {
    public String type;
    public String vipIcon;
    public String desc;
    public String imageUrl;
    public String clickUrl;
    public int index;
    public MemberInfoData userInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatItemData)) {
            return false;
        }
        FloatItemData that = (FloatItemData) o;
        return Arrays.equals(fields(), that.fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    private Object[] fields() {
        return new Object[]{type, vipIcon, desc, imageUrl, clickUrl, index, userInfo};
    }
}
