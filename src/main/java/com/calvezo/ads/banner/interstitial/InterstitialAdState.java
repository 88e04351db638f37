/*
 * Pairs an ad object with its status in two final fields. A status change means building a new
 * instance, which lets the plugin publish both values together through a single volatile
 * reference.
 */
package com.calvezo.ads.banner.interstitial;

/**
 * Abstract representation of the latest state of current interstitial ad
 */
public class InterstitialAdState<A, S> {

    public static <A, S> InterstitialAdState<A, S> of(A ad, S status) {
        return new InterstitialAdState<>(ad, status);
    }

    private final A mAd;
    private final S mStatus;

    InterstitialAdState(A ad, S status) {
        mAd = ad;
        mStatus = status;
    }

    public A getAd() {
        return mAd;
    }

    public S getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "State{" +
                "mAd=" + mAd +
                ", mStatus=" + mStatus +
                '}';
    }
}
