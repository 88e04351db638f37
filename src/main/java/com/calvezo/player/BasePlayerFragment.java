/*
 * Base player fragment that gives each instance its own EventBus, separate from any default bus,
 * and uses it to link listeners, plugins, broadcast receivers and the key handler. onCreate
 * registers the fragment on that bus and adds the headless StartStopHandlerFragment child.
 * onActivityCreated registers the media-button, key-guard and network receivers against the
 * activity. onDestroy unregisters the receivers, then every added listener, and finally the
 * fragment itself. The preview and collapse setters post events on the same bus so that
 * subscribers can react.
 */
package com.calvezo.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.receiver.KeyGuardReceiver;
import com.calvezo.player.receiver.MediaButtonReceiver;
import com.calvezo.player.receiver.NetworkReceiver;
import com.calvezo.player.receiver.PlayerBroadcastReceiver;
import com.calvezo.player.util.keyhandler.PlayerKeysHandler;
import com.calvezo.util.FragmentUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/* package */ abstract class BasePlayerFragment extends Fragment implements FragmentUtils.FragmentKeyPress {

    private final EventBus mEventBus = new EventBus();

    /**
     * Tracks listeners added through addListener so that onDestroy can unregister every one still
     * on the bus.
     */
    private final Set<Object> mRegisteredEventListener = new HashSet<Object>();

    private final Set<PlayerBroadcastReceiver> mBroadcastReceivers = new HashSet<PlayerBroadcastReceiver>();

    /**
     * Shares the fragment's bus, and onKeyPress forwards every key press to it.
     */
    protected final PlayerKeysHandler mPlayerKeysHandler = new PlayerKeysHandler(mEventBus);

    private boolean mPreview = false;

    private boolean mCollapsed = false;

    private boolean mTranslating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventBus.register(this);

        // Head-less child fragment that follows this fragment's lifecycle to start and stop
        // playback; a restored fragment already holds its own.
        if (getChildFragmentManager().findFragmentByTag(StartStopHandlerFragment.TAG) == null) {
            final StartStopHandlerFragment fragment = new StartStopHandlerFragment();
            getChildFragmentManager().beginTransaction().add(fragment, StartStopHandlerFragment.TAG).commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Receivers registered here stay registered until onDestroy removes them.
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();

        // Added listeners are unregistered before the fragment itself. The set is then cleared, so
        // a later addListener starts from an empty set.
        for (Object listener : mRegisteredEventListener) {
            mEventBus.unregister(listener);
        }
        mRegisteredEventListener.clear();

        mEventBus.unregister(this);

        super.onDestroy();
    }

    private void registerReceivers() {
        registerReceiver(new MediaButtonReceiver(getActivity(), getEventBus()));
        registerReceiver(new KeyGuardReceiver(getEventBus()));
        registerReceiver(new NetworkReceiver(getEventBus()));
    }

    private void registerReceiver(final PlayerBroadcastReceiver receiver) {
        // Set.add returns false for a receiver already held (by equals), so the same receiver is
        // never registered twice.
        if (mBroadcastReceivers.add(receiver)) {
            receiver.register(getActivity());
        }
    }

    private void unregisterReceivers() {
        final Context context = getActivity();
        Iterator<PlayerBroadcastReceiver> iterator = mBroadcastReceivers.iterator();
        while (iterator.hasNext()) {
            final PlayerBroadcastReceiver receiver = iterator.next();
            // Each receiver is unregistered against the current activity and removed through the
            // iterator, which leaves the set empty afterwards.
            receiver.unregister(context);
            iterator.remove();
        }
    }

    protected final EventBus getEventBus() {
        return mEventBus;
    }

    public void setError(final PlayerException error) {
        mEventBus.post(new PlayerEvent.Error(error));
    }

    public void addListener(Object listener) {
        // A null listener is ignored and never reaches the bus.
        if (listener != null) {
            mEventBus.register(listener);
            mRegisteredEventListener.add(listener);
        }
    }

    public void removeListener(Object listener) {
        if (listener != null) {
            mRegisteredEventListener.remove(listener);
            mEventBus.unregister(listener);
        }
    }

    @Override
    public boolean onKeyPress(final int keyCode, final KeyEvent event) {
        return mPlayerKeysHandler.onKeyPress(keyCode, event);
    }

    public boolean isPreview() {
        return mPreview;
    }

    public void setPreview(boolean preview) {
        // IsPreviewChanged is posted only on a real change, e.g. false to true, and not when the
        // same value is set again.
        final boolean changed = preview != mPreview;
        mPreview = preview;
        if (changed) {
            mEventBus.post(new OverlayControllerEvent.IsPreviewChanged());
        }
    }

    public void setCollapsed(boolean collapsed, boolean translating) {
        mCollapsed = collapsed;
        mTranslating = translating;

        // Unlike setPreview, this posts on every call, carrying both flags even when neither
        // changed.
        mEventBus.post(new PlayerEvent.TranslationChanged(mCollapsed, mTranslating));
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public boolean isTranslating() {
        return mTranslating;
    }
}
