/*
 * Shows details for one browse item and plays it, with an also watched list placed according to
 * screen shape. The item travels in the fragment arguments. When the view is created the info is
 * fetched through PremiumManager, and a progress layer shows until the result arrives; then the
 * info view is bound and playback starts. Pull to refresh and a completed purchase fetch again
 * with reload, which first resets content, and each fetch cancels the previous subscription. On
 * resume and on configuration change the layout puts a vertical also watched list on a landscape
 * tablet and uses a bottom panel elsewhere.
 */
package com.calvezo.app.activity.vod_premium.movie;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.PremiumPlayerFragment;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.also_watched.AlsoWatchedFragment;
import com.calvezo.app.activity.vod_premium.also_watched.VerticalAlsoWatchedFragment;
import com.calvezo.app.activity.vod_premium.data_source.AlsoWatchedDataSourceFactory;
import com.calvezo.app.activity.vod_premium.event.PurchaseCompletedEvent;
import com.calvezo.app.activity.vod_premium.event.PurchasePollingStartedEvent;
import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.app.view.premium.PremiumMainInfoView;
import com.calvezo.util.AndroidUtils;
import com.calvezo.view.compat.ProgressBar;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;

/**
 * Class name: MovieFragment
 * Purpose: fragment which shows movie information and plays the movie
 */
public class MovieFragment extends PremiumPlayerFragment<BaseBrowseItem> {

    @BindView(R.id.movie_info_container)
    LinearLayout mMovieInfoContainer;
    @BindView(R.id.bottom_also_watched_panel)
    FrameLayout mBottomAlsoWatchedPanel;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.premium_main_info_item_view)
    PremiumMainInfoView mPremiumMainInfoView;

    private Subscription mSubscription;

    private UniversalRecyclerViewDataSource mAlsoWatchedDataSource;

    /**
     * The item is stored in the arguments bundle under browse_item, so it is kept when the system
     * recreates the fragment.
     */
    public static MovieFragment create(final BaseBrowseItem item) {
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("browse_item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built lazily once per fragment instance from the item's title id and then reused on every
     * later call.
     */
    public UniversalRecyclerViewDataSource getAlsoWatchedDataSource() {
        if (mAlsoWatchedDataSource == null) {
            mAlsoWatchedDataSource = new AlsoWatchedDataSourceFactory(getItem().getTitleId()).create();
        }
        return mAlsoWatchedDataSource;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collapsible_player_movie, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_1,
                R.color.swipe_refresh_2,
                R.color.swipe_refresh_3,
                R.color.swipe_refresh_4);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            fetchMovieInfo(true); // load data
        });

        // This is the first load, without reload; the refresh listener and the purchase event pass
        // true instead.
        fetchMovieInfo(false);
    }

    @Override
    public void onDestroyView() {
        // Stops a fetch still in flight so that its result is not delivered to views that are
        // being torn down.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as on configuration change, so the also watched list
        // follows the current orientation.
        adjustViews();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustViews();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PurchaseCompletedEvent event) {
        fetchMovieInfo(true);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PurchasePollingStartedEvent event) {
        // The polling event is sticky, so it is removed after handling to keep it from being
        // delivered again to later subscribers.
        resetContent();
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void adjustViews() {
        boolean isTabletLandscape = isTabletLandscape();
        determineAlsoWatchedListPosition(isTabletLandscape);
        mPremiumMainInfoView.changeLockState(isTabletLandscape);
    }

    private void determineAlsoWatchedListPosition(boolean isTabletLandscape) {
        // On a landscape tablet the bottom panel is hidden and the list goes in the right-hand
        // collapsible child instead.
        mBottomAlsoWatchedPanel.setVisibility(isTabletLandscape ? View.GONE : View.VISIBLE);

        final int alsoWatchedContainerResId = isTabletLandscape ? R.id.collapsible_child_right : R.id.also_watched_holder;
        FragmentManager fragmentManager = getChildFragmentManager();
        // A fragment is added only if the target container is empty, so repeated calls from
        // onResume do not stack copies. For example, a tablet rotating to landscape finds
        // collapsible_child_right empty and adds the vertical list, while the fragment already in
        // also_watched_holder is left in place.
        if (fragmentManager.findFragmentById(alsoWatchedContainerResId) == null) {
            fragmentManager.beginTransaction()
                    .replace(alsoWatchedContainerResId, isTabletLandscape ?
                            VerticalAlsoWatchedFragment.create(getItem().getTitleId(), getItem().getName()) :
                            AlsoWatchedFragment.create(getItem().getTitleId(), getItem().getName()))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        }
    }

    private boolean isTabletLandscape() {
        Context context = getContext();
        // A detached fragment has no context and is treated as not being a landscape tablet.
        return context != null && AndroidUtils.isTabletDevice(context) && AndroidUtils.isLandscape(context);
    }

    private void fetchMovieInfo(boolean reload) {
        // Unsubscribing the previous request keeps an older response from arriving after the new
        // one.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (reload) {
            resetContent(); // should be invoked here - before actual getMovie invocation
        }

        // The result of getMovie is cast to BaseBrowseItem. On any error the item from the
        // arguments is emitted instead, passed through warmLibraryCache with the same reload flag,
        // so the screen still shows and plays the data it already has. doOnSubscribe shows the
        // progress layer when the subscription starts, and errors that get past the fallback are
        // only printed.
        mSubscription = PremiumManager.getInstance().getMovie(getItem(), reload)
                .compose(ObservableUtils.<BaseBrowseItem>applySchedulers())
                .cast(BaseBrowseItem.class)
                .onErrorResumeNext(throwable -> Observable.just(getItem())
                        .compose(LibraryManager.getInstance().warmLibraryCache(reload)))
                .doOnSubscribe(this::onLoadingStart)
                .subscribe(this::onLoadingFinish,
                        Throwable::printStackTrace);
    }

    /**
     * Callback which is invoked before movie information fetch process starts
     */
    /* package */ void onLoadingStart() {
        showLayer(mProgressBar);
    }

    /**
     * Callback which is invoked after movie information fetch process was finished - data received and UI is ready to show
     */
    /* package */ void onLoadingFinish(final BaseBrowseItem movie) {
        // The layers are swapped first, then the info is bound, and then playback of the same item
        // starts.
        showLayer(mMovieInfoContainer);
        initMovieInfoView(movie);
        playContent(movie);
    }

    /**
     * Method is responsible for filling movie info view according to provided data
     *
     * @param movie Movie data to show
     */
    protected void initMovieInfoView(BaseBrowseItem movie) {
        // The play button is hidden in this view; playback is started by onLoadingFinish instead.
        new PremiumMainInfoView.MainInfoBinder(movie)
                .withPlayButtonHidden(true)
                .bind(mPremiumMainInfoView);

    }

    private void showLayer(View layer) {
        // Both layers are hidden first, so after each call from this class exactly one of the
        // progress bar and the info container is visible.
        mProgressBar.setVisibility(View.GONE);
        mMovieInfoContainer.setVisibility(View.GONE);

        layer.setVisibility(View.VISIBLE);
    }
}
