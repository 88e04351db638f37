/*
 * Shows video items in a grid, filled from requests that each subclass configures from the
 * fragment arguments, and loads further pages as the user scrolls. requestData either reuses items
 * already in the adapter or creates a RequestHandler and passes it to requestDataFromBundle. The
 * handler runs a base request and an optional featured request, counts down as each reports back,
 * and then adds the featured section and the base section to the adapter or shows an error. Only
 * after that first load has completed does the endless scroll listener ask the handler for later
 * pages, which are appended to the last section while a progress row is shown. Factory builds each
 * concrete subclass with arguments stored under the Argument keys.
 */
package com.calvezo.app.fragment.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.app.R;
import com.calvezo.app.api.contoller.vod.request.SearchRequest;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.api.model.vod.Header;
import com.calvezo.app.api.model.vod.VodSection;
import com.calvezo.app.fragment.EndlessScrollListener;
import com.calvezo.app.fragment.RoboGridFragment;
import com.calvezo.app.fragment.vod.adapter.VideoListAdapter;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import static com.calvezo.util.Log.e;
import static com.calvezo.util.Log.i;
import static com.calvezo.util.Log.makeLogTag;
import static com.calvezo.util.Log.w;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

public abstract class VideoListFragment extends RoboGridFragment {
    static final String TAG = makeLogTag(VideoListFragment.class);
    /**
     * Created once per fragment instance in onCreate, so loaded items outlive a destroyed and
     * rebuilt view, and requestData uses its contents to decide whether to fetch again.
     */
    VideoListAdapter mAdapter;
    /**
     * Stays null until requestData finds the adapter empty; onLoadMore ignores scroll events while
     * it is null.
     */
    RequestHandler mRequestHandler;
    private EndlessScrollListener mEndlessScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new VideoListAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup must be installed before the adapter's rows are laid out, because full-width
        // rows depend on it.
        adjustSpanSizeLookup();

        mEndlessScrollListener = new EndlessScrollListener() {

            @Override
            public void onLoadMore(final int page) {
                if (mRequestHandler == null) {
                    w(TAG, "Cannot find request handler!");
                    return;
                }

                // On the last page the listener is marked completed before the page is fetched, so
                // this page still loads but no further onLoadMore is expected.
                if (mRequestHandler.isLastPage(page)) {
                    markCompleted();
                }

                // Posting defers the adapter change until after the current scroll callback, since
                // RecyclerView rejects adapter notifications made during one.
                mGridView.post(() -> {
                    mAdapter.addProgress();
                    // newPage throws IllegalStateException if the first load has not completed.
                    mRequestHandler.newPage(page);
                });
            }
        };

