/*
 * OkHttp Dns that first asks the HttpDNS SDK for a cached address and falls back to the system
 * resolver when none is ready. getInstance lazily creates one instance that is then shared.
 */
package com.melsatra.elecom.api.support;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private static final Dns SYSTEM = Dns.SYSTEM;

    private static OkHttpDns instance = null;
    HttpDnsService httpdns;

    private OkHttpDns(Context context){
        httpdns = HttpDns.getService(context, ACCOUNT_ID);
    }

    /**
     * Only the Context of the first call is used; any later argument is ignored once the instance
     * exists.
     */
    public static OkHttpDns getInstance(Context context){
        if (instance == null)
            instance = new OkHttpDns(context);
        return instance;
    }

    private final static String ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = httpdns.getIpByHostAsync(hostname);
        List<InetAddress> inetAddresses;
        if (ip != null){
            // getAllByName on a literal IP address parses it without a network lookup, which gives
            // a one-element list.
            inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
        }
        else{
            // A null from the non-blocking SDK call means no cached address yet, so the system
            // resolver answers and may throw UnknownHostException.
            inetAddresses = SYSTEM.lookup(hostname);
        }
        return inetAddresses;

    }
}
