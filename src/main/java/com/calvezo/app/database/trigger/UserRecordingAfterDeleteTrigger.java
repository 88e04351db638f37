/*
 * Supplies SQLite trigger SQL that, after a user_recording link is deleted, deletes the recording
 * itself once no link references it. That recording's image rows then fall to recording_image's
 * cascade.
 */
package com.calvezo.app.database.trigger;

public class UserRecordingAfterDeleteTrigger implements Trigger {

	@Override
	public String getBody() {
		return " CREATE TRIGGER IF NOT EXISTS tr_delete_recordings_with_no_references_ad AFTER DELETE ON "
				+ "user_recording" + " WHEN (SELECT Count() FROM " + "user_recording"
				+ " WHERE " + "fk_recording"
				+ " = OLD." + "fk_recording" + ") = 0 BEGIN "
				+ "    DELETE FROM " + "recording"
				+ " WHERE " + "_id" + " = OLD." + "fk_recording" + "; "
				+ " END;";
	}
}
