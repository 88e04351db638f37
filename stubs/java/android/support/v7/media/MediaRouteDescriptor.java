// Stand-in for mediarouter-v7's android.support.v7.media.MediaRouteDescriptor: what a provider
// publishes about one of its routes.
package android.support.v7.media;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MediaRouteDescriptor {

    final String mId;
    final String mName;
    String mDescription;
    final List<IntentFilter> mControlFilters = new ArrayList<>();
    int mPlaybackType = MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE;
    int mPlaybackStream = -1;
    int mVolumeHandling;
    int mVolume;
    int mVolumeMax;
    Bundle mExtras;

    private MediaRouteDescriptor(String id, String name) {
        mId = id;
        mName = name;
    }

    public static final class Builder {
        private final MediaRouteDescriptor mDescriptor;

        public Builder(String id, String name) {
            if (id == null || name == null) {
                throw new IllegalArgumentException("id and name must not be null");
            }
            mDescriptor = new MediaRouteDescriptor(id, name);
        }

        public Builder setDescription(String description) {
            mDescriptor.mDescription = description;
            return this;
        }

        public Builder addControlFilters(Collection<IntentFilter> filters) {
            mDescriptor.mControlFilters.addAll(filters);
            return this;
        }

        public Builder setPlaybackType(int playbackType) {
            mDescriptor.mPlaybackType = playbackType;
            return this;
        }

        /**
         * Package-private here; the library's setPlaybackStream is public.
         */
        Builder setPlaybackStream(int playbackStream) {
            mDescriptor.mPlaybackStream = playbackStream;
            return this;
        }

        public Builder setVolumeHandling(int volumeHandling) {
            mDescriptor.mVolumeHandling = volumeHandling;
            return this;
        }

        public Builder setVolume(int volume) {
            mDescriptor.mVolume = volume;
            return this;
        }

        public Builder setVolumeMax(int volumeMax) {
            mDescriptor.mVolumeMax = volumeMax;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mDescriptor.mExtras = extras;
            return this;
        }

        /**
         * Hands back the builder's own descriptor, so later setter calls still change it; the
         * library builds a new descriptor on each call.
         */
        public MediaRouteDescriptor build() {
            return mDescriptor;
        }
    }
}
