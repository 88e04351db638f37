// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouter (not served by any
// registry). One router per application keeps the default local route and the routes its
// providers publish, hands the callbacks' discovery request to the providers, selects a route
// through its provider's RouteController and tells the callbacks whose selector matches.
package android.support.v7.media;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.cast.StandInReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {

    private static final String TAG = "MediaRouter";
    private static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    private static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 2;
    private static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    private static MediaRouter sInstance;

    private final Context mContext;
    private final List<CallbackRecord> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<ProviderInfo> mProviders = new ArrayList<>();
    private final List<RouteInfo> mRoutes = new ArrayList<>();
    private RouteInfo mDefaultRoute;
    private RouteInfo mSelectedRoute;
    private MediaRouteProvider.RouteController mSelectedController;
    private MediaRouteDiscoveryRequest mDiscoveryRequest;

    private MediaRouter(Context context) {
        mContext = context;
        SystemRouteProvider systemProvider = new SystemRouteProvider(context);
        addProvider(systemProvider);
        mDefaultRoute = mRoutes.get(0);
        mSelectedRoute = mDefaultRoute;
        mSelectedController = systemProvider.onCreateRouteController(SystemRouteProvider.DEFAULT_ROUTE_ID);
        mSelectedController.onSelect();
        // On a device Google Play services registers the cast route provider; here the cast
        // stand-in's provider takes its place.
        addProvider(StandInReceiver.createRouteProvider(context));
    }

    /**
     * One router per application: a new application (as in each test) gets a new router.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        // The library keeps one process-wide router state behind per-context instances and
        // requires the main thread; here a different application context builds a fresh router, so
        // callbacks and providers added to the old one are left behind.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new MediaRouter(appContext);
        }
        return sInstance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(mRoutes));
    }

    public RouteInfo getDefaultRoute() {
        return mDefaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /**
     * Callbacks run synchronously inside this call here, while the library posts them to its
     * handler, so they arrive only after selectRoute returns; the library also checks the calling
     * thread and ignores disabled routes, which this class does not have.
     */
    public void selectRoute(RouteInfo route) {
        if (route == null) {
            throw new IllegalArgumentException("route must not be null");
        }
        if (!mRoutes.contains(route)) {
            Log.w(TAG, "Ignoring attempt to select removed route: " + route);
            return;
        }
        if (route == mSelectedRoute) {
            return;
        }
        RouteInfo oldRoute = mSelectedRoute;
        if (mSelectedController != null) {
            mSelectedController.onUnselect();
            mSelectedController.onRelease();
        }
        mSelectedRoute = route;
        for (CallbackRecord record : mCallbacks) {
            if (record.filterRouteEvent(oldRoute)) {
                record.mCallback.onRouteUnselected(this, oldRoute);
            }
        }
        mSelectedController = route.mProvider.mProvider.onCreateRouteController(route.mDescriptorId);
        if (mSelectedController != null) {
            mSelectedController.onSelect();
        }
        for (CallbackRecord record : mCallbacks) {
            if (record.filterRouteEvent(route)) {
                record.mCallback.onRouteSelected(this, route);
            }
        }
    }

    public void addProvider(MediaRouteProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null");
        }
        if (findProvider(provider) != null) {
            return;
        }
        ProviderInfo info = new ProviderInfo(provider);
        mProviders.add(info);
        provider.mRouter = this;
        for (CallbackRecord record : mCallbacks) {
            record.mCallback.onProviderAdded(this, info);
        }
        updateProviderRoutes(provider);
        provider.setDiscoveryRequest(mDiscoveryRequest);
    }

    public void removeProvider(MediaRouteProvider provider) {
        ProviderInfo info = findProvider(provider);
        if (info == null) {
            return;
        }
        provider.setDiscoveryRequest(null);
        syncRoutes(info, Collections.<MediaRouteDescriptor>emptyList());
        provider.mRouter = null;
        mProviders.remove(info);
        for (CallbackRecord record : mCallbacks) {
            record.mCallback.onProviderRemoved(this, info);
        }
    }

    /**
     * Adds the callback, or widens its selector and flags when it was added before. Flags 1
     * (active scan) and 4 (request discovery) make the providers discover the selector's routes.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        CallbackRecord record = findCallback(callback);
        if (record == null) {
            mCallbacks.add(new CallbackRecord(selector, callback, flags));
        } else {
            record.mFlags |= flags;
            record.mSelector = new MediaRouteSelector.Builder().addSelector(record.mSelector).addSelector(selector).build();
        }
        updateDiscoveryRequest();
    }

    public void removeCallback(Callback callback) {
        // A null callback just finds no record here and nothing happens; the library's
        // removeCallback throws IllegalArgumentException for null.
        CallbackRecord record = findCallback(callback);
        if (record != null) {
            mCallbacks.remove(record);
            updateDiscoveryRequest();
        }
    }

    private void updateDiscoveryRequest() {
        MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        boolean activeScan = false;
        for (CallbackRecord record : mCallbacks) {
            if ((record.mFlags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) != 0) {
                builder.addSelector(record.mSelector);
                activeScan |= (record.mFlags & CALLBACK_FLAG_PERFORM_ACTIVE_SCAN) != 0;
            }
        }
        MediaRouteSelector selector = builder.build();
        mDiscoveryRequest = selector.isEmpty() ? null : new MediaRouteDiscoveryRequest(selector, activeScan);
        for (ProviderInfo info : new ArrayList<>(mProviders)) {
            info.mProvider.setDiscoveryRequest(mDiscoveryRequest);
        }
    }

    void updateProviderRoutes(MediaRouteProvider provider) {
        ProviderInfo info = findProvider(provider);
        if (info != null) {
            MediaRouteProviderDescriptor descriptor = provider.getDescriptor();
            syncRoutes(info, descriptor == null ? Collections.<MediaRouteDescriptor>emptyList() : descriptor.mRoutes);
        }
    }

    /**
     * Callbacks fire in the middle of the sync, so a callback that reads getRoutes() from
     * onRouteAdded can still see routes that are about to be removed; the library delivers these
     * events later through its callback handler.
     */
    private void syncRoutes(ProviderInfo info, List<MediaRouteDescriptor> descriptors) {
        boolean providerChanged = false;
        List<RouteInfo> published = new ArrayList<>();
        for (MediaRouteDescriptor descriptor : descriptors) {
            if (descriptor == null || findRoute(published, descriptor.mId) != null) {
                continue;
            }
            RouteInfo route = findRoute(info.mRoutes, descriptor.mId);
            if (route == null) {
                route = new RouteInfo(info, descriptor);
                published.add(route);
                mRoutes.add(route);
                providerChanged = true;
                for (CallbackRecord record : mCallbacks) {
                    if (record.filterRouteEvent(route)) {
                        record.mCallback.onRouteAdded(this, route);
                    }
                }
            } else {
                published.add(route);
                MediaRouteDescriptor old = route.mDescriptor;
                route.mDescriptor = descriptor;
                boolean volumeChanged = old.mVolume != descriptor.mVolume || old.mVolumeMax != descriptor.mVolumeMax;
                if (volumeChanged || !RouteInfo.sameState(old, descriptor)) {
                    providerChanged = true;
                    for (CallbackRecord record : mCallbacks) {
                        if (record.filterRouteEvent(route)) {
                            record.mCallback.onRouteChanged(this, route);
                            if (volumeChanged) {
                                record.mCallback.onRouteVolumeChanged(this, route);
                            }
                        }
                    }
                }
            }
        }
        for (RouteInfo route : info.mRoutes) {
            if (!published.contains(route)) {
                // A selected route that goes away hands the selection back to the default route.
                if (route == mSelectedRoute && route != mDefaultRoute) {
                    selectRoute(mDefaultRoute);
                }
                mRoutes.remove(route);
                providerChanged = true;
                for (CallbackRecord record : mCallbacks) {
                    if (record.filterRouteEvent(route)) {
                        record.mCallback.onRouteRemoved(this, route);
                    }
                }
            }
        }
        info.mRoutes = published;
        if (providerChanged && mProviders.contains(info)) {
            for (CallbackRecord record : mCallbacks) {
                record.mCallback.onProviderChanged(this, info);
            }
        }
    }

    private ProviderInfo findProvider(MediaRouteProvider provider) {
        for (ProviderInfo info : mProviders) {
            if (info.mProvider == provider) {
                return info;
            }
        }
        return null;
    }

    private CallbackRecord findCallback(Callback callback) {
        for (CallbackRecord record : mCallbacks) {
            if (record.mCallback == callback) {
                return record;
            }
        }
        return null;
    }

    private static RouteInfo findRoute(List<RouteInfo> routes, String descriptorId) {
        for (RouteInfo route : routes) {
            if (route.mDescriptorId.equals(descriptorId)) {
                return route;
            }
        }
        return null;
    }

    private static final class CallbackRecord {
        MediaRouteSelector mSelector;
        final Callback mCallback;
        int mFlags;

        CallbackRecord(MediaRouteSelector selector, Callback callback, int flags) {
            mSelector = selector;
            mCallback = callback;
            mFlags = flags;
        }

        boolean filterRouteEvent(RouteInfo route) {
            return (mFlags & CALLBACK_FLAG_UNFILTERED_EVENTS) != 0
                    || mSelector.matchesControlFilters(route.getControlFilters());
        }
    }

    /**
     * A provider known to the router, with the routes it publishes.
     */
    public static final class ProviderInfo {
        final MediaRouteProvider mProvider;
        List<RouteInfo> mRoutes = new ArrayList<>();

        ProviderInfo(MediaRouteProvider provider) {
            mProvider = provider;
        }
    }

    /**
     * One route, as its provider's latest descriptor describes it.
     */
    public static final class RouteInfo {
        public static final int PLAYBACK_TYPE_LOCAL = 0;
        public static final int PLAYBACK_TYPE_REMOTE = 1;
        public static final int PLAYBACK_VOLUME_VARIABLE = 1;

        final ProviderInfo mProvider;
        final String mDescriptorId;
        private final String mUniqueId;
        MediaRouteDescriptor mDescriptor;

        RouteInfo(ProviderInfo provider, MediaRouteDescriptor descriptor) {
            mProvider = provider;
            // The library builds this id from the provider's component name, not its class name,
            // so ids here do not match those on a device.
            mDescriptorId = descriptor.mId;
            // The provider's class keeps ids from two providers apart; the descriptor id ends it.
            mUniqueId = provider.mProvider.getClass().getName() + ":" + descriptor.mId;
            mDescriptor = descriptor;
        }

        static boolean sameState(MediaRouteDescriptor a, MediaRouteDescriptor b) {
            return a.mName.equals(b.mName) && String.valueOf(a.mDescription).equals(String.valueOf(b.mDescription))
                    && a.mPlaybackType == b.mPlaybackType && a.mVolumeHandling == b.mVolumeHandling
                    && a.mControlFilters.size() == b.mControlFilters.size()
                    && String.valueOf(a.mExtras).equals(String.valueOf(b.mExtras));
        }

        private MediaRouter router() {
            return mProvider.mProvider.mRouter;
        }

        public String getId() {
            return mUniqueId;
        }

        public String getName() {
            return mDescriptor.mName;
        }

        public String getDescription() {
            return mDescriptor.mDescription;
        }

        public List<IntentFilter> getControlFilters() {
            return mDescriptor.mControlFilters;
        }

        public boolean supportsControlCategory(String category) {
            for (IntentFilter filter : mDescriptor.mControlFilters) {
                if (filter.hasCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        public int getPlaybackType() {
            return mDescriptor.mPlaybackType;
        }

        public int getPlaybackStream() {
            return mDescriptor.mPlaybackStream;
        }

        public int getVolume() {
            return mDescriptor.mVolume;
        }

        public int getVolumeMax() {
            return mDescriptor.mVolumeMax;
        }

        public Bundle getExtras() {
            return mDescriptor.mExtras;
        }

        public boolean isDefault() {
            MediaRouter router = router();
            return router != null && router.mDefaultRoute == this;
        }

        public void select() {
            MediaRouter router = router();
            if (router != null) {
                router.selectRoute(this);
            }
        }

        /**
         * Only the selected route's controller takes volume requests; the volume is clamped to
         * the route's range.
         */
        public void requestSetVolume(int volume) {
            MediaRouter router = router();
            if (router != null && router.mSelectedRoute == this && router.mSelectedController != null
                    && mDescriptor.mVolumeHandling == PLAYBACK_VOLUME_VARIABLE) {
                router.mSelectedController.onSetVolume(Math.min(getVolumeMax(), Math.max(0, volume)));
            }
        }

        public void requestUpdateVolume(int delta) {
            MediaRouter router = router();
            if (delta != 0 && router != null && router.mSelectedRoute == this && router.mSelectedController != null
                    && mDescriptor.mVolumeHandling == PLAYBACK_VOLUME_VARIABLE) {
                router.mSelectedController.onUpdateVolume(delta);
            }
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + mUniqueId + ", name=" + getName() + "}";
        }
    }

    /**
     * Told about routes and providers; route calls come only for routes the callback's selector
     * matches.
     */
    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }
    }

    public static abstract class ControlRequestCallback {
        public void onResult(Bundle data) {
        }

        public void onError(String error, Bundle data) {
        }
    }

    /**
     * The device's own speaker and screen: the default route, whose volume is the music stream's.
     */
    private static final class SystemRouteProvider extends MediaRouteProvider {
        static final String DEFAULT_ROUTE_ID = "DEFAULT_ROUTE";
        private final AudioManager mAudioManager;

        SystemRouteProvider(Context context) {
            super(context);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            publish();
        }

        /**
         * The route's volume is read only when it is published, which happens at construction and
         * after this provider's own controller changes it. The library's system provider also
         * listens for volume-change broadcasts. As a result, hardware keys or other apps that move
         * the music stream leave this route's volume stale here.
         */
        private void publish() {
            IntentFilter filter = new IntentFilter();
            filter.addCategory("android.media.intent.category.LIVE_AUDIO");
            filter.addCategory("android.media.intent.category.LIVE_VIDEO");
            List<IntentFilter> filters = new ArrayList<>();
            filters.add(filter);
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder(DEFAULT_ROUTE_ID, "This device")
                            .addControlFilters(filters)
                            .setPlaybackType(RouteInfo.PLAYBACK_TYPE_LOCAL)
                            .setPlaybackStream(AudioManager.STREAM_MUSIC)
                            .setVolumeHandling(RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                            .setVolumeMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                            .setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSetVolume(int volume) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    publish();
                }

                @Override
                public void onUpdateVolume(int delta) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            delta > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
                    publish();
                }
            };
        }
    }
}
