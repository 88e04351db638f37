/*
 * Supplies SQLite trigger SQL that, after a channel row is deleted, deletes that channel's group
 * once no channel references it any more.
 */
package com.calvezo.app.database.trigger;

public class ChannelAfterDeleteTrigger implements Trigger {

	@Override
	public String getBody() {
		// IF NOT EXISTS lets this statement run again without an error.
		return " CREATE TRIGGER IF NOT EXISTS tr_delete_empty_groups_ad AFTER DELETE ON "
				+ "channel" + " WHEN (SELECT Count() FROM " + "channel"
				+ " WHERE " + "fk_channel_group"
				+ " = OLD." + "fk_channel_group" + ") = 0 BEGIN "
				+ "    DELETE FROM " + "channel_group"
				+ " WHERE " + "_id" + " = OLD." + "fk_channel_group" + "; "
				+ " END;";
	}
}
