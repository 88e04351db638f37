/*
 * Player error whose only content is the message for a remote device's illegal state.
 */
package com.calvezo.player.exception;

import com.calvezo.player.R;

public class RemoteDeviceIllegalStateException extends PlayerException {

    public RemoteDeviceIllegalStateException() {
        super(R.string.media_error_remote_device_illegal_state);
    }
}
