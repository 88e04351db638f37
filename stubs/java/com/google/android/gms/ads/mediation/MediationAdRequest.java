// Stand-in for Google Play services' com.google.android.gms.ads.mediation.MediationAdRequest:
// the request a mediation adapter gets (nothing of it is read here).
package com.google.android.gms.ads.mediation;

/**
 * Empty here, unlike the SDK's interface, which has getters such as getKeywords and isTesting.
 */
public interface MediationAdRequest {
}
