/*
 * Creates and versions the SQLite file holding three tables: last-watched media, recommended
 * media, and images of recommended media. Any version change drops all three tables and recreates
 * them empty, so stored rows do not survive an upgrade. A static helper checks whether a table
 * name exists; the provider uses it to validate URIs.
 */
package com.calvezo.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvezo.util.Log;

public class MediaInfoSQLiteHelper extends SQLiteOpenHelper {
	private static final String TAG = MediaInfoSQLiteHelper.class.getName();
	/**
	 * Raising this number makes the next open call onUpgrade, which erases all stored rows.
	 */
	public static final int DATABASE_VERSION = 8;
	public static final String DATABASE_NAME = "media_info.db";

	public MediaInfoSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file is first created, on the first
		// getReadableDatabase or getWritableDatabase call.
		db.execSQL(lastWatchedMediaCreateQuery());
		db.execSQL(recommendedMediaCreateQuery());
		db.execSQL(recommendedImagesCreateQuery());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion +
				". Old data will be destroyed!");

		// IF EXISTS keeps the upgrade from failing when a table is already missing.
		db.execSQL("DROP TABLE IF EXISTS last_watched_media");
		db.execSQL("DROP TABLE IF EXISTS recommended_media");
		db.execSQL("DROP TABLE IF EXISTS recommended_media_images");

		// Reusing onCreate keeps the schema defined in one place.
		onCreate(db);
	}

	/**
	 * Check if table exists in database.
	 * 
	 * @param database a database to find table in
	 * @param table table name to check
	 * @return <code>true</code>, if table exists in the database
	 */
	public static boolean tableExists(SQLiteDatabase database, String table) {
		// A null or closed database throws instead of returning false.
		if (database == null || !database.isOpen()) {
			throw new IllegalArgumentException("Database is not specified or is closed!");
		}
		if (table == null) {
			return false;
		}
		// The name is bound as an argument, and only entries of type 'table' match, so views and
		// indexes with that name are not reported.
		String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?;";
		Cursor cursor = database.rawQuery(query, new String[] { table });
		boolean exists = false;
		if (cursor != null) {
			// Any returned row means the table exists. The cursor is closed whether or not a row
			// was found.
			if (cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

	private static String lastWatchedMediaCreateQuery() {
		// ON CONFLICT REPLACE makes an insert with an existing _id and type pair replace the
		// stored row instead of failing.
		String createTableSQL = " CREATE TABLE last_watched_media (" +
				"_id TEXT NOT NULL, " +
				"  image_uri TEXT, " +
				"  title TEXT NOT NULL, " +
				"  description TEXT, " +
				"  type TEXT, " +
				"  app_resource_uri TEXT NOT NULL, " +
				"  duration INTEGER NOT NULL, " +
				"  time_watched INTEGER NOT NULL, " +
				" PRIMARY KEY (_id, type) ON CONFLICT REPLACE);";

		return createTableSQL;
	}

	private static String recommendedMediaCreateQuery() {
		String createTableSQL = " CREATE TABLE recommended_media (" +
				"_id TEXT NOT NULL, " +
				" title TEXT NOT NULL, " +
				" description TEXT, " +
				" type TEXT, " +
				" web_resource_uri TEXT NOT NULL, " +
				" app_resource_uri TEXT NOT NULL, " +
				" PRIMARY KEY (_id, type)  ON CONFLICT REPLACE);";

		return createTableSQL;
	}

	private static String recommendedImagesCreateQuery() {
		String createTableSQL = " CREATE TABLE recommended_media_images (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				" recommendation_id TEXT NOT NULL, " +
				" recommendation_type TEXT, " +
				" resource_uri TEXT NOT NULL, " +
				" width INTEGER NOT NULL, " +
				" height INTEGER NOT NULL);";

		return createTableSQL;
	}
}
