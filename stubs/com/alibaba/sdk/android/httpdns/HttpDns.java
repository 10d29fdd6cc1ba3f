// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns, not served by any registry): only the members this app calls.
// The real service resolves host names through Alibaba's HTTPDNS servers; they are not reachable here, so nothing is
// ever cached and getIpByHostAsync answers null, as the real SDK does before its first answer arrives.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
    private static HttpDnsService sService;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (sService == null) {
            sService = new HttpDnsService() {
                @Override
                public void setExpiredIPEnabled(boolean enabled) {
                }

                @Override
                public void setPreResolveHosts(ArrayList<String> hosts) {
                }

                @Override
                public String getIpByHostAsync(String host) {
                    return null;
                }
            };
        }
        return sService;
    }
}
