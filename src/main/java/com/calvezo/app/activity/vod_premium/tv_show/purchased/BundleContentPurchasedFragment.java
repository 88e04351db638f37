/*
 * Lists the purchased entries of a show, season or movie bundle and plays them one after another
 * in the inherited player. create stores the group item and the list position of the requested
 * entry in the fragment arguments, and that stored position then serves as the current playback
 * position, rewritten whenever an entry is picked or finishes. On view creation the adapter gets a
 * loading source whose request fetches the group, binds the info panel and, once loading ends,
 * starts playback at the stored position. The list moves between a right and a bottom container
 * depending on whether the device is a tablet in landscape.
 */
package com.calvezo.app.activity.vod_premium.tv_show.purchased;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.PremiumPlayerFragment;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.event.PurchasedBundleItemClickedEvent;
import com.calvezo.app.activity.vod_premium.source.LoadingDataSource;
import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;
import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBundledBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseGroupBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseGroupTitle;
import com.calvezo.app.util.RecyclerViewUtils;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.app.view.premium.PremiumMainInfoView;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.util.AndroidUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import rx.Observable;

public class BundleContentPurchasedFragment extends PremiumPlayerFragment<BaseGroupBrowseItem<BaseBundledBrowseItem>> {

    private static final String KEY_CURRENT_ITEM_POSITION = "current_item_position";

    /**
     * Requires a non-null item and an item number above zero; the number is matched against
     * getItemNumber, and if no purchased entry has it, position 0 is stored. Example: purchased
     * entries numbered 3, 5, 7 with currentItemNumber 5 store position 1.
     */
    public static BundleContentPurchasedFragment create(BaseGroupBrowseItem<? extends BaseBundledBrowseItem> item, int currentItemNumber) {
        Preconditions.checkNotNull(item);
        Preconditions.checkArgument(currentItemNumber > 0);

        final Bundle bundle = new Bundle();
        final BundleContentPurchasedFragment fragment = new BundleContentPurchasedFragment();
        bundle.putSerializable("browse_item", item);
        final Collection<? extends BaseBundledBrowseItem> purchasedItems = item.getPurchasedItems();
        final BaseBundledBrowseItem currentItem = FluentIterable.from(purchasedItems).firstMatch(object -> object.getItemNumber() == currentItemNumber).orNull();
        int currentItemPosition = currentItem == null ? 0 : Lists.newArrayList(purchasedItems).indexOf(currentItem);
        bundle.putInt(KEY_CURRENT_ITEM_POSITION, currentItemPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bound in onViewCreated, so these stay null until the view exists.
     */
    @BindView(R.id.items_list) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_to_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.main_info_container) ScrollView mMainInfoContainer;
    @BindView(R.id.premium_main_info_item_view) PremiumMainInfoView mMainInfoView;

    /**
     * Created in onViewCreated; the event handlers and initPlayback rely on it being set.
     */
    private PurchasedBundleItemsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collapsible_player_bundle_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before adjustViews, which reads the bound views.
        ButterKnife.bind(this, view);
        adjustViews();
        mAdapter = new PurchasedBundleItemsAdapter(getContext());
        mAdapter.setDataSource(createRecyclerDataSource((BaseGroupBrowseItem<BaseBundledBrowseItem>) getItem()));
        initRecycler();
    }

