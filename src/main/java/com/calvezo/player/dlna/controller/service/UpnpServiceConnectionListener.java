package com.calvezo.player.dlna.controller.service;

import org.fourthline.cling.android.AndroidUpnpService;

/**
 * Class used to listening for upnp service connection events.
 */
public interface UpnpServiceConnectionListener {

    /**
     * onServiceConnected event
     * @param upnpService - upnp service that has been connected
     */
    void onServiceConnected(AndroidUpnpService upnpService);

    /**
     * onServiceDisconnected event
     * @param upnpService - upnp service that has been disconnected
     */
    void onServiceDisconnected(AndroidUpnpService upnpService);
}
