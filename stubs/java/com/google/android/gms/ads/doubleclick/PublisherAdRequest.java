// Stand-in for Google Play services' com.google.android.gms.ads.doubleclick.PublisherAdRequest:
// the targeting a DFP ad request carries.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {

    private final boolean mChildDirected;
    private final boolean mDesignedForFamilies;
    private final Map<Class<?>, Bundle> mNetworkExtras;

    private PublisherAdRequest(Builder builder) {
        mChildDirected = builder.mChildDirected;
        mDesignedForFamilies = builder.mDesignedForFamilies;
        mNetworkExtras = new HashMap<>(builder.mNetworkExtras);
    }

    /**
     * Public in Play services; here only this package can call it.
     */
    Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return mNetworkExtras.get(adapterClass);
    }

    /**
     * An ad cannot be fetched offline: true when the device has no connected network.
     */
    static boolean isOffline(Context context) {
        // Play services' PublisherAdRequest has no such offline check; only this stub has it.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    public static final class Builder {
        private boolean mChildDirected;
        private boolean mDesignedForFamilies;
        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            mChildDirected = childDirected;
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            mDesignedForFamilies = designedForFamilies;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            mNetworkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
