// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns, not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setExpiredIPEnabled(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    /** 只返回缓存中的 IP (没有则 null), 解析在后台进行 */
    String getIpByHostAsync(String host);
}
