/*
 * Holds the process-wide client for the streaming backend: a lazily created singleton that opens a
 * session, keeps the parsed server configuration, and turns JSON responses into channel, guide,
 * user, subscription and cart models. The static device and build fields feed both the init
 * request and the User-Agent string, so they must be filled in before the first request. Every
 * JSON call goes through get(), which parses the body and passes it to checkApiError, where a 410
 * code resets the session through initSession and then replays the original request. init() must
 * run before other calls; initSession stores the session key, base URL, settings and menus, logs a
 * remembered user back in and posts SessionInit on the EventBus. Login, registration, cart and
 * logout calls rebuild the shared subscription, channel and cart state and post SessionModified
 * events.
 */
package com.calvezo.app.api;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.ScreenHelper;
import com.calvezo.app.api.contoller.ad.AdsConfigManager;
import com.calvezo.app.api.model.Cart;
import com.calvezo.app.api.model.ChannelInfo;
import com.calvezo.app.api.model.MenuConfigItem;
import com.calvezo.app.api.model.RecordingRequest;
import com.calvezo.app.api.model.Session;
import com.calvezo.app.api.model.Setting;
import com.calvezo.app.api.model.Share;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.Subscription;
import com.calvezo.app.api.model.SubscriptionChannels;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.model.UserSubscriptions;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.api.model.channel.ChannelType;
import com.calvezo.app.api.model.tvguide.Image;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.api.util.HttpClient;
import com.calvezo.app.api.util.HttpResponse;
import com.calvezo.app.api.util.JSONParser;
import com.calvezo.app.api.util.KeepAlive;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.eventlog.EventLogConfig;
import com.calvezo.app.model.PlayerTimeout;
import com.calvezo.app.model.TabsMenu;
import com.calvezo.app.model.TabsMenuSubItem;
import com.calvezo.app.model.TabsMenuTitleItem;
import com.calvezo.player.util.SystemUiHider;
import com.calvezo.showcaseview.ShowcaseManager;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;
import com.google.common.collect.Lists;
import com.google.common.hash.Hashing;

import de.greenrobot.event.EventBus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Model for API
 */
public class API {
    /**
     * Tag for Debug.
     */
    private static final String TAG = API.class.getName();

    /**
     * Enable android specific.
     */
    public static final boolean isAndroidPlatform = true;
    /**
     * Sent as app_id in the init request built by initSession.
     */
    public static String androidAppId = "android-native";

    /**
     * Android app secret.
     */
    public static String androidAppSecret = "YOUR_APP_SECRET";

    /**
     * Enable android debug.
     */
    public static boolean isAndroidDebug = false;

    /**
     * Enable android device.
     */
    public static boolean isAndroidDevice = true;

    /**
     * Enable android google tv support
     */
    public static boolean isAndroidGoogleTV = false;

    /**
     * Android app version.
     */
    public static String androidAppVersion = "1.0";

    /**
     * Android SDK api version
     */
    public static String androidAppApiVersion = "1";

    /**
     * Android OS release
     */
    public static String androidAppApiRelease = "1.0";

    /**
     * Android device model
     */
    public static String androidDeviceModel = "default";

    /**
     * Android device manufacturer
     */
    public static String androidDeviceManufacturer = "default";

    /**
     * Android device build id
     */
    public static String androidDeviceBuildId = "default";

    /**
     * Android deviceId
     */
    public static String androidDeviceId = "";

    /**
     * Android network type
     */
    public static String androidNetworkType = "mobile";

    /**
     * Android locale info
     */
    public static String androidDeviceLocale = "en-us";


    /**
     * Android Language
     */
    public static String androidDeviceLanguage = "en";


    /**
     * Android Tablet
     */
    public static String androidDeviceTablet = "false";

    /**
     * Android screen size
     */
    public static String androidScreenSize = "640x480";

    /**
     * Android package name
     */
    public static String androidPackageName = "";

    /**
     * Android API URL
     */
    public static String androidApiUrl = "";

    /**
     * Android API bundle name
     */
    public static String androidApiBundleName = "";

    /**
     * Android Facebook id
     */
    public static String androidFacebookId = null;
    /**
     * Copied into the session only in the constructor and only when non-empty, so it has to be set
     * before the first getInstance() call; later changes are not seen by the existing session.
     */
    public static String androidAffiliateId = null;
    /**
     * Appended to the User-Agent as its last token whenever it is non-empty.
     */
    public static String androidBambooBuildKey = null;

    /**
     * Flag is it demonstration for AdOps
     */
    private static boolean isAdopsDemo = false;

    public static final boolean isDfpTest = false;
    public static final boolean isTestBuild = false;
    /**
     * Sent to the server as the app_android_test init parameter, as the text true or false.
     */
    public static final boolean isHttpStreamOnly = false;
    public static final boolean isGoogleImaTest = false;
    public static final boolean isTestData = false;
    public static final boolean isDvrEnabled = true;

    /**
     * Tracking counts as enabled only when this is true and the server also supplied a non-empty
     * tracker key; see isGoogleTrackerEnabled().
     */
    public static final boolean isGoogleTrackerEnabled = true;

    private static boolean isLocationPermissionRequired = false;


    /**
     * Static Object for singleton
     */
    private static API instance;

    /**
     * Flag when API initialized
     */
    private static boolean _initialized = false;

    /**
     * Object for Session
     */
    private Session _session;

    /**
     * Filled from the init response by initSession; its expand-groups value is also the default
     * for is_expanded when groups are parsed.
     */
    private Setting _setting;

    /**
     * Stays null until a successful init, and becomes null again whenever the init response lacks
     * any field of the tabs block.
     */
    private TabsMenu mTabsMenu;

    /**
     * Object for User
     */
    private User _user;

    /**
     * Keyed by Android view resource id, not by position; null until the first init, which is why
     * its getter substitutes an empty array.
     */
    private SparseArrayCompat<MenuConfigItem> mMenuConfigItemByIds;

    /**
     * Channels Group for featured channels
     */
    private ChannelGroup _featuredGroup;

    /**
     * Null when the init response has no applicationConfig.services.eventLog block.
     */
    private EventLogConfig _eventLogConfig;

    /**
     * Flag, can reset session
     */
    private boolean _canResetSession = true;

    /**
     * Ads skip time
     */
    private int _adsSkipTime = -100;

    /**
     * Object for channels list
     */
    private Hashtable channelsHolder;

    /**
     * Ids of channels covered by the user's active subscriptions; cleared by subscriptionReset and
     * refilled by parseLogin.
     */
    private SubscriptionChannels _subsChannels;

    /**
     * Subscription ids the user holds, plus which of them are common or include VOD or VOX; read
     * by isSubscriber and isChannelAdsEnabled.
     */
    private UserSubscriptions _subsUser;

    /**
     * Flag for disabling VOD
     */
    private boolean _isVodDisabled;

    /**
     * Flag for disabling Premium content
     */
    private boolean _isPremiumDisabled;

    /**
     * Flag for disabling Preview Player
     */
    private boolean _isPreviewPlayerDisabled;

    /**
     * Starts with the no-argument defaults so getPlayerTimeout() never returns null before init.
     */
    private PlayerTimeout _playerTimeout = new PlayerTimeout();

    /**
     * Local mirror of the server cart; changed only after the server reports success, or refilled
     * by initCart.
     */
    private Cart _cart;

    /**
     * Replaced by the parsed sharing settings on init; kept as is when that parsing throws.
     */
    private Share _share;


