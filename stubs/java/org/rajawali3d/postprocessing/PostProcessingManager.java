// Stand-in for org.rajawali3d.postprocessing.PostProcessingManager (the app's modified Rajawali copy): keeps the
// ordered pass chain and the target frame buffer; nothing is rendered.
package org.rajawali3d.postprocessing;

import java.util.ArrayList;
import java.util.List;

public class PostProcessingManager {

    private final List<IPostProcessingComponent> mComponents = new ArrayList<>();
    private int mTargetFb;

    public void addPass(IPostProcessingComponent pass) {
        mComponents.add(pass);
    }

    /** Inserts at index, or appends when the chain is shorter. */
    public void insertPass(int index, IPostProcessingComponent pass) {
        mComponents.add(Math.min(Math.max(index, 0), mComponents.size()), pass);
    }

    public void removePass(IPostProcessingComponent pass) {
        mComponents.remove(pass);
    }

    /** Removes and returns the first component with this name, or null. */
    public IPostProcessingComponent removeComponent(String name) {
        for (int i = 0; i < mComponents.size(); i++) {
            if (name != null && name.equals(mComponents.get(i).getName())) {
                return mComponents.remove(i);
            }
        }
        return null;
    }

    public List<IPostProcessingComponent> getComponents() {
        return mComponents;
    }

    public void setTargetFb(int targetFb) {
        mTargetFb = targetFb;
    }
}
