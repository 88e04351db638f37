package com.calvezo.mediainfo.dictionary;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Auxiliary class describing media info table in the media info provider
 */
public abstract class MediaInfoDictionary {

    /**
     * The authority in every content URI below; it must match the provider's declared authority,
     * or queries return no cursor.
     */
    public static final String PROVIDER_NAME = "com.calvezo.app.provider.MediaInfoProvider";

    /**
     * Build uri necessary to access table with given name
     * @param contentId table name which will be used in URI
     * @return URI for access table passed by name
     */
    private static Uri buildContentUri(String contentId) {
        // Runs during the static initialisation of the table classes, so a null here would fail
        // class loading rather than a single call.
        if(contentId == null) {
            throw new NullPointerException("Content ID must not be null.");
        }

        String contentUrl = ContentResolver.SCHEME_CONTENT + "://" + PROVIDER_NAME + "/" + contentId;
        return Uri.parse(contentUrl);
    }

    /**
     * This is auxiliary class describing table that contains recommended media information
     */
    public static abstract class RecommendedMediaTable {

        public static final String TABLE_NAME = "recommended_media";

        public static final Uri CONTENT_URI = buildContentUri(TABLE_NAME);

        /**
         * Also used as the query parameter name for the last watched id when requesting
         * recommendations.
         */
        public static final String ID = "_id";

        public static final String TITLE = "title";

        public static final String DESCRIPTION = "description";

        /**
         * Also used as the query parameter name carrying the type filter in recommendation URIs.
         */
        public static final String TYPE = "type";

        public static final String WEB_RESOURCE_URI = "web_resource_uri";

        public static final String APP_RESOURCE_URI = "app_resource_uri";
    }

    /**
     * This is auxiliary class describing table with recommended media folders images
     */
    public static abstract class RecommendedMediaImagesTable {

        public static final String TABLE_NAME = "recommended_media_images";

        public static final Uri CONTENT_URI = buildContentUri(TABLE_NAME);

        public static final String ID = "_id";

        /**
         * Holds the recommendation's _id value; rows are matched on this together with the
         * recommendation type.
         */
        public static final String RECOMMENDATION_ID = "recommendation_id";

        public static final String RECOMMENDATION_TYPE = "recommendation_type";

        public static final String RESOURCE_URI = "resource_uri";

        public static final String WIDTH = "width";

        public static final String HEIGHT = "height";

    }

    /**
     * This is auxiliary class describing table that contains information about
     * the resource user stopped at
     */
    public static abstract class LastWatchedMediaTable {

        public static final String TABLE_NAME = "last_watched_media";

        public static final Uri CONTENT_URI = buildContentUri(TABLE_NAME);

        public static final String ID = "_id";

        public static final String TITLE = "title";

        public static final String DESCRIPTION = "description";

        public static final String TYPE = "type";

        public static final String IMAGE_URI = "image_uri";

        public static final String APP_RESOURCE_URI = "app_resource_uri";

        public static final String DURATION = "duration";

        public static final String TIME_WATCHED = "time_watched";
    }
}
