/*
 * Holds one shared Location in memory and copies it as JSON into AppValue. A value set in one run
 * is read back when the singleton is first built in the next run.
 */
package com.melsatra.elecom.service.meta;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.model.Location;

/**
 * The last location fetched from the server, kept under USER_LOCATION.
 */
public class LocationManager {

    private static LocationManager instance;

    private Location mLocation;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * When nothing is stored, mLocation stays null until setLocation is called, so getLocation can
     * return null.
     */
    private LocationManager() {
        String json = AppValue.get(AppValue.KEY.USER_LOCATION);
        if (json != null) {
            mLocation = Location.fromJson(JSONObject.parseObject(json));
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * location must not be null, because its toJson is called to store it.
     */
    public void setLocation(Location location) {
        mLocation = location;
        AppValue.set(AppValue.KEY.USER_LOCATION, location.toJson().toJSONString());
    }
}
