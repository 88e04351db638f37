/*
 * Shows one season of a TV show as a vertical list, with the season's own entry first and its
 * episodes after it. create puts the season in the argument bundle. onCreate reads it back to
 * build the data-source factory, and onViewCreated sets up the list after ButterKnife has filled
 * the view fields in onCreateView. Pulling to refresh and calling reloadData both reset the
 * adapter.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.home.VodPremiumBaseAdapter;
import com.calvezo.app.api.model.premium.item_new.Episode;
import com.calvezo.app.api.model.premium.item_new.Season;
import com.calvezo.app.util.RecyclerViewUtils;
import com.calvezo.app.util.easytracking.EasyTracker;

public class TvShowFragmentSeason extends Fragment {

  public static final String KEY_SEASON = "season_item";

  /**
   * The season is stored with putSerializable, so it travels in the fragment's arguments and must
   * be Serializable.
   */
  public static TvShowFragmentSeason create(Season season) {
    final TvShowFragmentSeason fragment = new TvShowFragmentSeason();
    final Bundle args = new Bundle(1);
    args.putSerializable(KEY_SEASON, season);
    fragment.setArguments(args);
    return fragment;
  }

  private @Nullable Season getSeason() {
    Bundle args = getArguments();
    if (args != null && args.containsKey(KEY_SEASON)) {
      return (Season) args.getSerializable(KEY_SEASON);
    } else {
      throw new IllegalStateException("No season was provided!");
    }
  }

  private TvShowSeasonDataSourceFactory mDataSourceFactory;
  private UniversalRecyclerViewAdapter mAdapter;

  @BindView(R.id.swipe_to_refresh)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.recycler_view)
  RecyclerView mSeasonRecyclerView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDataSourceFactory = new TvShowSeasonDataSourceFactory(getSeason());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_refreshable_recycler_view,
        container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    mSeasonRecyclerView.addItemDecoration(new RecyclerViewUtils.LineDividerItemDecoration(getContext(), true));

    // The data source yields Season and Episode items in one list, so each type gets its own
    // presenter for the adapter to pick by class.
    mAdapter = new VodPremiumBaseAdapter(getActivity());
    mAdapter.registerDataType(Season.class, new TvShowSeasonPresenter());
    mAdapter.registerDataType(Episode.class, new TvShowEpisodePresenter());
    mAdapter.setDataSource(mDataSourceFactory.create());

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mSeasonRecyclerView.setHasFixedSize(false);
    mSeasonRecyclerView.setVerticalScrollBarEnabled(true);
    mSeasonRecyclerView.setLayoutManager(layoutManager);
    mSeasonRecyclerView.setAdapter(mAdapter);

    mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2,
        R.color.swipe_refresh_3, R.color.swipe_refresh_4);
    // The spinner is hidden at once rather than kept up for the load, so a refresh shows no
    // progress while the data reloads.
    mSwipeRefreshLayout.setOnRefreshListener(() -> {
        mSwipeRefreshLayout.setRefreshing(false);
        reloadData();
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    EasyTracker.getTracker().trackPageView(this.getClass().getSimpleName());
  }

  public void reloadData() {
    // Skips the reset when reloadData is called before onViewCreated has built the adapter.
    if (null != mAdapter) {
      mAdapter.reset();
    }
  }
}
