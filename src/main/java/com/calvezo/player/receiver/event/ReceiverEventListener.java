/*
 * Callback contracts, one nested interface per event class in ReceiverEvent, each with a single
 * onEventMainThread method that takes exactly that event type. A handler implements only the
 * interfaces for the events it wants, and the parameter type is what ties each method to its
 * event.
 */
package com.calvezo.player.receiver.event;

public interface ReceiverEventListener {

    interface KeyGuardGone {
        void onEventMainThread(ReceiverEvent.KeyGuardGone event);
    }

    interface NetworkStateChanged {
        void onEventMainThread(ReceiverEvent.NetworkStateChanged event);
    }

    interface OnStart {
        void onEventMainThread(ReceiverEvent.OnStart event);
    }

    interface OnStop {
        void onEventMainThread(ReceiverEvent.OnStop event);
    }

    /**
     * Takes the base KeyPress type, so by its signature it also accepts any of the specific
     * key-press subclasses below.
     */
    interface KeyPress {
        void onEventMainThread(ReceiverEvent.KeyPress event);
    }

    interface PlayPauseKeyPress {
        void onEventMainThread(ReceiverEvent.PlayPauseKeyPress event);
    }

    interface CloseKeyPress {
        void onEventMainThread(ReceiverEvent.CloseKeyPress event);
    }

    interface VolumeUpKeyPress {
        void onEventMainThread(ReceiverEvent.VolumeUpKeyPress event);
    }

    interface VolumeDownKeyPress {
        void onEventMainThread(ReceiverEvent.VolumeDownKeyPress event);
    }

    interface MuteKeyPress {
        void onEventMainThread(ReceiverEvent.MuteKeyPress event);
    }

    interface RecordKeyPress {
        void onEventMainThread(ReceiverEvent.RecordKeyPress event);
    }

    interface RewindKeyPress {
        void onEventMainThread(ReceiverEvent.RewindKeyPress event);
    }

    interface VolumeChanged {
        void onEventMainThread(ReceiverEvent.VolumeChanged event);
    }

}
