/*
 * Compact ad view with a progress bar and a time-left label for use while an ad plays. The owner
 * forwards ad events and timeline events. A content-pause request shows both widgets, and a
 * content-resume request hides and clears them. Timeline changes refresh the widgets only while
 * the progress bar is visible.
 */
package com.calvezo.player.controller.overlay.layer.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calvezo.ads.event.AdEventType;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.player.R;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.view.roboto.TextView;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public final class AdLayerViewCollapsed extends FrameLayout {

    private final TextView mTimeLeftText;
    private final ProgressBar mProgressBar;

    public AdLayerViewCollapsed(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ad_layer_collapsed, this, true);
        mTimeLeftText = (TextView) findViewById(R.id.message);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    public void onTimelineChanged(PlayerEvent.TimelineChanged event) {
        // The progress bar's visibility acts as the in-ad-break flag, so timeline events outside a
        // break are ignored.
        if (mProgressBar.getVisibility() == VISIBLE) {
            final PlaybackTimeline timeline = event.getTimeline();
            mTimeLeftText.setText(getTimeLeft(timeline));
            // Max and progress take the timeline values directly, so both use the timeline's unit,
            // which getTimeLeft treats as milliseconds.
            mProgressBar.setMax(timeline.getDuration());
            mProgressBar.setProgress(timeline.getPosition());
        }
    }

    public void onAdEvent(final AdsPluginEvent.AdEvent event) {
        final AdEventType eventType = event.getEventType();
        if (eventType == AdEventType.CONTENT_PAUSE_REQUESTED) {
            mTimeLeftText.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
        }
        if (eventType == AdEventType.CONTENT_RESUME_REQUESTED) {
            mTimeLeftText.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            // Cleared so the next ad break does not briefly show the previous ad's values.
            reset();
        }
    }

    private void reset() {
        mProgressBar.setProgress(0);
        mTimeLeftText.setText("");
    }

    private String getTimeLeft(final PlaybackTimeline timeline) {
        // Example: a duration of 95000 and a position of 20000 leave 75000 ms, which becomes 75 s
        // and is formatted as "1:15". Integer division drops partial seconds, so 75999 also gives
        // 75.
        final int timeLeftMillis = timeline.getDuration() - timeline.getPosition();
        final String relativeTime = formatTimeLeft(timeLeftMillis / 1000);
        return getContext().getString(R.string.ad_time_left, relativeTime);
    }

    private String formatTimeLeft(long duration) {
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05". Locale.US keeps the
        // digits ASCII whatever the device locale.
        final long min = duration / 60;
        final long sec = duration % 60;
        return String.format(Locale.US, "%d:%02d", min, sec);
    }
}
