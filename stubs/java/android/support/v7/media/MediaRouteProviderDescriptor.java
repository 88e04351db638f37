// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouteProviderDescriptor: the full
// list of routes a provider publishes at once.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteProviderDescriptor {

    final List<MediaRouteDescriptor> mRoutes;

    private MediaRouteProviderDescriptor(List<MediaRouteDescriptor> routes) {
        mRoutes = routes;
    }

    public static final class Builder {
        private final List<MediaRouteDescriptor> mRoutes = new ArrayList<>();

        /**
         * Null is added here; the support library throws IllegalArgumentException instead.
         */
        public Builder addRoute(MediaRouteDescriptor route) {
            mRoutes.add(route);
            return this;
        }

        public MediaRouteProviderDescriptor build() {
            return new MediaRouteProviderDescriptor(new ArrayList<>(mRoutes));
        }
    }
}
