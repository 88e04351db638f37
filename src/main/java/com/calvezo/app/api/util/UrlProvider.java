/*
 * Builds the server URLs from the session's home URL, or from the api_url string resource when the
 * session has none, after removing one trailing slash; each endpoint then appends its own path.
 * The payment URL comes straight from a string resource, and the push URL from the current
 * session.
 */
package com.calvezo.app.api.util;

import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Session;

public class UrlProvider {
    private UrlProvider() { }

    public static String getHomeServerUrl() {
        String homeUrl = Session.getHomeUrl();
        // A null or empty session URL falls back to the app's api_url resource.
        if (TextUtils.isEmpty(homeUrl)) {
            final CalveZoTV app = CalveZoTV.getInstance();
            homeUrl = app.getString(R.string.api_url);
        }

        return trimServerUrl(homeUrl);
    }

    private static String trimServerUrl(String homeUrl) {
        // Removes exactly one trailing slash: "<home>/" becomes "<home>" and "<home>//" becomes
        // "<home>/"; an empty string makes charAt(-1) throw StringIndexOutOfBoundsException.
        return homeUrl.charAt(homeUrl.length() - 1) == '/'
            ? homeUrl.substring(0, homeUrl.length() - 1)
            : homeUrl;
    }

    public static String getPaymentServerUrl() {
        final CalveZoTV app = CalveZoTV.getInstance();
        return app.getString(R.string.api_purchase_url);
    }

    public static String getDefaultServerUrl() {
        // Appends to the trimmed home URL, so a home of "<home>/" yields "<home>/api" with no
        // double slash.
        return getHomeServerUrl() + "/api";
    }

    public static String getPremiumServerUrl() {
        return getHomeServerUrl() + "/premium/api-droid";
    }

    public static String getUVAuthUrl() {
        return getHomeServerUrl() + "/premium/auth/uv";
    }

    public static String getPremiumPosterUrl(String prefix) {
        return getHomeServerUrl() + "/premium/cdn/boxart/" + prefix;
    }

    public static String getPushServiceUrl() {
        // Read from the current API session, with no fallback and no trimming.
        return API.getInstance().getSession().getFirebaseServiceUrl();
    }
}
