/*
 * Headless child of the player fragment that stops playback when the screen goes to the background
 * and reopens it when the screen returns. Lifecycle callbacks and the key-guard event push
 * foreground flags into a subject, which is debounced on the main thread so only the last value of
 * a quick pause/resume burst takes effect. Stopping saves the current playback state as pending.
 * Resuming takes that state and reopens the player only if it was preparing, playing, buffering,
 * seeking or paused. mStarted keeps the same transition from running twice in a row.
 */
package com.calvezo.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.receiver.event.ReceiverEvent;
import com.calvezo.player.receiver.event.ReceiverEventListener;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public final class StartStopHandlerFragment extends Fragment
        implements PlayerEventListener.Open, ReceiverEventListener.KeyGuardGone {

    final static String TAG = Log.makeLogTag(StartStopHandlerFragment.class);

    private EventBus mEventBus;

    private PlaybackState mPendingPlaybackState;

    private VideoPlayerFragment mPlayerFragment;

    private PublishSubject<Boolean> mIsForegroundPublishSubject;

    private Subscription mSubscription;

    private boolean mStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the parent is a VideoPlayerFragment; the cast throws otherwise. The child then
        // shares the parent's bus.
        mPlayerFragment = (VideoPlayerFragment) getParentFragment();
        mEventBus = mPlayerFragment.getEventBus();
        mEventBus.register(this);

        mIsForegroundPublishSubject = PublishSubject.create();
        // debounce waits for 10 ms of quiet, so a false followed by a true within that window
        // yields only true, and playback is not stopped.
        mSubscription = mIsForegroundPublishSubject.onBackpressureBuffer()
                .debounce(10L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(foreground -> {
                    handleForegroundChange(foreground);
                });
    }

    /* package */ final void handleForegroundChange(Boolean foreground) {
        if (foreground) {
            activatePlayer();
        } else {
            deactivatePlayer();
        }
    }

    @Override
    public void onDestroy() {
        mEventBus.unregister(this);
        // Unsubscribing drops any debounced value still waiting, so no start or stop runs after
        // destruction.
        mSubscription.unsubscribe();
        mSubscription = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the lock screen is showing, the resume is ignored, and the KeyGuardGone event
        // later supplies the true value.
        if (!AndroidUtils.isLockScreenPresented(mPlayerFragment.getActivity())) {
            mIsForegroundPublishSubject.onNext(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsForegroundPublishSubject.onNext(false);
    }

    private void activatePlayer() {
        if (!mStarted) {
            mStarted = true;
            if (mEventBus != null) {
                mEventBus.post(new ReceiverEvent.OnStart());
            }
            resumePlayer();
        }
    }

    private void deactivatePlayer() {
        // When a remote route is selected, going to the background leaves playback running, and
        // mStarted stays true.
        if (mStarted && !isRemoteOutput()) {
            mStarted = false;
            if (mEventBus != null) {
                mEventBus.post(new ReceiverEvent.OnStop());
            }

            stopPlayer();
        }
    }

    private boolean isRemoteOutput() {
        final OutputDeviceManager outputDeviceManager = OutputDeviceManager.getInstance();
        final MediaRouter.RouteInfo selectedRoute = outputDeviceManager.getSelectedRoute();
        return selectedRoute != null
                && selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE;
    }

    private void resumePlayer() {
        // There is nothing to restore unless stopPlayer saved a state.
        if (!isPending()) {
            return;
        }

        final DataSource dataSource = mPlayerFragment.getDataSource();
        // Resuming needs a data source now, or one that the fragment can resolve.
        if (dataSource == null && !mPlayerFragment.hasResolvableDataSource()) {
            return;
        }

        final PlaybackState playerState = mPlayerFragment.getPlaybackState();
        // In these two branches the pending state is left in place for a later resume.
        if (playerState.isPlaying() || playerState.isBuffering() || playerState.isSeeking() || playerState.isCompleted()) {
            Log.v(TAG, "Player already resumed or completed, cannot resume it again.");
        } else if (playerState.isPreparing()) {
            Log.w(TAG, "Player is preparing itself, skip resume previous state.");
        } else {
            // The pending state is consumed here even when nothing is reopened, e.g. when it is
            // COMPLETED.
            final PlaybackState pending = takePendingState();
            if (pending == PlaybackState.COMPLETED) {
                Log.v(TAG, "Player in completed state before, skip.");
            } else if (pending == PlaybackState.PREPARING || pending == PlaybackState.PLAYING ||
                    pending == PlaybackState.BUFFERING || pending == PlaybackState.SEEKING ||
                    pending == PlaybackState.PAUSED) {
                Log.v(TAG, "Resume player to playing state.");
                if (dataSource != null) {
                    // A session stopped while PAUSED reopens without autoplay for normal content,
                    // but an AdDataSource still autoplays. Other pending states keep the source's
                    // current autoplay setting.
                    if (pending == PlaybackState.PAUSED) {
                        dataSource.setAutoPlay(dataSource instanceof AdDataSource);
                    }
                }
                mPlayerFragment.open();
            }
        }
    }

    private void stopPlayer() {
        final PlaybackState playbackState = mPlayerFragment.getPlaybackState();
        // Only a player that is ready, or whose source can be resolved, and is neither idle nor in
        // error is stopped. For example, PLAYING is saved as pending and reopened on the next
        // resume.
        final boolean isReady = mPlayerFragment.isReady() || mPlayerFragment.hasResolvableDataSource();
        if (isReady && !playbackState.isIdle() && !playbackState.isError()) {
            applyPending(playbackState);
            mPlayerFragment.stopPlayback();
        }
    }

    @Override
    public void onEventMainThread(ReceiverEvent.KeyGuardGone event) {
        // Checks the parent's resumed state, so a key-guard event that arrives while the parent is
        // not resumed does not start playback.
        if (mPlayerFragment.isResumed()) {
            mIsForegroundPublishSubject.onNext(true);
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        // An open that arrives while this fragment is not resumed sets mStarted, so the guard in
        // deactivatePlayer passes. It then emits false through onPause, so the new session is
        // stopped and its state saved.
        if (!isResumed()) {
            mStarted = true;
            onPause();
        }
    }

    private void applyPending(PlaybackState state) {
        Log.v(TAG, "Apply pending state: " + state);
        mPendingPlaybackState = state;
    }

    private PlaybackState takePendingState() {
        final PlaybackState state = mPendingPlaybackState;
        mPendingPlaybackState = null;
        return state;
    }

    private boolean isPending() {
        return mPendingPlaybackState != null;
    }
}
