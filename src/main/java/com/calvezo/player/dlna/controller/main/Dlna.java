package com.calvezo.player.dlna.controller.main;

import com.calvezo.player.dlna.controller.service.UpnpServiceController;

/**
 * Entry point of DLNA module. The instance is initialized on first call of {@link #getInstance()}.
 *
 */
public class Dlna {
    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile Dlna mInstance = null;

    private UpnpServiceController mUpnpServiceController = null;
    private Factory mFactory = null;

    private Dlna() {
        init();
    }

    public static Dlna getInstance() {
        // Reads the field once into a local so the common, already-initialized path costs a single
        // volatile read.
        Dlna result = mInstance;

        if (result == null) {
            synchronized (Dlna.class) {
                // Re-checked under the lock because another thread may have created the instance
                // between the first check and acquiring the monitor.
                result = mInstance;
                if (result == null) {
                    mInstance = result = new Dlna();
                }
            }
        }

        return result;
    }

    /**
     * Creates the factory and the UPnP service controller. Called from the constructor on first
     * attempt to get instance in {@link #getInstance()}.
     */
    private void init() {
        // The factory must exist before the controller, because the controller is created through
        // it.
        if (mFactory == null) {
            mFactory = new FactoryImpl();
        }

        if (mUpnpServiceController == null) {
            mUpnpServiceController = mFactory.createUpnpServiceController();
        }
    }

    public UpnpServiceController getUpnpServiceController() {
        return mUpnpServiceController;
    }

    public Factory getFactory() {
        return mFactory;
    }
}
