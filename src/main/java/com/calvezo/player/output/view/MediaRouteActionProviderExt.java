/*
 * Shows a first-use showcase hint on the cast button while that button is visible, and gives the
 * button a dialog factory that tolerates orientation changes. A sticky EventBus subscription feeds
 * ActionBarVisibilityEvent into the showcase flag. refreshVisibility then shows or hides the hint
 * from that flag and the button's visibility. pause clears the flag and unsubscribes, and resume
 * subscribes again.
 */
package com.calvezo.player.output.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.espian.showcaseview.view.ShowcaseOptions;
import com.calvezo.player.R;
import com.calvezo.showcaseview.ShowcaseManager;

import de.greenrobot.event.EventBus;

/**
 *  Extension of MediaRouteActionProvider:
 *  1. Shows showcase view:
 *  2. Sets MediaRouter dialog factory to add options, that actually work
 */
public class MediaRouteActionProviderExt extends MediaRouteActionProvider implements
        ActionBarVisibilityEvent.Listener{

    /**
     * One id, from String.hashCode, is used both to show and to hide the hint, so both calls
     * target the same showcase.
     */
    public static final int MEDIA_ROUTER_BUTTON_SHOWCASE_ID = "MediaRouteButton".hashCode();

    private Activity mActivity;
    private boolean mShowcaseEnabled = true;

    public MediaRouteActionProviderExt(Context context) {
        super(context);
        // Sticky registration replays the last posted ActionBarVisibilityEvent at once, so the
        // flag starts in step with the action bar.
        EventBus.getDefault().registerSticky(this);
    }

    public void pause() {
        mShowcaseEnabled = false;
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void resume() {
        if(!EventBus.getDefault().isRegistered(this)) {
            // Resubscribing redelivers the last visibility event, and that event is what sets the
            // flag again; with no such event the flag stays false after a pause.
            EventBus.getDefault().registerSticky(this);
        }
    }

    public boolean isShowcaseEnabled() {
        return mShowcaseEnabled;
    }

    @Override
    public void onEvent(ActionBarVisibilityEvent event) {
        setShowcaseEnabled(event.isVisible());
    }

    public void setShowcaseEnabled(boolean enabled) {
        mShowcaseEnabled = enabled;
        refreshVisibility();
    }

    @Override
    public void refreshVisibility() {
        // Super updates route availability first so isVisible is current; with the flag false the
        // hint is neither shown nor hidden.
        super.refreshVisibility();
        if(isShowcaseEnabled()) {
            if (isVisible()) {
                showMediaRouteButtonShowcase();
            } else {
                hideMediaRouteButtonShowcase();
            }
        }
    }

    public void onOrientationChanged() {
        if(isVisible()) {
            hideMediaRouteButtonShowcase();
        }
    }

    //OVERRIDEN: We must add click listener to hide showcase on click
    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        final MediaRouteButton mediaRouteButton = new MediaRouterButtonExt(getContext());
        mediaRouteButton.setOnClickListener(view -> hideMediaRouteButtonShowcase());
        return mediaRouteButton;
    }

    //OVERRIDEN: We must set extended dialog factory to comply screen orientation
    @Override
    public View onCreateActionView() {
        // Super builds the button through onCreateMediaRouteButton, so getMediaRouteButton is
        // non-null for the check below.
        final View view = super.onCreateActionView();
        if(isVisible()) {
            showMediaRouteButtonShowcase();
        }
        setDialogFactory(MediaRouteDialogFactoryExt.getDefault());
        return view;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private void showMediaRouteButtonShowcase() {
        // Needs setActivity to have been called; otherwise no hint appears.
        if (this.getMediaRouteButton() != null && mActivity != null) {
            ShowcaseOptions options = new ShowcaseOptions.Builder()
                    .setShowcaseId(MEDIA_ROUTER_BUTTON_SHOWCASE_ID)
                    .setFadeInDuration(2000)
                    .setFadeOutDuration(2000)
                    .setScale(0.5f)
                    .create();

            ShowcaseManager.getInstance().show(
                    MEDIA_ROUTER_BUTTON_SHOWCASE_ID, this.getMediaRouteButton(),
                    mActivity, -1, R.string.chromecast_showcase,
                    options);
        }
    }

    private void hideMediaRouteButtonShowcase() {
        ShowcaseManager.getInstance().hide(MEDIA_ROUTER_BUTTON_SHOWCASE_ID);
    }
}
