package com.calvezo.mediainfo.api;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import com.calvezo.mediainfo.dictionary.MediaInfoDictionary;
import com.calvezo.mediainfo.model.lastwatched.LastWatchedMediaInfo;
import com.calvezo.mediainfo.model.media.MediaType;
import com.calvezo.mediainfo.model.recomendation.Image;
import com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Interface to the CalveZo Media Info service
 */
public class MediaInfoManager {

    /**
     * Compared ignoring case, so "CALVEZO" and "calvezo" are both accepted.
     */
    private static final String DATA_SCHEME = "calvezo";

    private Context mContext;

    /**
     * Create media info manager. It requires provided context.
     * @param context any context, it will be used to resolve the content resolver and to start activities.
     */
    public MediaInfoManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context may not be null!");
        }

        mContext = context;
    }

    /**
     * Open the application resource represented by the specified URI. URI can be retrieved by fetching
     * {@link LastWatchedMediaInfo} or {@link RecommendedMediaInfo}.
     * @param uri resource URI
     */
    void openResource(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("URI may not be null!");
        }

        // Rejects relative URIs (no scheme) as well as foreign schemes before an ACTION_VIEW
        // intent is built, so only this scheme is ever opened.
        if (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase(DATA_SCHEME)) {
            throw new IllegalArgumentException(String
                    .format("Unknown URI! Only '%s' data scheme is supported!", DATA_SCHEME));
        }

        Intent calvezoIntent = new Intent(Intent.ACTION_VIEW, uri);
        // If the context is not an Activity, startActivity may need FLAG_ACTIVITY_NEW_TASK; no
        // flag is added here.
        mContext.startActivity(calvezoIntent);
    }

    void openResource(String uri) {
        // A null string reaches Uri.parse unchecked; only a non-null Uri gets the explicit
        // argument checks above.
        openResource(Uri.parse(uri));
    }

    /**
     * Open the application resource represented by the specified {@link com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo}.
     * @param recommendedMediaInfo recommendation holder
     */
    public void openResource(RecommendedMediaInfo recommendedMediaInfo) {
        String appResource = recommendedMediaInfo.getAppResourceUri();
        openResource(appResource);
    }

    /**
     * Open the application resource represented by the specified {@link LastWatchedMediaInfo}.
     * @param recommendedMediaInfo recommendation holder
     */
    public void openResource(LastWatchedMediaInfo recommendedMediaInfo) {
        String appResource = recommendedMediaInfo.getAppResourceUri();
        openResource(appResource);
    }

    /**
     * Asynchronously returns {@link LastWatchedMediaInfo} object, which represents last watched
     * media within the application. If no last resource is available the value returned to callback
     * is null.
     *
     * @param callback {@link com.calvezo.mediainfo.api.Callback} to return the result on
     */
    public void requestLastWatchedMediaInfo(Callback<LastWatchedMediaInfo> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback may not be null!");
        }

        Callable<LastWatchedMediaInfo> callable = new Callable<LastWatchedMediaInfo>() {
            @Override
            public LastWatchedMediaInfo call() throws Exception {
                return requestLastWatchedMediaInfo();
            }
        };

        ListenableDataFetcher<LastWatchedMediaInfo> fetcher = new ListenableDataFetcher<>(callable,
                callback);
        fetcher.fetch();
    }

    /**
     * Synchronously recommendation information for last watched media.
     *
     * Care must be taken to check the data being returned could be null if no last watched data
     * were recorded. If null is not handled correctly calling code would raise a null pointer
     * exception
     *
     * This method will throw an runtime exception when executed on the main UI thread.
     *
     * @returns LastWatchedMediaInfo; can be null
     */
    public LastWatchedMediaInfo requestLastWatchedMediaInfo() {
        // The query below is blocking I/O, so it is refused on the main thread; the async overload
        // runs it on the fetcher's worker thread instead.
        checkMainThread();

        Uri contentUri = MediaInfoDictionary.LastWatchedMediaTable.CONTENT_URI;

        // Only the first row is read; any further rows are ignored.
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String id = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.ID));
                String title = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.TITLE));
                String description = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.DESCRIPTION));
                String type = cursor.getString(cursor
                        .getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.TYPE));
                String imageUri = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.IMAGE_URI));
                String appResourceUri = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.APP_RESOURCE_URI));
                long duration = cursor
                        .getLong(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.DURATION));
                long timeWatched = cursor.
                        getLong(cursor.getColumnIndex(MediaInfoDictionary.LastWatchedMediaTable.TIME_WATCHED));
                // The cursor is closed on both branches; an exception thrown while reading the
                // columns would leave it open.
                cursor.close();
                return new LastWatchedMediaInfo(id, title, description, type, imageUri,
                        appResourceUri, duration, timeWatched);
            } else {
                cursor.close();
            }
        }

        // Returned both when the resolver gives no cursor and when the table is empty.
        return null;
    }

    /**
     * Asynchronously returns list of {@link RecommendedMediaInfo} objects, which represent recommended
     * media within the application.
     *
     * @param callback {@link com.calvezo.mediainfo.api.Callback} to return the result on
     */
    public void requestRecommendedMediaInfo(Callback<List<RecommendedMediaInfo>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback may not be null!");
        }

        Callable<List<RecommendedMediaInfo>> callable = new Callable<List<RecommendedMediaInfo>>() {
            @Override
            public List<RecommendedMediaInfo> call() throws Exception {
                return requestRecommendedMediaInfo();
            }
        };

        ListenableDataFetcher<List<RecommendedMediaInfo>> fetcher = new ListenableDataFetcher<>(callable,
                callback);
        fetcher.fetch();
    }

    /**
     * Synchronously retrieves the recommended information for media.
     * It retrieves the default recommended items.
     *
     * @return a List of recommended items
     */
    public List<RecommendedMediaInfo> requestRecommendedMediaInfo() {
        // The plain content URI has no "type" parameter, so the selection built from it becomes
        // "type IS null".
        return requestRecommendedMediaInfo(MediaInfoDictionary.RecommendedMediaTable.CONTENT_URI);
    }

    /**
     * Asynchronously returns list of {@link RecommendedMediaInfo} objects, which represent recommended
     * media within the application.
     *
     * @param lastWatchedMediaInfo {@link LastWatchedMediaInfo} containing the data for last watched resource
     * @param callback {@link com.calvezo.mediainfo.api.Callback} to return the result on
     */
    public void requestRecommendedMediaInfo(final LastWatchedMediaInfo lastWatchedMediaInfo,
            Callback<List<RecommendedMediaInfo>> callback) {
        if (lastWatchedMediaInfo == null || callback == null) {
            throw new IllegalArgumentException("Specified arguments may not be null!");
        }

        Callable<List<RecommendedMediaInfo>> callable = new Callable<List<RecommendedMediaInfo>>() {
            @Override
            public List<RecommendedMediaInfo> call() throws Exception {
                return requestRecommendedMediaInfo(lastWatchedMediaInfo);
            }
        };

        ListenableDataFetcher<List<RecommendedMediaInfo>> fetcher = new ListenableDataFetcher<>(callable,
                callback);
        fetcher.fetch();
    }

    /**
     * Synchronously retrieves the recommended information for media.
     *
     * @param lastWatchedMediaInfo {@link LastWatchedMediaInfo} containing the recommendation data
     * @return a List of recommended items
     */
    public List<RecommendedMediaInfo> requestRecommendedMediaInfo(LastWatchedMediaInfo lastWatchedMediaInfo) {
        if (lastWatchedMediaInfo == null) {
            throw new IllegalArgumentException("Specified argument may not be null");
        }

        Uri baseUri = MediaInfoDictionary.RecommendedMediaTable.CONTENT_URI;

        // A null type is passed as a null query value; buildRecommendationsSelectionClause then
        // finds no type parameter and filters on "type IS null".
        String typeString = lastWatchedMediaInfo.getType() == null
            ? null : lastWatchedMediaInfo.getType().toString();

        // Type and id travel as query parameters; the provider reads them from the URI, while only
        // the type is also turned into the selection clause here.
        Uri contentUri = baseUri.buildUpon()
            .appendQueryParameter(MediaInfoDictionary.RecommendedMediaTable.TYPE, typeString)
            .appendQueryParameter(MediaInfoDictionary.RecommendedMediaTable.ID, lastWatchedMediaInfo.getId())
            .build();

        return requestRecommendedMediaInfo(contentUri);
    }

    /*
     * Synchronously retrieves the recommended data for the Uri specified. The Uri may have
     * query parameters specifying the criteria for requesting the data to be fetched
     */
    private List<RecommendedMediaInfo> requestRecommendedMediaInfo(Uri contentUri) {
        if (contentUri == null) {
            throw new IllegalArgumentException("Specified URI may not be null!");
        }

        checkMainThread();

        List<RecommendedMediaInfo> result = new ArrayList<>();

        // The selection is derived from the URI itself, so every caller gets the same type filter
        // logic.
        Cursor cursor = mContext.getContentResolver().query(contentUri, null,
            buildRecommendationsSelectionClause(contentUri), null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaTable.ID));
                String title = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaTable.TITLE));
                String description = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaTable.DESCRIPTION));
                String type = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaTable.TYPE));

                // One extra query per recommendation row, made while the outer cursor is still
                // open; N rows cost N + 1 queries.
                List<Image> imageList = requestRecommendationImages(id, MediaType.determineResourceType(type));

                String webResourceUri = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaTable.WEB_RESOURCE_URI));
                String appResourceUri = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaTable.APP_RESOURCE_URI));

                RecommendedMediaInfo recommendedMediaInfo = new RecommendedMediaInfo(id, title, description,
                        imageList, type, webResourceUri, appResourceUri);
                result.add(recommendedMediaInfo);
            }
            cursor.close();
        }

        // Never null: an empty list is returned when nothing matches or the resolver gives no
        // cursor.
        return result;
    }

    /*
     * Builds the SQLite query for the "recommended" Uri
     */
    private String buildRecommendationsSelectionClause(Uri uri) {
        String parameterType = uri.getQueryParameter(
            MediaInfoDictionary.RecommendedMediaTable.TYPE);

        // "IS" rather than "=" so the literal null matches rows whose type is NULL. A present
        // value is quoted and escaped, e.g. movie becomes 'movie' and O'Neil becomes 'O''Neil'.
        parameterType = parameterType == null ?
                "null" : DatabaseUtils.sqlEscapeString(parameterType);

        return MediaInfoDictionary.RecommendedMediaTable.TYPE + " IS " + parameterType;
    }

    private void checkMainThread() {
        // Compares Looper instances; a background thread without a Looper gets null and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This action is not allowed on main thread!");
        }
    }

    private List<Image> requestRecommendationImages(String recommendationId, MediaType recommendationType) {
        List<Image> result = new ArrayList<>();

        Uri contentUri = MediaInfoDictionary.RecommendedMediaImagesTable.CONTENT_URI;
        Cursor cursor = mContext.getContentResolver().query(contentUri, null,
                buildRecommendationsImagesSelectionClause(recommendationId, recommendationType), null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String resourceUri = cursor
                        .getString(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaImagesTable.RESOURCE_URI));
                int width = cursor
                        .getInt(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaImagesTable.WIDTH));
                int height = cursor
                        .getInt(cursor.getColumnIndex(MediaInfoDictionary.RecommendedMediaImagesTable.HEIGHT));

                Image image = new Image(resourceUri, width, height);
                result.add(image);
            }
            cursor.close();
        }

        return result;
    }

    private String buildRecommendationsImagesSelectionClause(String recommendationId, MediaType recommendationType) {
        // A null id is not guarded here before escaping.
        recommendationId = DatabaseUtils.sqlEscapeString(recommendationId);
        // Example: id 5 and a type whose text is series give "recommendation_id IS '5' AND
        // recommendation_type IS 'series'"; a null type yields "recommendation_type IS null".
        return MediaInfoDictionary.RecommendedMediaImagesTable.RECOMMENDATION_ID + " IS " + recommendationId
                + " AND " + MediaInfoDictionary.RecommendedMediaImagesTable.RECOMMENDATION_TYPE + " IS "
                + (recommendationType == null
                ? "null"
                : DatabaseUtils.sqlEscapeString(recommendationType.toString()));
    }

}
