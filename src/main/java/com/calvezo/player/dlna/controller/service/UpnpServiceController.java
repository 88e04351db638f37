package com.calvezo.player.dlna.controller.service;

import android.content.Context;

import com.calvezo.player.dlna.controller.discovery.RendererDiscovery;

/**
 * UPnP service controller. Manages upnp service lifecycle
 * and discovery of the DLNA renderers.
 */
public interface UpnpServiceController {
    /**
     * @return renderer discovery object
     */
    RendererDiscovery getRendererDiscovery();

    /**
     * @return upnp service connector object
     */
    UpnpServiceConnector getServiceConnector();

    /**
     * Pauses upnp service.
     */
    void pause();

    /**
     * Resumes/starts upnp service.
     * @param context the application context
     */
    void resume(Context context);
}
