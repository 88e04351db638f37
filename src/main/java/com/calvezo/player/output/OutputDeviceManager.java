/*
 * Process-wide singleton that sits between the media router and the registered playback plugins.
 * Plugins are added while disconnected. The first connect attaches each plugin's controller
 * callback and provider, builds one combined selector from their categories, and registers an
 * inner callback. That callback tracks the selected route and relays every router event to
 * callbacks added with addCallback. Later connect and disconnect calls only move a reference
 * counter, until the last disconnect tears everything down and clears the plugins. While
 * connected, the manager lists matching routes, asks plugins in order for a player factory, and
 * drives volume and mute on the selected route through either the route or the audio manager.
 */
package com.calvezo.player.output;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Output device manager provides basic logic and abstraction layer between all available media routes and
 * specific playback type plugins provided by the platform.
 * <p/>
 * To become able to recognize and work with specific platform media routes one needs to follow these steps:
 * <ol>
 * <li>Create new plugin that is implementing {@link OutputDeviceManagerPlugin} interface.</li>
 * <li>Add this plugin to the output device manager via {@link #addPlugin(OutputDeviceManagerPlugin...)} method.</li>
 * <li>Invoke {@link #connect(android.content.Context)} method to enable manager.</li>
 * </ol>
 * This is it! Now the output device manager is ready to operate.
 */
public class OutputDeviceManager {

    /**
     * Log tag taken from the fully qualified class name.
     */
    private static final String TAG = OutputDeviceManager.class.getName();

    /**
     * Holds current route selected by user.
     */
    private MediaRouter.RouteInfo mSelectedRoute;

    /**
     * Specific playback type plugins provided by the platform.
     */
    private final List<OutputDeviceManagerPlugin> mPlugins = Lists.newArrayList();

    /**
     * Obtained on the first connect and reused by every route and volume call afterwards.
     */
    private MediaRouter mMediaRouter;

    /**
     * Holds the categories of all plugins present at connect time. getRoutes uses it to keep only
     * routes that some plugin understands.
     */
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * The same object must be handed to removeCallback at the final disconnect, so it is kept
     * here.
     */
    private MediaRouter.Callback mMediaRouterCallback;

    /**
     * Counts incoming connections number, allowing manager to be enabled only once and disabled whenever
     * all previously connected components have been disconnected.
     */
    private volatile int mConnectionCounter;

    /**
     * Set only on the first connect. Volume control and the plugins' supports and getPlayerFactory
     * calls use this context.
     */
    private Context mContext;

    /**
     * Receives every event relayed by MediaRouterCallback. Copy-on-write lets a callback
     * unregister itself while an event is being relayed.
     */
    private final CopyOnWriteArrayList<MediaRouter.Callback> mCallbacks = Lists.newCopyOnWriteArrayList();

    /**
     * volatile is what makes the double-checked read in getInstance see a fully constructed
     * instance.
     */
    private static volatile OutputDeviceManager mInstance = null;

    // suppress default constructor, ensuring non-instantiability and non-extendability
    private OutputDeviceManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static OutputDeviceManager getInstance() {
        // thread-safe singleton initialization using double-checking
        if (mInstance == null) {
            synchronized (OutputDeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new OutputDeviceManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Connects output device manager to the media router, allowing it to search and keep track of active media routes.
     *
     * @param context top level context available.
     */
    public synchronized void connect(Context context) {

        // A repeated connect only counts. For example, two components connecting leave the counter
        // at 2, and the router setup runs once.
        if (isConnected()) {
            increaseConnectionCounter();
            Log.i(TAG, "Output device controller connections number increased. Currently connected: " + mConnectionCounter);
            return;
        }

        // From this point isConnected returns true, which is what addPlugin and the other state
        // checks test.
        increaseConnectionCounter();

        mContext = context;

        Preconditions.checkNotNull(context, "Specified context may not be null!");

        // initialize the media router
        mMediaRouter = MediaRouter.getInstance(mContext);
        // attach all pre-loaded plugins
        attachPlugins();
        // Built after the plugins are attached so that it covers every plugin's category.
        mMediaRouteSelector = buildMediaRouteSelector();
        // initialize media route callback manager
        mMediaRouterCallback = new MediaRouterCallback();
        // Registers the relay callback under the combined selector. The router then reports events
        // for routes of any plugin.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, 4);

        // Starts from the default route. Later selections reach mSelectedRoute through
        // MediaRouterCallback.
        mSelectedRoute = mMediaRouter.getDefaultRoute();

        Log.i(TAG, ">>> Output device controller connected!");
    }

    private void increaseConnectionCounter() {
        mConnectionCounter++;
    }

    /**
     * Disconnects output device manager completely from the media router.
     */
    public synchronized void disconnect() {

        // Without a prior connect there is nothing to undo, and the counter is not driven below
        // zero.
        if (!isConnected()) {
            Log.i(TAG, "Output device controller is not connected, ignoring the call...");
            return;
        }

        decreaseConnectionCounter();

        // Continuing the connect example: the first disconnect takes the counter from 2 to 1 and
        // returns here, and only the second one tears down.
        if (mConnectionCounter > 0) {
            Log.i(TAG, "Output device controller connections number reduced. Currently connected: " + mConnectionCounter);
            return;
        }

        // move to default route
        if (mMediaRouter.getSelectedRoute().getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {

            // Falls back to the default route so that a remote route is not left selected once
            // selection tracking stops.
            MediaRouter.RouteInfo defaultRoute = mMediaRouter.getDefaultRoute();
            mMediaRouter.selectRoute(defaultRoute);
            mSelectedRoute = defaultRoute;
        }

        // detach all pre-loaded plugins from the media router
        detachPlugins();
        // erase all plugins information
        mPlugins.clear();

        // Plugins were detached before the list was cleared, because detachPlugins walks that
        // list. A later connect therefore needs addPlugin to be called again.
        mMediaRouter.removeCallback(mMediaRouterCallback);

        Log.i(TAG, "<<< Output device controller disconnected!");
    }

    private void decreaseConnectionCounter() {
        mConnectionCounter--;
    }

    /**
     * Gives each plugin its own single-category selector, so its controller callback only receives
     * events for its routes. It needs mMediaRouter set first and runs before the combined selector
     * is built.
     */
    private void attachPlugins() {

        for (final OutputDeviceManagerPlugin currentPlugin : mPlugins) {

            final MediaRouteSelector currentMediaRouteSelector = new MediaRouteSelector.Builder().
                    addControlCategory(currentPlugin.getControlCategory()).build();

            // Registers the callback that the controller returns at this moment. Detaching later
            // removes whatever the controller returns then.
            mMediaRouter.addCallback(currentMediaRouteSelector, currentPlugin.getOutputDeviceController().getMediaRouterCallback(), 4);

            // register the plugin's media route provider, if it has one
            final MediaRouteProvider currentMediaRouteProvider = currentPlugin.getMediaRouteProvider();
            if (currentMediaRouteProvider != null) {
                mMediaRouter.addProvider(currentMediaRouteProvider);
            }
        }
    }

    /**
     * Mirrors attachPlugins for the same plugin list: it removes each non-null provider and each
     * controller callback.
     */
    private void detachPlugins() {

        for (final OutputDeviceManagerPlugin currentPlugin : mPlugins) {

            final MediaRouteProvider currentMediaRouteProvider = currentPlugin.getMediaRouteProvider();
            if (currentMediaRouteProvider != null) {
                // unregister the plugin's media route provider, if it has one
                mMediaRouter.removeProvider(currentMediaRouteProvider);
            }

            mMediaRouter.removeCallback(currentPlugin.getOutputDeviceController().getMediaRouterCallback());
        }
    }

    /**
     * Returns a list of all available routes recognized by output device manager.
     * @return list with reachable routes.
     */
    public List<MediaRouter.RouteInfo> getRoutes() {

        // Returns an empty mutable list instead of throwing, so callers can poll before
        // connecting.
        if (!isConnected()) {
            Log.i(TAG, "Controller is not connected. Forgetting to call the connect() method?");
            return Lists.newArrayList();
        }

        if (mMediaRouter == null) {
            Log.i(TAG, "Media router is not initialized. Ignoring the call...");
            return Lists.newArrayList();
        }

        // Keeps only routes whose control filters match at least one plugin category. For example,
        // a route that advertises only an unrelated category is left out. The result is an
        // immutable Guava list.
        return FluentIterable.from(mMediaRouter.getRoutes()).
                filter(Predicates.notNull()).
                filter(new Predicate<MediaRouter.RouteInfo>() {
                    @Override
                    public boolean apply(MediaRouter.RouteInfo input) {
                        return isConnected() && mMediaRouteSelector.matchesControlFilters(input.getControlFilters());
                    }
                }).toList();
    }

    /**
     * Narrows getRoutes to remote playback, so it is also empty while disconnected.
     */
    public List<MediaRouter.RouteInfo> getRemoteRoutes() {

        return FluentIterable.from(getRoutes()).
                filter(Predicates.notNull()).
                filter(new Predicate<MediaRouter.RouteInfo>() {
                    @Override
                    public boolean apply(MediaRouter.RouteInfo input) {
                        return input.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE;
                    }
                }).toList();
    }

    /**
     * Allowed only while disconnected, otherwise IllegalStateException. The order in which plugins
     * are added sets their priority in getMediaPlayerFactory.
     */
    public void addPlugin(OutputDeviceManagerPlugin...plugins) {

        Preconditions.checkNotNull(plugins, "Plugin may not be null!");
        Preconditions.checkState(!isConnected(), "Cannot add plugins, after output device manager has been connected!");

        mPlugins.addAll(Lists.newArrayList(plugins));
    }

    /**
     * Returns the first plugin controller that is an instance of the given class, or null if none
     * is. The cast cannot fail because the class filter has already selected the type. Throws if
     * the manager is not connected.
     */
    public <T extends AbstractOutputDeviceController> T getOutputDeviceController(Class<T> outputDeviceClass) {

        throwIfNotConnected();

        return (T) FluentIterable.from(mPlugins).
                transform(new Function<OutputDeviceManagerPlugin, OutputDeviceController>() {
                    @Override
                    public OutputDeviceController apply(OutputDeviceManagerPlugin input) {
                        return input.getOutputDeviceController();
                    }
                }).
                filter(outputDeviceClass).
                first().
                orNull();
    }

    /**
     * Checks run in this order: at least one plugin, then a selected route, then connected. The
     * chain is lazy, so first stops at the first plugin whose supports returns true and only that
     * plugin builds a factory. It returns null when no plugin supports the source.
     */
    public PlayerFactory getMediaPlayerFactory(final DataSource dataSource, final EventBus eventBus) {

        Preconditions.checkState(mPlugins.size() > 0, "No plugins present! Make sure you call addPlugin() method first!");

        final MediaRouter.RouteInfo selectedRoute = getSelectedRoute();
        Preconditions.checkNotNull(selectedRoute, "No route is currently selected!");

        throwIfNotConnected();

        return FluentIterable.from(mPlugins).
                filter(new Predicate<OutputDeviceManagerPlugin>() {
                    @Override
                    public boolean apply(OutputDeviceManagerPlugin input) {
                        return input.supports(mContext, dataSource, selectedRoute);
                    }
                }).
                transform(new Function<OutputDeviceManagerPlugin, PlayerFactory>() {
                    @Override
                    public PlayerFactory apply(OutputDeviceManagerPlugin input) {
                        return input.getPlayerFactory(mContext, eventBus, dataSource);
                    }
                }).
                first().
                orNull();
    }

    /**
     * The counter alone defines the connected state; for example, a count of 1 means connected.
     */
    public boolean isConnected() {
        return mConnectionCounter > 0;
    }

    private void throwIfNotConnected() {
        Preconditions.checkState(isConnected(), "Output device manager is not connected! Forgetting to call the connect() method?");
    }

    /**
     * Null until the first connect, then always the last selected route or the default route.
     */
    public MediaRouter.RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /**
     * A volume that fails isVolumeValid is ignored, and only a warning is logged.
     */
    public void setVolume(Volume requestedVolume) {

        checkState();

        if (isVolumeValid(requestedVolume)) {

            final MediaRouter.RouteInfo selectedRoute = getSelectedRoute();
            selectedRoute.requestSetVolume(requestedVolume.getValue());
        }
    }

    /**
     * Returns the resulting level wrapped in a Volume bounded by the route's maximum.
     */
    public Volume adjustVolume(int direction) {

        checkState();

        // Only single steps are accepted, and any other value throws IllegalArgumentException.
        Preconditions.checkArgument(direction == -1 || direction == 1, "Unknown adjustment direction!");

        final MediaRouter.RouteInfo selectedRoute = getSelectedRoute();

        Volume newVolume = new Volume(selectedRoute);

        switch (selectedRoute.getPlaybackType()) {
            case MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE:
                int newVolumeValue;

                // Unmuting first restores the stored level, so the step is counted from there and
                // not from zero.
                if (isMuted()) {
                    newVolumeValue = setMute(false).getValue();
                } else {
                    newVolumeValue = selectedRoute.getVolume();
                }

                // The remote request is not read back. The returned value is the local estimate,
                // clamped by Volume: with a maximum of 10, 7 up gives 8, and 10 up gives 11, which
                // is clamped to 10.
                selectedRoute.requestUpdateVolume(direction);

                newVolumeValue += direction;

                newVolume.setValue(newVolumeValue);

                break;
            case MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL:
                if (isMuted()) setMute(false);

                // A local route adjusts its audio stream and then reads back the level the system
                // actually applied.
                getAudioManager().adjustStreamVolume(selectedRoute.getPlaybackStream(), direction, AudioManager.FLAG_SHOW_UI);
                newVolume.setValue(getAudioManager().getStreamVolume(selectedRoute.getPlaybackStream()));

                break;
            default:
                throw new IllegalArgumentException("Unknown route playback type!");
        }

        return newVolume;
    }

    /**
     * Holds at most one entry: the pre-mute volume of the route that was selected when muting. Its
     * presence is what isMuted tests.
     */
    private final Map<MediaRouter.RouteInfo, Volume> mUnmuteVolumeLevel = Maps.newHashMap();

    public Volume setMute(boolean state) {

        checkState();

        final MediaRouter.RouteInfo selectedRoute = getSelectedRoute();

        Volume newVolume;

        // When the requested state equals the current one, nothing is changed and the current
        // volume is returned.
        if (state == isMuted()) {
            newVolume = getVolume();
        } else {

            // muting
            if (!isMuted()) {

                // Clearing before storing keeps the map at a single entry.
                mUnmuteVolumeLevel.clear();

                final Volume previousVolume = new Volume(selectedRoute);

                // store previous volume level to be able to restore it in the future
                if (selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
                    // A local route's true level is in its audio stream, so that stream is read
                    // instead of the route's cached volume.
                    previousVolume.setValue(getAudioManager().getStreamVolume(selectedRoute.getPlaybackStream()));
                } else {
                    previousVolume.setValue(selectedRoute.getVolume());
                }

                mUnmuteVolumeLevel.put(selectedRoute, previousVolume);

                newVolume = new Volume(selectedRoute);
                newVolume.setValue(0);
                // un-muting
            } else {
                // Takes the stored pre-mute level and empties the map, which makes isMuted false
                // again.
                newVolume = mUnmuteVolumeLevel.get(selectedRoute);
                mUnmuteVolumeLevel.clear();
            }

            // The level is applied by the same channel that was read: the audio stream for local
            // routes and a volume request for remote routes.
            if (selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {

                getAudioManager().setStreamVolume(selectedRoute.getPlaybackStream(), newVolume.getValue(), AudioManager.FLAG_SHOW_UI);
            } else {
                selectedRoute.requestSetVolume(newVolume.getValue());
            }
        }

        return newVolume;
    }

    /**
     * Looks up only the currently selected route. After switching routes while muted, this reports
     * false for the new route.
     */
    public boolean isMuted() {
        Volume previousVolume = mUnmuteVolumeLevel.get(getSelectedRoute());
        return previousVolume != null;
    }

    /**
     * Returns new instance of the current volume.
     *
     * @return new volume instance
     */
    public Volume getVolume() {

        // Each call builds a fresh Volume, so changing it does not affect the route.
        checkState();

        MediaRouter.RouteInfo selectedRoute = getSelectedRoute();

        Volume newVolume = new Volume(selectedRoute);

        switch (selectedRoute.getPlaybackType()) {
            case MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL:
                newVolume.setValue(getAudioManager().getStreamVolume(selectedRoute.getPlaybackStream()));
                break;
            case MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE:
                newVolume.setValue(selectedRoute.getVolume());
                break;
            default:
                throw new IllegalArgumentException("Unknown route playback type!");
        }

        return newVolume;
    }

    /**
     * Fetched from the context captured at connect on every call.
     */
    private AudioManager getAudioManager() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Throws IllegalStateException when disconnected, and NullPointerException when no route is
     * selected.
     */
    private void checkState() {
        Preconditions.checkState(isConnected(), "Operation is not available, when output device manager is not connected!");
        Preconditions.checkNotNull(getSelectedRoute(), "No route is selected!");
    }

    /**
     * Requires a non-negative route volume and a matching maximum. For example, a Volume built for
     * a route with maximum 10 is rejected on a selected route with maximum 15.
     */
    private boolean isVolumeValid(Volume requestedVolume) {

        boolean result = false;

        if (!isConnected()) {

            Log.w(TAG, "Volume cannot be validated, when output device manager is not connected!");
        } else {

            final MediaRouter.RouteInfo selectedRoute = getSelectedRoute();
            if ((selectedRoute.getVolume() >= 0)
                    && (selectedRoute.getVolumeMax() == requestedVolume.getValueMax())) {

                result = true;
            }
            if (!result) {
                Log.w(TAG, "Specified volume does not meet parameter of selected route!");
            }
        }

        return result;
    }

    /**
     * With no plugins the selector has no categories.
     */
    private MediaRouteSelector buildMediaRouteSelector() {

        final MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        for (final OutputDeviceManagerPlugin currentPlugin : mPlugins) {
            builder.addControlCategory(currentPlugin.getControlCategory());
        }

        return builder.build();
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    public MediaRouter getMediaRouter() {
        return mMediaRouter;
    }

    /**
     * Adding the same callback twice keeps a single entry, so each event reaches it once.
     */
    public void addCallback(MediaRouter.Callback callback) {

        Preconditions.checkNotNull(callback, "Specified callback may not be null!");

        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void removeCallback(MediaRouter.Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Callbacks handler for media route manager, handling main route events (selected, deselected, added, removed, etc.).
     */
    private class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // The field is updated before the callbacks are relayed, so a callback that calls
            // getSelectedRoute already sees the new route.
            mSelectedRoute = route;

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRouteSelected(router, route);
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // Deselecting falls back to the default route, so mSelectedRoute does not stay on the
            // route that was left.
            mSelectedRoute = mMediaRouter.getDefaultRoute();

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRouteUnselected(router, route);
            }
        }

        @Override
        public synchronized void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {

            // Each relay method forwards the event unchanged to every registered callback, in
            // registration order.
            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRouteAdded(router, route);
            }
        }

        @Override
        public synchronized void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRouteRemoved(router, route);
            }
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRouteChanged(router, route);
            }

        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRouteVolumeChanged(router, route);
            }
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onRoutePresentationDisplayChanged(router, route);
            }
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onProviderAdded(router, provider);
            }
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onProviderRemoved(router, provider);
            }
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {

            for (final MediaRouter.Callback callback : mCallbacks) {
                callback.onProviderChanged(router, provider);
            }
        }
    }

}
