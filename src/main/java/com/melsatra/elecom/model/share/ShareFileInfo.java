package com.melsatra.elecom.model.share;

import org.rajawali3d.math.Matrix4;

/**
 * The files a share exports, index by index: the main file first, then its thumbnails.
 */
public class ShareFileInfo {
    public int[] mFileTypes;
    public String[] mFilePaths;
    public Matrix4[] mMatrix4s;
    public double[] mFovs;
    public double[] mDistances;
}
