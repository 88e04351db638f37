/*
 * Event types for the video list: page load success or failure, a tapped content item and a tapped
 * header.
 */
package com.calvezo.app.fragment.vod.event;

import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Header;

public interface VideoListFragmentEvent {

    /**
     * Classes nested in an interface are implicitly public and static, so these can be created
     * without an outer instance.
     */
    public final class PageLoaded {
    }

    public final class PageFailed {
    }

    public static final class Click {

        private final ContentItem mContentItem;

        public Click(ContentItem contentItem) {
            mContentItem = contentItem;
        }

        public ContentItem getContentItem() {
            return mContentItem;
        }

    }

    public static final class HeaderClick {

        private final Header mHeader;

        public HeaderClick(Header header) {
            mHeader = header;
        }

        public Header getHeader() {
            return mHeader;
        }

    }

}