    /**
     * Return single tone instance
     *
     * @return API
     */
    public synchronized static API getInstance() {
        // The method is synchronized, so two threads asking at once still share one instance; the
        // constructor reads static fields, so those must be set first.
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    /**
     * May return null before init or when the server sent an incomplete tabs block.
     */
    public TabsMenu getAmazingMenuTabs() {
        return mTabsMenu;
    }

    /**
     * Constructor
     */
    private API() {
        // Every model is created empty here, so these getters return non-null objects before any
        // session exists.
        channelsHolder = new Hashtable();
        _session = new Session();
        _setting = new Setting();
        _subsChannels = new SubscriptionChannels();
        _subsUser = new UserSubscriptions();
        _cart = new Cart();
        _share = new Share();
        // The affiliate id is only applied when set; otherwise the session keeps whatever it
        // starts with.
        if (!TextUtils.isEmpty(androidAffiliateId)) {
            _session.setAffiliateId(androidAffiliateId);
        }
        // On the branded set-top box both the showcase hints and the system UI hider are switched
        // off for the whole app.
        ShowcaseManager.getInstance().setShowcaseDisabled(AndroidUtils.isCalvezoBrandedStb());
        SystemUiHider.setDisabled(AndroidUtils.isCalvezoBrandedStb());
    }

    /**
     * Get current agent name
     *
     * @return String
     */
    public static String getUserAgent() {
        String userAgent;

        String os = AndroidUtils.getOsName();
        // With the default fields and an empty package name the string reads "AndroidNative/1.0
        // (<os>; U; Android 1.0; en-us; default default; Build/default) mobile; <size name>;
        // 640x480; " followed by the bundle name.
        userAgent = "AndroidNative/" + androidAppVersion + " (" + os + "; U; Android " + androidAppApiRelease + "; " +
                androidDeviceLocale + "; " + androidDeviceManufacturer + " " + androidDeviceModel + "; Build/" +
                androidDeviceBuildId;
        // A non-empty package name goes inside the parentheses; both branches end with ") " before
        // the form factor.
        if (androidPackageName != null && androidPackageName.length() > 0) {
            userAgent += "; " + androidPackageName + ") ";
        } else {
            userAgent += ") ";
        }
        // The comparison is case-sensitive, so only the exact text "true" yields tablet; any other
        // value is reported as mobile.
        if (androidDeviceTablet.equals("true")) {
            userAgent += "tablet";
        } else {
            userAgent += "mobile";
        }
        userAgent += "; " + ScreenHelper.getSizeName();
        userAgent += "; " + androidScreenSize;

        // The bundle name is always appended, even when empty, which leaves a trailing "; " in
        // that case.
        userAgent += "; " + androidApiBundleName;
        if (AndroidUtils.isCalvezoBrandedStb()) {
            userAgent += "; calvezo-branded-dongle";
        }
        if (isAdopsDemo) {
            userAgent += "; adops-demo";
        }
        if (!TextUtils.isEmpty(androidBambooBuildKey)) {
            userAgent += "; " + androidBambooBuildKey;
        }

        return userAgent;
    }

    /**
     * Do get request
     *
     * @param path which will appended to url
     * @return return Object
     */
    public Object get(String path) throws Exception {
        // Same as get(path, null): the URL is built without extra query parameters.
        return get(path, null);
    }

    /**
     * Do get request with parameters
     *
     * @param path which will appended to url ( and query string)
     * @return return Object
     */
    public Object get(String path, Hashtable params) throws Exception {
        /**
         * Getting URL
         **/
        String url;
        // Session builds the full URL from the base URL and path, adding the parameters when they
        // are given.
        if (params == null) {
            url = Session.url(path);
        } else {
            url = Session.url(path, params);
        }
        // the full url carries credentials in its query string, so only the path is logged
        Log.d(TAG, path);

        // The request is sent before the init checks, because those checks inspect this very
        // response.
        HttpResponse response = HttpClient.get(url);
        // Only the init call gets the extra logging and the rejection of error and HTML responses;
        // other paths go straight to parsing.
        if (path != null && path.equals("init")) {
            Log.d("INIT API SESSION");
            getSession();
            Log.d("API HOST: " + Session.getHomeUrl());
            Log.d("User-Agent: " + getUserAgent());
            if (!TextUtils.isEmpty(androidAffiliateId)) {
                Log.d("Affiliate id: " + _session.getAffiliateId());
            }
            /*
             * Reject error responses and HTML pages returned instead of JSON
             */
            if (response.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                // Any status of 400 or higher fails init; init() catches this and leaves the API
                // marked as unavailable.
                throw new Exception("Cant init session");
            }
            // DOTALL lets the pattern match tags on any line, so a body such as "<html>\n<body>"
            // is rejected while a JSON body without angle brackets passes.
            Pattern HTML = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);
            boolean hasTags = (response.getContent() != null) && (HTML.matcher(response.getContent()).matches());
            if (hasTags) {
                throw new Exception("Cant init session");
            }
        }

        /**
         * Parsing response
         **/
        String contents = response.getContent();
        Object json = response.getJson();

        // When the body text is non-empty its parsed value replaces response.getJson(); an empty
        // or null body falls back to that value.
        if ((contents != null) && (contents.length() > 0)) {
            JSONTokener tokener = new JSONTokener(contents);
            if (tokener.more()) {
                json = tokener.nextValue();
            }
        }

        // May return the result of a replayed request rather than this one, when the server
        // reported an expired session.
        return checkApiError(json, path, params);
    }

    /**
     * Do post request
     *
     * @param path   which will appended to url ( and query string)
     * @param params query string
     * @return return Object
     */
    public HttpResponse post(String path, String params) {
        /**
         * Getting URL
         **/
        String url = Session.url(path);
        // The raw response is returned without JSON parsing or session-error handling, so callers
        // check the status themselves.
        return HttpClient.post(url, params);
    }

    /**
     * Do get request
     *
     * @param path which will appended to url
     * @return return HttpConnector
     */
    public HttpResponse getResponse(String path) {
        // Delegates with null parameters, building the URL from the path alone.
        return getResponse(path, null);
    }

    /**
     * Do get request with params
     *
     * @param path   which will appended to url ( and query string)
     * @param params hashtable
     * @return return HttpConnector
     */
    public HttpResponse getResponse(String path, Hashtable params) {
        // Unlike get(), this returns the raw response and never passes through checkApiError, so a
        // 410 here does not trigger a session reset.
        String url;
        if (params == null) {
            url = Session.url(path);
        } else {
            url = Session.url(path, params);
        }

        return HttpClient.get(url);
    }

    /**
     * Get http response
     *
     * @param url Url
     * @return HttpResponse
     */
    public HttpResponse httpGet(String url) {
        // Takes an already built URL and does not add the base URL or session parameters.
        return HttpClient.get(url);
    }

    /**
     * Check error when login to server
     *
     * @param result Result from server
     * @param path   Request url path
     * @param params Params string
     * @return Result
     */
    private Object checkApiError(Object result, String path, Hashtable params) throws Exception {
        /**
         * Error on session reset. Must redo session
         **/
        if (result instanceof JSONObject) {
            // Only a JSON object with a code field is examined; arrays and objects without code
            // are returned as they are.
            JSONObject json = (JSONObject) result;
            if (json.has("code")) {
                int code = json.getInt("code");
                // Code 410 means the session is gone: the session is rebuilt and the same path and
                // parameters are requested again, so the caller sees the second answer.
                if (code == 410) {
                    /**
                     * Error when restart trying
                     **/
                    if (!_canResetSession) {
                        throw new Exception("Cant init session");
                    }
                    resetSession();
                    /**
                     * Redo request after reset session
                     **/
                    result = get(path, params);
                }
                /**
                 * Errors
                 **/
                else if (code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    // Any other code of 300 or more is turned into an exception carrying the
                    // reason text; codes below 300, such as 200, pass through untouched.
                    throw new Exception("Internal error: " + json.getString("reason"));
                }
            }
        }
        return result;
    }

