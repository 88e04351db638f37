/*
 * Binds a recording to a date header row, showing its start day with the short weekday in bold,
 * followed by the day and month.
 */
package com.calvezo.app.adapter.recording;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.view.roboto.TextView;

import java.text.SimpleDateFormat;

/**
 * Recordings programme item row group view holder.
 *
 */
public final class RecordingsListHeaderViewHolder extends AbstractViewHolder<Recording> {

    private TextView mDateView;

    public RecordingsListHeaderViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(final View itemView) {
        mDateView = (TextView) itemView.findViewById(R.id.recording_date);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void bindData(final Recording recording,
                                 final ViewItemDecorator decorator,
                                 final UserInteractionHandler... handlers) {

        // Both patterns use the default locale and a new formatter on each bind. For example, a
        // start on Tuesday 5 March gives "<b>Tue</b>" and ", 5 Mar", which render as a bold "Tue"
        // followed by ", 5 Mar".
        final String dayOfWeekTitle = new SimpleDateFormat("E").format(recording.getStartTime());
        final String dayAndMonthTitle = new SimpleDateFormat(", d MMM").format(recording.getStartTime());

        mDateView.setText(Html.fromHtml("<b>" + dayOfWeekTitle + "</b>" + dayAndMonthTitle));
    }
}
