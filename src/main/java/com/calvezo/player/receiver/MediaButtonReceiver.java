/*
 * Receives media button broadcasts and turns key presses into player actions. register registers
 * the receiver with the context and also claims media buttons for this component through
 * AudioManager, and unregister releases both. Each key-down goes first to the volume key handler.
 * Only when that handler does not consume it does it reach the player key handler, which posts on
 * the EventBus.
 */
package com.calvezo.player.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.calvezo.player.util.keyhandler.PlayerKeysHandler;
import com.calvezo.player.util.keyhandler.VolumeKeysHandler;
import com.calvezo.util.MediaButtonHelper;

import de.greenrobot.event.EventBus;

/**
 * Receiver used to prevent conflicts on the same action on different players by
 * intercepting media player keys like play, forward, rewind, etc.
 */
public class MediaButtonReceiver extends PlayerBroadcastReceiver {

    /**
     * Used to build the volume key handler; the context passed to onReceive is not used for it.
     */
    private final Context mContext;
    private PlayerKeysHandler mPlayerKeysHandler;
    private VolumeKeysHandler mVolumeKeysHandler;

    public MediaButtonReceiver(Context context, EventBus eventBus) {
        super(eventBus);
        mContext = context;
    }

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
    }

    @Override
    public void register(Context context) {
        super.register(context);
        // Runs after the base registration, so a second register throws from the base check before
        // AudioManager is touched.
        setEnabledMediaButtonReceiver(context, true);
    }

    @Override
    public void unregister(Context context) {
        super.unregister(context);
        // Also after the base call: unregistering when not registered throws before the
        // AudioManager claim is released.
        setEnabledMediaButtonReceiver(context, false);
    }

    private static void setEnabledMediaButtonReceiver(Context context, boolean enabled) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the claim is skipped silently.
        if (am != null) {
            // The component names this class, so the AudioManager claim refers to this receiver
            // type rather than this instance.
            ComponentName mediaButtonReceiverComponent
                    = new ComponentName(context, MediaButtonReceiver.class);
            if (enabled) {
                MediaButtonHelper.registerMediaButtonEventReceiverCompat(
                        am, mediaButtonReceiverComponent);
            } else {
                MediaButtonHelper.unregisterMediaButtonEventReceiverCompat(
                        am, mediaButtonReceiverComponent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            handlePlayerEvents(intent);
        }
    }

    private void handlePlayerEvents(Intent intent) {
        // A media button intent without a key event extra is ignored.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null) {
            int action = event.getAction();
            int keycode = event.getKeyCode();
            // Do something only on key down
            if (action == KeyEvent.ACTION_DOWN) {
                //suppress all player keys if App takes ownership over the volume keys receiver
                if (!getVolumeKeysHandler().onKeyPress(keycode, event)) {
                    //suppress rest of player keys if video player is in foreground
                    getPlayerKeysHandler().onKeyPress(keycode, event);
                }
            }
        }
    }

    private PlayerKeysHandler getPlayerKeysHandler() {
        // Handlers are created on the first key press and reused; the player handler shares this
        // receiver's EventBus.
        if (mPlayerKeysHandler == null) {
            mPlayerKeysHandler = new PlayerKeysHandler(getEventBus());
        }
        return mPlayerKeysHandler;
    }

    private VolumeKeysHandler getVolumeKeysHandler() {
        if (mVolumeKeysHandler == null) {
            mVolumeKeysHandler = new VolumeKeysHandler(mContext);
        }
        return mVolumeKeysHandler;
    }

}
