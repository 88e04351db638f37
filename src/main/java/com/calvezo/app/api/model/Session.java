/*
 * Keeps process-wide connection state in static fields and builds request URLs from it. setBaseUrl
 * derives the API, ajax and checkout roots from one base. url and ajaxUrl then join a cleaned path
 * and URL-encoded query parameters, and url also adds the session key and affiliate id. The
 * instance setters write the same static fields, so every Session instance and the static getters
 * see one shared state.
 */
package com.calvezo.app.api.model;

import android.text.TextUtils;

import com.calvezo.util.Log;
import com.google.common.base.Charsets;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class Session {

    private static String _baseUrl = "";
    /**
     * Empty until setBaseUrl runs, so URLs built before then start with the bare path.
     */
    private static String _url = "";
    private static String _ajaxUrl = "";
    private static String _checkoutUrl = "";
    private static String _affiliateId = "";
    private static String _sessionKey = "";

    private static String _firebaseServiceUrl = "";
    private static String _firebaseApiKey = "";
    private static String _firebaseAppId = "";

    private static long _diffTime;

    private static boolean _playDefaultChannelOnLoad = true;

    public static String getSessionKey() {
        return _sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        _sessionKey = sessionKey;
    }

    public void setAffiliateId(String affId) {
        _affiliateId = affId;
    }

    public String getAffiliateId() {
        return _affiliateId;
    }

    public static long getDiffTime() {
        return _diffTime;
    }

    public static long getUserTime() {
        double time = System.currentTimeMillis() / 1000L;
        // The division is done on longs before the value becomes a double, so this is already
        // whole seconds and rounding changes nothing.
        return Math.round(time);
    }

    public String getFirebaseServiceUrl() {
        return _firebaseServiceUrl;
    }

    public void setFirebaseServiceUrl(String firebaseServiceUrl) {
        _firebaseServiceUrl = firebaseServiceUrl;
    }

    public String getFirebaseApiKey() {
        return _firebaseApiKey;
    }

    public void setFirebaseApiKey(String firebaseApiKey) {
        _firebaseApiKey = firebaseApiKey;
    }

    public String getFirebaseAppId() {
        return _firebaseAppId;
    }

    public void setFirebaseAppId(String firebaseAppId) {
        _firebaseAppId = firebaseAppId;
    }

    public void setServerTime(long serverTime) {
        // Example: a server time of 1700 against a local 1650 stores 50, the number of seconds the
        // server runs ahead.
        _diffTime = serverTime - getUserTime();
    }

    public void setBaseUrl(String url) {
        this._baseUrl = url;
        // Example: base "host" gives "host/api/", "host/ajax/" and "host/checkout".
        this._url = url + "/api/";
        this._ajaxUrl = url + "/ajax/";
        this._checkoutUrl = url + "/checkout";
    }

    public static String url(String path) {
        String session = getSessionKey();
        String apiUrl;
        if (session != null && session.length() > 0) {
            apiUrl = Session._url + _checkUrlPath(path)
                    + "?session_key=" + encode(session);
            if (!TextUtils.isEmpty(_affiliateId)) {
                apiUrl += "&affid=" + encode(_affiliateId);
            }
        } else {
            // With no session key, the affiliate id is left off as well.
            apiUrl = Session._url + _checkUrlPath(path);
        }
        return apiUrl;
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns a space into '+'. If encoding fails, the raw value is returned.
            value = URLEncoder.encode(value, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
        }
        return value;
    }


    public static String url(String path, Hashtable params) {
        String session = getSessionKey();
        String url = Session._url + _checkUrlPath(path);
        String div = "?";

        if (!TextUtils.isEmpty(session)) {
            url += "?session_key=" + encode(session);
            div = "&";
        }

        if (params.size() != 0) {
            // Removes these keys from the caller's table so they appear once, taken from the
            // session; the table is changed in place.
            params.remove("session_key");
            params.remove("affid");

            Enumeration keys = params.keys();
            // Hashtable enumeration order is not defined, so parameter order in the URL can vary.
            // Values must be Strings or the cast throws.
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) params.get(key);
                url += div + key + "=" + encode(value);
                div = "&";
            }
            // The affiliate id is appended only when extra parameters were given.
            if (!TextUtils.isEmpty(_affiliateId)) {
                url += div + "affid=" + encode(_affiliateId);
            }
        }

        return url;
    }

    public static String getParams(Hashtable params) {
        String url = "";
        String div = "";
        // Returns a query string without a leading '?'. Null or empty params give an empty string.
        if (params != null && params.size() > 0) {
            Enumeration keys = params.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) params.get(key);
                url += div + key + "=" + encode(value);
                div = "&";
            }
        }
        return url;
    }


    public static String ajaxUrl(String path, Hashtable params) {
        // Ajax URLs carry neither the session key nor the affiliate id.
        String url = Session._ajaxUrl + _checkUrlPath(path);
        String div = "?";

        if (params.size() != 0) {
            Enumeration keys = params.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) params.get(key);
                url += div + key + "=" + encode(value);
                div = "&";
            }
        }

        return url;
    }

    public String getCheckoutUrl() {
        return Session._checkoutUrl;
    }

    public static String getHomeUrl() {
        return Session._baseUrl;
    }

    public static String getApiUrl() {
        return Session._url;
    }

    private static String _checkUrlPath(String path) {
        // Example: " /epg/list?day=1" becomes "epg/list". Only one leading slash is removed, and a
        // null path throws.
        String s = path.trim();

        // убираем слэш в начале
        if (s.length() > 0 && s.charAt(0) == '/') {
            s = s.substring(1);
        }

        // убираем параметры

        int index = s.indexOf('?');
        if (index != -1) {
            Log.d("URL Builder: Path have parameters! Removing...");
            s = s.substring(0, index);
        }

        if (s.length() == 0) {
            Log.d("URL Builder: Path is empty!");
        }

        return s;
    }

    public static boolean playDefaultChannelOnLoad() {
        return _playDefaultChannelOnLoad;
    }

    public static void playDefaultChannelOnLoad(boolean playDefaultChannelOnLoad) {
        Session._playDefaultChannelOnLoad = playDefaultChannelOnLoad;
    }
    
    public boolean isValid() {
		// Validity depends only on the shared session key, not on anything held by this instance.
		return !TextUtils.isEmpty(getSessionKey());
	}
}
