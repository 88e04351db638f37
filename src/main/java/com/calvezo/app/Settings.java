/*
 * Builds application and parental-control settings objects from the default shared preferences. A
 * lazily created singleton serves both, and each getter reads the preferences again on every call,
 * so edits show up the next time it is called. Each missing preference falls back to a fixed
 * default.
 */
package com.calvezo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvezo.app.model.AppSettings;
import com.calvezo.app.model.ParentalControlSettings;
import com.calvezo.util.Log;

public class Settings {

    private static Settings mInstance = null;

    private AppSettings mAppSettings;
    private ParentalControlSettings mParentalControlSettings;

    private Settings() {
    }

    public static Settings getInstance() {
        if (mInstance == null) {
            mInstance = new Settings();
        }
        return mInstance;
    }

    /**
     * Uses the cached object if there is one, otherwise a new one; the wifi-checker flag defaults
     * to true when the preference is unset.
     */
    public AppSettings getApplication() {
        Context context = CalveZoTV.getInstance();
        AppSettings config = mAppSettings;
        if (config == null) {
            config = new AppSettings();
        }
        // Before the application object exists there is no context, so the object comes back with
        // its constructor defaults.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                config.setEnableWifiChecker(prefs.getBoolean("appWifiChecker", true));
            }
        }
        return config;
    }

    /**
     * Password defaults to "", and all enable and filter flags default to false.
     */
    public ParentalControlSettings getParentalControl() {
        Context context = CalveZoTV.getInstance();

        ParentalControlSettings config = mParentalControlSettings;
        if (config == null) {
            config = new ParentalControlSettings();
        }
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null) {
                config.setEnabled(prefs.getBoolean("pcEnabled", false));
                config.setPassword(prefs.getString("pcPassword", ""));

                int contentFilter = 1;
                // The content filter is stored as a string and parsed here: "3" becomes 3, while
                // an unparsable value such as "abc" is logged and leaves the default of 1.
                String contentFilterSelected = prefs.getString("pcContentFilter", (Integer.valueOf(1)).toString());
                try {
                    contentFilter = Integer.parseInt(contentFilterSelected);
                } catch (Exception e) {
                    Log.d("Cant parse content filter selection: " + e.getMessage());
                }
                config.setContentFilter(contentFilter);
                config.setFilterSex(prefs.getBoolean("pcFilterSex", false));
                config.setFilterDrugs(prefs.getBoolean("pcFilterDrugs", false));
                config.setFilterNudity(prefs.getBoolean("pcFilterNudity", false));
                config.setFilterViolence(prefs.getBoolean("pcFilterViolence", false));
                config.setFilterPrejudice(prefs.getBoolean("pcFilterPrejudice", false));
                config.setFilterLanguage(prefs.getBoolean("pcFilterLanguage", false));
            }
        }

        return config;
    }
}
