/*
 * Base for fragments showing a grid in a RecyclerView with an inline banner on top; subclasses
 * supply the adapter, banner type, span count and requestData. Data is requested on each start, on
 * a retry click and whenever the network reports connected, with EventBus subscriptions held
 * between onStart and onStop.
 */
package com.calvezo.app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.app.R;
import com.calvezo.app.ad.manager.InlineBannerAdsManager;
import com.calvezo.app.api.service.VodApiService;
import com.calvezo.app.event.ClickEvent;
import com.calvezo.app.event.ClickEventListener;
import com.calvezo.app.event.NetworkEvent;
import com.calvezo.app.event.NetworkEventListener;
import com.calvezo.app.fragment.vod.VodRoboFragment;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import de.greenrobot.event.EventBus;

public abstract class RoboGridFragment extends VodRoboFragment implements ClickEventListener.ErrorRetryClick, NetworkEventListener.NetworkStateChanged {
    private InlineBannerAdsManager mInlineBannerAdsManager;

    private GridLayoutManager mGridLayoutManager;

    @BindView(R.id.content_layout)
    public RecyclerView mGridView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onStart, so the service is known when requests begin.
        setSpiceService(VodApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robo_grid, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView.setItemAnimator(null);
        mGridLayoutManager = new GridLayoutManager(getContext(), getSpanCount());
        mGridLayoutManager.setItemPrefetchEnabled(false);
        mGridView.setLayoutManager(mGridLayoutManager);
        mGridView.setAdapter(getAdapter());

        // Maps the subclass's banner type to the top holder view inside this fragment's layout;
        // the manager lives with the view and is destroyed in onDestroyView.
        mInlineBannerAdsManager = new InlineBannerAdsManager(getActivity(), view, ImmutableMap.of(getBannerType(), R.id.banner_vod_grid_top_holder));
        mInlineBannerAdsManager.onCreate();
    }

    @Override
    public void onDestroyView() {
        mInlineBannerAdsManager.onDestroy();
        super.onDestroyView();
    }

    protected GridLayoutManager getGridLayoutManager() {
        // Throws NullPointerException if called before onViewCreated has built the layout manager.
        return Preconditions.checkNotNull(mGridLayoutManager);
    }

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract InlineBannerType getBannerType();

    protected abstract int getSpanCount();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the span count, e.g. after rotation, so a subclass can return a different value
        // per configuration.
        mGridLayoutManager.setSpanCount(getSpanCount());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Runs on every start, so returning to the fragment reloads its data.
        requestData();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected abstract void requestData();

    @OnClick(R.id.error_retry_button)
    void onRetryClicked() {
        EventBus.getDefault().post(new ClickEvent.ErrorRetryClick());
    }

    @Override
    public void onEventMainThread(ClickEvent.ErrorRetryClick errorRetryClick) {
        requestData();
    }

    @Override
    public void onEventMainThread(NetworkEvent.NetworkStateChanged networkStateChanged) {
        // Losing the connection is ignored; only a reconnect triggers a new request.
        if (networkStateChanged.isConnected()) {
            requestData();
        }
    }
}
