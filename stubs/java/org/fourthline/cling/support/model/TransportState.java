// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.TransportState.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    NO_MEDIA_PRESENT,
    CUSTOM;

    /**
     * A state the enum does not name is CUSTOM; null throws NullPointerException.
     */
    public static TransportState valueOrCustomOf(String state) {
        try {
            return valueOf(state);
        } catch (IllegalArgumentException e) {
            // Unlike Cling's, this CUSTOM keeps no raw value, and RECORDING or PAUSED_RECORDING,
            // which Cling names, end up here.
            return CUSTOM;
        }
    }
}
