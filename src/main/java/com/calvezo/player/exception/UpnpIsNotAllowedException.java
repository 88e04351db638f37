/*
 * Player error carrying only the text saying UPnP is not allowed.
 */
package com.calvezo.player.exception;

import com.calvezo.player.R;

public class UpnpIsNotAllowedException extends PlayerException {

    public UpnpIsNotAllowedException() {
        super(R.string.media_error_upnp_is_not_allowed);
    }
}
