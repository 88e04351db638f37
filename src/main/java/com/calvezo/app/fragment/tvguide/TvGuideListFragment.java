/*
 * Shows one channel's programme schedule in a sticky-header list. Each time the fragment resumes
 * it requests the schedule, and the recordings list when the user is logged in, through spice
 * requests. The channel id is read from the host activity's intent in onAttach, which runs before
 * onCreateView builds the adapter with it. After the schedule loads, the row of the programme on
 * air now is toggled and scrolled into view. While the view exists, a timer redraws the list every
 * 30 seconds, and a context menu sends play and record actions to handlers together with the host
 * activity as listener.
 */
package com.calvezo.app.fragment.tvguide;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.app.R;
import com.calvezo.app.ad.manager.InlineBannerAdsManager;
import com.calvezo.app.adapter.tvguide.TvGuideAdapter;
import com.calvezo.app.adapter.tvguide.TvGuidePlayHandler;
import com.calvezo.app.adapter.tvguide.TvGuideRecordHandler;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.recording.request.GetRecordingsRequest;
import com.calvezo.app.api.contoller.tvguide.request.GetTvGuideRequest;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.recording.RecordingsInfo;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.api.service.TvGuideApiService;
import com.calvezo.app.fragment.RoboFragment;
import com.calvezo.util.Log;
import com.calvezo.view.roboto.TextView;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TvGuideListFragment extends RoboFragment {

    private static final String TAG = Log.makeLogTag(TvGuideListFragment.class);

    /**
     * Milliseconds between list redraws by OnNowTracker (30 s), used as both the first delay and
     * the period.
     */
    private static final long UI_REFRESH_PERIOD = 30000L;

    /**
     * Means no channel was given, so refreshData shows the empty-guide message and sends no
     * request.
     */
    private static final int UNKNOWN_CHANNEL_ID = -1;

    StickyListHeadersListView mListView;

    TvGuideAdapter mAdapter;

    private OnTvGuideListClickListener mOnTvGuideListClickListener;

    private int mChannelId = UNKNOWN_CHANNEL_ID;

    private TextView mPlaceholderMessage;

    private OnNowTracker mOnNowTracker;

    private InlineBannerAdsManager mInlineBannerAdsManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener, because the cast is rethrown with a
            // clearer message when it does not.
            mOnTvGuideListClickListener = (OnTvGuideListClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnTvGuideListClickListener");
        }

        // The channel comes from the activity's intent extras, not from fragment arguments, and is
        // fixed before onCreateView creates the adapter.
        Bundle args = activity.getIntent().getExtras();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so extras without "channel_id" give
            // 0 rather than UNKNOWN_CHANNEL_ID.
            mChannelId = args.getInt("channel_id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes the TV guide service class to the base fragment before onResume issues the first
        // request.
        setSpiceService(TvGuideApiService.class);
        setHasOptionsMenu(true);
        // Created once per fragment, then started in onCreateView and cancelled in onDestroyView.
        mOnNowTracker = new OnNowTracker(UI_REFRESH_PERIOD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to the screen fetches the guide
        // and recordings again.
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tv_guide_list, container, false);
        // Created only after onAttach has set mChannelId, so the adapter gets the final channel
        // id.
        mAdapter = new TvGuideAdapter(getActivity(), mChannelId, mOnTvGuideListClickListener);
        mListView = (StickyListHeadersListView) view.findViewById(R.id.tv_guide_list);
        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
        final View placeholderView = view.findViewById(R.id.content_list_placeholder);
        mPlaceholderMessage = (TextView) view.findViewById(R.id.placeholder_message);

        final int dividerHeightPx = (int) getResources().getDimension(R.dimen.list_separator_width);
        Drawable divider = new ColorDrawable(getResources()
                .getColor(R.color.tv_guide_list_bg));

        // The footer is an image of divider height filled with the list background colour, added
        // after the last row.
        ImageView footer = new ImageView(getActivity());
        footer.setMinimumHeight(dividerHeightPx);
        footer.setImageDrawable(divider);

        mListView.setOnItemClickListener((parent, view1, position, id) -> mAdapter.toggle(position));
        // The placeholder, whose text refreshData sets, is shown while the adapter is empty.
        mListView.setEmptyView(placeholderView);
        mListView.setAdapter(mAdapter);
        mListView.addFooterView(footer);
        mListView.requestFocus();

        // Only the top TV guide banner type is mapped, to its holder view in this layout.
        mInlineBannerAdsManager = new InlineBannerAdsManager(getActivity(),
                view,
                ImmutableMap.of(
                        InlineBannerType.TV_GUIDE_TOP,
                        R.id.banner_tv_guide_holder));
        mInlineBannerAdsManager.onCreate();

        // Started only once the adapter and list exist, although each timer run still checks both
        // for null.
        mOnNowTracker.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the timer first, so no further redraw is posted to a list that is being torn
        // down.
        mOnNowTracker.stop();
        mInlineBannerAdsManager.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // the context menu for list items is shown only outside of touch mode
        if (v.isInTouchMode()) return;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null)
            return;

        // A null programme, for example a position outside the adapter's items, leaves the menu
        // empty.
        Programme programme = getRecordingByItemPosition(info.position);
        if (programme == null)
            return;

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.tvguide_context_menu, menu);

        Recording recording = mAdapter.getRecording(programme);
        Recording.Status recordingStatus = recording == null ? null : recording.getStatus();

        // Record is offered only when the programme allows it and is either still actual or
        // already has a recording not yet RECORDED; a finished programme with no recording, or
        // with a RECORDED one, hides the item.
        boolean allowRec = programme.isAllowRecording() &&
                (programme.isActual() || (recordingStatus != null && recordingStatus != Recording.Status.RECORDED));
        MenuItem itemRecord = menu.findItem(R.id.menu_context_tvguide_rec);
        itemRecord.setVisible(allowRec);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Stays false for a missing menu info, a missing programme or an unknown item, so normal
        // menu handling continues.
        boolean result = false;
        int id = item.getItemId();

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        if (info == null)
            return result;

        Programme programme = getRecordingByItemPosition(info.position);
        if (programme == null)
            return result;

        // May be null when the programme has no recording, and the handlers receive it unchanged.
        Recording recording = mAdapter.getRecording(programme);

        switch (id) {
            case R.id.menu_context_tvguide_play:
                new TvGuidePlayHandler(programme, recording, mOnTvGuideListClickListener).handle();
                result = true;
                break;
            case R.id.menu_context_tvguide_rec:
                new TvGuideRecordHandler(programme, recording, mAdapter, mOnTvGuideListClickListener).handle();
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Turns a list position into an adapter index by subtracting header views; with one header,
     * position 3 gives adapter item 2.
     */
    Programme getRecordingByItemPosition(int position) {
        return (Programme) mAdapter.getItem(position - mListView.getHeaderViewsCount());
    }

    private void refreshData() {
        if (mChannelId == UNKNOWN_CHANNEL_ID) {
            mAdapter.setData(null);
            mPlaceholderMessage.setText(R.string.api_error_tvguideempty_message);
        } else {
            // This loading text stays in the placeholder until one of the callbacks below replaces
            // it.
            mPlaceholderMessage.setText(R.string.loading_tvguide);

            executeSpiceRequest(new GetTvGuideRequest(mChannelId),
                    new RequestListener<Programme.List>() {
                        @Override
                        public void onRequestSuccess(Programme.List programmesList) {
                            // Set even when null or empty, so old rows are cleared and the empty
                            // message can show.
                            mAdapter.setData(programmesList);
                            if (programmesList == null || programmesList.isEmpty()) {
                                mPlaceholderMessage.setText(R.string.api_error_tvguideempty_message);
                            } else {
                                jumpToOnNowItem(programmesList);
                            }
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // Clears the rows so the placeholder with the no-guide message becomes
                            // visible.
                            mAdapter.setData(null);
                            mPlaceholderMessage.setText(R.string.api_error_notvguide_message);
                        }
            });

            // Recordings are requested only for a logged-in user; the two requests are
            // independent, so either may finish first.
            final API api = API.getInstance();
            if (api.isLoggedIn()) {
                executeSpiceRequest(new GetRecordingsRequest(), new RequestListener<RecordingsInfo>() {
                    @Override
                    public void onRequestSuccess(RecordingsInfo recordingsInfo) {
                        mAdapter.setRecordingsData(recordingsInfo.getRecordings());
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // A failure is only logged, and the guide still shows, just without
                        // recording state.
                        Log.w(TAG, "Failed to retrieve recordings list for \"programme-recording\" binding!");
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void jumpToOnNowItem(List<Programme> programmeList) {
        if (mAdapter == null || mListView == null || programmeList == null || programmeList.isEmpty()) {
            return;
        }

        // Takes the first non-null programme whose isOnNow is true; null entries are skipped, not
        // matched.
        Programme onNowProgramme = FluentIterable.from(programmeList)
                .filter(Predicates.notNull())
                .firstMatch(programme -> programme.isOnNow())
                .orNull();
        if (onNowProgramme == null) {
            return;
        }

        // indexOf finds the first element equal to that programme, which is also the index toggled
        // in the adapter.
        int onNowIndex = programmeList.indexOf(onNowProgramme);
        if (onNowIndex != -1) {
            mAdapter.toggle(onNowIndex);
            mAdapter.notifyDataSetChanged();
            // The selection is posted 300 ms later instead of set at once, after the data change
            // has been notified.
            mListView.postDelayed(() -> mListView.setSelection(onNowIndex), 300L);
        }
    }

    /**
     * An inner class, so the timer task reads the fragment's mAdapter and mListView directly.
     */
    class OnNowTracker {
        private final long mPeriod;
        private final Timer mTimer;

        OnNowTracker(long period) {
            mPeriod = period;
            // java.util.Timer runs its tasks on its own background thread, not the UI thread.
            mTimer = new Timer();
        }

        void start() {
            // A fixed rate with first delay equal to the period: first run 30 s after start, then
            // every 30 s.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mAdapter == null || mListView == null) {
                        return;
                    }

                    if (mAdapter.getCount() == 0) {
                        // data haven't been retrieved yet
                        return;
                    }

                    // notifyDataSetChanged must run on the UI thread, so it is posted to the list
                    // rather than called from the timer thread.
                    mListView.post(() -> mAdapter.notifyDataSetChanged());
                }
            }, mPeriod, mPeriod);
        }

        void stop() {
            // Cancelling discards the scheduled task, and a cancelled Timer can never schedule
            // tasks again.
            mTimer.cancel();
        }
    }
}
