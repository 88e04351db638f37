/*
 * Base overlay layer: a RelativeLayout that inflates an optional layout into itself and starts
 * hidden. It turns visibility changes into onShow/onHide callbacks for subclasses, which also get
 * empty onCreate/onDestroy hooks to override.
 */
package com.calvezo.player.controller.overlay.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public class LayerView extends RelativeLayout {
    private final Context mContext;
    private final EventBus mEventBus;

    private boolean mAnimationEnabled;

    public LayerView(final Context context, final EventBus eventBus, @LayoutRes final int layoutId) {
        super(context);
        mContext = context;
        mEventBus = eventBus;

        // A layout id of zero or less skips inflation and leaves an empty layer.
        if (layoutId > 0) {
            getInflater().inflate(layoutId, this, true);
        }

        // Every layer starts invisible and appears only through setVisible(true).
        setVisibility(View.INVISIBLE);

        // otherwise change to false for child subclasses
        mAnimationEnabled = true;
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(mContext);
    }

    public void setAnimationEnabled(final boolean enabled) {
        mAnimationEnabled = enabled;
    }

    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setVisible(final boolean visible) {
        if (visible) {
            // onShow runs before the view becomes visible and onHide after it is hidden, so
            // subclasses can prepare children before they appear and react once the layer is
            // already gone.
            onShow();
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
            onHide();
        }
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public void onCreate() {}
    public void onDestroy() {}

    public void onShow() {}
    public void onHide() {}
}
