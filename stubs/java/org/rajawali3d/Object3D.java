// Stand-in for org.rajawali3d.Object3D (the app's modified Rajawali copy): a scene-graph node that keeps
// name, children, orientation, visibility and z-index; it draws nothing.
package org.rajawali3d;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.renderer.Renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Object3D {

    protected String mName;
    protected Object3D mParent;
    protected final List<Object3D> mChildren = new ArrayList<>();
    protected final Quaternion mOrientation = new Quaternion();
    protected boolean mVisible = true;
    protected int mZIndex;

    public Object3D() {
    }

    public Object3D(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void addChild(Object3D child) {
        if (child.mParent != null) {
            child.mParent.removeChild(child);
        }
        mChildren.add(child);
        child.mParent = this;
    }

    /** Removes child from this node or, failing that, from whichever descendant holds it. */
    public boolean removeChild(Object3D child) {
        if (child == null) return false;
        if (mChildren.remove(child)) {
            child.mParent = null;
            return true;
        }
        for (Object3D node : mChildren) {
            if (node.removeChild(child)) return true;
        }
        return false;
    }

    /** Depth-first search for a descendant with this name. */
    public Object3D getChildByName(String name) {
        for (Object3D child : mChildren) {
            if (name != null && name.equals(child.mName)) {
                return child;
            }
        }
        for (Object3D child : mChildren) {
            Object3D found = child.getChildByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Object3D getParent() {
        return mParent;
    }

    public void setOrientation(Quaternion quaternion) {
        mOrientation.setAll(quaternion);
    }

    /** A copy of this node's orientation. */
    public Quaternion getOrientation() {
        return mOrientation.clone();
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public int getZIndex() {
        return mZIndex;
    }

    /** Orders the children by z-index (stable), lowest first. */
    public void sortChildren(Renderer renderer) {
        Collections.sort(mChildren, new Comparator<Object3D>() {
            @Override
            public int compare(Object3D a, Object3D b) {
                return Integer.compare(a.mZIndex, b.mZIndex);
            }
        });
    }

    /** The rotation of this node in world space: the parents' rotations times its own. */
    public Matrix4 getModelMatrix() {
        Matrix4 local = mOrientation.toRotationMatrix();
        return mParent == null ? local : mParent.getModelMatrix().multiply(local);
    }
}
