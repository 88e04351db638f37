/*
 * Lazily created singleton that starts the Presage SDK once, with an API key read from a string
 * resource, and records whether it did.
 */
package com.calvezo.app.ad.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvezo.app.R;
import com.google.common.base.Preconditions;

import io.presage.Presage;

public class PresageWrapper {
    private static volatile PresageWrapper sInstance;

    private volatile boolean mInitialized;

    @NonNull
    public static PresageWrapper getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see the fully
        // built instance.
        if (sInstance == null) {
            synchronized (PresageWrapper.class) {
                if (sInstance == null) {
                    sInstance = new PresageWrapper();
                }
            }
        }
        return sInstance;
    }

    public void init(@NonNull Context context) {
        if (!mInitialized) {
            final String apiKey = Preconditions.checkNotNull(context).getString(R.string.presage_api_key);
            // An empty key leaves the flag false, so the mediation class loads and shows nothing.
            if (!TextUtils.isEmpty(apiKey)) {
                Presage.getInstance().setContext(context);
                Presage.getInstance().start(apiKey);
                mInitialized = true;
            }
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

}
