package com.calvezo.app.database.table;

import com.google.common.hash.Hashing;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.nio.charset.Charset;

/**
 * Links a user to a recording; several users may share one recording row.
 */
@DatabaseTable(tableName = "user_recording")
public class UserRecordingTable {

	@DatabaseField(columnName = "_id", id = true)
	private String mId;
	@DatabaseField(columnName = "user")
	private String mUser;
	/**
	 * Refresh depth 5 lets a loaded link reach the recording's channel and beyond in one read.
	 */
	@DatabaseField(columnName = "fk_recording",
		canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true,
		maxForeignAutoRefreshLevel = 5, foreignColumnName = "_id")
	private RecordingTable mRecording;

	/**
	 * ORMLite requires no-arg constructor.
	 */
	public UserRecordingTable() {
	}

	public UserRecordingTable(String user, RecordingTable recording) {
		mId = generateId(user, recording.getId());
		mUser = user;
		mRecording = recording;
	}

	/**
	 * Generates a unique ID for an user-recording link (UserRecordingTable).
	 * @param accountHash user's account hash
	 * @param recordingId recording ID
	 * @return unique link ID
	 */
	public static String generateId(String accountHash, String recordingId) {
		return generateId(accountHash, (Object) recordingId);
	}

	/**
	 * Generates a unique ID for an user-recording link (UserRecordingTable).
	 * @param accountHash user's account hash
	 * @param recordingId recording ID
	 * @return unique link ID
	 */
	public static String generateId(String accountHash, int recordingId) {
		return generateId(accountHash, (Object) recordingId);
	}

	/**
	 * Both public overloads funnel here, so a String and an int recording ID with the same digits
	 * give the same link ID.
	 */
	private static String generateId(String accountHash, Object recordingId) {
		final String idBase = accountHash + recordingId;
		// Uses the platform default charset, so IDs stay stable only while that charset does not
		// change for non-ASCII account hashes.
		return Hashing.md5().hashString(idBase, Charset.defaultCharset()).toString();
	}
}
