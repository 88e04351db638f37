/*
 * Provides the control overlay for live playback. It passes true to the base controls layer and
 * offers no time bar. A record toggle is shown only when the current stream reports itself
 * recordable, and toggling it fires a start or stop event through the base class's fireEvent. A
 * live label's right margin changes with whichever top button was updated last. Keyboard
 * navigation is set up last in the constructor, after the record button and label are found.
 */
package com.calvezo.player.controller.overlay.layer.controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.view.TimeBar;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class LiveControlsLayerView extends AbstractControlsLayerView {

    private final ToggleButton mRecordButton;
    private final View mLiveLabel;
    /**
     * Right margin in pixels given to the live label after a back button update; after a
     * fullscreen button update the margin is zero instead.
     */
    private final int mLiveLabelMarginRight;

    public LiveControlsLayerView(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment, eventBus, true);
        mRecordButton = (ToggleButton) findViewById(R.id.record_button);
        mRecordButton.setOnCheckedChangeListener(new RecordButtonChangeListener());

        mLiveLabel = findViewById(R.id.live_label);
        mLiveLabelMarginRight = getResources().getDimensionPixelOffset(
                R.dimen.controller_title_margin);

        setupKeyboardNavigation();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Visibility is recomputed on each show from the current data source, so it follows
        // whatever stream is loaded at that moment; GONE rather than INVISIBLE means the button
        // takes no layout space.
        mRecordButton.setVisibility(isRecordable() ? VISIBLE : GONE);
    }

    /**
     * True only when a data source exists, it has a stream, and that stream is recordable; a null
     * anywhere along the chain gives false.
     */
    private boolean isRecordable() {
        boolean recordable = false;
        DataSource dataSource = getPlayerFragment().getDataSource();
        if (dataSource != null) {
            Stream stream = dataSource.getStream();
            if (stream != null && stream.isRecordable()) {
                recordable = true;
            }
        }
        return recordable;
    }

    @Override
    protected void updateFullscreenButton(boolean isFullscreen) {
        super.updateFullscreenButton(isFullscreen);
        // The base update runs first and the margin is set after it, so the label's margin
        // reflects whichever of the two button updates ran last.
        setEnabledLiveLabelMarginRight(false);
    }

    @Override
    protected void updateBackButton(boolean isFullscreen) {
        super.updateBackButton(isFullscreen);
        setEnabledLiveLabelMarginRight(true);
    }

    @Override
    protected TimeBar getTimeBar() {
        // Live playback has no time bar, so base class callers of this method get null.
        return null;
    }

    private void setEnabledLiveLabelMarginRight(boolean enabled) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLiveLabel.getLayoutParams();
        params.rightMargin = enabled ? mLiveLabelMarginRight : 0;
        // Setting the params back makes the view request a new layout with the changed margin.
        mLiveLabel.setLayoutParams(params);
    }

    private class RecordButtonChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener fires on every checked change, including programmatic setChecked calls,
            // not only user taps.
            if (isChecked) {
                fireEvent(new OverlayControllerEvent.RecordStart());
            } else {
                fireEvent(new OverlayControllerEvent.RecordStop());
            }
        }

    }

}
