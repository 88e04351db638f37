// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouteDiscoveryRequest: the
// categories the router's callbacks want discovered, and whether one asks for an active scan,
// handed to each provider.
package android.support.v7.media;

public final class MediaRouteDiscoveryRequest {

    private final MediaRouteSelector mSelector;
    private final boolean mActiveScan;

    /**
     * Unlike the library class, this constructor is not public and there is no isActiveScan()
     * getter.
     */
    MediaRouteDiscoveryRequest(MediaRouteSelector selector, boolean activeScan) {
        mSelector = selector;
        mActiveScan = activeScan;
    }

    public MediaRouteSelector getSelector() {
        return mSelector;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaRouteDiscoveryRequest && mSelector.equals(((MediaRouteDiscoveryRequest) o).mSelector)
                && mActiveScan == ((MediaRouteDiscoveryRequest) o).mActiveScan;
    }

    @Override
    public int hashCode() {
        return mSelector.hashCode();
    }
}
