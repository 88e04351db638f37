/*
 * Drives the UPnP service lifecycle for a caller such as a screen. resume starts renderer
 * discovery and binds AndroidUpnpServiceImplExt with the connector's ServiceConnection,
 * remembering the context. pause stops discovery, unbinds through that same context, and then
 * reports the disconnect itself. Calls are expected to alternate, resume before pause.
 */
package com.calvezo.player.dlna.controller.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.calvezo.player.dlna.controller.discovery.RendererDiscovery;

/**
 * UPnP services controller.
 */
public class UpnpServiceControllerImpl implements UpnpServiceController {
    /**
     * Set by resume and cleared after unbinding, so pause unbinds at most once per resume.
     */
    private Context mContext = null;
    private final UpnpServiceConnectorImpl mUpnpUpnpServiceConnector;
    private final RendererDiscovery mRendererDiscovery;

    public UpnpServiceControllerImpl() {
        mUpnpUpnpServiceConnector = new UpnpServiceConnectorImpl();
        mRendererDiscovery = new RendererDiscovery();
    }

    @Override
    public RendererDiscovery getRendererDiscovery() {
        return mRendererDiscovery;
    }

    @Override
    public UpnpServiceConnectorImpl getServiceConnector() {
        return mUpnpUpnpServiceConnector;
    }

    @Override
    public void pause() {
        mRendererDiscovery.pause(getServiceConnector());
        UpnpServiceConnectorImpl upnpServiceConnector = getServiceConnector();
        if (upnpServiceConnector == null) {
            return;
        }
        ServiceConnection serviceConnection = upnpServiceConnector.getServiceConnection();
        if (serviceConnection == null) {
            return;
        }
        if (mContext != null) {
            mContext.unbindService(serviceConnection);
            mContext = null;
        }
        // Android does not call onServiceDisconnected after an explicit unbind, so it is called
        // here so the connector drops the service and notifies its listeners.
        serviceConnection.onServiceDisconnected(null);
    }

    @Override
    public void resume(final Context context) {
        mRendererDiscovery.resume(getServiceConnector());

        mContext = context;
        // BIND_AUTO_CREATE starts the service if needed. The connector's callback then stores the
        // binder, attaches listeners and starts a search.
        context.bindService(
                new Intent(context, AndroidUpnpServiceImplExt.class),
                mUpnpUpnpServiceConnector.getServiceConnection(),
                Context.BIND_AUTO_CREATE
        );
    }
}