    /**
     * Initialize Session
     **/
    private void initSession() throws Exception {
        // The base URL is reset from the static setting on every init, undoing any middleware URL
        // chosen by an earlier init.
        _session.setBaseUrl(androidApiUrl);
        // Subscription, channel and cart state is cleared first, so nothing from the previous
        // session survives a re-init.
        subscriptionReset();
        Hashtable params = new Hashtable();
        // Throws NumberFormatException if the version text is not a whole number, which init()
        // catches and logs.
        int api = Integer.parseInt(androidAppApiVersion);
        // Example: with the default version "1", 1 is below 11 and the rtsp provider is requested;
        // version "19" on a non-Google-TV device requests ipad.
        if (!isAndroidGoogleTV && api >= 11) {
            Log.d("ChannelProvider: LiveHTTP");
            params.put("channelProvider", "ipad");
        } else {
            Log.d("ChannelProvider: RTSP");
            params.put("channelProvider", "rtsp");
        }

        params.put("app_id", androidAppId);
        params.put("app_secret", androidAppSecret);
        params.put("app_version", androidAppVersion);
        params.put("app_android_api_version", androidAppApiVersion);
        params.put("app_android_device_model", androidDeviceModel);
        params.put("app_android_device_manufacturer", androidDeviceManufacturer);
        params.put("app_android_device_tablet", androidDeviceTablet);
        params.put("app_android_test", Boolean.toString(isHttpStreamOnly));

        // initialize ad IDs
        AdsConfigManager.getInstance().initialize();

        Object result = get("init", params);
        if (result instanceof JSONObject) {
            JSONObject res = (JSONObject) result;
            JSONParser parser = new JSONParser(res);
            // Nothing from the response is applied unless it carries a non-empty session key;
            // without one no settings change and no SessionInit event is posted.
            if (parser.getString("session_key", "").length() > 0) {
                _session.setSessionKey(parser.getString("session_key", ""));
                // The server time defaults to 0 when the field is missing.
                _session.setServerTime(parser.getLong("server_time", 0));

                // The firebase block is optional; when it is missing the Firebase values keep
                // whatever they held before.
                try {
                    JSONObject firebase = res.getJSONObject("firebase");
                    JSONParser firebaseParser = new JSONParser(firebase);
                    _session.setFirebaseServiceUrl(firebaseParser.getString("notificationsServiceUrl", ""));
                    _session.setFirebaseApiKey(firebaseParser.getString("apiKey", ""));
                    _session.setFirebaseAppId(firebaseParser.getString("appId", ""));
                } catch (JSONException ignored) {
                }

                // A non-empty middleware address replaces the base URL, so every later request
                // goes to that host.
                String middleware = parser.getString("middleware", "");
                if (middleware.length() > 0) {
                    _session.setBaseUrl(middleware);
                }
                // Billing methods are stored under keys 0, 1, 2 and so on in array order; an
                // absent field gives an empty table.
                Hashtable billings = new Hashtable();
                if (res.has("billing-methods")) {
                    JSONArray bills = res.getJSONArray("billing-methods");
                    for (int i = 0; i < bills.length(); i++) {
                        billings.put(i, bills.getString(i));
                    }
                }
                _setting.setChannelPlay(parser.getInt("play_on_start", 0));
                _setting.setExpandGroups(parser.getBoolean("expand_groups", true));
                _setting.setEnable3G(parser.getBoolean("enable3G", false));
                // Only the text high, in any letter case, selects high quality; any other value,
                // or none, selects low.
                _setting.setCurrentQuality(parser.getString("default_quality", "low").equalsIgnoreCase("high"));
                // The stream default is copied from the setting right away, so streams parsed
                // after init start with this quality.
                Stream.setDefaultStreamQuality(_setting.isCurrentQualityHigh());
                _setting.setBillingMethods(billings);
                _setting.setFacebookLoginEnabled(parser.getBoolean("facebook_login", false));
                // -100 marks the skip time as not yet known; once a real value arrives, later
                // re-inits keep it and ignore the server's value.
                if (_adsSkipTime == -100) {
                    _adsSkipTime = parser.getInt("skip_ad_timeout", -100);
                }
                // An empty key becomes null, so the tracker counts as disabled in
                // isGoogleTrackerEnabled.
                String key = parser.getString("ga_key", "");
                if (key != null && key.length() <= 0) {
                    key = null;
                }
                _setting.setGoogleTrackerKey(key);
                // In debug builds the stored key is overwritten with a fixed value, while the log
                // line below still prints the server's key.
                if (isAndroidDebug) {
                    _setting.setGoogleTrackerKey("UA-00000000-0");
                }
                if (key != null) {
                    Log.d("API GA KEY: " + key);
                }
                // Each section is parsed on its own, so a broken tabs, event log, timeout or menu
                // block only affects that value.
                mTabsMenu = parseTabsMenu(res);
                _eventLogConfig = parseEventLogConfig(res);
                _playerTimeout = parsePlayerTimeout(res);
                mMenuConfigItemByIds = parseMenuConfig(res);

                // The featured group needs the expand-groups setting stored above as its default,
                // which is why it is parsed after the settings.
                try {
                    _featuredGroup = parseFeaturedGroup(res);
                } catch (Exception e) {
                    _featuredGroup = null;
                }

                // On failure the previous share settings are kept and only a log line is written.
                try {
                    _share = parseShareConfiguration(res);
                } catch (Exception e) {
                    Log.d("Cant parse share settings: " + e.getMessage());
                }

                /**
                 * Flow when we have user session
                 **/
                User user = getUser();
                // The stored plain password lets a remembered user log in again under the new
                // session key; the returned user is not assigned here.
                if (user != null) {
                    login(user.getNickname(), user.getPlainPassword());
                }

                // A missing key makes getBoolean throw, so each of these flags keeps its value
                // from the previous init rather than falling back to false.
                try {
                    _isVodDisabled = res.getBoolean("disable_vod");
                } catch (JSONException ignored) {
                }

                try {
                    _isPremiumDisabled = res.getBoolean("disable_premium");
                } catch (JSONException ignored) {
                }

                try {
                    _isPreviewPlayerDisabled = res.getBoolean("disable_preview_player");
                } catch (JSONException ignored) {
                }

                // Posted last, after every field is set, so subscribers see the complete session
                // and settings.
                EventBus.getDefault().post(new ApiEvent.SessionInit(_session, _setting));
            }
        }
    }

