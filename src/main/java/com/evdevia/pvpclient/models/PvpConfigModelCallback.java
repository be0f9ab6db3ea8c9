package com.evdevia.pvpclient.models;

/**
 * Success means the config has already been handed to PvpHelper.setConfig.
 */
public interface PvpConfigModelCallback {
    void configRequestSuccess();

    /**
     * Reported for network, parse and missing-data failures alike.
     */
    void configRequestFail();
}
