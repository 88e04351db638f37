/*
 * Maps a recording to the recording table through ORMLite, holding its metadata, its stream and
 * download URLs and a local flag. Each row links to its channel through a foreign key. Its images
 * live in recording_image rows that point back at this row's _id, and they are loaded as a
 * collection when a recording is read.
 */
package com.calvezo.app.database.table;

import com.calvezo.app.api.model.recording.Recording;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "recording")
public class RecordingTable {

	/**
	 * Primary key that the fk_recording columns of recording_image and user_recording point at.
	 */
	@DatabaseField(canBeNull = false, columnName = "_id", id = true)
	private String mId;
	@DatabaseField(canBeNull = false, columnName = "title")
	private String mTitle;
	@DatabaseField(columnName = "description")
	private String mDescription;
	/**
	 * foreignAutoRefresh loads the channel whenever a recording is read, and
	 * maxForeignAutoRefreshLevel = 2 caps how deep such nested loading goes.
	 */
	@DatabaseField(columnName = "fk_channel",
		canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true,
		maxForeignAutoRefreshLevel = 2, foreignColumnName = "_id")
	private ChannelTable mChannel;
	/**
	 * DATE_LONG stores the start time as a long number rather than as date text.
	 */
	@DatabaseField(columnName = "time_start", format = "s", dataType = DataType.DATE_LONG)
	private Date mTimeStart;
	@DatabaseField(columnName = "duration")
	private long mDuration;

	/**
	 * ENUM_STRING stores the constant's name as text, so renaming a Status constant makes older
	 * rows unreadable.
	 */
	@DatabaseField(columnName = "status", dataType = DataType.ENUM_STRING)
	private Recording.Status mStatus;
	@DatabaseField(columnName = "stream_url")
	private String mStreamUrl;
	@DatabaseField(columnName = "download_url")
	private String mDownloadUrl;
	@DatabaseField(columnName = "local")
	private boolean mLocal;

	/**
	 * eager = true fills this collection with the matching recording_image rows every time a
	 * recording is read.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<RecordingImageTable> mImages;

	/**
	 * ORMLite requires no-arg constructor.
	 */
	public RecordingTable() {
	}

	/**
	 * The images collection is stored exactly as passed in. For rows read from the database,
	 * ORMLite fills it instead.
	 */
	public RecordingTable(String id, String title, String description, ChannelTable channel,
			Date timeStart, long duration, Recording.Status status, String streamUrl, String downloadUrl,
			boolean local, Collection<RecordingImageTable> images) {

		mId = id;
		mTitle = title;
		mDescription = description;
		mChannel = channel;
		mTimeStart = timeStart;
		mDuration = duration;
		mStatus = status;
		mStreamUrl = streamUrl;
		mDownloadUrl = downloadUrl;
		mLocal = local;
		mImages = images;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public ChannelTable getChannel() {
		return mChannel;
	}

	public Date getTimeStart() {
		return mTimeStart;
	}

	public long getDuration() {
		return mDuration;
	}

	public Recording.Status getStatus() {
		return mStatus;
	}

	public String getStreamUrl() {
		return mStreamUrl;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public boolean isLocal() {
		return mLocal;
	}

	public Collection<RecordingImageTable> getImages() {
		return mImages;
	}
}
