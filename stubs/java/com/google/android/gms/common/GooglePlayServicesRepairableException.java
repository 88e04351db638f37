// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int errorCode) {
        // The code is kept only in the message; Play services' class also offers
        // getConnectionStatusCode and a repair intent.
        super("Google Play services need repair: " + errorCode);
    }
}
