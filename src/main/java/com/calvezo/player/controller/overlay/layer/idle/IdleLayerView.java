/*
 * Full-size idle layer that binds the idle_layer layout, uses idle_text as the timeout message
 * view, and puts the default idle logo into idle_logo.
 */
package com.calvezo.player.controller.overlay.layer.idle;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class IdleLayerView extends AbstractIdleLayerView {

    public IdleLayerView(VideoPlayerFragment fragment, EventBus bus) {
        super(fragment, bus, R.layout.idle_layer, R.id.idle_text);
        final ImageView logoImage = (ImageView) findViewById(R.id.idle_logo);
        // The default logo applies only when the layout itself set no image.
        if (logoImage.getDrawable() == null) {
            logoImage.setImageResource(R.drawable.idle_logo);
        }
    }

}
