/*
 * Hosts a video player and an info panel as child fragments for one movie or series episode, then
 * loads the movie over the network and plays it. The movie id comes from the arguments or the
 * saved state. requestMovie runs a MovieRequest, and its success is posted on the EventBus as
 * VideoInfoFragmentEvent.Loaded. The handler for that event plays the movie only when its id
 * differs from mLastLoadedMovieId. Bus and player listeners are registered in onStart and removed
 * in onStop, and onStart also checks whether the signed-in user has changed. Subclasses must
 * assign mInfoLayout before any fullscreen change arrives.
 */
package com.calvezo.app.fragment.vod;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsConfig;
import com.calvezo.ads.banner.interstitial.DfpInterstitialAdsPluginFactory;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.ads.event.AdsPluginEventListener;
import com.calvezo.ads.video.ima.ImaConfig;
import com.calvezo.ads.video.ima.ImaPluginFactory;
import com.calvezo.app.GenericCustomVarsProvider;
import com.calvezo.app.R;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.SubscriptionsActivity;
import com.calvezo.app.activity.helper.ActivityUiController;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.ad.AdsConfigManager;
import com.calvezo.app.api.contoller.vod.request.MovieRequest;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.model.ad.player.PlayerAdType;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Movie;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.fragment.vod.event.VideoInfoFragmentEvent;
import com.calvezo.app.fragment.vod.event.VideoInfoFragmentEventListener;
import com.calvezo.app.source.factory.VodDataSourceFactory;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.ads.AdsPluginFactory;
import com.calvezo.player.ads.PlayerAdsManager;
import com.calvezo.player.controller.event.WatchTimeoutControllerEvent;
import com.calvezo.player.controller.event.WatchTimeoutControllerEventListener;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;
import com.google.common.collect.Lists;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class VideoTheaterFragment extends VideoRoboFragment implements
        AdsPluginEventListener.Subscribe, ApiEventListener.AuthorizationChanged,
        VideoInfoFragmentEventListener.Loaded, WatchTimeoutControllerEventListener.TimeoutExpired,
        OverlayControllerEventListener.FullscreenChanged, OverlayControllerEventListener.QualityChanged {
    public static final String TAG = Log.makeLogTag(VideoTheaterFragment.class);

    /**
     * Keys for the arguments bundle. MOVIE_ID is also the key under which onSaveInstanceState
     * stores the current movie id.
     */
    public static class Argument {
        static final String MOVIE_ID = "movieId";
        static final String IS_EPISODE = "isEpisode";
        static final String SERIES_ID = "seriesId";
    }

    /**
     * Panel that is hidden in fullscreen. Subclasses assign it from their layout; this class only
     * reads it.
     */
    protected View mInfoLayout;
    private ActivityUiController mActivityUiController;
    private VideoPlayerFragment mPlayerFragment;

    /**
     * Id of the movie to request. It is set from the arguments or the saved state, then updated to
     * each movie that starts playing, so it is the value that survives recreation.
     */
    private int mRequestedMovieId;
    /**
     * Id of the last movie delivered by a Loaded event. Comparing against it keeps a repeated
     * event from reopening the same movie, and resetting it to 0 forces the next load to play.
     */
    private int mLastLoadedMovieId;

    final EventBus mEventBus = EventBus.getDefault();
    /**
     * Id of the user seen last, or 0 when nobody is signed in. checkUserChange compares against
     * it.
     */
    private int mUserId;

    /**
     * Picks the tablet subclass when the context is a tablet and the mobile subclass otherwise. A
     * null context also gives the mobile fragment.
     */
    public static VideoTheaterFragment create(Context context, Bundle arguments) {
        final VideoTheaterFragment fragment;
        if (context != null && AndroidUtils.isTabletDevice(context)) {
            fragment = new VideoTheaterTabletFragment();
        } else {
            fragment = new VideoTheaterMobileFragment();
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured at creation, so the first check in onStart reacts only to an actual change of
        // user.
        mUserId = getCurrentUserId();
        setupNestedFragments(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After playMovie, the requested id is the playing movie's id, so setupNestedFragments
        // reopens that movie after recreation.
        outState.putInt(Argument.MOVIE_ID, mRequestedMovieId);
    }

    /**
     * Adds an IMA plugin and a DFP interstitial plugin, each only when AdsConfigManager returns a
     * VOD config for it, then hands the manager to the player. With no configs the manager gets an
     * empty plugin list.
     */
    private void configurePlayerAds() {
        final PlayerAdsManager manager = new PlayerAdsManager(GenericCustomVarsProvider.getInstance());

        final List<AdsPluginFactory> plugins = Lists.newArrayList();

        ImaConfig googleImaVodConfig = AdsConfigManager.getInstance().getPlayerImaAdConfig(PlayerAdType.VOD);
        if (googleImaVodConfig != null) {
            plugins.add(new ImaPluginFactory(googleImaVodConfig));
        }

        DfpInterstitialAdsConfig interstitialAdsConfig = AdsConfigManager.getInstance().getPlayerDfpFullscreenAdConfig(PlayerAdType.VOD);
        if (interstitialAdsConfig != null) {
            plugins.add(new DfpInterstitialAdsPluginFactory(getActivity(), interstitialAdsConfig));
        }

        manager.replacePluginFactories(plugins);

        mPlayerFragment.setAdsManager(manager);
    }

    /**
     * Selects the preview fragment. A movie preview is used when seriesId is 0 and movieId is
     * positive, and a series preview whenever seriesId is positive. For example, 0 and 42 gives a
     * movie preview, and 7 and 0 gives a series preview. Any other case logs and returns before a
     * player is created, so getPlayer stays null. Missing arguments do the same.
     */
    private void setupNestedFragments(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            Log.e(TAG, "You need set arguments for this fragment");
        } else {
            final int seriesId = arguments.getInt(Argument.SERIES_ID, 0);
            final int movieId;
            if (savedInstanceState == null) {
                movieId = arguments.getInt(Argument.MOVIE_ID, 0);
            } else {
                // read movie id from savedInstanceState options
                movieId = savedInstanceState.getInt(Argument.MOVIE_ID, 0);
            }
            mRequestedMovieId = movieId;

            final Fragment infoFragment;
            final boolean isEpisode = arguments.getBoolean(Argument.IS_EPISODE, false);
            if (seriesId == 0 && movieId > 0) {
                infoFragment = VideoPreviewFragment.Factory.movie(movieId);
            } else if (seriesId > 0) {
                infoFragment = VideoPreviewFragment.Factory.series(seriesId, movieId, isEpisode);
            } else {
                Log.e(TAG, "Cannot find series id.");
                return;
            }
            // After recreation the child manager already holds the player. Reusing it skips the
            // transaction, so no second player or preview fragment is added.
            if (savedInstanceState != null) {
                mPlayerFragment = (VideoPlayerFragment) getChildFragmentManager().findFragmentById(R.id.player_layout);
            }
            if (mPlayerFragment == null) {
                mPlayerFragment = new VideoPlayerFragment();

                getChildFragmentManager().beginTransaction()
                        .add(R.id.player_layout, mPlayerFragment)
                        .add(R.id.preview_layout, infoFragment)
                        .commit();
            }

            // Runs on every creation, so a restored player also receives a newly built ads
            // manager.
            configurePlayerAds();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_theater, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivityUiController = new ActivityUiController(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events reach this fragment only between onStart and onStop.
        mEventBus.register(this);

        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null) {
            playerFragment.addListener(this);
        }
        // Picks up a sign-in or sign-out that happened while the fragment was stopped and so
        // missed the AuthorizationChanged event.
        checkUserChange();
    }

    @Override
    public void onStop() {
        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null) {
            playerFragment.removeListener(this);
        }
        mEventBus.unregister(this);
        super.onStop();
    }

    protected void onMovieLoaded(Movie movie) {
        setActionBarTitle(movie);
        playMovie(movie);
    }

    /**
     * Asks VodDataSourceFactory for a source, passing whether ads are allowed. The movie id is
     * recorded only when a source exists, and it is recorded before open. If open throws
     * IllegalArgumentException, the id stays updated and the failure is logged.
     */
    private void playMovie(Movie movie) {
        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null) {
            final VodDataSourceFactory dataSourceFactory = new VodDataSourceFactory(getActivity(), allowAds(movie));
            final DataSource movieSource = dataSourceFactory.create(movie);
            if (movieSource != null) {
                try {
                    mRequestedMovieId = movie.getId();
                    playerFragment.open(movieSource);
                } catch (IllegalArgumentException ex) {
                    Log.w(TAG, "Cannot find any valid video streams.", ex);
                }
            }
        }
    }

    /**
     * Returns true when the player has no source, the source has no identity, or the identity's
     * content id differs from the movie's id. Returns false when there is no player or no movie.
     * For example, if movie 42 is playing and 42 is reloaded after a quality change, the result is
     * false and ads are not started again.
     */
    private boolean allowAds(Movie movie) {
        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null && movie != null) {
            final DataSource dataSource = playerFragment.getDataSource();
            // open ads if player is closed or playing other content
            return dataSource == null || dataSource.getIdentity() == null
                    || dataSource.getIdentity().getContentId() != movie.getId();
        }
        return false;
    }

    protected VideoPlayerFragment getPlayer() {
        return mPlayerFragment;
    }

    private void setActionBarTitle(Movie movie) {
        getActivity().setTitle(movie.getTitle());
    }

    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        checkUserChange();
    }

    /**
     * Stores the new id before calling onUserChanged, so later events for the same user do
     * nothing.
     */
    private void checkUserChange() {
        int currentUserId = getCurrentUserId();
        if (mUserId != currentUserId) {
            mUserId = currentUserId;
            onUserChanged();
        }
    }

    private int getCurrentUserId() {
        final User user = API.getInstance().getUser();
        return user != null ? user.getId() : 0;
    }

    /**
     * Closes the player and forces a reload, so the movie is fetched again for the new user even
     * though its id is unchanged.
     */
    private void onUserChanged() {
        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null) {
            playerFragment.close();
        }
        requestMovie(true);
    }

    protected void requestMovie() {
        requestMovie(false);
    }

    /**
     * force clears mLastLoadedMovieId so the result plays even when it matches the movie already
     * loaded. A requested id of 0 only logs a warning.
     */
    protected void requestMovie(boolean force) {
        if (mRequestedMovieId == 0) {
            Log.w(TAG, "Cannot request movie, movie id not found.");
        } else {
            if (force) {
                mLastLoadedMovieId = 0;
            }
            Log.w(TAG, "Request new movie: " + mRequestedMovieId);
            executeSpiceRequest(new MovieRequest(mRequestedMovieId), mRequestListener);
        }
    }

    /**
     * On success the item is posted as a Loaded event instead of being played directly, so this
     * fragment and every other subscriber on the default bus receive it.
     */
    private final RequestListener<ContentItem> mRequestListener = new RequestListener<ContentItem>() {
        @Override
        public void onRequestSuccess(ContentItem result) {
            mEventBus.post(new VideoInfoFragmentEvent.Loaded(result));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Leaves fullscreen before showing the error dialog.
            final VideoPlayerFragment playerFragment = getPlayer();
            if (playerFragment != null && playerFragment.isFullscreen()) {
                playerFragment.setFullscreen(false);
            }
            final int messageId;
            // Network and no-network failures show the connection message, and any other failure
            // shows the internal error. Retry forces a reload, and the dialog cannot be cancelled
            // with back.
            if (spiceException instanceof NetworkException
                    || spiceException instanceof NoNetworkException) {
                messageId = R.string.api_error_init_message;
            } else {
                messageId = R.string.error_internal;
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.buttons_retry, (DialogInterface dialogInterface, int i) -> requestMovie(true))
                    .setNegativeButton(R.string.buttons_close, null)
                    .setCancelable(false)
                    .show();
        }
    };

    /**
     * Only Movie items are played; other content items are ignored. The id is stored every time,
     * so the same id plays only once. For example, with a last id of 0, item 42 plays, and a
     * second 42 is skipped.
     */
    public void onEventMainThread(VideoInfoFragmentEvent.Loaded event) {
        final ContentItem item = event.getContentItem();
        if (item != null && item instanceof Movie) {
            final boolean loadNewMovie = mLastLoadedMovieId != item.getId();
            mLastLoadedMovieId = item.getId();
            if (loadNewMovie) {
                onMovieLoaded((Movie)item);
            }
        }
    }

    @Override
    public final void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        onFullscreenChanged(event.isFullscreen());
    }

    /**
     * Hides the info panel, turns the status bar black, and locks the drawer in fullscreen,
     * reversing all three outside it. It needs mInfoLayout and mActivityUiController, which exist
     * only after view creation and onActivityCreated.
     */
    protected void onFullscreenChanged(boolean fullscreen) {
        mInfoLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);

        int statusBarColor = fullscreen ?
                Color.BLACK :
                getResources().getColor(R.color.theme_primary_dark);
        mActivityUiController.applyStatusBarColor(statusBarColor);
        mActivityUiController.lockDrawer(fullscreen);
    }

    /**
     * The forced reload is needed because the Loaded handler would otherwise skip the unchanged
     * movie id.
     */
    public void onEventMainThread(OverlayControllerEvent.QualityChanged event) {
        Stream.setCurrentStreamQuality(event.getQuality());

        // if quality was changed, we need to reload the movie
        requestMovie(true);
    }

    @Override
    public void onEventMainThread(WatchTimeoutControllerEvent.TimeoutExpired event) {
        showWatchTimeoutDialog();
    }

    /**
     * Passes an ad's subscribe action on to the bus as a SubscribeClick event.
     */
    public void onEventMainThread(AdsPluginEvent.Subscribe event) {
        mEventBus.post(new VideoInfoFragmentEvent.SubscribeClick());
    }

    /**
     * Both the message and the OK target depend on login state, and the state is read again at
     * click time. Logged-in users go to subscriptions and other users go to login. Only a button
     * closes the dialog.
     */
    private void showWatchTimeoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.videoplayer_watchtimeout_expired)
                .setCancelable(false);
        if (API.getInstance().isLoggedIn()) {
            builder.setMessage(R.string.subscriptions_video_ads_subscribe);
        } else {
            builder.setMessage(R.string.subscriptions_login);
        }
        builder.setPositiveButton(R.string.buttons_ok, (DialogInterface dialogInterface, int i) -> {
            if (API.getInstance().isLoggedIn()) {
                startActivity(new Intent(getActivity(), SubscriptionsActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        })
        .setNegativeButton(R.string.buttons_cancel, (DialogInterface dialogInterface, int i) -> dialogInterface.cancel())
        .show();
    }

    /**
     * Returns true when it consumed back by leaving fullscreen. Returns false so the caller
     * handles back otherwise.
     */
    public boolean onBackPressed() {
        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null && playerFragment.isFullscreen()) {
            playerFragment.setFullscreen(false);
            return true;
        }
        return false;
    }
}
