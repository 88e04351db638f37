/*
 * Shows a horizontally scrolling row of also-watched titles for one movie inside a parent
 * MovieFragment, and lets the user ask for the full list. create stores the movie's title id and
 * name in the arguments. onCreateView binds the views, then fills the list from the data source
 * that the parent fragment owns. A click on the optional header posts a
 * MovieAlsoWatchedClickedEvent carrying both argument values, and onDestroyView releases the
 * bindings.
 */
package com.calvezo.app.activity.vod_premium.also_watched;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.browse.HorizontalListSpacingItemDecoration;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseAdapter;
import com.calvezo.app.activity.vod_premium.event.MovieAlsoWatchedClickedEvent;
import com.calvezo.app.activity.vod_premium.movie.MovieFragment;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public class AlsoWatchedFragment extends Fragment {

    private static final String MOVIE_TITLE_ID_KEY = "movie_title_id";
    private static final String MOVIE_NAME_KEY = "movie_name";

    @Nullable
    @BindView(R.id.horizontal_list)
    RecyclerView mAlsoWatchedList;

    @BindDimen(R.dimen.premium_grid_spacing_horizontal)
    int mItemsHorizontalSpacing;

    private Unbinder mUnbinder;

    /**
     * Subclasses build their arguments through createArgs in the same way, so getTitleMovieId and
     * getMovieName find both keys.
     */
    public static AlsoWatchedFragment create(long movieTitleId, String movieName) {
        AlsoWatchedFragment fragment = new AlsoWatchedFragment();
        fragment.setArguments(fragment.createArgs(movieTitleId, movieName));
        return fragment;
    }

    protected Bundle createArgs(long movieTitleId, String movieName) {
        Bundle args = new Bundle(1);
        args.putLong(MOVIE_TITLE_ID_KEY, movieTitleId);
        args.putString(MOVIE_NAME_KEY, movieName);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.premium_browse_items_list, container, false);
        // Binding needs the inflated view, and the list setup below needs the bound
        // mAlsoWatchedList, so inflation, then binding, then setup is the required order.
        mUnbinder = ButterKnife.bind(this, parentView);

        Context context = parentView.getContext();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAlsoWatchedList.setHorizontalScrollBarEnabled(true);
        mAlsoWatchedList.setLayoutManager(layoutManager);
        mAlsoWatchedList.addItemDecoration(new HorizontalListSpacingItemDecoration(mItemsHorizontalSpacing));

        // The adapter reads items from the parent's data source instead of loading its own, so
        // this row shows the data that MovieFragment holds.
        final UniversalRecyclerViewAdapter alsoWatchedAdapter = new VodPremiumBrowseAdapter(context, true);
        alsoWatchedAdapter.setDataSource(getAlsoWatchedDataSource());
        mAlsoWatchedList.setAdapter(alsoWatchedAdapter);

        return parentView;
    }

    @Optional
    @OnClick(R.id.header_item)
    protected void onMoreClicked() {
        // Both getters throw IllegalArgumentException if the arguments lack their key, so the
        // event is posted only for a fragment built through createArgs.
        EventBus.getDefault().post(new MovieAlsoWatchedClickedEvent(getTitleMovieId(), getMovieName()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mUnbinder is set only in this class's onCreateView, so it stays null when a subclass
        // replaces that method, and this check then skips unbinding.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    /**
     * This fragment must be nested directly in a MovieFragment: a different parent fails the cast
     * with ClassCastException, and no parent gives a NullPointerException on the call.
     */
    protected UniversalRecyclerViewDataSource getAlsoWatchedDataSource() {
        return ((MovieFragment) getParentFragment()).getAlsoWatchedDataSource();
    }

    protected long getTitleMovieId() {
        Bundle args = getArguments();
        // containsKey is checked because getLong returns 0 for a missing key, which would silently
        // pass as a title id.
        Preconditions.checkArgument(args != null && args.containsKey(MOVIE_TITLE_ID_KEY), "No movie title id was provided!");
        return args.getLong(MOVIE_TITLE_ID_KEY);
    }

    protected String getMovieName() {
        Bundle args = getArguments();
        Preconditions.checkArgument(args != null && args.containsKey(MOVIE_NAME_KEY), "No movie name was provided!");
        return args.getString(MOVIE_NAME_KEY);
    }

}
