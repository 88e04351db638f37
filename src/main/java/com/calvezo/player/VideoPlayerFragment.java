package com.calvezo.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvezo.player.ads.AdsProvider;
import com.calvezo.player.ads.PlayerAdsManager;
import com.calvezo.player.controller.Controller;
import com.calvezo.player.controller.ControllerObserver;
import com.calvezo.player.controller.HotkeyController;
import com.calvezo.player.controller.StreamAvailabilityController;
import com.calvezo.player.controller.WatchTimeoutController;
import com.calvezo.player.controller.overlay.AdController;
import com.calvezo.player.controller.overlay.LoadingController;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.core.PlaybackTimelineUpdater;
import com.calvezo.player.core.Player;
import com.calvezo.player.core.ThreadPlayer;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.core.view.PlayerView;
import com.calvezo.player.exception.IllegalPlayerStateException;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.exception.StreamNotFoundException;
import com.calvezo.player.exception.UpnpIsNotAllowedException;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.output.OutputDeviceTracker;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.QualityDataSource;
import com.calvezo.player.source.ResolvableDataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.util.Log;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;

/**
 * Video player fragment.
 */
public class VideoPlayerFragment extends BasePlayerFragment implements
        PlayerEventListener.Error {

    private static final String TAG = Log.makeLogTag(VideoPlayerFragment.class);

    private Player mPlayer;
    private PlayerView mPlayerView;
    private TextView mMessageTextView;

    private final Map<Class<? extends Controller>, Controller>
        mControllerMap = Maps.newLinkedHashMap();
    private ControllerObserver mControllerObserver;
    private PlaybackTimelineUpdater mTimelineUpdater;

    private OutputDeviceTracker mOutputDeviceTracker;
    private AdsProvider mAdsProvider;
    private PlayerAdsManager mAdsManager;

    private DataSource mCurrentDataSource;
    private PlayerException mPlayerException;

    private Observable<DataSource> mDataSourceObservable;
    private Subscription mDataSourceSubscription;

    private Set<PlayerPlugin> mPlugins = new LinkedHashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup player model
        mTimelineUpdater = new PlaybackTimelineUpdater(getEventBus());

        // create and attach output device tracker
        mOutputDeviceTracker = new OutputDeviceTracker(new DeviceSelectionCallback());
        // The tracker's callback uses fragment state, so it is detached in onDestroy.
        mOutputDeviceTracker.attach();

        // setup core controllers
        registerController(new HotkeyController(this, getEventBus()));
        registerController(new WatchTimeoutController(this, getEventBus()));
        registerController(new StreamAvailabilityController(getActivity(), this, getEventBus()));

        // setup plugins
        Collection<PlayerPluginFactory> pluginFactories = PlayerPluginManager.getInstance().getFactories();
        for (PlayerPluginFactory pluginFactory : pluginFactories) {
            PlayerPlugin plugin = pluginFactory.create();
            addPlugin(plugin);
        }
    }

    /**
     * Library clients can add their plugins in there fragments
     * Plugins will be attached to this VideoPlayerFragment
     * @param plugin - custom plugin
     */
    public void addPlugin(PlayerPlugin plugin){
        // Set semantics: a plugin already attached is not attached again.
        boolean isNewPlugin = mPlugins.add(plugin);
        if (isNewPlugin) {
            plugin.onAttach(this);
        }
    }

    /**
     * Library clients can remove their plugins in there fragments
     * Plugins will be detached from VideoPlayerFragment
     * @param plugin - custom plugin
     */
    public void removePlugin(PlayerPlugin plugin){
        boolean isPluginRemoved = mPlugins.remove(plugin);
        if (isPluginRemoved) {
            plugin.onDetach(this);
        }
    }

    public void setAdsManager(PlayerAdsManager adsManager) {
        mAdsManager = adsManager;
        createAdsProvider();
    }

    /**
     * Creates playback views.
     */
    private void createPlayerView() {
        mPlayerView = new PlayerView(this, getEventBus());
        mPlayerView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // register view-bound controllers
        registerController(new OverlayController(this, mPlayerView, getEventBus()));
        registerController(new LoadingController(getActivity(), mPlayerView, getEventBus()));
        registerController(new AdController(this, mPlayerView, getEventBus()));
        createAdsProvider();

        // A zero-sized surface is kept in the hierarchy, apart from the playback holder.
        mPlayerView.addView(new SurfaceView(getActivity()),
                new RelativeLayout.LayoutParams(0, 0));

        // separate layer for messages
        LayoutInflater.from(getContext()).inflate(R.layout.message_layer, /*root:*/ mPlayerView);
        mMessageTextView = (TextView) mPlayerView.findViewById(R.id.message_layer_message_text_view);
    }

    private void createAdsProvider() {
        // Needs both the view-bound AdController and an ads manager. This is called from
        // setAdsManager and from createPlayerView, so whichever comes last creates the provider,
        // and an existing one is destroyed first.
        AdController adController = getController(AdController.class);
        if (adController != null && mAdsManager != null) {
            if (mAdsProvider != null) {
                mAdsProvider.destroy();
            }
            mAdsProvider = new AdsProvider(this, mAdsManager, getEventBus(),
                    adController.getAdHolder());
        }
    }

    private void showMessage(String message) {
        if (mMessageTextView != null) {
            mMessageTextView.setText(message);
            mMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideMessage() {
        if (mMessageTextView != null) {
            mMessageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Destroy views, controllers, etc.
     */
    private void destroyPlayerView() {
        // The ads provider holds the AdController's ad holder, so it goes before the view
        // controllers are destroyed.
        if (mAdsProvider != null) {
            mAdsProvider.destroy();
            mAdsProvider = null;
        }
        // Only view-bound controllers are removed here. Core controllers live until onDestroy.
        destroyControllers(getController(OverlayController.class),
                getController(LoadingController.class), getController(AdController.class));
        if (mPlayerView != null) {
            mPlayerView.destroy();
            mPlayerView.removeAllViews();
            mPlayerView = null;
        }
    }

    /**
     * One controller per concrete class. Registering a second one destroys the old one, and the
     * observer is only told about the addition.
     */
    protected void registerController(Controller controller) {
        Class<? extends Controller> controllersClass = controller.getClass();
        if (mControllerMap.containsKey(controllersClass)) {
            Controller oldController = mControllerMap.get(controllersClass);
            oldController.destroy();
        }
        mControllerMap.put(controllersClass, controller);
        if (mControllerObserver != null) {
            mControllerObserver.onControllerAdded(controller);
        }
    }

    private void destroyControllers(Controller... controllers) {
        for (Controller controller : controllers) {
            if (controller == null) {
                continue;
            }
            if (mControllerObserver != null) {
                mControllerObserver.onControllerRemoved(controller);
            }
            controller.destroy();
            mControllerMap.remove(controller.getClass());
        }
    }

    private void destroyControllers() {
        // Copies to an array first because destroyControllers removes entries from the map while
        // iterating.
        Controller[] controllers = new Controller[mControllerMap.size()];
        destroyControllers(mControllerMap.values().toArray(controllers));
    }

    /**
     * Set controller observer, which should be notified about creation and destruction of controllers.
     */
    public void setControllerObserver(ControllerObserver controllerObserver) {
        mControllerObserver = controllerObserver;
    }

    /**
     * Detach all plugins from the fragment.
     */
    private void destroyPlugins() {
        // Plugins are detached in insertion order, and the set is cleared afterwards to avoid
        // modifying it during iteration.
        for (PlayerPlugin plugin : mPlugins) {
            plugin.onDetach(this);
        }
        mPlugins.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends Controller> T getController(Class<T> clazz) {
        Controller controller = mControllerMap.get(clazz);
        if (controller == null) {
            return null;
        }
        return (T) clazz.cast(controller);
    }

    @Override
    public void onDestroy() {
        // Cleared before stopPlayback, so the Stop event carries a null source.
        mCurrentDataSource = null;
        stopPlayback();
        destroyPlugins();
        destroyControllers();
        if (mOutputDeviceTracker != null) {
            mOutputDeviceTracker.detach();
            mOutputDeviceTracker = null;
        }
        if (mTimelineUpdater != null) {
            mTimelineUpdater.destroy();
            mTimelineUpdater = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createPlayerView();
        return mPlayerView;
    }

    @Override
    public void onDestroyView() {
        destroyPlayerView();
        super.onDestroyView();
    }

    /**
     * Open data source using previously used one.
     */
    public void open() {
        if (isDestroying()) {
            return;
        }
        if (mDataSourceObservable != null) {
            // so resolve was passed
            getEventBus().post(new PlayerEvent.Initializing());
            resolveDataSourceInternal(mDataSourceObservable);
        } else if (mCurrentDataSource != null) {
            // data source was fully resolve - set it again
            open(mCurrentDataSource);
        } else {
            Log.w(TAG, "Cannot resume, data source not found.");
        }
    }

    /**
     * Open data source and start playing, ASAP.
     */
    public void open(@Nullable DataSource dataSource) {
        if (isDestroying()) {
            return;
        }
        // stop current playback if it was started
        if (mPlayer != null) {
            mPlayer.abandon();
        }
        stopPlayback();
        // hide message if it was shown
        hideMessage();

        // check source for null
        if (dataSource == null) {
            mCurrentDataSource = null;
            setError(new PlayerException(R.string.media_error_malformed));
            return;
        }

        getEventBus().post(new PlayerEvent.Initializing());

        // When a non-UPnP source meets a remote route, it is still stored and announced, so the UI
        // knows which source failed, and an error is posted instead of playing.
        if (!checkUpnpPermissions(dataSource)) {
            // UPnP is not allowed, skip
            return;
        }

        // A true result means an ad request was started. Playback is left for the ads flow, and
        // the source is not stored yet.
        if (checkRequiresAds(dataSource)) {
            // requires ads, stop
            return;
        }

        if (dataSource instanceof ResolvableDataSource) {
            // subscribe to the data source
            Observable<DataSource> dataSourceObservable = ((ResolvableDataSource) dataSource).resolve();
            resolveDataSourceInternal(dataSourceObservable);
        } else {
            // Completed playback is excluded so that a reopen after the end starts from the
            // source's own start position, not the end.
            if (!dataSource.isLive() && getPlaybackState() != PlaybackState.COMPLETED) {
                preserveStreamPositionOnQualitySwitch(mCurrentDataSource, dataSource);
            }

            // otherwise open it directly
            mCurrentDataSource = dataSource;
            // The factory depends on the selected output device. A null factory means no player
            // can serve this source.
            PlayerFactory playerFactory = OutputDeviceManager.getInstance().getMediaPlayerFactory(mCurrentDataSource, getEventBus());
            // check factory on null
            if (playerFactory == null) {
                setError(new PlayerException(R.string.media_error_unknown));
                return;
            }

            // setPlayer must come before open so the timeline updater and view holder are bound
            // before the player emits events.
            setPlayer(playerFactory.createPlayer());
            mPlayer.open(dataSource);
        }

    }

    private void resolveDataSourceInternal(Observable<DataSource> dataSourceObservable) {
        // just in case, discard current subscription
        discardResolvableDataSourceInternal(true);

        mDataSourceObservable = dataSourceObservable;
        // Completion clears both the subscription and the remembered observable, so a later open()
        // with no argument reopens mCurrentDataSource. An error clears only the subscription and
        // keeps the observable, so open() can retry the resolve and getPlaybackState() reports
        // IDLE meanwhile.
        mDataSourceSubscription = mDataSourceObservable.
                doOnCompleted(() -> discardResolvableDataSourceInternal(true)).
                doOnError(throwable -> discardResolvableDataSourceInternal(false)).
                subscribe(dataSource -> open(dataSource), throwable -> processThrowable(throwable));
    }

    /**
     * Only PlayerExceptions become a player error. A StreamNotFoundException shows just the text
     * message, and any other throwable is reported as a malformed source through open(null).
     */
    final void processThrowable(Throwable throwable) {
        if (throwable instanceof PlayerException) {
            setError((PlayerException) throwable);
        } else if (throwable instanceof StreamNotFoundException) {
            StreamNotFoundException streamNotFoundException = (StreamNotFoundException) throwable;
            int textResId = streamNotFoundException.getTextResId();
            showMessage(getString(textResId));
        } else {
            open(null);
        }
    }

    /**
     * With overall false the observable survives, and hasResolvableDataSource() stays true.
     */
    private void discardResolvableDataSourceInternal(boolean overall) {
        if (mDataSourceSubscription != null && !mDataSourceSubscription.isUnsubscribed()) {
            mDataSourceSubscription.unsubscribe();
            mDataSourceSubscription = null;
        }
        if (overall) {
            mDataSourceObservable = null;
        }
    }

    /**
     * Proxy for {@link Fragment#isInLayout()} && {@link Fragment#isRemoving()}
     */
    private boolean isDestroying() {
        // Both must hold, so a fragment that is removed but not in a layout still opens sources.
        return isInLayout() && isRemoving();
    }

    private void preserveStreamPositionOnQualitySwitch(DataSource oldDataSource, DataSource newDataSource) {
        // The position carries over only when both sources share an identity, the new one is not
        // live and playback has not completed. Switching from a 720p to a 480p variant of one film
        // at 95 s then starts the new source at the timeline position.
        if (oldDataSource != null && newDataSource != null
                && !newDataSource.isLive()
                && newDataSource.getIdentity().equals(oldDataSource.getIdentity())
                && getPlaybackState() != PlaybackState.COMPLETED) {
            // same stream, keep the playback position after quality change
            newDataSource.setStartPosition(getPlaybackTimeline());
        }
    }

    /**
     * Stop current playback, release player and etc.
     */
    public void close() {
        stopPlayback();
        mCurrentDataSource = null;
        if (mAdsProvider != null) {
            mAdsProvider.cancelAdRequest();
        }
        getEventBus().post(new PlayerEvent.Close());
    }

    private boolean checkUpnpPermissions(DataSource dataSource) {
        // check upnp stream should be redirect or not
        if (dataSource != null && !dataSource.isUpnpEnabled()) {
            MediaRouter.RouteInfo selectedRoute = OutputDeviceManager.getInstance().getSelectedRoute();
            if (selectedRoute != null && selectedRoute.getPlaybackType() != MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
                mCurrentDataSource = dataSource;
                getEventBus().post(new PlayerEvent.DataSourceChanged(mCurrentDataSource));
                getEventBus().post(new PlayerEvent.Error(new UpnpIsNotAllowedException()));
                return false;
            }
        }
        return true;
    }

    private boolean checkRequiresAds(DataSource dataSource) {
        return dataSource.isAdsEnabled() && mAdsProvider != null && mAdsProvider.requestAd(dataSource);
    }

    private void setPlayer(Player player) {
        mPlayer = player;
        if (mTimelineUpdater != null) {
            mTimelineUpdater.setPlayer(player);
        }
        // A player without its own view leaves the holder's current children in place. A null
        // player does too.
        if (mPlayerView != null && player != null && player.getView() != null) {
            // player view can be null
            mPlayerView.getPlaybackHolder().removeAllViews();
            mPlayerView.getPlaybackHolder().addView(player.getView());
        }
    }

    /**
     * Change stream quality.
     *
     * @param quality new stream quality
     */
    public void changeQuality(Stream.StreamQuality quality) {
        // change only if current data source exist, and supported quality switch
        // post event -> handle in OverlayController
        if (mCurrentDataSource != null && mCurrentDataSource instanceof QualityDataSource) {
            Log.i(TAG, "Change quality to: " + quality);
            getEventBus().post(new OverlayControllerEvent.QualityChanged(quality));
        } else {
            Log.w(TAG, "Cannot change stream, data source not found or quality not supported.");
        }
    }

    /**
     * @return last data source or null, if never playing
     */
    public DataSource getDataSource() {
        return mCurrentDataSource;
    }

    /**
     * @return true if data source and player exist, otherwise false
     */
    public boolean isReady() {
        return mPlayer != null && mCurrentDataSource != null;
    }

    /**
     * @return true if there is data source to resolve
     */
    public boolean hasResolvableDataSource() {
        return mDataSourceObservable != null;
    }

    /**
     * Check player state for perform an action, check this method in all controls actions.
     *
     * @throws IllegalPlayerStateException on fail
     */
    private void checkPlayerState() throws IllegalPlayerStateException {
        if (!isReady()) {
            throw new IllegalPlayerStateException("Player not ready for actions.");
        }
    }

    /**
     * Start playing.
     *
     * @throws IllegalPlayerStateException on fail
     */
    public void play() throws IllegalPlayerStateException {
        checkPlayerState();
        mPlayer.play();
    }

    /**
     * Check player for play action.
     *
     * @throws IllegalPlayerStateException on fail
     * @return true if can play, otherwise false
     */
    public boolean canPlay() throws IllegalPlayerStateException {
        checkPlayerState();
        return mPlayer.canPlay();
    }

    /**
     * Pause playing.
     *
     * @throws IllegalPlayerStateException on fail
     */
    public void pause() throws IllegalPlayerStateException {
        // While a resolve is pending, pause cancels it but keeps the observable, so play state
        // becomes IDLE and open() can restart it.
        if (mDataSourceObservable != null) {
            // cancel the resolving
            discardResolvableDataSourceInternal(false);
        } else {
            checkPlayerState();
            mPlayer.pause();
        }
    }

    /**
     * Check player for pause action.
     *
     * @throws IllegalPlayerStateException on fail
     * @return true if can pause, otherwise false
     */
    public boolean canPause() throws IllegalPlayerStateException {
        // A pending resolve always counts as pausable, even with no player.
        if (mDataSourceObservable != null) {
            // cancel is allowed for the resolving
            return true;
        }
        checkPlayerState();
        return mPlayer.canPause();
    }

    /**
     * Toggle playing state using {@link #play} or {@link #pause} methods.
     *
     * @throws IllegalPlayerStateException on fail
     */
    public void togglePlayPause() throws IllegalPlayerStateException {
        checkPlayerState();
        if (mPlayer.canPause()) {
            mPlayer.pause();
        } else if (mPlayer.canPlay()) {
            mPlayer.play();
        } else {
            Log.w(TAG, "Cannot play/pause on state: " + getPlaybackState());
        }
    }

    /**
     * Stop playback.
     */
    public void stopPlayback() {
        // Always cancels a pending resolve, even when there is no player to stop.
        discardResolvableDataSourceInternal(true);

        if (mPlayer == null || !mPlayer.getPlaybackState().canStop()) {
            Log.w(TAG, "You cannot stop not opened player.");
            return;
        }
        mPlayer.release();
        setPlayer(null);
        // Posted after setPlayer(null), and it carries the current source, which onDestroy and
        // close() clear at different points.
        getEventBus().post(new PlayerEvent.Stop(getDataSource()));
    }

    /**
     * Seek playback to position.
     *
     * @param position new playback position in ms
     */
    public void seekTo(int position) throws IllegalPlayerStateException {
        checkPlayerState();
        // After completion the player cannot seek. The position is written into the timeline and
        // the source reopened from it.
        if (getPlaybackState().isCompleted()) {
            Log.w(TAG, "Seek after complete, need re-open video with new position.");
            getPlaybackTimeline().setPosition(position);
            open();
        } else {
            mPlayer.seekTo(position);
        }
    }


    /**
     * @return time in ms or 0 if stream doesn't exists
     */
    public int getPosition() {
        return mPlayer == null ? 0 : mPlayer.getPosition();
    }

    /**
     * Get model of current playback position.
     *
     * @return model of playback position
     */
    public PlaybackTimeline getPlaybackTimeline() {
        // This throws if called after onDestroy, because the updater is then null.
        return mTimelineUpdater.getTimeline();
    }

    /**
     * Switch view to full-screen state.
     *
     * @param isFullscreen true if full screen, otherwise false
     */
    public void setFullscreen(boolean isFullscreen) {
        if (mPlayerView != null) {
            mPlayerView.setFullscreen(isFullscreen);
        }
    }

    /**
     * @return true if is fullscreen, otherwise false
     */
    public boolean isFullscreen() {
        return mPlayerView != null && mPlayerView.isFullscreen();
    }

    /**
     * @return current playback state
     */
    public PlaybackState getPlaybackState() {
        // PREPARING while a resolve is still subscribed, IDLE once it stopped but the observable
        // is kept, otherwise the player's own state when isReady(), else IDLE.
        return mDataSourceObservable != null
                // resolve has been set
                ? mDataSourceSubscription != null
                // data source is resolving, it's preparing
                ? PlaybackState.PREPARING
                // data source was resolved, back in idle
                : PlaybackState.IDLE
                : isReady()
                // ok, ready
                ? mPlayer.getPlaybackState()
                : PlaybackState.IDLE;
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        // remember exception, VideoPlayerFragment doesn't process it in any way
        mPlayerException = event.getException();
    }

    /**
     * @return last player error, that have been dispatched, e.g. to UI
     */
    public PlayerException getPlayerException() {
        return mPlayerException;
    }

    /**
     * @return current player class or null if player hasn't created yet
     */
    public Class<? extends Player> getPlayerClass() {
        return mPlayer instanceof ThreadPlayer
                ? ((ThreadPlayer) mPlayer).getPlayerClass()
                : mPlayer == null ? null : mPlayer.getClass();
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Callback watching for events about output device selection and unselection.
     */
    private class DeviceSelectionCallback extends OutputDeviceTracker.DeviceTrackingCallback {

        private int mAction;
        /**
         * These are instance constants, not static ones. They only tag which callback set mAction
         * before fireAction reads it.
         */
        private final int ACTION_ROUTE_SELECTED = 0,
                ACTION_ROUTE_UNSELECTED = 1;

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            mAction = ACTION_ROUTE_SELECTED;
            fireAction(route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            mAction = ACTION_ROUTE_UNSELECTED;
            fireAction(route);
        }

        @Override
        protected void fireAction(MediaRouter.RouteInfo route) {
            // Route changes matter only when there is a source, and only for routes still listed
            // as remote.
            if (getDataSource() == null) {
                Log.d(TAG, "Data source is null, ignoring the device change...");
            } else if (!OutputDeviceManager.getInstance().getRemoteRoutes().contains(route)) {
                Log.d(TAG, "Remote device has been lost, ignoring the device change and expect appropriate device controller to handle this...");
            } else {
                DataSource dataSource = getDataSource();
                // resolvable data sources keep their own auto play setting
                if (!(dataSource instanceof ResolvableDataSource)) {
                    // Auto play is kept only when playback was PLAYING, or after a route was
                    // unselected while in ERROR or IDLE. Resolvable sources are skipped because
                    // they keep their own setting.
                    dataSource.setAutoPlay(getPlaybackState() == PlaybackState.PLAYING
                            || (getPlaybackState() == PlaybackState.ERROR && mAction == ACTION_ROUTE_UNSELECTED)
                            || (getPlaybackState() == PlaybackState.IDLE && mAction == ACTION_ROUTE_UNSELECTED));
                }
                open(dataSource);
            }
        }
    }

}
