// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouteProvider: a source of routes.
// It receives the router's discovery request, publishes its routes with setDescriptor and makes a
// RouteController for the route the user selects.
package android.support.v7.media;

import android.content.Context;
import android.content.Intent;

public abstract class MediaRouteProvider {

    private final Context mContext;
    private MediaRouteDiscoveryRequest mDiscoveryRequest;
    private MediaRouteProviderDescriptor mDescriptor;
    MediaRouter mRouter;

    public MediaRouteProvider(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        mContext = context;
    }

    public final Context getContext() {
        return mContext;
    }

    final void setDiscoveryRequest(MediaRouteDiscoveryRequest request) {
        // The request reaches onDiscoveryRequestChanged at once, inside this call; the library
        // delivers it later on the provider's handler.
        if (request == null ? mDiscoveryRequest != null : !request.equals(mDiscoveryRequest)) {
            mDiscoveryRequest = request;
            onDiscoveryRequestChanged(request);
        }
    }

    /**
     * Called when the set of categories the router wants discovered changes; null means none.
     */
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
    }

    final MediaRouteProviderDescriptor getDescriptor() {
        return mDescriptor;
    }

    /**
     * Publishes the provider's routes; the router adds, changes and removes its routes to match.
     */
    public final void setDescriptor(MediaRouteProviderDescriptor descriptor) {
        // The router syncs its routes inside this call, even when the same descriptor is set
        // again; the library checks the calling thread, skips an unchanged descriptor and delivers
        // the change later on the provider's handler.
        mDescriptor = descriptor;
        if (mRouter != null) {
            mRouter.updateProviderRoutes(this);
        }
    }

    public RouteController onCreateRouteController(String routeId) {
        return null;
    }

    /**
     * Controls one route while it is selected.
     */
    public static abstract class RouteController {

        public void onRelease() {
        }

        public void onSelect() {
        }

        public void onUnselect() {
        }

        public void onSetVolume(int volume) {
        }

        public void onUpdateVolume(int delta) {
        }

        public boolean onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
            return false;
        }
    }
}
