// Stand-in for org.rajawali3d.postprocessing.APass (the app's modified Rajawali copy): a named pass that renders nothing.
package org.rajawali3d.postprocessing;

public abstract class APass implements IPostProcessingComponent {

    protected String mName;
    protected boolean mDestroyed;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
    }
}
