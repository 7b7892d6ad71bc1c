// Stand-in for org.rajawali3d.scene.Scene (the app's modified Rajawali copy): keeps the background colour.
package org.rajawali3d.scene;

public class Scene {

    private int mBackgroundColor = 0xff000000;

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }
}
