// Stand-in for the Weibo SDK 4.x RequestListener.
package com.sina.weibo.sdk.net;

public interface RequestListener {
    void onComplete(String response);
}
