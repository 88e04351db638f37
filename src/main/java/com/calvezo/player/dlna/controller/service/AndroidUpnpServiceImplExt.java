package com.calvezo.player.dlna.controller.service;

import com.calvezo.player.dlna.controller.service.configuration.AndroidUpnpServiceConfigurationExt;
import com.calvezo.player.dlna.model.config.UpnpConfig;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * The Android service that UpnpServiceControllerImpl binds: it runs the UPnP stack as
 * UpnpServiceImplExt, with the narrowed network addresses of AndroidUpnpServiceConfigurationExt and
 * the registry maintenance interval of UpnpConfig. Its binder is the AndroidUpnpService the
 * connector casts to.
 */
public class AndroidUpnpServiceImplExt extends AndroidUpnpServiceImpl {

    /**
     * Builds the stack here instead of in super.onCreate(), which would start a second, plain
     * UpnpServiceImpl.
     */
    @Override
    public void onCreate() {
        upnpService = new UpnpServiceImplExt(createConfiguration());
    }

    @Override
    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfigurationExt() {
            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                return UpnpConfig.Registry.MAINTENANCE_INTERVAL_MILLIS;
            }
        };
    }
}
