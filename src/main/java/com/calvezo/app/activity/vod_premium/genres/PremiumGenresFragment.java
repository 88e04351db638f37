/*
 * Shows premium genres as a group picker in the action bar, with a list of the selected group's
 * genres below it. Loading starts when the options menu is created: subscribe() asks
 * PremiumGenresRepository for a structured genre tree, and the first result GenreSubscriber
 * receives fills the RecyclerView adapter and builds the spinner. Group names and genre lists
 * share indexes, so a spinner position picks its list straight from mGenresGrouped. The
 * subscription is dropped on the first result or when the options menu is destroyed, which also
 * restores the action bar title.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.PremiumFragment;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.app.util.RecyclerViewUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PremiumGenresFragment extends PremiumFragment {
    private static final String ARG_GENRE_GROUP_ID = "ARG_GENRE_GROUP_ID";

    private CompositeSubscription mCompositeSubscription;
    private List<List<Genre>> mGenresGrouped;
    private PremiumGenresAdapter mGenresRecyclerAdapter;
    /**
     * Group to show first; when it is null or not found among the loaded groups, the first group
     * is shown.
     */
    private Genre mInitialGenreGroup;
    private MenuItem mSearchMenu;
    private final Subscriber<PremiumGenresStructured> mSubscriber = new GenreSubscriber();
    /**
     * Position currently shown in the list; it starts at 0, matching the first group loaded, so a
     * selection of position 0 causes no reload.
     */
    private int mSpinnerSelectedItem = 0;


    /**
     * The genre may be null; it is stored in the arguments even then, and onCreate reads it back
     * as the initial group.
     */
    public static Fragment create(@Nullable Genre genre) {
        Fragment fragment = new PremiumGenresFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(ARG_GENRE_GROUP_ID, genre);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data loading is driven by the menu callbacks, so this throws IllegalStateException
        // unless the options menu was enabled before this point.
        Preconditions.checkState(hasOptionsMenu());

        if (getArguments() != null && getArguments().containsKey(ARG_GENRE_GROUP_ID)) {
            mInitialGenreGroup = (Genre) getArguments().getSerializable(ARG_GENRE_GROUP_ID);
        }
    }

    private void unSubscribe(){
        // The guard lets this run before any subscribe() and again after the first result has
        // already unsubscribed.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    private void subscribe(){
        // A fresh container is needed each time, because a CompositeSubscription that has been
        // unsubscribed also unsubscribes anything added to it later.
        mCompositeSubscription = new CompositeSubscription();
        final Subscription subscription = PremiumGenresRepository.getInstance().getGenres().subscribe(mSubscriber);
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mSearchMenu = menu.findItem(R.id.menu_item_search);

        if (getActionBar() != null) {
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(false);
        }
        // Data is requested here because the spinner it produces is placed in the action bar,
        // which is configured just above.
        subscribe();
    }

    @Override
    public void onDestroyOptionsMenu() {
        // Stops delivery to GenreSubscriber, so no spinner is installed after the action bar is
        // reset below.
        unSubscribe();

        // collapse SearchView
        if (mSearchMenu != null) {
            mSearchMenu.collapseActionView();
        }

        if (getActionBar() != null) {
            getActionBar().setDisplayShowCustomEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(true);
        }

        super.onDestroyOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_premium_genres, container, false);
        setUpRecycler(rootView);
        return rootView;
    }

    private void setUpSpinner(List<Genre> genreGroups, int initialIndex) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the action bar's custom view, not part of
        // this fragment's layout.
        final Spinner spinner = (Spinner) inflater.inflate(R.layout.premium_genre_spinner, null);

        final ArrayList<String> spinnerList = new ArrayList<>();
        for (Genre genre: genreGroups) {
            spinnerList.add(genre.getName());
        }

        final PremiumGenresSpinnerAdapter genresSpinnerAdapter = new PremiumGenresSpinnerAdapter(getActivity(), R.layout.premium_spinner_genre_item_dropdown, spinnerList);
        spinner.setAdapter(genresSpinnerAdapter);
        spinner.setOnItemSelectedListener(new OnSpinnerItemSelectedListener());
        // The index comes from onNext, so the spinner label matches the list already loaded into
        // the adapter.
        spinner.setSelection(initialIndex);
        if (getActionBar() != null) {
            getActionBar().setCustomView(spinner);
        }
        genresSpinnerAdapter.notifyDataSetChanged();
    }

    private class OnSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Skips the reload when the list already shows this position, e.g. the first callback
            // for position 0.
            if (mSpinnerSelectedItem != position) {
                mSpinnerSelectedItem = position;
                // Spinner positions and mGenresGrouped line up because both come from the same
                // PremiumGenresStructured, built at matching indexes.
                mGenresRecyclerAdapter.setGenres(mGenresGrouped.get(position));
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    }

    private void setUpRecycler(View rootView) {
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.genres_recycler_view);
        final Context context = getActivity();
        // The adapter is kept across view recreation so loaded genres survive; the decoration and
        // layout manager are attached to each new RecyclerView.
        if (mGenresRecyclerAdapter == null) {
            mGenresRecyclerAdapter = new PremiumGenresAdapter(context);
        }
        recyclerView.addItemDecoration(new RecyclerViewUtils.LineDividerItemDecoration(context));
        recyclerView.setAdapter(mGenresRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private class GenreSubscriber extends Subscriber<PremiumGenresStructured> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; the list and spinner stay as they were.
            e.printStackTrace();
        }

        @Override
        public void onNext(PremiumGenresStructured genresStructured) {
            // Only the first emission is used; later cache refreshes are not applied to this
            // screen.
            unSubscribe();

            mGenresGrouped = genresStructured.getGenreLeavesList();

            // indexOf compares with equals; a missing initial group gives -1, which falls back to
            // 0, e.g. groups [A, B] with initial C show A.
            int index = genresStructured.getGenreGroupsList().indexOf(mInitialGenreGroup);
            if (index == -1) {
                index = 0;
            }
            mGenresRecyclerAdapter.setGenres(mGenresGrouped.get(index));

            setUpSpinner(genresStructured.getGenreGroupsList(), index);
        }
    }
}
