// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.videoad.AdHost: only its Listener is
// used, as the type of the listener an AdController is built with.
package com.mibeza.sdk.android.videoad;

public interface AdHost {
    interface Listener {
    }
}
