/*
 * Lets the user search videos by a typed term and a genre picked from a spinner, and shows the
 * results in a nested list fragment. On first start it asks for the genre list and runs a search
 * straight away. The genre reply fills the spinner adapter and sets the selected genre. Pressing
 * search on the keyboard, or choosing another genre, stores the new value in mTerm or
 * mGenreSelected and calls search(), which swaps in a fresh results fragment built from both
 * fields. The term survives recreation through the "term" key, read from the saved state or else
 * from the arguments.
 */
package com.calvezo.app.fragment.vod;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.api.contoller.vod.request.GenreRequest;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.fragment.vod.adapter.GenreSpinnerAdapter;
import com.calvezo.app.util.KeyboardUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class VideoBrowserSearchFragment extends VideoBrowserFragment {

    private AppCompatSpinner mGenreSpinner;
    /**
     * Created in onCreate and kept for the fragment's life, so genres loaded once stay in the
     * spinner when the view is destroyed and rebuilt. onStart checks whether it is empty to decide
     * whether to load again.
     */
    private GenreSpinnerAdapter mAdapter;
    /**
     * Null until the genre list arrives or the user picks one; search() passes it to the results
     * fragment through getGenre().
     */
    private Genre mGenreSelected;
    private String mTerm;

    /**
     * Both outcomes end by showing the content view, so the screen leaves the loading state set in
     * onCreate even when genres can't be fetched.
     */
    private final RequestListener<Genre.List> mGenresLoadListener = new RequestListener<Genre.List>() {
        @Override
        public void onRequestSuccess(Genre.List genres) {
            mAdapter.setGenres(genres);

            // Item 0 matches the spinner's default position. When the spinner later reports
            // position 0, the identity check in mGenreSelectedListener finds the same object and
            // does not search a second time.
            if (!mAdapter.isEmpty()) {
                mGenreSelected = mAdapter.getItem(0);
            }

            // The spinner is still null if the reply arrives before onViewCreated has run.
            if (mGenreSpinner != null) {
                mGenreSpinner.setVisibility(View.VISIBLE);
            }

            setVisibleContent(ContentView.CONTENT);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the spinner is hidden rather than left empty; the term field and the
            // results list still work with whatever genre is stored.
            if (mGenreSpinner != null) {
                mGenreSpinner.setVisibility(View.GONE);
            }

            setVisibleContent(ContentView.CONTENT);
        }
    };

    private final AdapterView.OnItemSelectedListener mGenreSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Genre genre =  mAdapter.getItem(position);
            // Reference comparison: a repeat report of the current genre, as at start-up, is
            // ignored, and only a different item starts a new search.
            if (genre != null && genre != mGenreSelected) {
                mGenreSelected = genre;
                search();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // nothing
        }
    };

    private final TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL is what a hardware Enter key delivers, so both the keyboard search action
            // and Enter run the search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                String term = "";
                CharSequence text = v.getText();
                if (text != null) {
                    term = text.toString();
                }

                // An empty field is ignored, but the action still returns true, so the event is
                // consumed and the previous term and results stay.
                if (!TextUtils.isEmpty(term)) {
                    mTerm = term;
                    hideKeyboard(v);
                    search();
                }

                return true;
            }

            return false;
        }

        private void hideKeyboard(TextView v) {
            if (v != null) {
                // hideSoftInputFromWindow needs the field's window token; flag 0 passes no extra
                // flags.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    private final View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard whenever the search field loses focus, not only after a search.
            if (!hasFocus) {
                KeyboardUtil.hideKeyboard(v);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, so a term searched after launch survives rotation
        // instead of reverting to the one the fragment was created with.
        parseArguments(savedInstanceState != null ? savedInstanceState : getArguments());

        // Stays in the loading state until the genre request finishes or onStart finds genres
        // already in the adapter.
        setVisibleContent(ContentView.LOADING);

        mAdapter = new GenreSpinnerAdapter(getActivity(), R.layout.genre_spinner_item, R.id.title_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.buttons_search));
    }

    @Override
    protected boolean isSearchMenuEnabled() {
        // Returns false for this screen, which takes its query from its own text field.
        return false;
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            mTerm = bundle.getString("term");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // An empty adapter means genres were never loaded, or the last load failed or returned
        // none. In that case both the genre request and an initial search run; otherwise the
        // content is shown without a new request.
        if (mAdapter != null) {
            if (mAdapter.isEmpty()) {
                requestData();
            } else {
                setVisibleContent(ContentView.CONTENT);
            }
        }
    }

    private void requestData() {
        executeSpiceRequest(new GenreRequest(), mGenresLoadListener);

        // search() is called without waiting for the genre reply, so the first search uses the
        // stored genre, which is null on a first start.
        search();
    }

    protected String getTerm() {
        return mTerm;
    }

    @Override
    protected Genre getGenre() {
        return mGenreSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_video_browser_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditText searchTermText = (EditText) view.findViewById(R.id.search_term);
        // Puts the stored term back into the field, so a recreated view shows the last searched
        // text.
        searchTermText.setText(getTerm());
        searchTermText.setOnEditorActionListener(mActionListener);
        searchTermText.setOnFocusChangeListener(mFocusListener);

        mGenreSpinner =  (AppCompatSpinner) view.findViewById(R.id.genre_spinner);
        mGenreSpinner.setAdapter(mAdapter);
        mGenreSpinner.setOnItemSelectedListener(mGenreSelectedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same "term" key that parseArguments reads back in onCreate.
        outState.putString("term", mTerm);
    }

    private void search() {
        // replace() discards the previous results fragment in search_list_layout, so only the
        // newest query is shown. The fragment manager carries out the committed transaction
        // asynchronously.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.search_list_layout, VideoListFragment.Factory.search(getTerm(), getGenre()))
                .commit();
    }
}
