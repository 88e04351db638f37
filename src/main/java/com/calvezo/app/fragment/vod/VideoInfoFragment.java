/*
 * Shows the details of one movie or series, fetched by the id in the fragment arguments, and
 * reports user actions as events on the default EventBus. onStart requests the item once. The
 * reply is stored in mContentItem, announced with a Loaded event and bound to the views by
 * loadData, which sets mIsLoaded so that a later start rebinds without a new request. For a movie
 * with a parent series, a second request fetches the series' episode ids, which drive the previous
 * and next buttons. The bus registration spans onStart to onStop; while the error view shows, a
 * retry click or a regained connection repeats the request.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.vod.request.MovieRequest;
import com.calvezo.app.api.contoller.vod.request.SeriesRequest;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Movie;
import com.calvezo.app.api.model.vod.Series;
import com.calvezo.app.event.ClickEvent;
import com.calvezo.app.event.ClickEventListener;
import com.calvezo.app.event.NetworkEvent;
import com.calvezo.app.event.NetworkEventListener;
import com.calvezo.app.fragment.vod.event.VideoInfoFragmentEvent;
import com.calvezo.app.util.RtlUtils;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.util.Log;
import com.calvezo.view.util.TextViewUtils;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class VideoInfoFragment extends VideoRoboFragment
    implements ClickEventListener.ErrorRetryClick, NetworkEventListener.NetworkStateChanged {

    private static final String TAG = Log.makeLogTag(VideoInfoFragment.class);

    /**
     * Bundle keys written by the Factory and read back by getContentItemId and isSeries.
     */
    private static final class Argument {

        private static final String CONTENT_ITEM_ID = "contentItemId";
        private static final String IS_SERIES = "isSeries";

        private Argument() {
            // nothing
        }

    }

    /**
     * Builds the fragment with its arguments. movie(id) and series(id) differ only in the
     * IS_SERIES flag, which later picks the request type in requestData.
     */
    public abstract static class Factory {
        public static VideoInfoFragment movie(int id) {
            return create(id, false);
        }

        public static VideoInfoFragment series(int id) {
            return create(id, true);
        }

        private static VideoInfoFragment create(int id, boolean isSeries) {
            final VideoInfoFragment fragment = new VideoInfoFragment();

            Bundle args = new Bundle();
            args.putInt(Argument.CONTENT_ITEM_ID, id);
            args.putBoolean(Argument.IS_SERIES, isSeries);
            fragment.setArguments(args);

            return fragment;
        }
    }

    private final EventBus mEventBus = EventBus.getDefault();
    /**
     * Copied from the arguments on each request, and sent with the Failed event so subscribers
     * know which item could not load.
     */
    private int mId;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mGenre;
    private TextView mTypeText;
    private ImageView mLogoImage;
    private View mSeriesButtonsLayout;
    private Button mInfoButton;
    private Button mSelectButton;
    private View mEpisodesButtonsLayout;
    private ImageButton mPrevButton;
    private ImageButton mNextButton;
    private View mSubscribeLayout;
    private Button mSubscribeButton;

    private ContentItem mContentItem;
    /**
     * Episode ids of the parent series, in the order the series returns them. Null until the
     * parent series reply arrives, which is also the state for items without a parent.
     */
    private LinkedList<Integer> mEpisodes;
    /**
     * Set only by loadData once an item is bound. onCreate clears it, so a newly created fragment
     * always requests again.
     */
    private boolean mIsLoaded;
    private final RequestListener<ContentItem> mRequestListener = new RequestListener<ContentItem>() {
        @Override
        public void onRequestSuccess(ContentItem contentItem) {
            mContentItem = contentItem;

            mEventBus.post(new VideoInfoFragmentEvent.Loaded(contentItem));

            loadData();
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            // Connection problems get the init error message and any other failure gets the
            // generic internal error; both post Failed with the requested id.
            if (ex instanceof NetworkException || ex instanceof NoNetworkException) {
                setEmptyText(R.string.api_error_init_message);
            } else {
                setEmptyText(R.string.error_internal);
            }

            mEventBus.post(new VideoInfoFragmentEvent.Failed(mId));
        }
    };
    /**
     * Only a Series reply is used and any other type is ignored. A failure is just logged, leaving
     * the episode buttons hidden.
     */
    private final RequestListener<ContentItem> mRequestSeriesListener = new RequestListener<ContentItem>() {
        @Override
        public void onRequestSuccess(ContentItem contentItem) {
            if (contentItem instanceof Series) {
                Series series = (Series) contentItem;
                mEpisodes = series.getEpisodes();

                showEpisodesButtons();
            }
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            Log.e(TAG, "Cannot get episodes for info fragment", ex);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsLoaded = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering before the request means retry and network events are received for the whole
        // started period.
        mEventBus.register(this);

        // After a stop and start with the item already bound, loadData rebinds from mContentItem
        // without a new network call.
        if (!mIsLoaded) {
            requestData();
        } else {
            loadData();
        }
    }

    private void requestData() {
        mId = getContentItemId();
        // A missing or zero id skips the request and shows the internal error straight away.
        if (mId > 0) {
            MovieRequest request;
            if (isSeries()) {
                // SeriesRequest is used through the MovieRequest type, so one executeSpiceRequest
                // call serves both kinds.
                request = new SeriesRequest(mId);
            } else {
                request = new MovieRequest(mId);
            }

            executeSpiceRequest(request, mRequestListener);

            setVisibleContent(ContentView.LOADING);
        } else {
            setEmptyText(R.string.error_internal);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop pairs with the register in onStart, so no bus event
        // reaches the fragment while it is stopped.
        mEventBus.unregister(this);

        super.onStop();
    }

    private int getContentItemId() {
        Bundle bundle = getArguments();
        // Missing arguments and a missing key both give 0, which requestData treats as no item.
        return bundle != null ? bundle.getInt(Argument.CONTENT_ITEM_ID, 0) : 0;
    }

    private boolean isSeries() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean(Argument.IS_SERIES, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitle = (TextView) view.findViewById(R.id.title_text);
        mDescription = (TextView) view.findViewById(R.id.description_text);
        mGenre = (TextView) view.findViewById(R.id.genre_text);
        mTypeText = (TextView) view.findViewById(R.id.type_text);
        TextViewUtils.setAllCaps(mTypeText);

        mLogoImage = (ImageView) view.findViewById(R.id.logo_image);

        mSeriesButtonsLayout = view.findViewById(R.id.buttons_series_layout);
        mInfoButton = (Button) view.findViewById(R.id.info_button);
        mSelectButton = (Button) view.findViewById(R.id.select_button);

        mEpisodesButtonsLayout = view.findViewById(R.id.buttons_episodes_layout);
        mPrevButton = (ImageButton) view.findViewById(R.id.previous_button);
        mNextButton = (ImageButton) view.findViewById(R.id.next_button);

        mSubscribeLayout = view.findViewById(R.id.subscribe_layout);
        mSubscribeButton = (Button) view.findViewById(R.id.subscribe_button);

        // The retry button does not reload directly. It posts ErrorRetryClick, which every
        // registered subscriber, this fragment included, receives in onEventMainThread.
        Button retryButton = (Button) view.findViewById(R.id.error_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBus.post(new ClickEvent.ErrorRetryClick());
            }
        });
    }

    private void loadData() {
        // When a reply or a rebind has no item, the error text is shown and mIsLoaded keeps its
        // value, so a never-loaded screen requests again on the next start.
        if (mContentItem == null) {
            setEmptyText(R.string.error_internal);
            return;
        }

        mIsLoaded = true;

        RtlUtils.setTextAlignmentByViewStart(mTitle);
        // The title's HTML is reduced to plain text via toString(), while the description keeps
        // the Spanned styling from Html.fromHtml.
        mTitle.setText(Html.fromHtml(mContentItem.getTitle()).toString());
        RtlUtils.setTextAlignmentByViewStart(mDescription);
        mDescription.setText(Html.fromHtml(mContentItem.getDescription()));
        RtlUtils.setTextAlignmentByViewStart(mGenre);
        mGenre.setText(mContentItem.getGenresAsCommaString());

        // Series get the series label and colour; anything else, including an episode, is labelled
        // as a movie.
        if (mContentItem instanceof Series) {
            mTypeText.setText(R.string.vod_content_type_series);
            mTypeText.setBackgroundColor(getResources().getColor(R.color.vod_type_series_background));
        } else {
            mTypeText.setText(R.string.vod_content_type_movie);
            mTypeText.setBackgroundColor(getResources().getColor(R.color.vod_type_movie_background));
        }

        // The subscribe prompt shows only when API.getInstance().isVodVoxSubscriber() is false.
        mSubscribeLayout.setVisibility(API.getInstance().isVodVoxSubscriber() ? View.GONE : View.VISIBLE);

        bindButtonsView();

        // downloading the logo image in a background thread
        downloadImage(mContentItem.getPreviewLogoAsString());

        setVisibleContent(ContentView.CONTENT);

        // special handling for episode
        // trying to get parent series for episode to have possibility to navigate between episodes
        if (mContentItem instanceof Movie) {
            // Only a Movie with a positive parent id is treated as an episode; the parent series
            // request fills mEpisodes through mRequestSeriesListener.
            Movie movie = (Movie) mContentItem;
            final int parentId = movie.getParentId();
            if (parentId > 0) {
                executeSpiceRequest(new SeriesRequest(parentId), mRequestSeriesListener);
            }
        }
    }

    private void downloadImage(String url) {
        Glide.with(getActivity())
                .load(url)
                .centerCrop()
                .into(mLogoImage);
    }

    private void bindButtonsView() {
        // The episode row is hidden on every bind and shown again only by showEpisodesButtons,
        // after the parent series reply.
        mEpisodesButtonsLayout.setVisibility(View.GONE);
        mSeriesButtonsLayout.setVisibility(mContentItem instanceof Series ? View.VISIBLE : View.GONE);

        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBus.post(new VideoInfoFragmentEvent.InfoEpisodeClick());
            }
        });

        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBus.post(new VideoInfoFragmentEvent.SelectEpisodeClick());
            }
        });

        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the neighbouring episode id. showEpisodesButtons disables a button that
                // has no neighbour, so a 0 is not sent from an enabled button.
                mEventBus.post(new VideoInfoFragmentEvent.PrevNextClick(getPrevNextEpisode(false)));
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBus.post(new VideoInfoFragmentEvent.PrevNextClick(getPrevNextEpisode(true)));
            }
        });

        mSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBus.post(new VideoInfoFragmentEvent.SubscribeClick());
            }
        });
    }

    private void showEpisodesButtons() {
        if (mEpisodes == null) {
            mEpisodesButtonsLayout.setVisibility(View.GONE);
        } else {
            mPrevButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
            // A neighbour id of 0 means none, so the first episode gets a disabled previous button
            // and the last one a disabled next button.
            mPrevButton.setEnabled(getPrevNextEpisode(false) > 0);
            mNextButton.setEnabled(getPrevNextEpisode(true) > 0);

            mEpisodesButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 when the list is missing or empty, no item is loaded, the item is not in the list,
     * or the step runs past either end; otherwise it returns the id next to the item. Example:
     * episodes [11, 12, 13] with current id 12 give 13 for next and 11 for previous. With current
     * id 13, next computes index 3, which equals the size, so the result is 0.
     */
    private int getPrevNextEpisode(final boolean next) {
        if (mEpisodes == null || mEpisodes.isEmpty() || mContentItem == null) {
            return 0;
        }

        final int currentIndex = mEpisodes.indexOf(mContentItem.getId());
        if (currentIndex < 0) {
            return 0;
        }

        int index = next ? currentIndex + 1 : currentIndex - 1;
        if (index < 0 || index >= mEpisodes.size()) {
            return 0;
        }

        return mEpisodes.get(index);
    }

    @Override
    public void onEventMainThread(ClickEvent.ErrorRetryClick event) {
        // Acts only while the error view is up, so a retry event does not restart a screen that
        // has loaded.
        if (isVisibleEmptyView()) {
            requestData();
        }
    }

    @Override
    public void onEventMainThread(NetworkEvent.NetworkStateChanged event) {
        // Same guard plus a connected state, so regaining the network reloads only a screen that
        // is showing an error.
        if (isVisibleEmptyView() && event.isConnected()) {
            requestData();
        }
    }

}
