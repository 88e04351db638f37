/*
 * Error layer for playback on a remote route, offering two recoveries: retry on the selected
 * device, or switch to local playback. Retry reopens the fragment only while a non-local route is
 * still selected; otherwise it shows a toast. The play-locally link reopens directly when the
 * default route is already selected. Otherwise it only selects the default route and does not
 * reopen.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.annotation.SuppressLint;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.output.OutputDeviceManager;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class ErrorLayerViewRemote extends AbstractErrorLayerView {

    private final OutputDeviceManager mOutputDeviceManager = OutputDeviceManager.getInstance();

    public ErrorLayerViewRemote(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment, eventBus);

        getInflater().inflate(R.layout.error_layer_remote, super.getViewHolder(), true);

        ImageButton retryButton = (ImageButton) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tryPlayOnSameDevice();
            }
        });

        TextView tryLocallyLink = (TextView) findViewById(R.id.try_locally_link);
        // The string resource is parsed as HTML so markup in it shows as styled text in the link.
        Spanned linkText = Html.fromHtml(getContext().getString(R.string.play_locally));
        tryLocallyLink.setText(linkText);
        tryLocallyLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tryPlayLocally();
            }
        });
    }

    private void tryPlayOnSameDevice() {
        MediaRouter.RouteInfo selectedRoute = mOutputDeviceManager.getSelectedRoute();
        // Same test as the factory: a null route or local playback type means there is no remote
        // device to retry on.
        if(selectedRoute == null || selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
            Toast.makeText(getContext(), R.string.cannot_play_on_current_device, Toast.LENGTH_LONG).show();
        } else {
            mPlayerFragment.open();
        }
    }

    private void tryPlayLocally() {
        if(!mOutputDeviceManager.isConnected()) {
            // Thrown from the click handler, so a click while the manager is disconnected ends in
            // an unchecked exception on the UI thread.
            throw new IllegalStateException("Cannot switch to local output device due to output device manager is not being connected!");
        }
        MediaRouter mediaRouter = mOutputDeviceManager.getMediaRouter();
        // When the default route is already selected, playback is reopened directly.
        if(mediaRouter.getSelectedRoute().isDefault()) {
            mPlayerFragment.open();
        } else {
            // When another route is selected, this branch only switches to the default route; no
            // open() call follows in this method.
            MediaRouter.RouteInfo defaultRoute = mediaRouter.getDefaultRoute();
            mediaRouter.selectRoute(defaultRoute);
        }
    }

}
