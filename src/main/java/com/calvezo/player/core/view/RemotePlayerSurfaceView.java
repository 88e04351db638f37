/*
 * Shows a placeholder for playback on a remote device: a full-size, centre-cropped background
 * image with a white 20dp label above it that names the selected MediaRouter route. The label text
 * is read once, while the view is built, from OutputDeviceManager. onLayout hides the label when
 * it would sit in the lower half of the view, and only refreshRendererNameVisibility(true) can
 * show it again.
 */
package com.calvezo.player.core.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvezo.player.R;
import com.calvezo.player.output.OutputDeviceManager;

public class RemotePlayerSurfaceView extends RelativeLayout {

    private final Context mContext;
    private final TextView mRendererName;
    private final OutputDeviceManager mOutputDeviceManager;

    public RemotePlayerSurfaceView(Context context) {
        super(context);
        mContext = context;
        mRendererName = new TextView(context);
        mOutputDeviceManager = OutputDeviceManager.getInstance();
        init();
    }

    private void init() {
        prepareLayout();
        prepareImageView();
        // The image is added before the label, so the label is drawn over it.
        prepareTextView();
    }

    private void prepareLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void prepareImageView() {
        final ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.background_player_view_upnp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageViewParams);
        addView(imageView);
    }

    private void prepareTextView() {
        mRendererName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        LayoutParams textViewParams =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int marginTopDp = 75;
        // Converts 75dp to pixels with the display density; at density 2.0 this is 150 px.
        int marginTopPx = (int) (marginTopDp
                * getResources().getDisplayMetrics().density);
        textViewParams.setMargins(0, marginTopPx, 0, 0);
        mRendererName.setLayoutParams(textViewParams);
        mRendererName.setGravity(Gravity.CENTER);
        mRendererName.setTextColor(Color.WHITE);
        addView(mRendererName);
        // The text is set once here; nothing else in this class updates it when the selected route
        // changes.
        refreshRendererName();
    }

    public void refreshRendererNameVisibility(final boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        // Skips setVisibility when the visibility would not change.
        if (mRendererName.getVisibility() != visibility) {
            mRendererName.setVisibility(visibility);
        }
    }

    private void refreshRendererName() {
        final MediaRouter.RouteInfo selectedRoute = mOutputDeviceManager.getSelectedRoute();
        // With no selected route the label is left empty rather than hidden.
        if (selectedRoute == null) {
            mRendererName.setText("");
        } else {
            final String playingOnDeviceString = mContext.getResources().getString(
                    R.string.playing_on_tv, selectedRoute.getName());
            Spanned playingOnDeviceSpanned =
                    Html.fromHtml(playingOnDeviceString);
            mRendererName.setText(playingOnDeviceSpanned);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // hide the renderer name when it falls into the lower half of the view
        if (changed && mRendererName.getTop() > getHeight() / 2) {
            // Example at density 2.0: the label top is 150 px, so a view 280 px tall (half 140)
            // hides it, while one 400 px tall (half 200) keeps it; the check runs only when the
            // bounds changed.
            refreshRendererNameVisibility(false);
        }
    }
}
