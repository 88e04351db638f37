/*
 * Plane that shows a high- or low-quality icon from the config, matching the stream quality it is
 * given.
 */
package com.calvezo.player.cardboard.custom_view;

import com.calvezo.player.cardboard.Config3D;
import com.calvezo.player.cardboard.view.PlaneView3D;
import com.calvezo.player.source.Stream;

public class QualitySwitcher3D extends PlaneView3D {
    private Stream.StreamQuality mQuality;
    private Config3D mConfig;

    QualitySwitcher3D(String name, float width, float height, Config3D config) {
        super(name, width, height);
        mConfig = config;
    }

    public void setQuality(Stream.StreamQuality quality) {
        // Sets the background only when the quality changes, so repeated calls with the same value
        // do nothing; quality must not be null, since equals is called on it.
        if (mQuality == null || !mQuality.equals(quality)) {
            mQuality = quality;
            if (quality.equals(Stream.StreamQuality.HIGH)){
                setBackgroundFromDrawableResource(mConfig.getHighQualityDrawableRes());
            } else {
                setBackgroundFromDrawableResource(mConfig.getLowQualityDrawableRes());
            }
        }
    }

    public Stream.StreamQuality getQuality() {
        return mQuality;
    }
}
