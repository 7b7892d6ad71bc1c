// Stand-in for org.rajawali3d.util.OnFPSUpdateListener (the app's modified Rajawali copy).
package org.rajawali3d.util;

public interface OnFPSUpdateListener {
    void onFPSUpdate(double fps);
}
