// Stand-in for the Weibo SDK 4.x ImageObject (the SDK keeps the image as bytes; here the bitmap).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
