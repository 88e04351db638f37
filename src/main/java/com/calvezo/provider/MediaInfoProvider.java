/*
 * Exposes the SQLite tables from MediaInfoSQLiteHelper through a ContentProvider. The last URI
 * path segment is taken as the table name, after checking that such a table exists. A query on
 * recommended_media first fetches recommendations from RecommendationsController and stores them
 * through RecommendationsPersister, so the cursor reads the rows just written. Insert, update and
 * delete notify the content resolver on the URI, and a batch runs inside one database transaction.
 */
package com.calvezo.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.calvezo.app.api.contoller.recommendation.RecommendationsController;
import com.calvezo.mediainfo.model.media.MediaType;
import com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo;
import com.calvezo.util.Log;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MediaInfoProvider extends ContentProvider {
	/**
	 * getType returns this for every valid table URI, whether it names a list or an item.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.calvezo.mediainfo";
	private static final String TAG = MediaInfoProvider.class.getName();

	/**
	 * Opened once in onCreate; it stays null if opening fails, and onCreate then returns false.
	 */
	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		MediaInfoSQLiteHelper dbHelper = new MediaInfoSQLiteHelper(context);
		
		try {
			database = dbHelper.getWritableDatabase();
		} catch (SQLiteException exception) {
			// The failure is logged rather than rethrown, leaving database null.
			Log.wtf(TAG, exception);
		}

		return (database != null);
	}

	/**
	 * Throws exception if URI don't point at table in the database.
	 * 
	 * @param uri URI to check
	 * @throws IllegalArgumentException if URI is invalid
	 */
	private void verifyUri(Uri uri) {
		// Only the last segment counts. For example, ".../recommended_media?type=x" passes, but
		// ".../recommended_media/5" is rejected unless a table named "5" exists. tableExists also
		// throws if the database is null or closed.
		if (uri == null || !MediaInfoSQLiteHelper.tableExists(database, uri.getLastPathSegment())) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
	}

	private String getTableNameFromUri(Uri uri) {
		verifyUri(uri);
		return uri.getLastPathSegment();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Validation comes first, so an unknown table throws before any recommendations are
		// fetched.
		final String tableName = getTableNameFromUri(uri);

		if (tableName.equals("recommended_media")) {
			// The fetch and the write run synchronously on the caller's thread before the table is
			// read.
			persistRecommendations(uri);
		}

		// Set the table
		queryBuilder.setTables(tableName);
		// There is no grouping; the caller's projection, selection and sort order pass straight
		// through.
		Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		if (cursor != null) {
			// This registers the URI so later notifyChange calls on it reach observers of this
			// cursor.
			cursor.setNotificationUri(getContextSafe().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row = database.insert(getTableNameFromUri(uri), "", values);
		
		// SQLiteDatabase.insert returns -1 on failure. A positive row id, for example 7, yields
		// the URI with "/7" appended, and that URI is notified.
		if (row > 0) {
			Uri newUri = ContentUris.withAppendedId(uri, row);
			getContextSafe().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		throw new SQLException("Failed to add a new record into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int cnt = database.update(getTableNameFromUri(uri), values, selection, selectionArgs);
		// Observers are notified even when no row changed.
		getContextSafe().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int cnt = database.delete(getTableNameFromUri(uri), selection, selectionArgs);
		getContextSafe().getContentResolver().notifyChange(uri, null);
		return cnt;
	}
	
	@Override
	public String getType(Uri uri) {
		// Unknown tables throw IllegalArgumentException rather than returning null.
		verifyUri(uri);
		return CONTENT_TYPE;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations ) throws OperationApplicationException {
		ContentProviderResult[] result;

		// super.applyBatch runs each operation through this provider's own insert, update and
		// delete. If any of them throws, setTransactionSuccessful is skipped and endTransaction
		// rolls the whole batch back.
		database.beginTransaction();
		try {
			result = super.applyBatch(operations);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}
	
	private void persistRecommendations(Uri uri) {
		RecommendationsController recommendationsController = new RecommendationsController();
		String parameterType = uri.getQueryParameter("type");
		String parameterId = uri.getQueryParameter("_id");
		List<RecommendedMediaInfo> recommendations;

		// Without "type", the full list is requested and any "_id" parameter is ignored.
		if (parameterType == null) {
			//Full list:
			if (parameterId != null) {
				Log.d(TAG, String.format("Query parameter '%s' is not specified in URI, ignoring parameter '%s'...", "type", "_id"));
			}
			Log.d(TAG, "Requesting recommendations data...");
			recommendations = recommendationsController.getRecommendedMedia();

			if (recommendations != null) {
				// Null entries are dropped. Each remaining entry is rebuilt from its id, title,
				// description, images and URIs, with null in place of the fifth constructor
				// argument. FluentIterable.toList returns an immutable list.
				recommendations = FluentIterable.from(recommendations).filter(Predicates.notNull()).transform(new Function<RecommendedMediaInfo, RecommendedMediaInfo>() {
					@Override
					public RecommendedMediaInfo apply(RecommendedMediaInfo in) {
						RecommendedMediaInfo out = new RecommendedMediaInfo(in.getId(), in.getTitle(), in.getDescription(),
								in.getImages(), null, in.getWebResourceUri(), in.getAppResourceUri());
						return out;
					}
				}).toList();
			}
		} else {
			//Specific item:
			Log.d(TAG, String.format("Requesting specified recommendations data... Params: ['%s'=%s, '%s'=%s]",
					"type", MediaType.determineResourceType(parameterType), "_id", parameterId));
			// The type string is converted by MediaType.determineResourceType, and the call asks
			// for the single item with that type and id.
			recommendations = recommendationsController.getRecommendedMediaSpecific(MediaType.determineResourceType(parameterType), parameterId);
		}

		// A null or empty list writes nothing. Otherwise the persister deletes the stored rows of
		// the first non-null type found in the list and writes these entries.
		RecommendationsPersister recommendationsPersister = new RecommendationsPersister(recommendations);
		recommendationsPersister.persist();
	}

	private Context getContextSafe() {
		return getContext(); // no null check is done here
	}
}
