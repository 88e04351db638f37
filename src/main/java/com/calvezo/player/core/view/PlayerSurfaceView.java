/*
 * Renders decoded video onto a YV12 SurfaceView, tells callers when its surface becomes usable,
 * and sizes itself to the video's aspect ratio. Callers ask getSurfaceObservable for a stream that
 * emits true at once when the surface is already valid, or later from surfaceCreated through a
 * shared subject guarded by mSurfaceSubjectLock. Video size, fullscreen and playback state arrive
 * as bus events on the main thread once init has registered the view; the size feeds both the
 * holder's fixed buffer size and onMeasure. A solid idle background covers the view until the
 * player reports a prepared state, and destroy unregisters and drops any pending subject.
 */
package com.calvezo.player.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvezo.player.Config;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.subjects.PublishSubject;

public class PlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        OverlayControllerEventListener.FullscreenChanged, PlayerEventListener.StateChanged,
        PlayerEventListener.VideoSizeChanged {

    /** The tag used for logging. */
    private static final String TAG = Log.makeLogTag(PlayerSurfaceView.class);

    /** The surface observable lock. */
    private final Object mSurfaceSubjectLock = new Object();

    /** The subject notified once the surface is created. */
    @Nullable
    private PublishSubject<Boolean> mSurfaceSubject;

    /** The event bus. */
    private EventBus mEventBus;

    /** The decoded video width, if known, or zero. */
    private int mVideoWidth;

    /** The decoded video height, if known, or zero. */
    private int mVideoHeight;

    /**
     * Width-to-height ratios used by onMeasure: 1.333 is 4:3 and 1.777 is 16:9, each cut to three
     * decimals.
     */
    static final float ASPECT_RATIO_NORMAL = 1.333F;
    static final float ASPECT_RATIO_WIDE = 1.777F;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public PlayerSurfaceView(Context context, EventBus eventBus) {
        super(context);
        mEventBus = eventBus;
        // Starts with the idle background so nothing shows through before playback is prepared;
        // the StateChanged handler turns it off later.
        setIdleColorMode(true);
        SurfaceHolder surfaceHolder = getHolder();
        if (surfaceHolder != null) {
            // Registering the callback here lets surfaceCreated complete any subject already
            // handed out by getSurfaceObservable.
            surfaceHolder.addCallback(this);
            surfaceHolder.setFormat(ImageFormat.YV12);
        }
    }

    /**
     * The layout-inflation constructors delegate with a null bus, so init and destroy skip the bus
     * and no size, fullscreen or state events reach such a view.
     */
    public PlayerSurfaceView(Context context) {
        this(context, (EventBus) null);
    }

    public PlayerSurfaceView(Context context, AttributeSet attrs) {
        this(context, (EventBus) null);
    }

    public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        this(context, (EventBus) null);
    }

    public void init() {
        // The isRegistered check means a second call does not register the view twice.
        if (mEventBus != null && !mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    public void destroy() {
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        // Drops the pending subject without emitting, so a subscriber still waiting on it receives
        // nothing more from this view.
        synchronized (mSurfaceSubjectLock) {
            mSurfaceSubject = null;
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // show the idle background before the state is saved
        setIdleColorMode(true);
        super.dispatchSaveInstanceState(container);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // valid surface means we can proceed with playback
        synchronized (mSurfaceSubjectLock) {
            // Emits true once and completes, then clears the field so the next
            // getSurfaceObservable call either sees a valid surface or creates a fresh subject.
            if (mSurfaceSubject != null) {
                mSurfaceSubject.onNext(true);
                mSurfaceSubject.onCompleted();
                mSurfaceSubject = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // nothing to do here
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mSurfaceSubjectLock) {
            // Forgets the waiting subject; its subscribers get no value from this surface, and a
            // later getSurfaceObservable call starts a new subject.
            mSurfaceSubject = null;
        }
    }

    /**
     * Every caller that asks while the surface is not yet valid gets the same subject, so one
     * surfaceCreated releases all of them. A PublishSubject does not replay, so a subscriber must
     * subscribe before surfaceCreated runs to see the value.
     */
    public Observable<Boolean> getSurfaceObservable() {
        final Surface surface = getHolder().getSurface();
        Observable<Boolean> result;
        if (surface != null && surface.isValid()) {
            // we can start preparing immediately
            result = Observable.just(true);
        } else {
            // wait for the surface to be available (see surfaceCreated)
            synchronized (mSurfaceSubjectLock) {
                if (mSurfaceSubject == null) {
                    mSurfaceSubject = PublishSubject.create();
                    result = mSurfaceSubject;
                } else {
                    result = mSurfaceSubject;
                }
            }
        }
        return result;
    }

    void setVideoSize(final int width, final int height) {
        Log.v(TAG, "Video size: " + width + "x" + height);
        // The size is stored even off the main thread, so onMeasure uses it, but the holder is
        // resized only on the main thread, for a real change with positive dimensions; a 0x0 size
        // is stored yet leaves the buffer size alone.
        boolean changed = mVideoWidth != width || mVideoHeight != height;
        mVideoWidth = width;
        mVideoHeight = height;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w(TAG, "Cannot change video size from another thread: " + Thread.currentThread().getName());
        } else if (changed && width > 0 && height > 0) {
            Log.i(TAG, "Video size changed to: " + width + "x" + height);
            SurfaceHolder holder = getHolder();
            if (holder != null) {
                holder.setFixedSize(width, height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // fit the view to the video aspect ratio once the video size is known
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Keep the space the parent offered so the fitted size can be clamped back into it.
            int maxWidth = widthSize;
            int maxHeight = heightSize;

            // Example for a 640x480 video (ratio 1.333, so normal) in a 1920x1080 spec: width is
            // larger, so width becomes (int)(1080*1.333)=1439 and fits under 1920, giving
            // 1439x1080; in a 1080x1920 spec the height becomes (int)(1080/1.333)=810.
            if (isVideoAspectRationNormal(mVideoWidth, mVideoHeight)) {
                if (widthSize > heightSize) {
                    // height is our ruler
                    widthSize = (int) (heightSize * ASPECT_RATIO_NORMAL);
                    if (maxWidth > 0 && widthSize > maxWidth) {
                        // clamp to the available width
                        widthSize = maxWidth;
                        heightSize = (int) (widthSize / ASPECT_RATIO_NORMAL);
                    }
                } else {
                    // width is our ruler
                    heightSize = (int) (widthSize / ASPECT_RATIO_NORMAL);
                }
            } else {
                // fix 16:9 aspect ratio
                heightSize = (int) (widthSize / ASPECT_RATIO_WIDE);
                // Example for a 1280x720 video in a 1920x1000 spec: height (int)(1920/1.777)=1080
                // exceeds 1000, so height becomes 1000 and width (int)(1000*1.777)=1777.
                if (heightSize > maxHeight) {
                    heightSize = maxHeight;
                    widthSize = (int) (heightSize * ASPECT_RATIO_WIDE);
                }
            }
            setMeasuredDimension(widthSize, heightSize);
        } else {
            // Until a positive video size is known, the view takes exactly the sizes carried by
            // the specs.
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * Checks if video aspect ration is normal: 4:3 or close.
     * @param width the video width
     * @param height the video height
     * @return true if aspect ratio close to 4:3
     */
    private boolean isVideoAspectRationNormal(int width, int height) {
        // Zero in either dimension counts as not normal, which also keeps the division below from
        // running on a zero height.
        if (width == 0 || height == 0) {
            return false;
        }
        final float maxNormalAspectRatio = 1.433F;
        final float minNormalAspectRatio = 1.2329999F;
        float videoAspectRatio = (float) width / height;
        // The open range from 1.2329999 to 1.433 is 1.333 plus or minus 0.1; 640x480 gives 1.333
        // and passes, while 1280x720 gives about 1.778 and fails.
        return videoAspectRatio > minNormalAspectRatio && videoAspectRatio < maxNormalAspectRatio;
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        final SurfaceHolder holder = getHolder();
        if (holder != null && mVideoWidth != 0 && mVideoHeight != 0) {
            // Sets the buffer one pixel taller in fullscreen and one pixel shorter otherwise, so
            // the holder's fixed size differs between the two modes; nothing happens before a
            // video size is known.
            final int plus = event.isFullscreen() ? 1 : -1;
            holder.setFixedSize(mVideoWidth, mVideoHeight + plus);
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.VideoSizeChanged event) {
        // The bus delivers this on the main thread, so setVideoSize can resize the holder here.
        setVideoSize(event.getWidth(), event.getHeight());
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        PlaybackState state = event.getPlaybackState();
        // Shows the idle background whenever the state is not prepared and a transparent one once
        // it is, letting the video show through.
        setIdleColorMode(!state.isPrepared());
    }

    private void setIdleColorMode(boolean enabled) {
        // 0x00000000 is a fully transparent colour.
        setBackgroundColor(enabled ? Config.View.BACKGROUND_COLOR : 0x00000000);
    }
}
