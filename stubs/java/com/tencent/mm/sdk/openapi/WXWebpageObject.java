// Stand-in for the old WeChat SDK WXWebpageObject.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
