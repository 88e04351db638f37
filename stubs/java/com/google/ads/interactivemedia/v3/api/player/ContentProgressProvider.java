// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
