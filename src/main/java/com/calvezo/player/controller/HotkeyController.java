/*
 * Turns play/pause and close key events from the event bus into player actions, and announces each
 * action with a toast at the bottom centre. The constructor registers with the bus and destroy
 * unregisters, so destroy has to run when the controller is discarded. One toast is built on first
 * use and then reused. Its offset is computed once at that moment from the fragment view's
 * on-screen position, which centres it under the player view rather than under the screen. Each
 * event refills the toast's caption and image, and hides whichever of the two is given as zero.
 */
package com.calvezo.player.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.exception.IllegalPlayerStateException;
import com.calvezo.player.receiver.event.ReceiverEvent;
import com.calvezo.player.receiver.event.ReceiverEventListener;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;
import com.calvezo.util.ToastUtils;

import de.greenrobot.event.EventBus;

public final class HotkeyController implements Controller,
    ReceiverEventListener.CloseKeyPress, ReceiverEventListener.PlayPauseKeyPress {

    private static final String TAG = Log.makeLogTag(HotkeyController.class);

    private final VideoPlayerFragment mPlayerFragment;
    private final EventBus mEventBus;

    /**
     * Created on the first showEventToast call and reused afterwards, so later moves of the player
     * view don't reposition it.
     */
    private Toast mEventToast;

    public HotkeyController(VideoPlayerFragment playerFragment, EventBus eventBus) {
        mPlayerFragment = playerFragment;
        mEventBus = eventBus;
        if (mEventBus != null) {
            // A null bus is accepted; the controller then gets no key events and does nothing.
            mEventBus.register(this);
        }
    }

    @Override
    public void destroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onEventMainThread(ReceiverEvent.PlayPauseKeyPress event) {
        if (mPlayerFragment != null && mPlayerFragment.isReady()) {
            // The toast names the action about to happen: a playing player shows the pause caption
            // because the toggle below will pause it.
            if (mPlayerFragment.getPlaybackState().isPlaying()) {
                showEventToast(R.string.media_event_pause, R.drawable.btn_pause_normal);
            } else {
                showEventToast(R.string.media_event_play, R.drawable.btn_play_normal);
            }

            // The toast is shown before toggling, so it still appears if the toggle throws; the
            // exception is only logged.
            try {
                mPlayerFragment.togglePlayPause();
            } catch (IllegalPlayerStateException e) {
                Log.wtf(TAG, e);
            }
        }
    }

    @Override
    public void onEventMainThread(ReceiverEvent.CloseKeyPress event) {
        // Only a state that can stop triggers the stop and its toast. Unlike play/pause, there is
        // no isReady check here.
        if (mPlayerFragment != null && mPlayerFragment.getPlaybackState().canStop()) {
            mPlayerFragment.stopPlayback();
            showEventToast(R.string.media_event_stop);
        }
    }

    /**
     * Caption-only variant: an image id of 0 hides the image view.
     */
    private void showEventToast(int caption) {
        showEventToast(caption, 0);
    }

    private void showEventToast(int caption, int imageLogo) {
        final Toast eventToast = getEventToast();
        if (eventToast == null) {
            return;
        }

        final View layout = eventToast.getView();
        if (layout == null) {
            return;
        }

        final TextView captionText = (TextView) layout.findViewById(R.id.caption_text);
        if (captionText != null) {
            // A non-positive id means no caption. GONE removes the text view from the layout
            // instead of leaving a blank gap.
            if (caption > 0) {
                captionText.setText(caption);
                captionText.setVisibility(View.VISIBLE);
            } else {
                captionText.setVisibility(View.GONE);
            }
        }

        final ImageView captionImage = (ImageView) layout.findViewById(R.id.caption_image);
        if (captionImage != null) {
            if (imageLogo > 0) {
                captionImage.setImageResource(imageLogo);
                captionImage.setVisibility(View.VISIBLE);
            } else {
                captionImage.setVisibility(View.GONE);
            }
        }

        eventToast.show();
    }

    private Toast getEventToast() {
        if (mEventToast == null) {
            // If creation yields null, nothing is cached, so creation is tried again on the next
            // event.
            mEventToast = ToastUtils.createToast(
                    mPlayerFragment.getActivity(), R.layout.controller_toast_keys,
                    Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                    getEventToastOffset());
        }
        return mEventToast;
    }

    /**
     * Offset for bottom-centre gravity. X moves the toast from the screen centre to the view's
     * centre. Y raises it from the screen bottom to the view's bottom edge plus the
     * controller_align margin. Returns null when the fragment, its activity or its view is
     * missing.
     */
    private Point getEventToastOffset() {
        if (mPlayerFragment == null) {
            return null;
        }

        final Context context = mPlayerFragment.getActivity();
        if (context == null) {
            return null;
        }

        final View view = mPlayerFragment.getView();
        if (view != null) {
            final int align = getDimensionPixelOffset(R.dimen.controller_align);

            final int[] location = new int[2];
            view.getLocationOnScreen(location);

            final Point size = AndroidUtils.getDisplaySize(context);
            final Rect viewRect = new Rect(
                    location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
            // Example: on a 1920x1080 display, a 1280x720 view at (0,0) has its centre at 640 and
            // the screen centre is 960, so x = -320 and y = 1080 - 720 + align = 360 + align.
            final int viewCenterHorizontal = viewRect.left + view.getWidth() / 2;
            final int screenCenterHorizontal = size.x / 2;
            return new Point(viewCenterHorizontal - screenCenterHorizontal,
                    size.y - viewRect.bottom + align);
        }

        return null;
    }

    /**
     * Returns 0 when there is no activity or no resources; the toast then sits flush with the
     * view's bottom edge.
     */
    private int getDimensionPixelOffset(int resId) {
        int ret = 0;
        final Context context = mPlayerFragment.getActivity();
        if (context != null) {
            final Resources resources = context.getResources();
            if (resources != null) {
                ret = resources.getDimensionPixelOffset(resId);
            }
        }
        return ret;
    }

}
