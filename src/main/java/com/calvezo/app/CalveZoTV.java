/*
 * Sets up the whole process when the app starts and holds app-wide lookup data. onCreate installs
 * a default cookie handler, fills the static API fields with device, locale and build details,
 * registers output-device plugins and player plugin factories, starts the ad, social and
 * crash-reporting libraries, and listens for connectivity broadcasts. The static channel, group
 * and subscription holders and the two per-instance group indexes are filled by setters and read
 * through lookups that return null for unknown keys. GenericCustomVarsProvider reads the API
 * fields this class writes, so init must have run before it is first used.
 */
package com.calvezo.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.calvezo.app.activity.helper.IdfaProvider;
import com.calvezo.app.ad.mediation.PresageWrapper;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Subscription;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.eventlog.PlayerMonitoringPluginFactory;
import com.calvezo.app.fcm.FirebaseManager;
import com.calvezo.app.receiver.WifiStateReceiver;
import com.calvezo.app.social.facebook.FacebookManager;
import com.calvezo.app.util.okhttp.InMemoryCookieStore;
import com.calvezo.player.PlayerPluginManager;
import com.calvezo.player.cardboard.CardboardPlayerPluginFactory;
import com.calvezo.player.chromecast.output.ChromecastOutputDeviceManagerPlugin;
import com.calvezo.player.dlna.output.DlnaOutputDeviceManagerPlugin;
import com.calvezo.player.mediaplayer.output.MediaPlayerOutputDeviceManagerPlugin;
import com.calvezo.player.mediaplayer360.output.MediaPlayer360OutputDeviceManagerPlugin;
import com.calvezo.player.output.OutputDeviceManager;
import com.google.common.collect.Maps;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class CalveZoTV extends Application {

    /**
     * Assigned in onCreate; getInstance() returns null before the application object has been
     * created.
     */
    private static CalveZoTV mInstance;

    /**
     * These three static holders keep only the reference handed to their setter, so changes the
     * caller makes to that collection later are seen by the lookups.
     */
    private static HashMap<Integer, ChannelGroup> groupHolder;
    private static Hashtable<Integer, Channel> channelHolder;
    private static Vector<Subscription> subscriptionsHolder;

    /**
     * Both indexes are rebuilt together by setGroups(Vector), one keyed by group title and one by
     * group id, so they always describe the same list.
     */
    private Map<String, ChannelGroup> mGroupsByAlias = Maps.newHashMap();
    private Map<Integer, ChannelGroup> mGroupsById = Maps.newHashMap();

    private WifiStateReceiver mWifiStateReceiver;

    public static CalveZoTV getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleObserver());

        setupStetho();

        // Assigned before init and the setup calls, so code they reach that calls getInstance()
        // gets this object rather than null.
        CalveZoTV.mInstance = this;
        // Installs a process-wide default for java.net cookie handling; the ACCEPT_ALL policy
        // keeps every cookie in the in-memory store given here.
        CookieHandler.setDefault(new CookieManager(new InMemoryCookieStore(), CookiePolicy.ACCEPT_ALL));
        // init fills the static API fields first, so the setup steps that follow can read them.
        init();
        setupPlayer();
        setupAds();
        setupFacebook();
        setupFabric();
        registerReceivers();

        IdfaProvider.generateIdfa(this);

        FirebaseManager.initialize(this);
    }

    private void setupStetho() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
        // be loaded by the startup code.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        // onTerminate is not called on real devices, so the receiver is only unregistered and the
        // output device manager disconnected here in emulated runs.
        unregisterReceivers();
        OutputDeviceManager.getInstance().disconnect();

        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // Forwards the low-memory signal to Glide so it can release its image caches.
        Glide.with(this).onLowMemory();

        super.onLowMemory();
    }


    @Override
    public void onTrimMemory(int level) {
        // Passes the same trim level on to Glide so its caches shrink to match.
        Glide.with(this).onTrimMemory(level);

        super.onTrimMemory(level);
    }

    /**
     * Plugins must be added before the manager connects. The first plugin that supports a source
     * plays it, so the 360 plugin comes before the flat local one.
     */
    private void setupPlayer() {
        OutputDeviceManager outputDeviceManager = OutputDeviceManager.getInstance();
        outputDeviceManager.addPlugin(new MediaPlayer360OutputDeviceManagerPlugin(this),
                new MediaPlayerOutputDeviceManagerPlugin(this),
                new DlnaOutputDeviceManagerPlugin(this),
                new ChromecastOutputDeviceManagerPlugin(this));
        outputDeviceManager.connect(this);

        // Player plugin factories are registered after the output manager has connected.
        PlayerPluginManager.getInstance().registerFactory(new CardboardPlayerPluginFactory(this));
        PlayerPluginManager.getInstance().registerFactory(new PlayerMonitoringPluginFactory());
    }

    private void setupAds() {
        PresageWrapper.getInstance().init(this);
    }


    private void setupFacebook() {
        FacebookManager.getInstance().init();
    }

    private void setupFabric() {
        // A fixed identifier is passed to Fabric instead of the value returned by
        // getPackageName().
        String appId = "com.calvezo.android";
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .appIdentifier(appId)
                .build();
        Fabric.with(fabric);
    }

    private void registerReceivers() {
        // Only connectivity-change broadcasts reach the receiver; it is kept in a field so
        // unregisterReceivers can remove it and getWifiStateReceiver can return it.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mWifiStateReceiver = new WifiStateReceiver(this);
        registerReceiver(mWifiStateReceiver, filter);
    }

    private void unregisterReceivers() {
        if (mWifiStateReceiver != null) {
            unregisterReceiver(mWifiStateReceiver);
            mWifiStateReceiver = null;
        }
    }

    /**
     * Returns null before registerReceivers has run or after unregisterReceivers.
     */
    public WifiStateReceiver getWifiStateReceiver() {
        return mWifiStateReceiver;
    }

    private void init() {
        // The constructor stores this context in ScreenHelper's static state; without it
        // getScreenResolution would return "" and isLargeScreen false further down.
        new ScreenHelper(this);
        API.androidApiUrl = getString(R.string.api_url);
        API.androidApiBundleName = getString(R.string.api_name);
        API.androidAppVersion = getVersion();
        API.isAndroidDebug = BuildConfig.DEBUG;
        // Emulator images report the product "sdk", so any other product value counts as a real
        // device.
        API.isAndroidDevice = !"sdk".equals(Build.PRODUCT);
        API.isAndroidGoogleTV = getPackageManager().hasSystemFeature("com.google.android.tv");
        API.androidAppApiVersion = Integer.toString(Build.VERSION.SDK_INT);
        API.androidScreenSize = ScreenHelper.getScreenResolution();
        API.androidNetworkType = WifiStateReceiver.getNetworkType();

        //--- Language
        Locale loc = Locale.getDefault();
        // Builds an Accept-Language style value: English gives just "en", while a French locale
        // "fr_CA" gives "fr,en; q=0.5" and a locale value of "fr_CA".
        String lng = "en";
        if (loc.getLanguage() != null) {
            lng = loc.getLanguage();
        }
        if (lng.equals("en")) {
            API.androidDeviceLanguage = "en";
        } else {
            API.androidDeviceLanguage = lng + ",en; q=0.5";
        }
        String country = loc.getCountry();
        if (country != null) {
            API.androidDeviceLocale = lng + "_" + country;
        } else {
            API.androidDeviceLocale = lng;
        }

        //--- Tablet check
        API.androidDeviceTablet = "false";
        // The tablet flag is sent as the string "true" or "false", taken from ScreenHelper's
        // large/xlarge check made at construction.
        if (ScreenHelper.isLargeScreen()) {
            API.androidDeviceTablet = "true";
        }

        //--- Other stuff
        API.androidAppApiRelease = Build.VERSION.RELEASE;
        API.androidDeviceModel = Build.MODEL;
        API.androidDeviceManufacturer = Build.MANUFACTURER;
        API.androidDeviceBuildId = Build.ID;
        // Reads the platform's ANDROID_ID for this device from secure settings.
        API.androidDeviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        API.androidPackageName = getPackageName();
        API.androidFacebookId = getString(R.string.facebook_id);
        API.androidAffiliateId = getString(R.string.affiliate_id);
        API.androidBambooBuildKey = getString(R.string.bamboo_build_key);
        API.androidAppId = getString(R.string.app_id);
        API.androidAppSecret = getString(R.string.app_secret);
    }

    /**
     * Returns BuildConfig.VERSION_NAME, for example "2.4.3".
     */
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public void setChannels(Hashtable<Integer, Channel> channels) {
        channelHolder = channels;
    }

    /**
     * Returns null when setChannels has not run yet or when the id is not in the table.
     */
    public static Channel getChannel(int id) {
        if (channelHolder != null && channelHolder.containsKey(id)) {
            return channelHolder.get(id);
        }
        return null;
    }

    /**
     * Replaces only the static map read by getGroup; the alias and id indexes filled by the Vector
     * overload are separate and stay unchanged.
     */
    public void setGroups(HashMap<Integer, ChannelGroup> groups) {
        groupHolder = groups;
    }

    public static ChannelGroup getGroup(int id) {
        if (groupHolder != null && groupHolder.containsKey(id)) {
            return groupHolder.get(id);
        }
        return null;
    }

    public void setSubscriptions(Vector<Subscription> subscriptions) {
        subscriptionsHolder = subscriptions;
    }

    public Vector<Subscription> getSubscriptions() {
        return subscriptionsHolder;
    }

    /**
     * Both indexes are cleared first, so groups missing from the new list disappear; if two groups
     * share a title or an id, the later one in the list wins.
     */
    public void setGroups(Vector<ChannelGroup> channelGroups) {
        mGroupsByAlias.clear();
        mGroupsById.clear();

        for (ChannelGroup group : channelGroups) {
            mGroupsByAlias.put(group.getTitle(), group);
            mGroupsById.put(group.getId(), group);
        }
    }

    /**
     * Looks up by group title, the key used for mGroupsByAlias in setGroups(Vector).
     */
    @Nullable
    public ChannelGroup getGroupByAlias(String alias) {
        return mGroupsByAlias.get(alias);
    }

    @Nullable
    public ChannelGroup getGroupById(int id) {
        return mGroupsById.get(id);
    }

}
