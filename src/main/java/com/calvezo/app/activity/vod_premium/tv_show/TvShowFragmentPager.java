/*
 * Shows one TV show as tabbed pages, with one layer visible at a time: progress, retry or the
 * pager. The show to load is stored serialized in the arguments by create. onCreateView builds the
 * adapter and starts the fetch, which PremiumManager answers through an Observable on the
 * schedulers set by ObservableUtils. A result fills the adapter, links the tabs and jumps to the
 * show's current season; an error shows the retry view, and clicking it fetches again. Requests
 * live in one CompositeSubscription, which is cancelled on each new fetch and when the view is
 * destroyed.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.PremiumFragment;
import com.calvezo.app.activity.vod_premium.event.PurchaseCompletedEvent;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.TvShow;
import com.calvezo.app.util.exception.Exceptions;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.app.view.RetryView;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TvShowFragmentPager extends PremiumFragment {

    private static final String KEY_ITEM = "child_browse_item";

    @BindView(R.id.tv_show_pager_progress)
    View mTvShowProgress;

    @BindView(R.id.tv_show_retry)
    RetryView mTvShowRetry;

    @BindView(R.id.tv_show_view_pager_header)
    TabLayout mTabHeaders;

    @BindView(R.id.tv_show_view_pager)
    ViewPager mTvShowPager;

    private CompositeSubscription mCompositeSubscription;
    private TvShowPagerAdapter mTvShowPagerAdapter;
    private Unbinder mUnbinder;

    public static TvShowFragmentPager create(BaseBrowseItem item) {

        TvShowFragmentPager fragment = new TvShowFragmentPager();
        // Bundle sized for the single serialized item that getItem reads back.
        Bundle args = new Bundle(1);
        args.putSerializable(KEY_ITEM, item);
        fragment.setArguments(args);

        return fragment;
    }

    public TvShowFragmentPager() {
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium_tv_show_pager, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        mTvShowPagerAdapter = new TvShowPagerAdapter(getChildFragmentManager());
        mTvShowPager.setAdapter(mTvShowPagerAdapter);

        fetchBundleContents();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views are unbound before requests are cancelled; the posted tab setup in onLoadingFinish
        // checks for the null fields this leaves behind.
        mUnbinder.unbind();
        cancelPendingRequests();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only while started, so purchase events sent while the fragment is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PurchaseCompletedEvent event) {
        // After a purchase only the visible page reloads, and only if the adapter still holds its
        // fragment.
        int currentItem = mTvShowPager.getCurrentItem();
        if (mTvShowPagerAdapter.getRegisteredFragment(currentItem) != null) {
            mTvShowPagerAdapter
                    .getRegisteredFragment(currentItem)
                    .reloadData();
        }
    }

    @OnClick(R.id.tv_show_retry)
    void onRetryClicked() {
        fetchBundleContents();
    }

    private void fetchBundleContents() {
        Subscription subscription =
            PremiumManager.getInstance()
                .getTvShow(getItem())
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(() -> onLoadingStart())
                .subscribe(tvShow -> onLoadingFinish(tvShow), throwable -> onLoadingError(throwable));

        mCompositeSubscription.add(subscription);
    }

    final void onLoadingStart() {
        showLayer(mTvShowProgress);
        mTabHeaders.setVisibility(View.GONE);

        cancelPendingRequests();
    }

    final void onLoadingFinish(TvShow tvShow) {
        showLayer(mTvShowPager);

        setTitle(tvShow.getName());
        mTvShowPagerAdapter.setPages(tvShow.getItems());
        mTabHeaders.setVisibility(View.VISIBLE);

        // Views may already be unbound when the posted task runs
        mTabHeaders.post(() -> {
            if (mTabHeaders != null && mTvShowPager != null) {
                mTabHeaders.setupWithViewPager(mTvShowPager);
            }
        });

        setupCurrentSeason(tvShow.getCurrentItem());
    }

    final void onLoadingError(Throwable throwable) {
        showLayer(mTvShowRetry);

        throwable.printStackTrace();
        mTvShowRetry.setRetryDescription(Exceptions.getRetryMessage(throwable));
    }

    private void cancelPendingRequests() {
        // An unsubscribed CompositeSubscription would cancel anything added to it later straight
        // away, so a new one replaces it.
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription = new CompositeSubscription();
    }

    private void setupCurrentSeason(int seasonNumber) {
        // Season numbers start at 1: season 3 with 4 pages selects index 2, while 0 or 5 is
        // ignored.
        if (seasonNumber > 0 && seasonNumber <= mTvShowPagerAdapter.getCount()) {
            mTvShowPager.setCurrentItem(seasonNumber - 1);
        }
    }

    /**
     * Hides all four layers, so onLoadingFinish must show the tabs again after calling this.
     */
    private void showLayer(View view) {
        mTvShowPager.setVisibility(View.GONE);
        mTabHeaders.setVisibility(View.GONE);
        mTvShowProgress.setVisibility(View.GONE);
        mTvShowRetry.setVisibility(View.GONE);

        // show requested view
        view.setVisibility(View.VISIBLE);
    }

    private BaseBrowseItem getItem() {
        Bundle args = getArguments();
        // Fails fast when create was bypassed and no item was stored.
        if (args == null || !args.containsKey(KEY_ITEM)) {
            throw new IllegalStateException("No tv show item was provided!");
        }
        return (BaseBrowseItem) args.getSerializable(KEY_ITEM);
    }

}
