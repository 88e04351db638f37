/*
 * Feeds a channel's programmes to a list with sticky day headers. setData and setRecordingsData
 * fill two separate lists, and every change to either redraws all rows through
 * notifyDataSetChanged. Each getView finds the programme's recording by scanning the recordings
 * list. It then binds fresh play and record handlers built from the programme and that recording,
 * and the record handler also receives this adapter. The expanded state of a row lives on the
 * Programme object itself.
 */
package com.calvezo.app.adapter.tvguide;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.fragment.tvguide.OnTvGuideListClickListener;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Programmes of one channel under day headers. A row shows the start time, the title, the on-now
 * mark and the state of its recording, with play and record buttons; an expanded row also shows
 * the description. Recordings are matched to programmes by channel and start time.
 */
public class TvGuideAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Activity mActivity;
    /**
     * This id filters setRecordingsData, while getRecording compares against each programme's own
     * channel id.
     */
    private final int mChannelId;
    private final OnTvGuideListClickListener mOnTvGuideListClickListener;
    private final List<Programme> mProgrammes = Lists.newArrayList();
    private final List<Recording> mRecordings = Lists.newArrayList();

    public TvGuideAdapter(Activity activity, int channelId, OnTvGuideListClickListener listener) {
        mActivity = activity;
        mChannelId = channelId;
        mOnTvGuideListClickListener = listener;
    }

    /**
     * A null list clears the guide.
     */
    public void setData(Programme.List programmes) {
        mProgrammes.clear();
        if (programmes != null) {
            // References are copied into the adapter's own list, so later changes to the passed
            // list don't show until setData is called again.
            mProgrammes.addAll(programmes);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the recordings of this adapter's channel, replacing placeholders added by
     * addDummyRecordingsData.
     */
    public void setRecordingsData(List<Recording> recordings) {
        // Clearing first drops every placeholder, whatever its channel, before the filtered list
        // goes in. Null entries are skipped.
        mRecordings.clear();
        if (recordings != null) {
            for (Recording recording : recordings) {
                if (recording != null && recording.getChannelId() == mChannelId) {
                    mRecordings.add(recording);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks a programme as scheduled until the next load of recordings replaces the placeholder.
     */
    public void addDummyRecordingsData(Recording recording) {
        if (recording != null) {
            // The placeholder is inserted at the front and not filtered by channel. Since
            // getRecording returns the first match, it wins over a loaded recording with the same
            // channel and start time.
            mRecordings.add(0, recording);
            notifyDataSetChanged();
        }
    }

    /**
     * The recording of the programme: same channel and same start time, deleted ones left out.
     */
    public Recording getRecording(Programme programme) {
        if (programme == null || programme.getStartTime() == null) {
            return null;
        }
        for (Recording recording : mRecordings) {
            // Deleted recordings are skipped. For example, with two recordings on the same channel
            // and start time, the first deleted and the second not, the second is returned. If the
            // only match is deleted, the result is null.
            if (recording != null && !recording.isDeleted()
                    && recording.getChannelId() == programme.getChannelId()
                    && programme.getStartTime().equals(recording.getStartTime())) {
                return recording;
            }
        }
        return null;
    }

    /**
     * Expands a collapsed row or collapses an expanded one.
     */
    public void toggle(int position) {
        Programme programme = getItem(position);
        if (programme != null) {
            // The flag is stored on the Programme, so it survives a setData call that is given the
            // same objects.
            programme.setExpanded(!programme.isExpanded());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mProgrammes.size();
    }

    /**
     * Null outside the list, so header, footer or stale positions give no programme.
     */
    @Override
    public Programme getItem(int position) {
        return position >= 0 && position < mProgrammes.size() ? mProgrammes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different programme after setData changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.tv_guide_list_item, parent, false);
            // The holder is created once per inflated view and travels with it when the list
            // recycles convertView.
            convertView.setTag(new ProgrammeViewHolder(convertView));
        }
        final Programme programme = getItem(position);
        // The recording is looked up again on every bind, which is a linear scan of mRecordings
        // for each row.
        final Recording recording = getRecording(programme);
        ((ProgrammeViewHolder) convertView.getTag()).bind(programme, recording,
                new TvGuidePlayHandler(programme, recording, mOnTvGuideListClickListener),
                new TvGuideRecordHandler(programme, recording, this, mOnTvGuideListClickListener));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.tv_guide_list_header, parent, false);
        }
        final Programme programme = getItem(position);
        final TextView dateView = (TextView) convertView.findViewById(R.id.tv_guide_header_date);
        // Formats in the default locale as weekday name, day of month and month name, with a new
        // formatter made on each call.
        dateView.setText(programme == null || programme.getStartTime() == null ? ""
                : new SimpleDateFormat("EEEE, d MMMM").format(programme.getStartTime()));
        return convertView;
    }

    /**
     * One header per calendar day of the start time, in the device time zone.
     */
    @Override
    public long getHeaderId(int position) {
        final Programme programme = getItem(position);
        if (programme == null || programme.getStartTime() == null) {
            // Rows without a programme or start time all share header id 0.
            return 0;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(programme.getStartTime());
        // Day of year is at most 366, so the id is unique per day and rises with the date. Day 33
        // of year Y gives Y * 1000 + 33, and day 1 of year Y + 1 gives Y * 1000 + 1001.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The holder is non-static because bind reads mActivity for the time format and the status
     * title.
     */
    private final class ProgrammeViewHolder {
        private final View mOnNowView;
        private final TextView mTimeView;
        private final TextView mTitleView;
        private final TextView mDescriptionView;
        private final TextView mRecordStatusView;
        private final ProgressBar mProgressBar;
        private final ImageButton mRecordButton;
        private final ImageButton mPlayButton;

        ProgrammeViewHolder(View root) {
            mOnNowView = root.findViewById(R.id.tv_guide_item_on_now);
            mTimeView = (TextView) root.findViewById(R.id.tv_guide_item_time);
            mTitleView = (TextView) root.findViewById(R.id.tv_guide_item_title);
            mDescriptionView = (TextView) root.findViewById(R.id.tv_guide_item_description);
            mRecordStatusView = (TextView) root.findViewById(R.id.tv_guide_item_record_status);
            mProgressBar = (ProgressBar) root.findViewById(R.id.tv_guide_item_progress);
            mRecordButton = (ImageButton) root.findViewById(R.id.tv_guide_item_record);
            mPlayButton = (ImageButton) root.findViewById(R.id.tv_guide_item_play);
        }

        void bind(Programme programme, Recording recording,
                  final AbstractViewHolder.UserInteractionHandler playHandler,
                  final AbstractViewHolder.UserInteractionHandler recordHandler) {
            // A programme with no recording gets a null status. That hides the status text and
            // counts as not RECORDED for both buttons.
            final Recording.Status status = recording == null ? null : recording.getStatus();

            // DateFormat.getTimeFormat follows the device's 12 or 24 hour setting.
            mTimeView.setText(DateFormat.getTimeFormat(mActivity).format(programme.getStartTime()));
            mTitleView.setText(programme.getTitle());
            mDescriptionView.setText(programme.getDescription());
            mDescriptionView.setVisibility(programme.isExpanded() ? View.VISIBLE : View.GONE);
            mOnNowView.setVisibility(programme.isOnNow() ? View.VISIBLE : View.INVISIBLE);

            mRecordStatusView.setText(status == null ? "" : status.getTitle(mActivity));
            mRecordStatusView.setVisibility(status == null ? View.GONE : View.VISIBLE);

            // The same rule as the guide's context menu: recordable and not over yet, or already
            // holding an unfinished recording.
            final boolean allowRec = programme.isAllowRecording() &&
                    (programme.isActual() || (status != null && status != Recording.Status.RECORDED));
            // While the programme is processing, the progress bar takes the place of the record
            // button. Example: a recordable programme that is no longer actual, with status
            // RECORDED, gets allowRec false and no button. The same programme with any other
            // non-null status keeps the button.
            mProgressBar.setVisibility(programme.isProcessing() ? View.VISIBLE : View.GONE);
            mRecordButton.setVisibility(allowRec && !programme.isProcessing() ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind because the holder's views are reused for
            // other programmes.
            mRecordButton.setOnClickListener(view -> recordHandler.handle());

            // Live play makes sense while the programme is on, and a finished recording leads to
            // the recordings screen.
            mPlayButton.setVisibility(programme.isOnNow() || status == Recording.Status.RECORDED
                    ? View.VISIBLE : View.GONE);
            mPlayButton.setOnClickListener(view -> playHandler.handle());
        }
    }
}
