// Stand-in for Google Play services' com.google.android.gms.cast.CastMediaControlIntent: the
// MediaRouter control category of a cast receiver application.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForRemotePlayback(String applicationId) {
        if (applicationId == null || applicationId.isEmpty()) {
            throw new IllegalArgumentException("applicationId must not be empty");
        }
        return CATEGORY_CAST + "_REMOTE_PLAYBACK/" + applicationId;
    }
}
