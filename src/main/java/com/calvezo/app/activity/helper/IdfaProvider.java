/*
 * Fetches the advertising ID info once on a background AsyncTask and caches it in a static field.
 * generateIdfa starts the fetch; getIdfa returns null until onPostExecute stores the result, and
 * still null if Play Services is unavailable or the lookup fails.
 */
package com.calvezo.app.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public abstract class IdfaProvider {
    /**
     * The private constructor and the abstract modifier leave only the static methods usable.
     */
    private IdfaProvider() {}

    private static AdvertisingIdClient.Info sIdfa = null;

    public static void generateIdfa(Context applicationContext) {
        AsyncTask<Void, Void, AdvertisingIdClient.Info> task = new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            @Override
            protected AdvertisingIdClient.Info doInBackground(Void... params) {
                AdvertisingIdClient.Info advertisingIdInfo;
                try {
                    advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                    e.printStackTrace();
                    advertisingIdInfo = null;
                }
                return advertisingIdInfo;
            }

            @Override
            protected void onPostExecute(AdvertisingIdClient.Info advertId) {
                // Assigned on the main thread after the task finishes; a failure stores null over
                // any earlier value.
                sIdfa = advertId;
            }
        };
        task.execute();
    }

    public static AdvertisingIdClient.Info getIdfa() {
        return sIdfa;
    }
}
