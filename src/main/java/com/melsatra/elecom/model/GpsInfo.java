package com.melsatra.elecom.model;

import java.io.Serializable;

/**
 * Where a work or album was made, as sent to the server.
 */
public class GpsInfo implements Serializable {
    public double altitude;
    public double longitude;
    public double latitude;

    public GpsInfo(double altitude, double longitude, double latitude) {
        this.altitude = altitude;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
