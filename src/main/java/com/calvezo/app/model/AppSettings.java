package com.calvezo.app.model;

/**
 * Contains different settings of application.
 */
public class AppSettings {

    /**
     * Defaults to on until a value is set.
     */
    private boolean mEnableWifiChecker = true;

    /**
     * Checks whether a wi-fi checker turned on or off.
     *
     * @return <code>true</code> if a wi-fi checker enabled, <code>false</code> otherwise.
     */
    public boolean isEnableWifiChecker() {
        return mEnableWifiChecker;
    }

    /**
     * Sets whether a wi-fi checker turned on or off.
     *
     * @param enableWifiChecker <code>true</code> if a wi-fi checker enabled, <code>false</code>
     *                          otherwise.
     */
    public void setEnableWifiChecker(boolean enableWifiChecker) {
        mEnableWifiChecker = enableWifiChecker;
    }
}
