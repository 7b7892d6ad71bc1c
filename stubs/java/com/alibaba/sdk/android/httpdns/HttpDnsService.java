// Stand-in for the Aliyun HTTPDNS SDK (com.alibaba.sdk.android.httpdns), not available here.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setDegradationFilter(DegradationFilter filter);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setExpiredIPEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    /**
     * The cached IP of the host, or null when none is cached (the caller falls back to system DNS).
     */
    String getIpByHostAsync(String host);
}
