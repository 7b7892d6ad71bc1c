/*
 * Keeps the most recent GPS fix and the most recent network fix, and hands out the better one on
 * request. registerLocation checks location permission and drops any earlier listener through
 * unregisterLocation. Then, for each enabled provider, it seeds the stored fix from the last known
 * location and asks for updates. One listener keeps both fields current as fixes arrive and as
 * providers are switched on or off. getCurrentLocation only reads those fields, so it returns
 * whatever was stored last, even after unregisterLocation.
 */
package com.melsatra.elecom.service;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.log.Logger;

import permissions.dispatcher.PermissionUtils;

public class AirLocationManager {
    private static final Logger logger = Logger.getLogger(AirLocationManager.class);

    private static AirLocationManager instance;

    private AirApplication mAirApplication;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Each holds the newest fix from one provider, or null; unregisterLocation does not clear
     * them.
     */
    private Location mLastGpslocation;
    private Location mLastNetworklocation;

    private AirLocationManager() {
        mAirApplication = Singleton.get(AirApplication.class);
    }

    /**
     * Creates the single instance on first call; the constructor fetches the application object
     * from Singleton at that moment.
     */
    public static AirLocationManager getInstance() {
        if (instance == null) {
            instance = new AirLocationManager();
        }

        return instance;
    }

    public void registerLocation() {
        // Fine and coarse location must both be granted; otherwise nothing is registered and the
        // stored fixes stay as they were.
        if (!PermissionUtils.hasSelfPermissions(mAirApplication, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            logger.d("AirLocationManager is has't Location Permissions");
            return;
        }

        // Removes the listener from an earlier call, so calling registerLocation again does not
        // leave two listeners receiving updates.
        unregisterLocation();

        // The listener uses mLocationManager, which is assigned further down; this works because
        // no callback arrives before requestLocationUpdates, and that runs after the assignment.
        mLocationListener = new LocationListener() {
            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                switch (status) {
                    //GPS状态为可见时
                    case LocationProvider.AVAILABLE:
                        logger.d("当前GPS状态为可见状态");
                        break;
                    //GPS状态为服务区外时
                    case LocationProvider.OUT_OF_SERVICE:
                        logger.d("当前GPS状态为服务区外状态");
                        break;
                    //GPS状态为暂停服务时
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        logger.d("当前GPS状态为暂停服务状态");
                        break;
                }
            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    logger.d("gps provider enabled");
                    // A provider switched on after registration is handled as at registration:
                    // seed from its last known fix, then request updates with this same listener.
                    mLastGpslocation = getLastLocation(provider);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, mLocationListener);
                }
                if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                    logger.d("network provider enabled");
                    mLastNetworklocation = getLastLocation(provider);
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 0, mLocationListener);
                }
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {
                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    logger.d("gps provider disabled");
                    // Clearing the GPS fix lets getCurrentLocation fall back to the network fix;
                    // for example, GPS off with a network fix stored returns that network fix.
                    mLastGpslocation = null;
                }
                if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                    logger.d("network provider disabled");
                    mLastNetworklocation = null;
                }
            }

            // 当坐标改变时触发此函数
            @Override
            public void onLocationChanged(Location location) {
                // Fixes are filed by provider name; a fix from any other provider is ignored.
                if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    logger.d("update gps location " + mLastGpslocation);
                    mLastGpslocation = location;
                }
                if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                    logger.d("update network location " + mLastNetworklocation);
                    mLastNetworklocation = location;
                }
            }
        };

        // 获取LocationManager服务
        mLocationManager = (LocationManager) mAirApplication.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            logger.d("get last gps location " + mLastGpslocation);
            mLastGpslocation = getLastLocation(LocationManager.GPS_PROVIDER);
            // Minimum interval 10 ms and minimum distance 0 m, so fixes are delivered about as
            // often as the provider produces them.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, mLocationListener);
        }

        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            logger.d("get last network location " + mLastNetworklocation);
            mLastNetworklocation = getLastLocation(LocationManager.NETWORK_PROVIDER);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 0, mLocationListener);
        }
    }

    /**
     * Without location permission, or when nothing is registered, this returns with no change;
     * otherwise it stops updates and drops the manager and listener, so the next registerLocation
     * starts fresh.
     */
    public void unregisterLocation() {
        if (!PermissionUtils.hasSelfPermissions(mAirApplication, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }

        if (mLocationManager == null) {
            return;
        }

        mLocationManager.removeUpdates(mLocationListener);
        mLocationManager = null;
        mLocationListener = null;
    }

    public Location getCurrentLocation() {
        Location location = null;
        // GPS wins over network whenever both are present; the result is null when neither
        // provider has delivered a fix or both were disabled.
        if (mLastGpslocation != null) {
            logger.d("return gps location " + mLastGpslocation);
            location = mLastGpslocation;
        } else if (mLastNetworklocation != null) {
            logger.d("return network location " + mLastNetworklocation);
            location = mLastNetworklocation;
        } else {
            logger.d("return no location");
            location = null;
        }
        return location;
    }

    @SuppressWarnings({"MissingPermission"})
    private Location getLastLocation(String provider) {
        if (PermissionUtils.hasSelfPermissions(mAirApplication, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Callers reach this only after registerLocation has assigned mLocationManager;
            // without permission the result is null, the same as having no fix.
            return mLocationManager.getLastKnownLocation(provider);
        }

        return null;
    }
}
