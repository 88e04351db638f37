// Stand-in for the Presage SDK's io.presage.IADHandler: what an interstitial load or show tells
// the app.
package io.presage;

public interface IADHandler {

    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdClosed();

    void onAdError(int code);

    void onAdDisplayed();
}
