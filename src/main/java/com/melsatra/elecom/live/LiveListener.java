/*
 * Receives a platform's stream URL, status messages and error text.
 */
package com.melsatra.elecom.live;

public interface LiveListener {
    void ready(String url);
    void livingMsg(String msg);
    void onError(String msg);
}
