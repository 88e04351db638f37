/*
 * Error layer used when a remote route is selected but the data source disallows UPnP. Its single
 * button checks that the output device manager is connected, selects the default media route and
 * reopens the fragment.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.annotation.SuppressLint;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.output.OutputDeviceManager;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class ErrorLayerViewUpnpNotAllowed extends AbstractErrorLayerView {

    private final OutputDeviceManager mOutputDeviceManager = OutputDeviceManager.getInstance();

    public ErrorLayerViewUpnpNotAllowed(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment, eventBus);

        getInflater().inflate(R.layout.error_layer_upnp_not_allowed, super.getViewHolder(), true);

        Button tryLocallyButton = (Button) findViewById(R.id.try_locally_button);
        // The HTML is parsed and then flattened with toString, so tags are removed and only plain
        // text reaches the button.
        String buttonText = Html.fromHtml(getContext().getString(R.string.play_locally)).toString();
        tryLocallyButton.setText(buttonText);
        tryLocallyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tryPlayLocally();
            }
        });
    }

    private void tryPlayLocally() {
        // Same guard as the remote layer: a disconnected manager makes the click handler throw
        // IllegalStateException.
        if(!mOutputDeviceManager.isConnected()) {
            throw new IllegalStateException("Cannot switch to local output device due to output device manager is not being connected!");
        }

        MediaRouter mediaRouter = mOutputDeviceManager.getMediaRouter();
        MediaRouter.RouteInfo defaultRoute = mediaRouter.getDefaultRoute();
        // Unlike the remote layer, the default route is selected and open() is called every time,
        // even when the default route was already selected.
        mediaRouter.selectRoute(defaultRoute);
        mPlayerFragment.open();
    }

}
