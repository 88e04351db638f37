// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouteDiscoveryRequest: the
// categories the router's callbacks want discovered, handed to each provider.
package android.support.v7.media;

public final class MediaRouteDiscoveryRequest {

    private final MediaRouteSelector mSelector;

    MediaRouteDiscoveryRequest(MediaRouteSelector selector) {
        mSelector = selector;
    }

    public MediaRouteSelector getSelector() {
        return mSelector;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaRouteDiscoveryRequest && mSelector.equals(((MediaRouteDiscoveryRequest) o).mSelector);
    }

    @Override
    public int hashCode() {
        return mSelector.hashCode();
    }
}
