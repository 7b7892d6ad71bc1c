/*
 * Holds the most recently set app and firmware upgrade results in one lazily created shared
 * instance; both start as null until their setters are called.
 */
package com.melsatra.elecom.check;

import com.melsatra.elecom.api.airresult.FwUpgradeResultData;
import com.melsatra.elecom.api.airresult.UpgradeResultData;

public class UpgradeDataCache {
    private static UpgradeDataCache instance;

    private UpgradeResultData appUpgradeData;
    private FwUpgradeResultData firmwareUpgradeData;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static UpgradeDataCache getInstance() {
        if (instance == null) {
            instance = new UpgradeDataCache();
        }
        return instance;
    }

    public UpgradeResultData getAppUpgradeData() {
        return appUpgradeData;
    }

    public void setAppUpgradeData(UpgradeResultData appUpgradeData) {
        this.appUpgradeData = appUpgradeData;
    }

    public FwUpgradeResultData getFirmwareUpgradeData() {
        return firmwareUpgradeData;
    }

    public void setFirmwareUpgradeData(FwUpgradeResultData firmwareUpgradeData) {
        this.firmwareUpgradeData = firmwareUpgradeData;
    }
}
