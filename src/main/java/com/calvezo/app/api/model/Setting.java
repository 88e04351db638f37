/*
 * Holds user and app settings as plain fields with getters and setters. Fields start at false, 0
 * or null until set. No method checks or converts its input, so values read back exactly as
 * written.
 */
package com.calvezo.app.api.model;

import java.util.Hashtable;

public class Setting {

    private int _channelPlay;
    private boolean _expandGroups;
    private boolean _enable3G;
    /**
     * Raw Hashtable, stored as given and returned by reference; null until setBillingMethods runs.
     */
    private Hashtable _billingMethods;

    private String _googleTrackerKey;
    /**
     * One flag backs both quality checks: true means high, false means low, so the two checks
     * always disagree.
     */
    private boolean _currentQualityHigh;
    private boolean _facebookLoginEnabled;

    public boolean isFacebookLoginEnabled() {
        return _facebookLoginEnabled;
    }

    public void setFacebookLoginEnabled(boolean enabled) {
        _facebookLoginEnabled = enabled;
    }

    public int getChannelPlay() {
        return _channelPlay;
    }

    public boolean isExpandGroups() {
        return _expandGroups;
    }

    public boolean isEnable3G() {
        return _enable3G;
    }

    public Hashtable getBillingMethods() {
        return _billingMethods;
    }

    public void setChannelPlay(int channelPlay) {
        this._channelPlay = channelPlay;
    }

    public void setExpandGroups(boolean expandGroups) {
        this._expandGroups = expandGroups;
    }

    public void setEnable3G(boolean enable3g) {
        this._enable3G = enable3g;
    }

    public void setBillingMethods(Hashtable billingMethods) {
        this._billingMethods = billingMethods;
    }

    public String getGoogleTrackerKey() {
        return _googleTrackerKey;
    }

    public void setGoogleTrackerKey(String googleTrackerKey) {
        _googleTrackerKey = googleTrackerKey;
    }

    public boolean isCurrentQualityHigh() {
        return _currentQualityHigh;
    }

    public boolean isCurrentQualityLow() {
        return !_currentQualityHigh;
    }

    public void setCurrentQuality(final boolean currentQualityHigh) {
        _currentQualityHigh = currentQualityHigh;
    }
}
