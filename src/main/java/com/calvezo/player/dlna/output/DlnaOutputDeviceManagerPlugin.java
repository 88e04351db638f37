/*
 * Bundles the DLNA output pieces for the output device manager: one DlnaDeviceController and one
 * DlnaMediaRouteProvider made at construction and returned on each request, plus a new
 * DlnaPlayerFactory for each getPlayerFactory call. Route support is decided by control category
 * alone.
 */
package com.calvezo.player.dlna.output;

import android.content.Context;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.factory.AbstractPlayerFactory;
import com.calvezo.player.dlna.factory.DlnaPlayerFactory;
import com.calvezo.player.output.AbstractOutputDeviceController;
import com.calvezo.player.output.OutputDeviceManagerPlugin;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

import static com.google.common.base.Preconditions.checkNotNull;

public class DlnaOutputDeviceManagerPlugin implements OutputDeviceManagerPlugin {
    private final AbstractOutputDeviceController mOutputDeviceController;
    private final MediaRouteProvider mMediaRouteProvider;

    public DlnaOutputDeviceManagerPlugin(Context context) {
        // Throws NullPointerException with this message before anything is built; the context is
        // then handed to the route provider.
        checkNotNull(context, "Specified context may not be null!");

        mOutputDeviceController = new DlnaDeviceController();
        mMediaRouteProvider = new DlnaMediaRouteProvider(context);
    }

    @Override
    public String getControlCategory() {
        return DlnaDeviceController.CONTROL_CATEGORY;
    }

    @Override
    public AbstractPlayerFactory getPlayerFactory(Context context, EventBus eventBus, DataSource dataSource) {
        return new DlnaPlayerFactory(context, eventBus, dataSource);
    }

    @Override
    public boolean supports(Context context, DataSource dataSource, MediaRouter.RouteInfo route) {
        checkNotNull(context, "Specified context may not be null!");
        // Context and data source must be non-null but play no other part; only the route's
        // control category decides, so any route declaring the DLNA category is accepted,
        // including those DlnaMediaRouteProvider publishes.
        checkNotNull(dataSource, "Specified data source may not be null!");
        checkNotNull(route, "Specified route source may not be null!");
        if (!route.supportsControlCategory(getControlCategory())) {
            return false;
        }
        return true;
    }

    @Override
    public AbstractOutputDeviceController getOutputDeviceController() {
        return mOutputDeviceController;
    }

    @Override
    public MediaRouteProvider getMediaRouteProvider() {
        return mMediaRouteProvider;
    }
}