    /**
     * Returns null if any expected field in the tabs block or its items is missing; the whole menu
     * is all or nothing.
     */
    @Nullable
    private TabsMenu parseTabsMenu(@NonNull JSONObject res) {
        try {
            JSONObject tabs = res.getJSONObject("tabs");
            String searchUrl = tabs.getString("search_url");
            JSONArray menuItemsJson = tabs.getJSONArray("items");
            TabsMenuTitleItem[] menuItemsArray =
                    new TabsMenuTitleItem[menuItemsJson.length()];
            for (int i = 0; i < menuItemsJson.length(); i++) {
                JSONObject menuItemJson = menuItemsJson.getJSONObject(i);
                JSONArray menuSubItemJsonArray = menuItemJson.getJSONArray("items");
                TabsMenuSubItem[] menuSubItems = new TabsMenuSubItem[menuSubItemJsonArray.length()];
                for (int j = 0; j < menuSubItemJsonArray.length(); j++) {
                    JSONObject subItem = menuSubItemJsonArray.getJSONObject(j);
                    // A field whose string value reads "null" is passed on as a Java null instead
                    // of that text, and likewise for the title items below.
                    menuSubItems[j] = new TabsMenuSubItem(
                            subItem.getString("title").equals("null") ? null : subItem.getString("title"),
                            subItem.getString("icon").equals("null") ? null : subItem.getString("icon"),
                            subItem.getString("icon_url").equals("null") ? null : subItem.getString("icon_url"),
                            subItem.getBoolean("is_free"),
                            subItem.getString("url").equals("null") ? null : subItem.getString("url"),
                            subItem.getString("fallback_url").equals("null") ? null : subItem.getString("fallback_url")
                    );
                }
                menuItemsArray[i] = new TabsMenuTitleItem(
                        menuItemJson.getString("title").equals("null") ? null : menuItemJson.getString("title"),
                        menuItemJson.getString("icon").equals("null") ? null : menuItemJson.getString("icon"),
                        menuItemJson.getString("icon_url").equals("null") ? null : menuItemJson.getString("icon_url"),
                        menuItemJson.getString("color").equals("null") ? null : menuItemJson.getString("color"),
                        menuSubItems
                );
            }

            return new TabsMenu(searchUrl, menuItemsArray);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Collects the event log URI and its event-name map; returns null if any level of
     * applicationConfig.services.eventLog is missing.
     */
    @Nullable
    private EventLogConfig parseEventLogConfig(@NonNull JSONObject res) {
        try {
            JSONObject eventLog = res.getJSONObject("applicationConfig")
                    .getJSONObject("services")
                    .getJSONObject("eventLog");

            Map<String, String> events = new HashMap<>();

            JSONObject jsonEvents = (JSONObject) eventLog.get("events");
            Iterator<String> keys = jsonEvents.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value in the events object is cast to String as it is copied into the map.
                String value = (String) jsonEvents.get(key);
                events.put(key, value);
            }

            return new EventLogConfig(
                    eventLog.getString("uri"),
                    events
            );
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Never returns null: an absent menu_config or a malformed array both give an empty array.
     */
    @NonNull
    private SparseArrayCompat<MenuConfigItem> parseMenuConfig(@NonNull JSONObject res) {
        if (!res.has("menu_config")) {
            return new SparseArrayCompat<>(0);
        }

        try {
            String resIdKey = "id";
            JSONArray menuConfigJsonArray = res.getJSONArray("menu_config");
            int length = menuConfigJsonArray.length();
            SparseArrayCompat<MenuConfigItem> menuConfig = new SparseArrayCompat<>(length);
            Resources resources = CalveZoTV.getInstance().getResources();
            // The package is taken from a known id resource, so the names from the server resolve
            // in the same package as the app's own ids.
            String packageName = resources.getResourcePackageName(R.id.drawer_item_live);
            for (int jsonObjectIndex = 0; jsonObjectIndex < length; jsonObjectIndex++) {
                JSONObject jsonMenuConfigItem = menuConfigJsonArray
                        .getJSONObject(jsonObjectIndex);
                MenuConfigItem menuConfigItem = new MenuConfigItem();
                // Entries without an id are skipped; enabled defaults to true and the text fields
                // default to null.
                if (jsonMenuConfigItem.has(resIdKey)) {
                    String resIdString = jsonMenuConfigItem.getString(resIdKey);
                    menuConfigItem.setEnabled(jsonMenuConfigItem.optBoolean("enabled", true));
                    menuConfigItem.setTitle(jsonMenuConfigItem.optString("title", null));
                    menuConfigItem.setSubtitle(jsonMenuConfigItem.optString("subtitle", null));
                    menuConfigItem.setLink(jsonMenuConfigItem.optString("link", null));
                    // getIdentifier returns 0 for a name that does not exist, so unknown ids all
                    // land on key 0 and the last one wins.
                    int resId = resources.getIdentifier(resIdString, "id", packageName);
                    menuConfig.put(resId, menuConfigItem);
                }
            }
            return menuConfig;
        } catch (JSONException e) {
            e.printStackTrace();
            return new SparseArrayCompat<>(0);
        }
    }

    /**
     * Missing applicationConfig gives the default timeout; a missing individual timeout is stored
     * as -1.
     */
    private PlayerTimeout parsePlayerTimeout(JSONObject res) {
        try {
            JSONObject applicationConfig = res.getJSONObject("applicationConfig");
            return new PlayerTimeout(
                    applicationConfig.optInt("streamLoadTimeoutWifi", -1),
                    applicationConfig.optInt("streamLoadTimeout3g", -1)
            );
        } catch (JSONException e) {
            return new PlayerTimeout();
        }
    }


    /**
     * Reset session
     **/
    public void resetSession() throws Exception {
        // Blocks nested resets for the duration of the re-init, and the finally block restores the
        // flag even when initSession throws.
        _canResetSession = false;
        try {
            // The old key is cleared before initSession asks for a new one.
            getSession().setSessionKey("");
            initSession();
        } finally {
            _canResetSession = true;
        }
    }

    /**
     * Extract featured group from init response.
     **/
    private ChannelGroup parseFeaturedGroup(JSONObject initResponse) {
        // Returns null when the response or its featured_channels object is missing or the
        // channels field is not an array.
        ChannelGroup result = null;
        if (initResponse == null) {
            return result;
        }

        JSONObject res;
        try {
            res = initResponse.getJSONObject("featured_channels");
            if (res == null) {
                return result;
            }
        } catch (Exception se) {
            Log.d("parseFeaturedGroup, cant find 'featured_channels' key: " + se.getMessage());
            return result;
        }

        List<Integer> channels = Lists.newArrayList();
        if (res.has("channels")) {
            JSONArray chans;
            try {
                chans = res.getJSONArray("channels");
            } catch (Exception ce) {
                return result;
            }
            // Entries that are not whole numbers are skipped one by one; for example ["5", "x",
            // "7"] yields channels 5 and 7.
            for (int j = 0; j < chans.length(); j++) {
                try {
                    String value = chans.getString(j);
                    channels.add(Integer.valueOf(value));
                } catch (Exception e) {
                    // skip entries that are not channel ids
                }

            }
        }

        JSONParser parser = new JSONParser(res);
        // The featured group gets the fixed id -100 and weight 0; is_expanded falls back to the
        // expand-groups setting.
        result = new ChannelGroup(-100, parser.getString("group", ""), parser.getString("original_name", ""),
                parser.getString("description", ""), 0, parser.getString("logo_uri", ""),
                parser.getString("logo_148x148_uri", ""), parser.getBoolean("is_expanded", _setting.isExpandGroups()),
                channels);

        return result;
    }

    /**
     * Always returns a Share: a missing response or sharing_settings block gives the no-argument
     * default.
     */
    private Share parseShareConfiguration(JSONObject initResponse) {
        Share result = null;
        if (initResponse == null) {
            return new Share();
        }
        JSONObject res;
        try {
            res = initResponse.getJSONObject("sharing_settings");
        } catch (Exception e) {
            return new Share();
        }
        if (res == null) {
            return new Share();
        }
        JSONParser parser = new JSONParser(res);
        boolean enabled = parser.getBoolean("enabled", false);
        String caption = parser.getString("caption", "");
        String description = parser.getString("description", "");
        String link = parser.getString("link", "");
        result = new Share(enabled, caption, description, link);
        return result;
    }

    /**
     * Session initialization
     **/
    public void init() {
        // Does nothing once initialized; to start again, closeSession must clear the flag first.
        if (!API.isAvailable()) {
            try {
                this.initSession();
                // The flag is set whenever initSession returns without throwing, even if the
                // response held no session key.
                _initialized = true;

                // The KeepAlive singleton is only touched after a successful init.
                KeepAlive.getInstance();
            } catch (Exception e) {
                Log.d("API INIT: " + e.getMessage());
            }
        }
    }

    /**
     * Retrun true if API is initialize
     *
     * @return boolean
     */
    public static boolean isAvailable() {
        // Reports the static flag, so the answer is shared by every caller in the process.
        return _initialized;
    }

    /**
     * End session
     **/
    public void closeSession() {
        // Marks the API as unavailable so the next init() builds a new session, clears the key and
        // asks for the default channel on the next load.
        _initialized = false;
        _session.setSessionKey(null);
        Session.playDefaultChannelOnLoad(true);
    }

    /**
     * Get session
     *
     * @return Session
     */
    public Session getSession() {
        return _session;
    }

    /**
     * Get setting
     *
     * @return Setting
     */
    public Setting getSetting() {
        return _setting;
    }

    /**
     * Get User
     *
     * @return User
     */
    public User getUser() {
        return _user;
    }

    /**
     * Update active user and send notification if needed
     *
     * @param user New user
     */
    public void setUser(User user) {
        // Skips the update when the new user equals the current one; when both are null the update
        // still runs and an event is posted.
        if (_user == null || user == null || !user.equals(_user)) {
            setUser(user, false);
        }
    }

    /**
     * Update active user
     *
     * @param user   New user
     * @param silent Do not send notification
     */
    public void setUser(User user, boolean silent) {
        // Silent updates replace the user without posting AuthorizationChanged.
        _user = user;
        if (!silent) {
            EventBus.getDefault().post(new ApiEvent.AuthorizationChanged(user));
        }
    }

    public boolean isLoggedIn() {
        // A user object with an id of 0 or less counts as logged out.
        return _user != null && _user.getId() > 0;
    }

    /**
     * Get featured group
     *
     * @return ChannelGroup
     */
    public ChannelGroup getFeaturedGroup() {
        return _featuredGroup;
    }

    /**
     * Get Ads skip timeout
     *
     * @return int
     */
    public int getAdsSkipTime() {
        // Returns -100 when the server has never sent a skip timeout.
        return _adsSkipTime;
    }

    public Share getShare() {
        return _share;
    }

    public boolean isGoogleTrackerEnabled() {
        String apiKey = getSetting().getGoogleTrackerKey();
        // Needs both the compile-time switch and a non-empty key from the server.
        return isGoogleTrackerEnabled && (apiKey != null) && (apiKey.length() > 0);
    }

    public boolean isLocationPermissionRequired() {
        return isLocationPermissionRequired;
    }


    /**
     * Get list of subsctiption channels
     *
     * @return SubscriptionChannels
     */
    public SubscriptionChannels getSubscriptionChannels() {
        return _subsChannels;
    }

    public UserSubscriptions getUserSubscriptions() {
        return _subsUser;
    }

    public Cart getCart() {
        return _cart;
    }

    public boolean isDvrEnabled() {
        boolean isLoggedIn = isLoggedIn();
        User user = getUser();
        // DVR needs the user's own DVR flag and a logged-in user with a positive id.
        return user != null && user.isDvrEnabled() && isLoggedIn;
    }

    /**
     * Get all groups
     *
     * @return Vector
     */
    public Vector getGroups() throws Exception {
        // Returns an empty vector when the server does not answer with an array.
        Vector groups = new Vector();
        Object result = get("groups");
        if (result instanceof JSONArray) {
            JSONArray json = (JSONArray) result;
            for (int i = 0; i < json.length(); i++) {
                JSONObject res = json.getJSONObject(i);
                Vector channels = new Vector();
                if (res.has("channels")) {
                    JSONArray chans = res.getJSONArray("channels");
                    for (int j = 0; j < chans.length(); j++) {
                        // Unlike the featured group, a non-numeric channel id here aborts the
                        // whole call with an exception.
                        channels.add(Integer.valueOf(chans.getString(j)));
                    }
                }
                JSONParser parser = new JSONParser(res);
                // Missing fields default to id -1, weight 0 and empty strings; is_expanded falls
                // back to the expand-groups setting.
                groups.add(new ChannelGroup(parser.getInt("id", -1), parser.getString("group", ""), parser.getString(
                        "original_name", ""), parser.getString("description", ""), parser.getInt("weight", 0), parser
                        .getString("logo_uri", ""), parser.getString("logo_148x148_uri", ""), parser.getBoolean(
                        "is_expanded", _setting.isExpandGroups()), channels));
            }
        }
        return groups;
    }

    /**
     * Request to server and return all channels
     *
     * @return Hashtable
     */
    public Hashtable getChannels() throws Exception {
        // Any answer other than an array leaves the cached table unchanged and returns it.
        Object result = get("channels");
        if (!(result instanceof JSONArray)) {
            return this.channelsHolder;
        }
        JSONArray json = (JSONArray) result;

        // The cache is emptied only once an array has arrived, then refilled keyed by channel id;
        // a later duplicate id replaces an earlier one.
        this.channelsHolder.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject res = json.getJSONObject(i);
            Channel channel = this.getChannelItem(res);
            this.channelsHolder.put(channel.getId(), channel);
        }
        return this.channelsHolder;
    }

    /**
     * Parse JSON and return model channel item
     *
     * @param res JSONObject
     * @return Channel
     */
    private Channel getChannelItem(JSONObject res) {
        /**
         * Parse channel
         **/
        JSONParser parser = new JSONParser(res);
        // Missing fields fall back to empty strings, -1 ids and false flags, except recordable,
        // which defaults to true.
        Channel channel = new Channel(parser.getInt("id", -1),
                parser.getString("title", ""),
                parser.getString("alias", ""),
                parser.getInt("content_rating", 0),
                parser.getBoolean("adult_content", false),
                parser.getInt("group_id", -1),
                parser.getString("group", ""),
                parser.getBoolean("is_free", false),
                parser.getBoolean("is_free_sd_mode", false),
                parser.getBoolean("has_tvguide", false),
                parser.getBoolean("seekable", false),
                parser.getBoolean("serverside_record", false),
                parser.getBoolean("upnp_enabled", false),
                parser.getBoolean("recordable", true),
                ChannelType.create(parser.getString("type", null)),
                parser.getString("web_url", ""),
                parser.getString("vod_library_url", ""),
                parser.getString("badge_url", ""),
                parser.getString("logo", ""),
                parser.getString("big_logo", ""),
                parser.getString("extra_big_logo", "")
        );
        return channel;
    }


    /**
     * Get channel
     *
     * @param id       Channel's identifier
     * @param quality  Stream quality
     * @return ChannelInfo
     */
    public ChannelInfo getChannel(int id, String quality) throws Exception {
        Log.d("Request quality: " + quality);
        String url = "channel/" + Integer.toString(id);
        Object result;
        // The quality parameter is only sent when non-empty; otherwise the server picks the
        // stream.
        if (quality != null && quality.length() > 0) {
            Hashtable params = new Hashtable();
            params.put("quality", quality);
            result = get(url, params);
        } else {
            result = get(url);
        }
        // Returns null when the response is not a JSON object.
        if (!(result instanceof JSONObject)) {
            return null;
        }
        JSONObject res = (JSONObject) result;
        JSONParser parser = new JSONParser(res);

        boolean is360 = parser.getBoolean("is360", false);
        // The tvguide array is required: if it is missing getJSONArray throws and the whole call
        // fails.
        List<Programme> tvGuide = parseTvGuide(res.getJSONArray("tvguide"));

        Collection<Stream> streamCollection = new ArrayList();
        // Streams are optional; without them the channel info has an empty stream list.
        if (res.has("streams")) {
            JSONArray streams = res.getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject streamInfo = streams.getJSONObject(i);
                // adding streams
                streamCollection.add(getStreamInfo(streamInfo, is360));

            }

        }

        // Defaults: watch timeout -1, preload timeout 0 and record time 1 when the fields are
        // missing.
        ChannelInfo channel = new ChannelInfo(
                id,
                parser.getString("description", ""),
                streamCollection,
                parser.getLong("watch-timeout", -1),
                parser.getBoolean("has_tvguide", false),
                parser.getBoolean("is_interactive", false),
                parser.getInt("preload_timeout", 0),
                parser.getString("preload_message", ""),
                parser.getBoolean("serverside_record", false),
                parser.getString("record_slot", ""),
                parser.getLong("record_time", 1),
                tvGuide
        );

        return channel;
    }

    /**
     * Converts Json Stream info to model
     *
     * @param streamInfo JSONObject
     * @param is360      Whether the stream is a 360 video
     * @return Stream
     */
    private Stream getStreamInfo(JSONObject streamInfo, boolean is360) throws Exception {
        JSONParser parser = new JSONParser(streamInfo);
        // Quality defaults to low and the watch timeout to -1; every stream of a channel shares
        // that channel's 360 flag.
        Stream item = new Stream(
                parser.getString("url", ""),
                parser.getString("quality", "low"),
                parser.getLong("watch-timeout", -1),
                R.string.videoplayer_watchtimeout_expired,
                is360
        );
        return item;
    }

    private List<Programme> parseTvGuide(JSONArray jsonArray) {
        // Returns an empty list for a null array; entries that are not objects are skipped.
        if (jsonArray == null) {
            return Lists.newArrayList();
        }

        List<Programme> result = Lists.newArrayList();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonProgramme;
            try {
                jsonProgramme = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                continue;
            }
            Programme programme = parseTvGuideProgramme(jsonProgramme);
            if (programme != null) {
                result.add(programme);
            }
        }
        return result;
    }

