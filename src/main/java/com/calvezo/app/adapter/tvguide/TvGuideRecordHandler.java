/*
 * Forwards a user action on a TV guide row's record control to the click listener. It passes the
 * programme and its recording together with the adapter that showed the row, all fixed at
 * construction. The view holder needs only to call handle().
 */
package com.calvezo.app.adapter.tvguide;

import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.fragment.tvguide.OnTvGuideListClickListener;

public class TvGuideRecordHandler implements AbstractViewHolder.UserInteractionHandler {

    private final Programme mProgramme;
    private final Recording mRecording;
    private final TvGuideAdapter mAdapter;
    private final OnTvGuideListClickListener mOnTvGuideListClickListener;

    public TvGuideRecordHandler(Programme programme,
                                Recording recording,
                                TvGuideAdapter adapter,
                                OnTvGuideListClickListener listener) {
        mProgramme = programme;
        mRecording = recording;
        mAdapter = adapter;
        mOnTvGuideListClickListener = listener;
    }

    @Override
    public void handle() {
        // With no listener set, the action is ignored instead of throwing.
        if (mOnTvGuideListClickListener != null) {
            mOnTvGuideListClickListener.onProgrammeRecordClicked(mAdapter, mProgramme, mRecording);
        }
    }
}
