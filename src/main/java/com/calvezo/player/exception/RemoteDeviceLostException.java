/*
 * Player error carrying only the text for a lost remote device.
 */
package com.calvezo.player.exception;

import com.calvezo.player.R;

public class RemoteDeviceLostException extends PlayerException {

    public RemoteDeviceLostException() {
        super(R.string.media_error_remote_device_lost);
    }
}
