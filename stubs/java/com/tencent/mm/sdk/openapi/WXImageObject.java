// Stand-in for the old WeChat SDK WXImageObject (an image by local path).
package com.tencent.mm.sdk.openapi;

public class WXImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
