// Stand-in for org.rajawali3d.postprocessing.IPostProcessingComponent (the app's modified Rajawali copy).
package org.rajawali3d.postprocessing;

public interface IPostProcessingComponent {

    String getName();

    void setName(String name);

    void onDestroy();
}
