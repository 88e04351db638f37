// Stand-in for the Google Mobile Ads SDK's com.google.ads.mediation.admob.AdMobAdapter: the key
// under which a request carries its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
