/*
 * Gatekeeper for playback state. setState applies the transition rules, stores the new state and
 * posts a StateChanged event carrying the new and previous states on the attached EventBus. Once
 * the bus is set to null, state changes are ignored entirely.
 */
package com.calvezo.player.core;

import android.support.annotation.Nullable;

import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * Encapsulates the rules of changing the {@link PlaybackState} states.
 * <p/>
 *
 */
public class PlaybackStateSelector {

    private static final String TAG = Log.makeLogTag(PlaybackStateSelector.class);

    private final Object        mEventBusLock;
    private volatile EventBus   mEventBus;
    private volatile PlaybackState   mState;


    PlaybackStateSelector(EventBus eventBus) {
        mEventBusLock = new Object();
        setEventBus(eventBus);
        mState = PlaybackState.IDLE;
    }

    void setEventBus(@Nullable EventBus eventBus) {
        synchronized (mEventBusLock) {
            mEventBus = eventBus;
        }
    }

    public void setState(PlaybackState state) {
        synchronized (mEventBusLock) {
            // The lock covers only this check; the transition below runs unlocked, relying on the
            // volatile fields.
            if (mEventBus == null) {
                return;
            }
        }
        // PREPARED is accepted only directly from PREPARING. From ERROR only IDLE or PREPARING are
        // accepted, and setting the current state again is a no-op with no event. For example,
        // ERROR to PLAYING is logged and dropped.
        if (state == PlaybackState.PREPARED && mState != PlaybackState.PREPARING) {
            Log.e(TAG, "Cannot change state to PREPARED from invalid state.");
        } else if (mState == PlaybackState.ERROR && state != PlaybackState.IDLE && state != PlaybackState.PREPARING) {
            Log.e(TAG, "Cannot change state to " + state + " from ERROR state.");
        } else if (mState != state) {
            Log.w(TAG, "Playback state changed from: " + mState + " to " + state);
            PlaybackState lastState = mState;
            // The state is stored before the event is posted, so handlers calling getState see the
            // new value.
            mState = state;
            fireStateChangeEvent(state, lastState);
        }
    }

    public PlaybackState getState() {
        return mState;

    }

    private void fireStateChangeEvent(PlaybackState newState, PlaybackState lastState) {
        synchronized (mEventBusLock) {
            if (mEventBus != null) {
                mEventBus.post(new PlayerEvent.StateChanged(newState, lastState));
            }
        }
    }

    @Override
    public String toString() {
        return "Playback state: " + mState;
    }
}
