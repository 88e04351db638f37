/*
 * Plain value classes, nested in one interface, that carry receiver-side signals: lifecycle and
 * key-guard markers with no fields, a network flag, a volume level, and key presses. Every
 * specific key-press type extends KeyPress, so it holds and returns the same kind of KeyEvent and
 * can be handled either by its own type or as a plain KeyPress.
 */
package com.calvezo.player.receiver.event;

import android.view.KeyEvent;

public interface ReceiverEvent {

    /* key-guard and network change  */

    class KeyGuardGone {
    }

    class NetworkStateChanged {
        /**
         * Fixed at construction and never changed, so each connectivity change needs a new
         * instance.
         */
        private final boolean mConnected;

        public NetworkStateChanged(boolean connected) {
            mConnected = connected;
        }

        public boolean isConnected() {
            return mConnected;
        }
    }

    class OnStart {
    }

    class OnStop {
    }

    /* key-press handling  */

    class KeyPress {
        /**
         * Stored as given with no null check, so getKeyEvent returns null if null was passed in.
         */
        private final KeyEvent mKeyEvent;

        public KeyPress(KeyEvent keyEvent) {
            mKeyEvent = keyEvent;
        }

        public KeyEvent getKeyEvent() {
            return mKeyEvent;
        }
    }

    /**
     * This and the other final key-press subclasses add no state; only the subclass type tells
     * which key was pressed.
     */
    final class PlayPauseKeyPress extends KeyPress {
        public PlayPauseKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class CloseKeyPress extends KeyPress {
        public CloseKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class VolumeUpKeyPress extends KeyPress {
        public VolumeUpKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class VolumeDownKeyPress extends KeyPress {
        public VolumeDownKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class MuteKeyPress extends KeyPress {
        public MuteKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class RecordKeyPress extends KeyPress {
        public RecordKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class RewindKeyPress extends KeyPress {
        public RewindKeyPress(KeyEvent keyEvent) {
            super(keyEvent);
        }
    }

    final class VolumeChanged {
        private final int mVolume;

        public VolumeChanged(int volume) {
            mVolume = volume;
        }

        public int getVolume() {
            return mVolume;
        }
    }

}
