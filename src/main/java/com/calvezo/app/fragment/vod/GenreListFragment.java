/*
 * Shows the genre list in a grid, loads it with a RoboSpice request and marks one genre as
 * selected. The selection comes from the creation arguments, or from saved state after recreation,
 * and it is saved back from the adapter. When data arrives, the adapter is filled, the content is
 * shown and the grid scrolls to the selected genre. That genre is taken from the restored view
 * state if there is one, otherwise from the adapter. A failed request shows an error text only
 * while the adapter is still empty.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.app.R;
import com.calvezo.app.api.contoller.vod.request.GenreRequest;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.fragment.RoboGridFragment;
import com.calvezo.app.fragment.vod.adapter.GenreAdapter;
import com.calvezo.util.Log;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class GenreListFragment extends RoboGridFragment implements RequestListener<Genre.List> {
    private static final String TAG = Log.makeLogTag(GenreListFragment.class);

    private Bundle mRestoredState;
    private GenreAdapter mAdapter;

    /**
     * Puts the selected genre into the arguments under the state key; a null genre is stored as is
     * and later ignored by parseArguments.
     */
    public static GenreListFragment create(Genre selectedGenre) {
        GenreListFragment fragment = new GenreListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(State.GENRE_SELECTED, selectedGenre);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before parseArguments runs, because parsing writes the selection
        // into it.
        mAdapter = new GenreAdapter();

        // Saved state takes priority over the arguments, so a selection changed after creation
        // survives recreation.
        if (savedInstanceState != null) {
            parseArguments(savedInstanceState);
        } else {
            parseArguments(getArguments());
        }
    }

    @Override
    protected InlineBannerType getBannerType() {
        return InlineBannerType.VOD_GENRES_TOP;
    }

    @Override
    protected int getSpanCount() {
        return getResources().getInteger(R.integer.vod_grid_genre_item_span_size);
    }

    /**
     * A null bundle or a missing genre leaves the adapter's selection unchanged.
     */
    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            Genre selectedGenre = bundle.getParcelable(State.GENRE_SELECTED);
            if (selectedGenre != null) {
                mAdapter.setSelected(selectedGenre);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the adapter's current selection, not the original argument, under the same key the
        // arguments use, so one parser reads both.
        outState.putParcelable(State.GENRE_SELECTED, mAdapter.getSelectedGenre());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Read later by loadData, which prefers this state's genre over the adapter selection when
        // choosing the scroll target; it is null on a fresh start.
        mRestoredState = savedInstanceState;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void requestData() {
        setVisibleContent(VodRoboFragment.ContentView.LOADING);
        executeSpiceRequest(new GenreRequest(), this);
    }

    @Override
    public void onRequestSuccess(final Genre.List genres) {
        Log.i(TAG, "Genre request success: " + genres);
        loadData(genres);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.e(TAG, "Genre request failed.", spiceException);

        // If genres are already shown, a failure keeps them on screen; only an empty adapter
        // switches to the empty text.
        setVisibleContent(mAdapter.isEmpty() ? VodRoboFragment.ContentView.EMPTY_TEXT : VodRoboFragment.ContentView.CONTENT);
        // isAdded guards the resource lookup for the message; network failures get the API message
        // and any other failure gets the internal error text.
        if (mAdapter.isEmpty() && isAdded()) {
            boolean isServerRelatedError = spiceException instanceof NetworkException ||
                    spiceException instanceof NoNetworkException;
            setEmptyText(isServerRelatedError ? R.string.api_error_init_message : R.string.error_internal);
        }
    }

    private void loadData(final List<Genre> genres) {
        // A null or empty result only sets the empty text and does not switch the visible content
        // view.
        if (genres == null || genres.isEmpty()) {
            Log.w(TAG, "No data found!!!");
            setEmptyText(R.string.vod_genre_list_error_empty);
            return;
        }

        // Without the grid view the result is dropped and the adapter is not filled.
        if (mGridView != null) {
            mAdapter.setGenres(genres);
            setVisibleContent(VodRoboFragment.ContentView.CONTENT);

            Genre genre = null;
            if (mRestoredState != null) {
                genre = mRestoredState.getParcelable(State.GENRE_SELECTED);
            } else {
                genre = mAdapter.getSelectedGenre();
            }

            if (genre != null) {
                // indexOf finds the genre through Genre's equals method.
                final int position = mAdapter.getGenres().indexOf(genre);
                // Posting to the view's queue runs the scroll after this call returns, once the
                // grid has taken the new items; the cast requires a LinearLayoutManager or a
                // subclass of it.
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mGridView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                });
            }
        }
    }

    private static final class State {
        /**
         * One key is shared by the arguments, the saved state and the restored view state.
         */
        private static final String GENRE_SELECTED = "genrePositionSelected";
    }
}