    private Programme parseTvGuideProgramme(JSONObject jsonObject) {
        // Returns null for a null object, and the caller drops such entries.
        if (jsonObject == null) {
            return null;
        }
        // Start and end are multiplied by 1000 below to build Dates; for example startdatetime 90
        // becomes 90000 ms, and a missing value gives 0.
        JSONParser parser = new JSONParser(jsonObject);


        List<Image> images;
        // An images field that is not an array becomes null and then an empty list via
        // parseTvGuideImages.
        if (jsonObject.has("images")) {
            JSONArray imagesJson = null;
            try {
                imagesJson = jsonObject.getJSONArray("images");
            } catch (JSONException e) {
            }
            images = parseTvGuideImages(imagesJson);
        } else {
            images = Lists.newArrayList();
        }

        // times are returned in seconds
        Programme programme = new Programme(
                parser.getString("programme", "0"),
                parser.getInt("channel_id", -1),
                new Date(parser.getLong("startdatetime", 0) * 1000),
                new Date(parser.getLong("enddatetime", 0) * 1000),
                parser.getLong("length", 0),
                parser.getString("programme_name", ""),
                parser.getString("programme_description", ""),
                parser.getBoolean("allow_dvr", false),
                parser.getBoolean("allow_reminder", false),
                images
                );
        return programme;
    }

