// Stand-in for the Aliyun HTTPDNS SDK (com.alibaba.sdk.android.httpdns), not available here.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    /**
     * True to skip HTTPDNS for this host (the caller then uses system DNS).
     */
    boolean shouldDegradeHttpDNS(String hostName);
}
