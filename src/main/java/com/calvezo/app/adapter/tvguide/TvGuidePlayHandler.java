/*
 * Forwards a user action on a TV guide row's play control to the click listener, passing the
 * programme and recording fixed when the handler was built. The view holder only calls the generic
 * handle(), so this object is what carries the row's data.
 */
package com.calvezo.app.adapter.tvguide;

import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.fragment.tvguide.OnTvGuideListClickListener;

public class TvGuidePlayHandler implements AbstractViewHolder.UserInteractionHandler {

    private final Programme mProgramme;
    private final Recording mRecording;
    private final OnTvGuideListClickListener mOnTvGuideListClickListener;

    public TvGuidePlayHandler(Programme programme,
                              Recording recording,
                              OnTvGuideListClickListener listener) {
        mProgramme = programme;
        mRecording = recording;
        mOnTvGuideListClickListener = listener;
    }

    @Override
    public void handle() {
        // With no listener set, the action is ignored instead of throwing.
        if (mOnTvGuideListClickListener != null) {
            mOnTvGuideListClickListener.onProgrammePlayClicked(mProgramme, mRecording);
        }
    }
}
