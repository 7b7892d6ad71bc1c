// Stand-in base of the renderer SDK's controllers (panorama renderer SDK): enabled flag and the model nodes it moves.
package com.melsatra.insta360.sdk.render.controller;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.Quaternion;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseController {

    protected boolean mEnabled = true;
    protected final List<Object3D> mHolders = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setHolders(Object3D... holders) {
        mHolders.clear();
        for (Object3D holder : holders) {
            if (holder != null) mHolders.add(holder);
        }
    }

    public Object3D getHolder(int index) {
        return index < mHolders.size() ? mHolders.get(index) : null;
    }

    /** Turns the holders back to no rotation. */
    public void resetHolders() {
        for (Object3D holder : mHolders) {
            holder.setOrientation(new Quaternion());
        }
    }
}
