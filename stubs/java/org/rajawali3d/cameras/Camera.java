// Stand-in for org.rajawali3d.cameras.Camera (the app's modified Rajawali copy): keeps field of view and distance.
package org.rajawali3d.cameras;

public class Camera {

    private double mFieldOfView = 45;
    private double mZ;

    public double getFieldOfView() {
        return mFieldOfView;
    }

    public void setFieldOfView(double fieldOfView) {
        mFieldOfView = fieldOfView;
    }

    public double getZ() {
        return mZ;
    }

    public void setZ(double z) {
        mZ = z;
    }
}
