/*
 * Maps one image of a recording to a row of the recording_image table through ORMLite. Each row
 * points at its recording through a foreign key. The primary key is an MD5 hex digest built from
 * the image's own details, so the same recording, type, URL and size always produce the same ID.
 */
package com.calvezo.app.database.table;

import com.google.common.hash.Hashing;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.nio.charset.Charset;

@DatabaseTable(tableName = "recording_image")
public class RecordingImageTable {

	@DatabaseField(columnName = "_id", id = true)
	private String mId;
	/**
	 * The column definition adds ON DELETE CASCADE, so rows here go away together with the
	 * recording row they reference.
	 */
	@DatabaseField(columnName = "fk_recording", canBeNull = false,
		foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true,
		columnDefinition = "VARCHAR REFERENCES recording(_id) ON DELETE CASCADE",
		foreignColumnName = "_id")
	private RecordingTable mRecording;

	@DatabaseField(columnName = "type", dataType = DataType.ENUM_STRING)
	private ImageType mType;
	@DatabaseField(columnName = "width")
	private int mWidth;
	@DatabaseField(columnName = "height")
	private int mHeight;
	@DatabaseField(columnName = "uri")
	private String mUrl;

	/**
	 * ORMLite requires no-arg constructor.
	 */
	public RecordingImageTable() {
	}

	/**
	 * recording must not be null, because its ID is read to build the primary key.
	 */
	public RecordingImageTable(RecordingTable recording, ImageType type, int width, int height, String url) {
		final String idBase = recording.getId() + type + url + width + height;
		// The key is the lowercase hex MD5 of the concatenated string, encoded with the platform
		// default charset.
		mId = Hashing.md5().hashString(idBase, Charset.defaultCharset()).toString();
		mRecording = recording;
		mType = type;
		mWidth = width;
		mHeight = height;
		mUrl = url;
	}

	public String getId() {
		return mId;
	}

	public RecordingTable getRecording() {
		return mRecording;
	}

	public ImageType getType() {
		return mType;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getUrl() {
		return mUrl;
	}
}
