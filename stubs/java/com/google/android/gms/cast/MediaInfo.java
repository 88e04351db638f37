// Stand-in for Google Play services' com.google.android.gms.cast.MediaInfo: the media a sender
// loads on a cast receiver.
package com.google.android.gms.cast;

public final class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String mContentId;
    private int mStreamType;
    private String mContentType;
    private MediaMetadata mMetadata;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public static final class Builder {
        private final MediaInfo mInfo;

        public Builder(String contentId) {
            if (contentId == null || contentId.isEmpty()) {
                throw new IllegalArgumentException("content ID cannot be empty");
            }
            mInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mInfo.mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mInfo.mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mInfo.mMetadata = metadata;
            return this;
        }

        public MediaInfo build() {
            // Only STREAM_TYPE_BUFFERED passes here, because this stub defines no other stream
            // type; Play services' MediaInfo also accepts its other stream types, such as live.
            if (mInfo.mStreamType != STREAM_TYPE_BUFFERED || mInfo.mContentType == null) {
                throw new IllegalArgumentException("stream type and content type must be set");
            }
            return mInfo;
        }
    }
}
