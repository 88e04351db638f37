// Stand-in for Google Play services' com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    /**
     * The real listener also has onAdLeftApplication.
     */
    void onAdClosed();
}
