/*
 * Resolves host names to IP addresses through the HttpDNS SDK, and falls back to the host name
 * itself when no address is available. init creates one shared instance that the static getIp
 * uses; before init runs, getIp returns the host unchanged. The constructor sets the SDK service
 * to pre-resolve the fixed host list and to hand back expired cached addresses. It also
 * re-resolves after network changes and skips HttpDNS whenever a system HTTP proxy is detected.
 */
package com.melsatra.elecom.api.support;

import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.util.ArrayList;
import java.util.Arrays;

public class ARVHttpDnsService {

    private final static String ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

    private HttpDnsService service;
    private static final ArrayList<String>
            HOSTS = new ArrayList<>(Arrays.asList(new String[] {"api.service.example"}));
    private Context context;


    private static ARVHttpDnsService serviceInstance = null;

    /**
     * Only the first call creates the instance, and later calls are ignored even when they pass a
     * different Context.
     */
    public static void init(Context context){
        if (serviceInstance == null){
            serviceInstance = new ARVHttpDnsService(context);
        }
    }
    public static String getIp(String host){
        if (serviceInstance != null)
            return  serviceInstance.resolve(host);
        else
            return host;
    }

    public ARVHttpDnsService(final Context context) {
        service = HttpDns.getService(context, ACCOUNT_ID);
        service.setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String s) {
                // The host argument is ignored, so a detected proxy makes the SDK fall back to
                // normal DNS for every host at once.
                return detectIfProxyExist(context);
            }
        });
        service.setPreResolveHosts(HOSTS);
        service.setExpiredIPEnabled(true);
        service.setPreResolveAfterNetworkChanged(true);
    }


    public String resolve(String host) {
        // The async call returns a cached address without blocking, or null when none is ready
        // yet; null makes the caller use the host name.
        String ip = service.getIpByHostAsync(host);
        return ip == null? host: ip;
    }

    public static boolean detectIfProxyExist(Context ctx) {
        String proxyAddress;
        int proxyPort;

        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, so the check below reports no proxy, while a
            // non-numeric value throws NumberFormatException.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(ctx);
            proxyPort = android.net.Proxy.getPort(ctx);
        }
        return (proxyAddress != null) && (proxyPort != -1);
    }




}
