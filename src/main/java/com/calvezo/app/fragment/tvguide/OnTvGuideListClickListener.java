/*
 * Callbacks through which the TV guide list passes a programme, and its matching recording if any,
 * to the host activity.
 */
package com.calvezo.app.fragment.tvguide;

import com.calvezo.app.adapter.tvguide.TvGuideAdapter;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.tvguide.Programme;

public interface OnTvGuideListClickListener {
    public void onProgrammePlayClicked(Programme programme, Recording recording);

    public void onProgrammeRecordClicked(TvGuideAdapter adapter, Programme programme, Recording recording);
}
