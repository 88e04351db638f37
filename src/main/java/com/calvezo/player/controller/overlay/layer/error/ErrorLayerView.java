/*
 * Error layer for local playback: it adds its own layout into the base holder and wires a retry
 * button that calls open() on the fragment.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class ErrorLayerView extends AbstractErrorLayerView {

    public ErrorLayerView(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment, eventBus);

        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById below can reach the retry button.
        getInflater().inflate(R.layout.error_layer, super.getViewHolder(), true);

        ImageButton retryButton = (ImageButton) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPlayerFragment.open();
            }
        });
    }

}
