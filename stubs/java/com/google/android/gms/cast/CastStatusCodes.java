// Stand-in for Google Play services' com.google.android.gms.cast.CastStatusCodes.
package com.google.android.gms.cast;

public final class CastStatusCodes {

    public static final int SUCCESS = 0;
    public static final int APPLICATION_NOT_RUNNING = 2005;
    public static final int FAILED = 2100;

    private CastStatusCodes() {
    }
}
