/*
 * Replaces the stored recommendations of one type with a given list, writing one row per
 * recommendation and one per image. persist opens its own writable database through
 * MediaInfoSQLiteHelper, using the application instance as context. Within one transaction it
 * deletes the rows whose type matches the first non-null type in the list and inserts the new
 * entries, then closes the database. The list can be set whole, or changed one entry at a time,
 * before persist is called.
 */
package com.calvezo.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.database.SelectionQueryBuilder;
import com.calvezo.mediainfo.model.media.MediaType;
import com.calvezo.mediainfo.model.recomendation.Image;
import com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo;
import com.calvezo.util.Log;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

public class RecommendationsPersister {
	private static final String TAG = RecommendationsPersister.class.getName();
	/**
	 * This may be null: add creates a list on demand, and remove and persist treat null as empty.
	 */
	private List<RecommendedMediaInfo> mRecommendations;


	private void init() {
		mRecommendations = Lists.newArrayList();
	}

	public RecommendationsPersister(List<RecommendedMediaInfo> recommendations) {
		setRecommendations(recommendations);
	}

	/**
	 * Persist recommendations data in database.
	 * 
	 * @return {@code true} if inserted, {@code false} - otherwise
	 */
	public boolean persist() {
		// persist returns false both for a null or empty list, where nothing is written, and when
		// any step throws.
		boolean persisted = true;

		if (getRecommendations() == null || getRecommendations().size() == 0) {
			Log.d(TAG, "No data to persist!");
			return !persisted;
		}

		MediaInfoSQLiteHelper dbHelper = new MediaInfoSQLiteHelper(CalveZoTV.getInstance());
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Null entries and null types are skipped, and the first remaining type's string wins. For
		// example, types [null, A, B] give A's string. If every type is null, the result is null
		// and the deletes target rows with no type.
		String recommendationsType = FluentIterable.from(mRecommendations).filter(Predicates.notNull()).transform(new Function<RecommendedMediaInfo, String>() {
			@Override
			public String apply(RecommendedMediaInfo recommendedMediaInfo) {
				MediaType type = recommendedMediaInfo.getType();
				return type == null ? null : type.toString();
			}
		}).firstMatch(Predicates.notNull()).orNull();

		// Both deletes and all inserts share this transaction. An exception skips
		// setTransactionSuccessful, so endTransaction rolls back and the old rows stay.
		database.beginTransaction();
		try {
			deleteRecommendations(database, recommendationsType);
			deleteRecommendationImages(database, recommendationsType);

			// Every non-null entry is inserted whatever its type, but only rows of the chosen type
			// were deleted above.
			for (RecommendedMediaInfo currentRecommendation : mRecommendations) {
				if (currentRecommendation != null) {
					insertRecommendation(database, currentRecommendation);
					insertRecommendationImages(database, currentRecommendation);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception exception) {
			Log.e(TAG, exception.toString());
			// This turns the result to false after the error is logged.
			persisted = !persisted;
		} finally {
			database.endTransaction();
			// The database is closed after each call, and the next persist opens it again.
			database.close();
		}

		return persisted;
	}


	private void deleteRecommendations(SQLiteDatabase db, String type) {
		SelectionQueryBuilder recDeleteClauseBuilder = new SelectionQueryBuilder();

		// SQL's IS, unlike =, also matches NULL against NULL, so a null type can select the
		// untyped rows.
		recDeleteClauseBuilder.expr("type", " IS ", type);
		db.delete("recommended_media", recDeleteClauseBuilder.createClause(), recDeleteClauseBuilder.createArgsArray());
	}


	private void deleteRecommendationImages(SQLiteDatabase db, String recommendationType) {
		SelectionQueryBuilder recImagesDeleteClauseBuilder = new SelectionQueryBuilder();

		recImagesDeleteClauseBuilder.expr("recommendation_type", " IS ", recommendationType);
		db.delete("recommended_media_images", recImagesDeleteClauseBuilder.createClause(), recImagesDeleteClauseBuilder.createArgsArray());
	}


	private void insertRecommendation(SQLiteDatabase db, RecommendedMediaInfo recommendation) {
		ContentValues recommendationValues = new ContentValues();

		recommendationValues.put("_id", recommendation.getId());
		recommendationValues.put("title", recommendation.getTitle());
		recommendationValues.put("description", recommendation.getDescription());
		// A missing type leaves the nullable type column NULL.
		if (recommendation.getType() != null) {
			recommendationValues.put("type", recommendation.getType().toString());
		}
		recommendationValues.put("web_resource_uri", recommendation.getWebResourceUri());
		recommendationValues.put("app_resource_uri", recommendation.getAppResourceUri());

		// Within the table, ON CONFLICT REPLACE makes a repeated _id and type pair overwrite the
		// earlier row. SQLiteDatabase.insert returns -1 instead of throwing on most errors, so one
		// failed row does not roll back the others.
		db.insert("recommended_media", null, recommendationValues);
	}


	private void insertRecommendationImages(SQLiteDatabase db, RecommendedMediaInfo recommendation) {
		List<Image> imagesList = recommendation.getImages();

		if (imagesList != null) {
			for (Image currentImage : imagesList) {
				ContentValues recommendationImagesValues = new ContentValues();

				recommendationImagesValues.put("recommendation_id", recommendation.getId());
				if (recommendation.getType() != null) {
					recommendationImagesValues.put("recommendation_type", recommendation.getType().toString());
				}
				// Each image row carries the recommendation's id and type so it can be matched and
				// deleted by type.
				recommendationImagesValues.put("resource_uri", currentImage.getUrl());
				recommendationImagesValues.put("width", currentImage.getWidth());
				recommendationImagesValues.put("height", currentImage.getHeight());

				db.insert("recommended_media_images", null, recommendationImagesValues);
			}
		}
	}


	public boolean add(RecommendedMediaInfo recommendation) {
		if (getRecommendations() == null) {
			// init creates a mutable ArrayList when none is set, so the first add works on a
			// persister built with null.
			init();
		}
		return mRecommendations.add(recommendation);
	}

	public boolean remove(RecommendedMediaInfo recommendation) {
		// With no list set, this reports false instead of throwing.
		return ((getRecommendations() == null) ? false : mRecommendations.remove(recommendation));
	}

	public List<RecommendedMediaInfo> getRecommendations() {
		return mRecommendations;
	}

	public void setRecommendations(List<RecommendedMediaInfo> recommendations) {
		this.mRecommendations = recommendations;
	}
}
