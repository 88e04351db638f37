// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.videoad.Ad: an AdData that carries
// the rich-media part, whose CSS every element of the ad is built with.
package com.mibeza.sdk.android.videoad;

import org.json.JSONObject;

public class Ad extends AdData {
    private final RichMedia mRichMedia;

    public Ad(AdConfig config, JSONObject css) {
        super(config);
        mRichMedia = new RichMedia(css);
    }

    public RichMedia getRichMedia() {
        return mRichMedia;
    }

    public static class RichMedia {
        public JSONObject css;

        RichMedia(JSONObject css) {
            this.css = css;
        }
    }
}