        mGridView.addOnScrollListener(mEndlessScrollListener);
    }

    @Override
    public void onStop() {
        // Dropping the progress row and resetting the listener means a page request left
        // unfinished by stopping does not leave a spinner when the fragment returns.
        mAdapter.removeProgress();

        mEndlessScrollListener.reset();

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count resource can differ per configuration, and the lookup captures it once,
        // so a new lookup is built.
        adjustSpanSizeLookup();
    }

    @Override
    protected int getSpanCount() {
        return getResources().getInteger(R.integer.vod_grid_video_item_span_size);
    }

    @Override
    protected InlineBannerType getBannerType() {
        return InlineBannerType.VOD_ITEMS_TOP;
    }

    private void adjustSpanSizeLookup() {
        getGridLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Read once when the lookup is created, which is why adjustSpanSizeLookup runs again
            // on configuration changes.
            private int mSpanCount = getSpanCount();

            @Override
            public int getSpanSize(int position) {
                final int spanSize;
                final int viewType = mAdapter.getItemViewType(position);
                // these row types stretch over the whole grid width
                switch (viewType) {
                    // With a span count of 3, view type 1 returns 3 and fills a row alone, while
                    // type 2 returns 1, so three such items share a row.
                    case 0:
                    case 1:
                    case 3:
                        spanSize = mSpanCount;
                        break;
                    default:
                        spanSize = 1;
                        break;
                }

                return spanSize;
            }
        });
    }

    @Override
    protected void requestData() {
        // A non-empty adapter means an earlier load is kept; the old mRequestHandler also stays,
        // so paging continues from where it was.
        if (!mAdapter.isEmpty()) {
            mEndlessScrollListener.reset();
            setVisibleContent(ContentView.CONTENT);
        } else {
            setVisibleContent(ContentView.LOADING);
            // A fresh handler is made for each empty load, and the subclass must configure and
            // submit it.
            mRequestHandler = new RequestHandler();
            requestDataFromBundle(mRequestHandler, getArguments());
        }
    }

    @Override
    public VideoListAdapter getAdapter() {
        return mAdapter;
    }

    private void loadFeaturedItems(final ContentItem.List items, final Header header) {
        // The featured section is skipped when its list is missing, for example when no featured
        // request was set or it failed, or when no header was given.
        if (items == null || header == null) {
            return;
        }

        mAdapter.addSection(new VodSection(header, items));
    }

    private void loadVideoItems(final ContentItem.List items, final Header header) {
        // An empty or missing base list shows the empty text instead of a section, yet onComplete
        // still marks the handler completed.
        if (items == null || items.isEmpty()) {
            setEmptyText(R.string.vod_video_list_error_empty);
        } else {
            mAdapter.addSection(new VodSection(header, items));
            setVisibleContent(ContentView.CONTENT);
        }
    }

    private void showError(final SpiceException exception) {
        // Results can arrive after the fragment is detached; in that case nothing is shown.
        if (!isAdded()) {
            return;
        }

        final int errorText;
        // Connection-related failures get the network message, and every other exception gets the
        // internal error text.
        if (exception instanceof NetworkException || exception instanceof NoNetworkException) {
            errorText = R.string.api_error_init_message;
        } else {
            errorText = R.string.error_internal;
        }
        this.setEmptyText(errorText);
    }

    /**
     * status is true only when a next page was appended; it is passed to the scroll listener, and
     * a failure also shows a long toast.
     */
    private void notifyResult(final boolean status) {
        mAdapter.removeProgress();
        mEndlessScrollListener.setResult(status);
        if (!status) {
            final Context context = getActivity();
            Toast.makeText(context, R.string.vod_video_list_error_more, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Implementations must call setRequest and then submit on the handler; nothing in this class
     * moves the view out of the loading state otherwise.
     */
    protected abstract void requestDataFromBundle(RequestHandler handler, Bundle bundle);

    /**
     * Used builder-style: setRequest is required and may be called once, setFeaturedRequest is
     * optional and may be called once, and submit may be called once after them.
     */
    protected class RequestHandler {
        private SearchRequest mBaseRequest;
        private SearchRequest mFeaturedRequest;
        private boolean mCompleted;
        private boolean mSubmitted;
        /**
         * Counts the requests set; each first-load callback decrements it, and onComplete runs
         * when it reaches zero.
         */
        private int mRequestCounter;

        private ContentItem.List mBaseList;
        private ContentItem.List mFeaturedList;
        private SpiceException mSpiceException;
        private Header mBaseHeader;
        private Header mFeaturedHeader;

        public RequestHandler setRequest(SearchRequest request) {
            return setRequest(request, null);
        }

        public RequestHandler setRequest(SearchRequest request, Header header) {
            // A second call throws IllegalStateException, and a null request throws
            // NullPointerException.
            checkState(mBaseRequest == null);
            checkNotNull(request);
            mBaseRequest = request;
            mBaseHeader = header;
            updateRequestCount();
            return this;
        }

        public RequestHandler setFeaturedRequest(SearchRequest request, Header header) {
            checkState(mFeaturedRequest == null);
            checkNotNull(request);
            mFeaturedRequest = request;
            mFeaturedHeader = header;
            updateRequestCount();
            return this;
        }

        private void updateRequestCount() {
            mRequestCounter++;
        }

        public void newPage(int page) {
            checkState(mCompleted);
            // The page-specific request replaces the base one, so later isLastPage checks use the
            // max page it reports.
            mBaseRequest = mBaseRequest.newPage(page);
            executeSpiceRequest(mBaseRequest, mMoreRequestListener);
        }

        public boolean isLastPage(int page) {
            // With a max page of 5, page 4 returns false and page 5 returns true.
            return page >= mBaseRequest.getMaxPage();
        }

        public void submit() {
            checkState(!mSubmitted);
            checkState(mBaseRequest != null, "Cannot process empty request!");
            mSubmitted = true;
            mBaseList = null;
            mFeaturedList = null;
            mSpiceException = null;

            // The featured request starts first, but completion order does not matter because the
            // counter waits for both.
            if (mFeaturedRequest != null) {
                executeSpiceRequest(mFeaturedRequest, new FeaturedRequestListener());
            }
            executeSpiceRequest(mBaseRequest, new VideoRequestListener());
        }

        private void requestProcessed() {
            mRequestCounter--;
            // With featured and base requests the counter starts at 2; the first callback brings
            // it to 1 and the second to 0, which triggers onComplete.
            if (mRequestCounter <= 0) {
                onComplete();
            }
        }

        private void onComplete() {
            // Only a base failure sets mSpiceException; a featured failure just leaves
            // mFeaturedList null, so the base items still show.
            if (mSpiceException != null) {
                showError(mSpiceException);
                return;
            }

            loadFeaturedItems(mFeaturedList, mFeaturedHeader);
            loadVideoItems(mBaseList, mBaseHeader);
            // Set only on the success path, even when the base list was empty; newPage requires
            // it.
            mCompleted = true;
        }

        /**
         * Shared by every later page; items go to the last section, which is the base section
         * added last in onComplete.
         */
        private final RequestListener<ContentItem.List> mMoreRequestListener = new RequestListener<ContentItem.List>() {

            @Override
            public void onRequestSuccess(ContentItem.List contentItems) {
                i(TAG, "Videos more request success: " + contentItems);
                VideoListAdapter adapter = getAdapter();
                // getAdapter returns mAdapter, so a null adapter is routed to the failure path and
                // its toast.
                if (adapter == null) {
                    onRequestFailure(new SpiceException("Adapter not found"));
                    return;
                }

                mAdapter.appendItemsToLastSection(contentItems);
                notifyResult(true);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                e(TAG, "Videos more request failed", spiceException);
                notifyResult(false);
            }
        };

        /**
         * Both outcomes count down one request; subclasses store the result before calling up.
         */
        private abstract class AbstractVideoRequestListener implements RequestListener<ContentItem.List> {
            @Override
            public void onRequestSuccess(ContentItem.List contentItems) {
                i(TAG, "Videos request success: " + contentItems);
                requestProcessed();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                e(TAG, "Videos request failed.", spiceException);
                requestProcessed();
            }
        }

        private final class FeaturedRequestListener extends AbstractVideoRequestListener {
            @Override
            public void onRequestSuccess(ContentItem.List contentItems) {
                mFeaturedList = contentItems;
                super.onRequestSuccess(contentItems);
            }
        }

        private final class VideoRequestListener extends AbstractVideoRequestListener {
            @Override
            public void onRequestSuccess(ContentItem.List contentItems) {
                mBaseList = contentItems;
                super.onRequestSuccess(contentItems);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mSpiceException = spiceException;
                if (mFeaturedRequest != null) {
                    // The featured result would not be shown anyway, because onComplete shows the
                    // error once mSpiceException is set.
                    mFeaturedRequest.cancel();
                }
                super.onRequestFailure(spiceException);
            }
        }
    }

    /**
     * Bundle keys shared by Factory and the subclasses that read the arguments.
     */
    protected static final class Argument {
        static final String GENRE = "genre";
        static final String TERM = "term";
        static final String SERIES_ID = "seriesId";
        static final String MOVIE_ID_SELECTED = "movieIdSelected";
    }

    /**
     * Factory of video list fragment
     */
    public static abstract class Factory {
        public static VideoListFragment genre(Genre genre) {
            final VideoListFragment fragment = new VideoListGenreFragment();

            final Bundle args = new Bundle();
            args.putParcelable(Argument.GENRE, genre);
            fragment.setArguments(args);
            return fragment;
        }

        public static VideoListFragment featured(Genre genre) {
            final VideoListFragment fragment = new VideoListFeaturedFragment();

            final Bundle args = new Bundle();
            args.putParcelable(Argument.GENRE, genre);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Both ids are stored as ints under SERIES_ID and MOVIE_ID_SELECTED.
         */
        public static VideoListFragment episodes(int seriesId, int movieId) {
            final VideoListFragment fragment = new VideoListEpisodesFragment();

            final Bundle args = new Bundle();
            args.putInt(Argument.SERIES_ID, seriesId);
            args.putInt(Argument.MOVIE_ID_SELECTED, movieId);
            fragment.setArguments(args);
            return fragment;
        }

        public static VideoListFragment search(String term, Genre genre) {
            final VideoListFragment fragment = new VideoListSearchFragment();

            final Bundle args = new Bundle();
            args.putString(Argument.TERM, term);
            args.putParcelable(Argument.GENRE, genre);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