    /**
     * Each image object becomes an Image with -1 for missing sizes and type code 0 by default;
     * non-object entries are skipped.
     */
    private List<Image> parseTvGuideImages(JSONArray jsonArray) {
        if (jsonArray == null) {
            return Lists.newArrayList();
        }

        List<Image> result = Lists.newArrayList();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonImage;
            try {
                jsonImage = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                continue;
            }
            JSONParser parser = new JSONParser(jsonImage);

            Image image = new Image(
                    parser.getInt("id", -1),
                    parser.getInt("width", -1),
                    parser.getInt("height", -1),
                    Image.Type.valueOf(parser.getInt("type", 0)),
                    parser.getString("url", "")
                    );
            result.add(image);
        }
        return result;
    }

    /**
     * Request broken channel to server
     *
     * @param channelId Channel id
     * @param streamUrl Stream url
     * @param quality   Stream's quality
     * @return true if success
     */
    public boolean reportBrokenChannel(int channelId, String streamUrl, String quality) {
        // All values are sent as strings; the URL is built with Session.ajaxUrl rather than the
        // normal API URL.
        Hashtable params = new Hashtable();
        params.put("channel_id", Integer.toString(channelId));
        params.put("quality", quality);
        params.put("stream_url", streamUrl);
        String url = Session.ajaxUrl("reportBrokenChannel", params);
        try {
            httpGet(url);
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
        // Returns true whatever happens to the request.
        return true;
    }

    /**
     * Keep alive request
     **/
    public void keepAlive() {
        // Goes through get(), so an expired session reported here triggers the usual reset and
        // replay.
        try {
            get("keepalive");
        } catch (Exception e) {
            Log.d("keepAlive: " + e.getMessage());
        }
    }

    /**
     * Request to login user
     *
     * @param nickname Login
     * @param password Password
     * @return User
     */
    public User login(String nickname, String password) {
        User user = null;

        // An empty or null login or password returns null without sending anything.
        if (nickname == null || password == null || nickname.length() <= 0 || password.length() <= 0) {
            return user;
        }

        Hashtable params = new Hashtable();
        params.put("login", nickname);
        // The server receives the MD5 hex of the password, while parseLogin keeps the plain text
        // for later re-logins.
        params.put("password", API.md5(password));

        try {
            Object result = get("login", params);
            if (!(result instanceof JSONObject)) {
                return user;
            }
            JSONObject res = (JSONObject) result;


            // parseLogin returns null when the response has no positive user id.
            user = parseLogin(res, password);

            // The event is posted even when parsing yields null; the returned user is not stored
            // in this object.
            EventBus.getDefault().post(new ApiEvent.SessionModified(user));

        } catch (Exception e) {
            Log.d("API Login: " + e.getMessage());
            // Any failure, including a session error raised by get(), makes the call return null.
            user = null;
        }
        return user;
    }
    /**
     * Same flow as login, but with a token and no password, so parseLogin substitutes its
     * placeholder password.
     */
    public User loginFacebook(String token) {
        User user = null;

        if (token == null || token.length() <= 0) {
            return user;
        }

        Hashtable params = new Hashtable();
        params.put("token", token);

        try {
            Object result = get("facebookLogin", params);
            if (!(result instanceof JSONObject)) {
                return user;
            }
            JSONObject res = (JSONObject) result;


            user = parseLogin(res, null);

            EventBus.getDefault().post(new ApiEvent.SessionModified(user));

        } catch (Exception e) {
            Log.d("API Login: " + e.getMessage());
            user = null;
        }
        return user;
    }

    private User parseLogin(JSONObject res, String password) {
        // Subscriptions are cleared first, so a failed or partial parse never leaves the previous
        // user's state in place.
        subscriptionReset();
        User user = null;

        if (res == null) {
            return user;
        }

        if (password == null) {
            // Without a password the text "empty" is stored and hashed in its place.
            password = "empty";
        }

        /**
         * Get subscription channels
         **/
        try {
            // A missing subscriptions array is logged and the user is still created, with no
            // subscriptions.
            JSONArray subsList = res.getJSONArray("subscriptions");
            parseSubscriptionChannels(subsList);
            Log.d("Subscriptions: " + _subsUser.toString());
        } catch (Exception e) {
            Log.d("Error when parse subscription channels: " + e.getMessage());
        }

        /**
         * Create user object
         **/
        try {
            JSONParser parser = new JSONParser(res);
            // When hash_md5 is absent the MD5 of the stored password is used.
            user = new User(
                    parser.getInt("id", 0),
                    parser.getString("email", ""),
                    parser.getString("nickname", ""),
                    password,
                    parser.getString("hash_md5", md5(password)),
                    parser.getString("hash_bcam", ""),
                    parser.getString("hash_filmonnjs", ""),
                    parser.getBoolean("allow_dvr", false));
            // A user without a positive id is treated as a failed login.
            if (user != null && user.getId() <= 0) {
                user = null;
            }
        } catch (Exception e) {
            Log.d("API Login: " + e.getMessage());
            return user;
        }

        if (user == null) {
            return user;
        }


        /**
         * Get user home location
         **/
        try {
            // Location problems are logged and do not fail the login.
            parseHomeLocation(user, res);
        } catch (Exception e) {
            Log.d("Error when parse home location: " + e.getMessage());
        }

        return user;
    }


    /**
     * Reset subscriptions
     **/
    public void subscriptionReset() {
        // Each piece of state is reset only when present; this runs before every init and every
        // login parse.
        if (_subsChannels != null) {
            _subsChannels.reset();
        }
        if (_subsUser != null) {
            _subsUser.reset();
        }
        if (_cart != null) {
            _cart.reset();
        }
    }

    /**
     * Parse subscriptuon channels
     *
     * @param subsList JSONArray
     */
    private void parseSubscriptionChannels(JSONArray subsList) {
        // Runs in user mode: fills the user's subscriptions and channel ids, and leaves the cart
        // alone.
        parseSubscriptionChannels(subsList, null);
    }

    /**
     * With a non-null vector the call runs in cart mode, adding only the matching Subscription
     * objects from that vector to the cart and skipping channels.
     */
    private void parseSubscriptionChannels(JSONArray subsList, Vector<Subscription> forCartOnlySubscriptions) {
        if (subsList == null) {
            return;
        }
        try {
            /**
             * Loop of channels json list
             **/
            for (int i = 0; i < subsList.length(); i++) {
                JSONObject subs = null;
                try {
                    subs = subsList.getJSONObject(i);
                } catch (Exception se) {
                    Log.d("parseSubscriptionChannels getSub: " + se.getMessage());
                }
                if (subs != null) {
                    /**
                     * Parse subscription item
                     **/
                    JSONParser parser = new JSONParser(subs);
                    // Only entries whose state reads "1" are used; any other value, or none, is
                    // ignored.
                    if (parser.getString("state", "0").equals("1")) {
                        int subId = parser.getInt("subscription_id", 0);
                        // Ids of 0 or less are not recorded, though in user mode the entry's
                        // channels are still added.
                        if (subId > 0) {
                            if (forCartOnlySubscriptions != null) {
                                Subscription sub = Subscription.getSubscriptionById(subId, forCartOnlySubscriptions);
                                if (sub != null) {
                                    _cart.addSubscription(sub);
                                }
                            } else {
                                _subsUser.addSubscription(subId);
                                // Example: an active entry with type common and has_vod true is
                                // added to all three sets of the user's subscriptions.
                                if (parser.getString("type", "").equals("common")) {
                                    _subsUser.addCommonSubscription(subId);
                                }
                                if (parser.getBoolean("has_vod", false) || parser.getBoolean("has_vox", false)) {
                                    _subsUser.addVodVoxSubscription(subId);
                                }
                            }
                        }

                        if (forCartOnlySubscriptions == null) {
                            JSONArray channels = null;
                            try {
                                channels = subs.getJSONArray("channels");
                            } catch (Exception ce) {
                                Log.d("parseSubscriptionChannels getSubChannels: " + ce.getMessage());
                            }
                            if (channels != null) {
                                addSubscriptionChannels(channels);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("parseSubscriptionChannels: " + e.getMessage());
        }
    }

    /**
     * Parse user home location
     *
     * @param user User object
     * @param json Login Json
     */
    private void parseHomeLocation(User user, JSONObject json) {
        // Sets the user's location only when both country and city are non-empty; otherwise the
        // user is left unchanged.
        if (json == null) {
            return;
        }
        JSONObject home = null;
        try {
            home = json.getJSONObject("home_location");
        } catch (Exception e) {
            Log.d("parseHomeLocation: " + e.getMessage());
        }
        if (home != null) {
            JSONParser parser = new JSONParser(home);
            String country = parser.getString("country", "");
            String city = parser.getString("city", "");
            if (user != null && country != null && country.length() > 0 && city != null && city.length() > 0) {
                Log.d("User home: " + country + " " + city);
                user.setLocated(country, city);
            }
        }
    }

    /**
     * Add channel id to Subscription class field
     *
     * @param data JSONArray
     */
    private void addSubscriptionChannels(JSONArray data) {
        // Channel ids of 0 or less, and entries whose value cannot be read, are skipped.
        if (data == null || _subsChannels == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            int channelId = 0;
            try {
                channelId = Integer.parseInt(data.getString(i));
            } catch (JSONException e) {
                Log.d("addSubscriptionChannels not fount key");
            }
            if (channelId > 0) {
                _subsChannels.addChannel(channelId);
            }
        }
    }

    /**
     * Register new user
     *
     * @param email    Email
     * @param password Password
     * @return User
     */
    public User register(String email, String password) {
        // The user starts with the error "Internal error!", which is cleared only when the server
        // returns a usable body.
        User user = new User();
        user.setEmail(email);
        user.setPlainPassword(password);
        user.setPassword(API.md5(password));
        user.setError("Internal error!");

        Hashtable params = new Hashtable();
        params.put("email", email);
        params.put("password", password);
        try {
            HttpResponse result = getResponse("register", params);

            int code = result.getResponseCode();
            // A status of 400 or more, or an empty body even with status 200, counts as failure.
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST || result.getContent().length() == 0) {
                // Only 400, 403 and 404 get their own messages; any other failing status keeps the
                // default error.
                switch (code) {
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        user.setError(result.getResponseMessage());
                        break;
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        user.setError("No request field!");
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        user.setError("No user found!");
                        break;
                }
            } else {
                JSONObject res = null;

                JSONTokener parser = new JSONTokener(result.getContent());
                if (parser.more()) {
                    // The body must be a JSON object; another JSON type makes the cast throw and
                    // the user is returned with the default error.
                    res = (JSONObject) parser.nextValue();
                    if (res == null) {
                        return user;
                    }
                }
                JSONParser json = new JSONParser(res);
                user.setId(json.getInt("id", 0));
                user.setNickname(json.getString("nickname", ""));
                user.setBcamHash(json.getString("hash_bcam", ""));
                user.setFilmonjsHash(json.getString("hash_filmonnjs", ""));
                user.setDvrEnabled(json.getBoolean("allow_dvr", false));
                // An empty error text marks success for callers.
                user.setError("");

                if (user != null) {
                    try {
                        parseHomeLocation(user, res);
                    } catch (Exception e) {
                        Log.d("Error when parse home location: " + e.getMessage());
                    }
                }
                // Posted only on the success path; failures return the user without an event.
                EventBus.getDefault().post(new ApiEvent.SessionModified(user));
            }
        } catch (Exception e) {
            Log.d("API Register: " + e.getMessage());
        }
        return user;
    }

    /**
     * Send password reset request to server
     *
     * @param email Email
     * @return boolean, true if server answered 200
     */
    public boolean remind(String email) {
        Hashtable params = new Hashtable();
        params.put("email", email);
        HttpResponse result = getResponse("passwordreset", params);
        // Any status other than exactly 200, including other 2xx codes, gives false.
        return result.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Clear session, subscriptions, coockies
     **/
    public void logout() {
        // The sign-out event goes out before the server call, and SessionModified with null is
        // posted only after local state and cookies are cleared.
        EventBus.getDefault().post(new ApiEvent.SignOutAttempt());
        getResponse("logout");
        // setUser(null) always posts AuthorizationChanged, since a null argument passes its change
        // check.
        setUser(null);
        subscriptionReset();
        // Removes every stored cookie from the default CookieManager, not only those of the API
        // host.
        CookieManager cookieManager = (CookieManager) CookieHandler
                .getDefault();
        cookieManager.getCookieStore().removeAll();

        EventBus.getDefault().post(new ApiEvent.SessionModified(null));
    }

    /**
     * Md5 encode
     **/
    @Deprecated
    public static String md5(String plaintext) {
        // Returns the lowercase hex MD5 of the text encoded with the platform default charset.
        return Hashing.md5().hashString(plaintext, Charset.defaultCharset()).toString();
    }

    /**
     * Return true if channel has subscription
     **/
    public boolean isChannelSubscribed(int channelId) {
        // These checks answer false when the backing set is null.
        return _subsChannels == null ? false : _subsChannels.isSubscribed(channelId);
    }

    /**
     * Return true if user is subscribed to subscription
     **/
    public boolean isUserSubscribed(int subscriptionId) {
        return _subsUser == null ? false : _subsUser.isSubscribed(subscriptionId);
    }

    /**
     * Return true if subscription is in a cart
     **/
    public boolean isSubscritionInCart(Subscription subscription) {
        return _cart == null ? false : _cart.isSubscribed(subscription);
    }

    public boolean isSubscriber() {
        // Relies on _subsUser, which the constructor always creates.
        return _subsUser.isCommonSubscriber();
    }

    public boolean isVodVoxSubscriber() {
        return _subsUser.isVodVoxSubscriber();
    }

    /**
     * Ads are off for a common subscriber, or for a channel covered by one of the user's
     * subscriptions; otherwise, and for a null channel, they stay on.
     */
    public boolean isChannelAdsEnabled(Channel channel) {
        if (_subsUser != null || _subsChannels != null) {
            if (_subsUser != null && isSubscriber()) {
                return false;
            } else if (channel != null && _subsChannels != null && isChannelSubscribed(channel.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get available subscriptions
     *
     * @return Vector
     */
    public Vector getSubscriptions() throws Exception {
        // Entries that fail to parse are logged and left out; the rest keep server order.
        Vector result = new Vector();

        Object list = get("subscriptions");

        if (!(list instanceof JSONArray)) {
            return result;
        }

        JSONArray json = (JSONArray) list;

        for (int i = 0; i < json.length(); i++) {
            /**
             * Loop of subscriptions
             **/
            JSONObject res = null;
            try {
                res = json.getJSONObject(i);
            } catch (Exception se) {
                Log.d("getSubscriptions: " + se.getMessage());
            }
            if (res != null) {
                try {
                    JSONParser parser = new JSONParser(res);
                    /**
                     * Subscription ID
                     **/
                    int subscriptionId = parser.getInt("subscription_id", -1);
                    /**
                     * Get subscription channels
                     **/
                    Vector channelIds = new Vector();
                    try {
                        JSONArray channels = res.getJSONArray("channels");
                        if (channels != null) {
                            /**
                             * Loop all sub channels list
                             **/
                            for (int j = 0; j < channels.length(); j++) {
                                // Channel ids are kept only if positive and not already in the
                                // list; for example ["3", "3", "0"] yields [3].
                                int channel = Integer.parseInt(channels.getString(j));
                                /**
                                 * Push
                                 **/
                                if (channel > 0 && !channelIds.contains(channel)) {
                                    channelIds.add(channel);
                                }
                            }

                        }
                    } catch (Exception ce) {
                        // A missing or bad channels array is logged and the subscription is kept
                        // with the ids read so far.
                        Log.d("getSubscriptions: " + ce.getMessage());
                    }
                    /**
                     * Parse Money object and push Subscription item to list
                     **/
                    String pricePlain = parser.getString("price", "0.00");
                    String currencyPlain = parser.getString("currency", "USD");

                    // The price and currency strings go through getMoney, so bad values become
                    // zero US dollars instead of failing the entry.
                    result.add(new Subscription(subscriptionId, parser.getInt("vendor_id", -1), parser
                            .getString("title", ""), parser.getString("description", ""), parser.getString("type", ""),
                            parser.getBoolean("state", false), parser.getBoolean("visibility", false), parser.getInt(
                            "weight", 0), getMoney(pricePlain, currencyPlain), parser
                            .getLong("expiration_period", 0), parser.getString("divx_buylink", ""), channelIds));
                } catch (Exception pe) {
                    Log.d("getSubscriptions: " + pe.getMessage());
                }
            }
        }

        /**
         * Order by weight
         **/
        {
            boolean doSort = false;
            if (doSort) {
                for (int i = 0; i < result.size(); i++)
                    for (int j = 0; j < result.size() - (i + 1); j++) {
                        Subscription s1 = (Subscription) result.elementAt(j);
                        Subscription s2 = (Subscription) result.elementAt(j + 1);
                        if (s1.getWeight() > s2.getWeight()) {
                            result.setElementAt(s2, j);
                            result.setElementAt(s1, j + 1);
                        }
                    }
            }
        }

        return result;
    }

    /**
     * Create Money object
     *
     * @param amountCode which converted to units
     * @param currency   Model Currency which converted to currencyUnit
     */
    private Money getMoney(String amountCode, String currency) {

        // Zero US dollars is returned for any empty input, unknown currency code or unparsable
        // amount.
        Money result = Money.of(CurrencyUnit.USD, (double) 0);
        if (amountCode != null && currency != null && amountCode.length() > 0 && currency.length() > 0) {
            try {
				/**
				 * Convert to CurrencyUnit
				 **/
                CurrencyUnit currencyUnit = CurrencyUnit.of(currency);
				/**
				 * Create money object
				 **/
                result = Money.of(currencyUnit, Double.parseDouble(amountCode));
            } catch (Exception e) {
                // Joda Money also throws when the amount has more decimals than the currency
                // allows; for example "1.005" in USD fails and gives zero US dollars.
                Log.d("Cant parse money from API!");
            }

        }
        return result;
    }

    /**
     * Get cart subscriptions
     **/
    public void initCart(Vector<Subscription> subscriptions) throws Exception {
        // A non-array answer leaves the cart untouched; an array first empties it and then adds
        // the matching subscriptions in cart mode.
        Object result = get("checkout/cart");
        if (!(result instanceof JSONArray)) {
            return;
        }
        JSONArray json = (JSONArray) result;
        _cart.reset();
        parseSubscriptionChannels(json, subscriptions);
    }

    /**
     * Do request to add subscription to card
     *
     * @param subscription Subscription
     * @return true is success
     */
    public boolean addToCart(Subscription subscription) {
        // The local cart changes only when the server answers success true.
        if (subscription == null) {
            return false;
        }
        boolean result = false;
        try {
            Object json = get("checkout/add-to-cart/" + Integer.toString(subscription.getId()));
            if (!(json instanceof JSONObject)) {
                return false;
            }
            JSONObject res = (JSONObject) json;
            result = (new JSONParser(res)).getBoolean("success", false);
            if (result) {
                _cart.addSubscription(subscription);
            }
        } catch (Exception e) {
            Log.d("addToCart: " + e.getMessage());
        }
        return result;
    }

    /**
     * Do request to remove subscription from cart
     *
     * @param subscription Subscription
     * @return true is success
     */
    public boolean removeFromCart(Subscription subscription) {
        boolean result = false;
        try {
            // A null subscription fails inside the try block, so this method returns false rather
            // than throwing.
            Object json = get("checkout/remove-from-cart/" + Integer.toString(subscription.getId()));
            if (!(json instanceof JSONObject)) {
                return false;
            }
            JSONObject res = (JSONObject) json;
            result = (new JSONParser(res)).getBoolean("success", false);
            if (result) {
                _cart.removeSubscription(subscription);
            }
        } catch (Exception e) {
            Log.d("removeFromCart: " + e.getMessage());
        }
        return result;
    }

    /**
     * Get checkout url
     **/
    public String getCheckout() {
        // Starts from the session's checkout URL and returns it unchanged if the token request
        // fails.
        String result = _session.getCheckoutUrl();
        try {
            Object json = get("authtoken");
            if (!(json instanceof JSONObject)) {
                return result;
            }
            JSONObject res = (JSONObject) json;
            JSONParser parser = new JSONParser(res);
            String autha = parser.getString("autha", "");
            String authb = parser.getString("authb", "");
            // Both tokens must be non-empty before they are appended as query parameters.
            if (autha.length() > 0 && authb.length() > 0) {
                result += "?autha=" + autha + "&authb=" + authb;
            }
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
        return result;
    }

    /**
     * Add programme to DVR
     *
     * @param channelId Channel id
     * @param program   Program Id
     * @param time      Start time
     * @return HttpResponse
     */
    public HttpResponse addToDvr(int channelId, String program, long time) {
        // Returns null only when building or sending the request throws; otherwise the raw
        // response is returned unchecked.
        HttpResponse result = null;
        Hashtable params = new Hashtable();
        params.put("channel_id", Integer.toString(channelId));
        params.put("programme_id", program);
        params.put("start_time", Long.toString(time));
        try {
            result = getResponse("dvradd", params);
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
        return result;
    }

    /**
     * Remove programme from DVR
     *
     * @param id Recording ID
     * @return true if success
     */
    public boolean removeFromDvr(int id) {
        Hashtable params = new Hashtable();
        params.put("recording_id", Integer.toString(id));
        try {
            get("dvrremove", params);
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
        // Returns true whatever the server answered.
        return true;
    }

    /**
     * Sand user location ti server
     *
     * @param country Country
     * @param city    City
     * @return HttpResult
     */
    public HttpResponse accountLocation(String country, String city) {
        HttpResponse result = null;
        // Nothing is sent when country or city is null or empty; the method then returns null.
        if (country != null && city != null && country.length() > 0 && city.length() > 0) {
            Hashtable params = new Hashtable();
            params.put("country", country);
            params.put("city", city);

            // Sent as a POST with the parameters encoded by Session.getParams.
            result = post("accountLocation", Session.getParams(params));
            int status = 0;
            if (result != null) {
                status = result.getResponseCode();
            }
            // The current user's location is updated only for a 2xx status.
            if (status >= HttpURLConnection.HTTP_OK && status < HttpURLConnection.HTTP_MULT_CHOICE) {
                getUser().setLocated(country, city);
            }
        }
        return result;
    }

    /**
     * Send recording request
     *
     * @param request RecordingRequest
     * @return HttpResponse, null if request is not valid
     */
    public HttpResponse addRecordRequest(RecordingRequest request) {

        HttpResponse result = null;
        // Invalid or null requests are rejected locally without contacting the server.
        if (request == null || !request.isValid()) {
            return result;
        }

        Hashtable params = new Hashtable();
        params.put("start", Long.toString(request.getStartTime()));
        params.put("end", Long.toString(request.getStopTime()));
        params.put("record_slot", request.getSlot());
        String title = request.getTitle();
        String description = request.getDescription();
        // Title and description are sent only when non-empty; start, end and slot are always sent.
        if (title != null && title.length() > 0) {
            params.put("title", title);
        }
        if (description != null && description.length() > 0) {
            params.put("description", description);
        }

        result = getResponse("dvr/saverec", params);

        return result;
    }

    public boolean isVodDisabled() {
        return _isVodDisabled;
    }

    public boolean isPremiumDisabled() {
        return _isPremiumDisabled;
    }

    public EventLogConfig getEventLogConfig() {
        return _eventLogConfig;
    }

    @NonNull
    public SparseArrayCompat<MenuConfigItem> getMenuConfigItemByIds() {
        // Returns a fresh empty array before the first init instead of null.
        return mMenuConfigItemByIds == null ? new SparseArrayCompat<MenuConfigItem>(0) : mMenuConfigItemByIds;
    }

    public boolean isPreviewPlayerDisabled() {
        return _isPreviewPlayerDisabled;
    }

    public PlayerTimeout getPlayerTimeout() {
        return _playerTimeout;
    }
}
