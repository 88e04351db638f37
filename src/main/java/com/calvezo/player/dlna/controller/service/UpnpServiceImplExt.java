/*
 * Extends the Cling UPnP service so that errors raised while the network router shuts down are
 * logged instead of thrown. An interrupted shutdown is logged at debug level, and every other
 * router error at error level. The constructors without a configuration use the default Cling
 * configuration.
 */
package com.calvezo.player.dlna.controller.service;

import com.calvezo.util.Log;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;
import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.registry.RegistryListener;
import org.fourthline.cling.transport.RouterException;
import org.seamless.util.Exceptions;

/**
 * Upnp Service implementation. Fixes shutdown error logging for {@link
 * UpnpServiceImpl}.
 */
public class UpnpServiceImplExt extends UpnpServiceImpl {
    private static final String TAG = Log.makeLogTag(UpnpServiceImplExt.class);

    public UpnpServiceImplExt() {
        this(new DefaultUpnpServiceConfiguration());
    }

    public UpnpServiceImplExt(RegistryListener... registryListeners) {
        this(new DefaultUpnpServiceConfiguration(), registryListeners);
    }

    public UpnpServiceImplExt(UpnpServiceConfiguration configuration, RegistryListener... registryListeners) {
        super(configuration, registryListeners);
    }

    @Override
    protected void shutdownRouter() {
        try {
            getRouter().shutdown();
        } catch (RouterException ex) {
            // Unwrapping finds the underlying cause, so an interruption wrapped in a
            // RouterException is still recognised as an interruption.
            Throwable unwrapped = Exceptions.unwrap(ex);
            if (unwrapped instanceof InterruptedException) {
                Log.d(TAG, "Router shutdown was interrupted: " + ex);
            } else {
                Log.e(TAG, "Router error on shutdown: " + ex);
            }
        }
    }
}