    /**
     * When the current entry completes, the next one starts; after the last entry nothing more
     * plays.
     */
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        if (event.getPlaybackState() == PlaybackState.COMPLETED) {
            playNextItem();
        }
    }

    public void onEventMainThread(PurchasedBundleItemClickedEvent event) {
        playItem(event.getPosition());
    }

    /**
     * The position is stored first so that later scrolls and next/previous steps read the new
     * value, then the row is highlighted, scrolled into view and played.
     */
    private void playItem(int itemPosition) {
        setCachedItemPosition(itemPosition);
        mAdapter.setSelectedPosition(itemPosition);
        mRecyclerView.scrollToPosition(itemPosition);
        playContent(mAdapter.getItem(itemPosition));
    }

    /**
     * Steps back one entry; at position 0 it does nothing.
     */
    private void playPreviousItem() {
        int currentItem = getCachedItemPosition();
        if (currentItem != 0) {
            currentItem--;
            playItem(currentItem);
        }
    }

    /**
     * Example: with 4 entries and stored position 3 nothing plays; with stored position 1 entry 2
     * plays.
     */
    private void playNextItem() {
        int currentItem = getCachedItemPosition();
        if (currentItem != mAdapter.getItemCount() - 1) {
            currentItem++;
            playItem(currentItem);
        }
    }

    /**
     * Receives the loaded group, or the originally passed item when loading fails; the play button
     * is hidden because playback is driven from the list.
     */
    final void initInfoView(BaseGroupBrowseItem item) {
        mMainInfoView.setVisibility(View.VISIBLE);
        new PremiumMainInfoView.MainInfoBinder(item).withPlayButtonHidden(true).bind(mMainInfoView);
    }

    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewUtils.LineDividerItemDecoration(getContext()));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1,
                R.color.swipe_refresh_2,
                R.color.swipe_refresh_3,
                R.color.swipe_refresh_4);
        // The spinner is hidden at once, then the player content and the adapter are reset.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            resetContent();
            mAdapter.reset();
        });
    }

    /**
     * Clamps the stored position to the last index, e.g. stored 5 with 3 entries plays index 2; an
     * empty list starts nothing.
     */
    final void initPlayback() {
        if (mAdapter.getItemCount() > 0) {
            playItem(Math.min(getCachedItemPosition(), mAdapter.getItemCount() - 1));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustViews();
    }

    /**
     * Tablet landscape shows the info panel and puts the list in the right container; otherwise
     * the panel is gone and the list goes to the bottom container.
     */
    private void adjustViews() {
        final boolean isTabletLandscape = isTabletLandscape();
        mMainInfoContainer.setVisibility(isTabletLandscape ? View.VISIBLE : View.GONE);

        final ViewGroup recyclerNewParent = (ViewGroup) getView().findViewById(isTabletLandscape ? R.id.collapsible_child_right : R.id.collapsible_child_bottom);
        final ViewGroup recyclerCurrentParent = (ViewGroup) mSwipeRefreshLayout.getParent();

        // The swipe layout is moved only when its parent differs, and it is removed from the old
        // parent first because an Android view can have only one parent.
        if (!recyclerNewParent.equals(recyclerCurrentParent)) {
            if (recyclerCurrentParent != null) {
                recyclerCurrentParent.removeView(mSwipeRefreshLayout);
            }
            recyclerNewParent.addView(mSwipeRefreshLayout);
        }
        if (isTabletLandscape) {
            mMainInfoView.changeLockState(true);
        }
        // Keeps the current entry visible after a move; this throws if the position argument is
        // missing.
        mRecyclerView.scrollToPosition(getCachedItemPosition());
    }

    private boolean isTabletLandscape() {
        final Context context = getContext();
        // Without a context, for example when detached, the layout is treated as not tablet
        // landscape.
        return context != null && AndroidUtils.isTabletDevice(context) && AndroidUtils.isLandscape(context);
    }

    /**
     * The fragment must be made through create, which stores this key; otherwise this throws
     * IllegalStateException.
     */
    private int getCachedItemPosition() {
        final Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey(KEY_CURRENT_ITEM_POSITION)) {
            throw new IllegalStateException("No item position was provided!");
        }
        return arguments.getInt(KEY_CURRENT_ITEM_POSITION);
    }

    /**
     * Writing into the arguments bundle keeps the position with the fragment's arguments; the
     * arguments must already exist.
     */
    private void setCachedItemPosition(int position) {
        getArguments().putInt(KEY_CURRENT_ITEM_POSITION, position);
    }

    private UniversalRecyclerViewDataSource createRecyclerDataSource(final BaseGroupBrowseItem<BaseBundledBrowseItem> item) {
        return new LoadingDataSource(new LoadDataRequest<BaseBundledBrowseItem>() {

            @Override
            public Observable<List<BaseBundledBrowseItem>> execute(boolean forceRefresh) {
                // A loaded group with fewer entries than the passed one is replaced by the passed
                // item, e.g. 8 loaded versus 10 passed keeps the passed item. On error the panel
                // is bound to the passed item and its purchased list goes through warmLibraryCache
                // instead. initPlayback runs after the stream ends whether or not loading failed.
                return createDataSourceObservable(item, forceRefresh)
                        .compose(ObservableUtils.applySchedulers())
                        // keep the passed item if the loaded one has fewer entries
                        .flatMap(groupBrowseItem -> groupBrowseItem.getItems().size() < item.getItems().size() ? Observable.just(item) : Observable.just(groupBrowseItem))
                        .doOnNext(groupBrowseItem -> initInfoView(groupBrowseItem))
                        .doOnError((throwable) -> initInfoView(item))
                        .map((groupBrowseItem) -> (List<BaseBundledBrowseItem>) groupBrowseItem.getPurchasedItems())
                        .onErrorResumeNext(throwable -> Observable.just((List<BaseBundledBrowseItem>) item.getPurchasedItems()).compose(LibraryManager.getInstance().warmLibraryCache(forceRefresh)))
                        .doAfterTerminate(() -> initPlayback());
            }
        });
    }

    /**
     * Without a forced refresh a BaseGroupTitle is emitted as it is, with no request. Otherwise
     * shows, seasons and episodes load through getSeason and movie bundles through getMovieBundle.
     * Any other classification throws while the observable is being built inside execute, so the
     * error fallback in the request chain never sees it.
     */
    final Observable<? extends BaseGroupBrowseItem<? extends BaseBundledBrowseItem>> createDataSourceObservable(BaseGroupBrowseItem<? extends BaseBundledBrowseItem> item, boolean forceRefresh) {
        Observable observable;
        if (!forceRefresh && item instanceof BaseGroupTitle) {
            observable = Observable.just(item);
        } else {
            switch (item.getItemClassification()) {
                case SHOW:
                case SEASON:
                case EPISODE:
                    observable = PremiumManager.getInstance().getSeason(item, forceRefresh);
                    break;
                case MOVIE_BUNDLE:
                    observable = PremiumManager.getInstance().getMovieBundle(item, forceRefresh);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported item type!");
            }
        }

        return observable;
    }
}
