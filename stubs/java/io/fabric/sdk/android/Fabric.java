// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starts its kits once per process.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric sInstance;

    private final Context mContext;
    private final Kit[] mKits;
    private final String mAppIdentifier;

    private Fabric(Builder builder) {
        mContext = builder.mContext;
        mKits = builder.mKits;
        mAppIdentifier = builder.mAppIdentifier;
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (sInstance == null) {
            sInstance = fabric;
            // Kits start here, synchronously on the caller's thread; Fabric itself runs kit
            // initialization on background threads.
            for (Kit kit : fabric.mKits) {
                kit.onStart(fabric.mContext, fabric.mAppIdentifier);
            }
        }
        return sInstance;
    }

    public static final class Builder {
        private final Context mContext;
        private Kit[] mKits = new Kit[0];
        private String mAppIdentifier;

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mAppIdentifier = mContext.getPackageName();
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            mAppIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(this);
        }
    }
}
