// Stand-in for Google Play services' com.google.android.gms.common.images.WebImage: an image URL
// attached to cast media.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    /**
     * Never read: there is no getUrl, unlike the Play services class.
     */
    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }
}
