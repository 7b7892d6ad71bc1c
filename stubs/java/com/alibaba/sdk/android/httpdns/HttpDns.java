// Stand-in for the Aliyun HTTPDNS SDK (com.alibaba.sdk.android.httpdns), not available here.
// There is no HTTPDNS server to ask, so the cache is never filled and every lookup answers null:
// the app then resolves through system DNS, as the real SDK does on a cache miss.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpDns {

    private static final Map<String, HttpDnsService> services = new HashMap<>();

    /**
     * One service per account id.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new Service();
            services.put(accountId, service);
        }
        return service;
    }

    private static class Service implements HttpDnsService {
        private final Map<String, String> cache = new HashMap<>();
        private final ArrayList<String> preResolveHosts = new ArrayList<>();
        private DegradationFilter filter;
        private boolean expiredIPEnabled;
        private boolean preResolveAfterNetworkChanged;

        @Override
        public void setDegradationFilter(DegradationFilter filter) {
            this.filter = filter;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            preResolveHosts.clear();
            preResolveHosts.addAll(hosts);
        }

        @Override
        public void setExpiredIPEnabled(boolean enabled) {
            expiredIPEnabled = enabled;
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enabled) {
            preResolveAfterNetworkChanged = enabled;
        }

        @Override
        public synchronized String getIpByHostAsync(String host) {
            if (filter != null && filter.shouldDegradeHttpDNS(host)) {
                return null;
            }
            return cache.get(host);
        }
    }
}
