/*
 * Copies recordings from an older standalone SQLite file on external storage into the app
 * database, then deletes that file's directory. For each legacy row whose media file still exists,
 * the channel and its group are looked up through the application class and upserted. The
 * recording and a per-user mapping row are then written. Every insert uses replace-on-conflict, so
 * running over the same data again overwrites rows rather than failing. Any exception is printed
 * and swallowed, and the legacy directory stays in place.
 */
package com.calvezo.app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.database.table.UserRecordingTable;
import com.calvezo.util.FileUtils;
import com.google.common.base.Preconditions;

import java.io.File;

class RecordingsMergeMigrationPolicy implements MigrationPolicy {
    /**
     * Target database that the migrated rows are written into; the legacy file is opened
     * separately in moveData.
     */
    private final SQLiteDatabase mDatabase;

    /**
     * Rejects a null database up front with a NullPointerException, so apply never has to check
     * it.
     */
    RecordingsMergeMigrationPolicy(SQLiteDatabase database) {
        Preconditions.checkNotNull(database);
        mDatabase = database;
    }

    /**
     * Does nothing when the legacy file is absent, which is also the state after a successful run
     * has deleted its directory.
     */
    @Override
    public void apply() {
        // The directory is deleted only once every row was copied, so a failed copy keeps the
        // older database.
        if (getLegacyDatabase().exists()) {
            try {
                moveData();
                // Deletes the whole recordings_meta directory, not just local_dvr.db, so any other
                // files stored beside it are removed too.
                FileUtils.deleteRecursively(getLegacyDatabase().getParentFile());
            } catch (Exception e) {
                // The exception is only printed; apply returns normally and the caller cannot tell
                // that the migration failed.
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads every row of the legacy content table and writes up to four rows per recording into
     * mDatabase; exceptions from either database propagate to apply.
     */
    private void moveData() throws Exception {
        String legacyDatabase = getLegacyDatabase().getAbsolutePath();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(legacyDatabase, null, SQLiteDatabase.OPEN_READWRITE);

        Cursor c = database.rawQuery("SELECT _id, user_login, file_path, channel_id, title, start_time, duration, download_url FROM content", null);

        while (c.moveToNext()) {
            String filePath = c.getString(c.getColumnIndex("file_path"));
            File check = new File(filePath);
            // Rows whose recorded file is gone from disk are dropped, so recordings with no media
            // are not migrated.
            if (!check.exists()) {
                continue;
            }
            int id = c.getInt(c.getColumnIndex("_id"));
            String userLogin = c.getString(c.getColumnIndex("user_login"));
            int channelId = c.getInt(c.getColumnIndex("channel_id"));
            String title = c.getString(c.getColumnIndex("title"));
            // Seconds become milliseconds: a stored 1400000000 becomes 1400000000000.
            long startTime = c.getLong(c.getColumnIndex("start_time")) * 1000; // it was saved in seconds
            // Duration text such as "1:30" becomes 5400 seconds, see parseDuration.
            long duration = parseDuration(c.getString(c.getColumnIndex("duration")));
            String downloadUrl = c.getString(c.getColumnIndex("download_url"));

            // Channel and group metadata come from the application's lookup, not from the legacy
            // file, which holds only the channel id.
            Channel channel = CalveZoTV.getChannel(channelId);
            ChannelGroup channelGroup = CalveZoTV.getGroup(channel.getGroupId());

            // add channel group
            {
                // The group row is written before the channel that references it through
                // fk_channel_group; with CONFLICT_REPLACE a group shared by several recordings is
                // simply rewritten each time.
                ContentValues values = new ContentValues();
                values.put("_id", channelGroup.getId());
                values.put("title", channelGroup.getTitle());
                values.put("original_title", channelGroup.getTitleOriginal());
                values.put("description", channelGroup.getDescription());
                values.put("weight", channelGroup.getWeight());
                values.put("logo_56_by_28", channelGroup.getLogo56by28());
                values.put("logo_148_by_148", channelGroup.getLogo148by148());
                // insert channel group
                mDatabase.insertWithOnConflict("channel_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // add channel
            {
                ContentValues values = new ContentValues();
                values.put("_id", channel.getId());
                values.put("title", channel.getTitle());
                values.put("alias", channel.getAlias());
                values.put("fk_channel_group", channel.getGroupId());
                values.put("content_rating", channel.getContentRating());
                values.put("adult_content", channel.isAdultContent());
                values.put("free", channel.isFree());
                values.put("free_in_sd_mode", channel.isFreeInSdMode());
                values.put("has_tv_guide", channel.hasTvGuide());
                values.put("seekable", channel.isSeekable());
                values.put("server_side_record", channel.isServerSideRecord());
                values.put("upnp_enabled", channel.isUpnpEnabled());
                values.put("recordable", channel.isRecordable());
                // The channel type is stored by its enum constant name, so renaming a constant
                // changes what is written.
                values.put("type", channel.getType().name());
                values.put("web_url", channel.getWebUrl());
                values.put("vod_library_url", channel.getVodLibraryUrl());
                values.put("badge_url", channel.getBadgeUrl());
                values.put("logo_58_by_28", channel.getLogo58by28());
                values.put("logo_106_by_106", channel.getLogo106by106());
                values.put("logo_300_by_300", channel.getLogo300by300());
                // insert channel
                mDatabase.insertWithOnConflict("channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            // add recording
            {
                ContentValues values = new ContentValues();
                // The legacy _id is reused as the recording key, so a recording already stored
                // under that id is replaced.
                values.put("_id", id);
                values.put("title", title);
                values.putNull("description"); // empty
                values.put("fk_channel", channel.getId());
                values.put("time_start", startTime);
                values.put("duration", duration);
                values.put("status", Recording.Status.RECORDED.name());
                // The local file path becomes the stream URL, so a migrated recording's stream
                // location is its file on disk.
                values.put("stream_url", filePath);
                values.put("download_url", downloadUrl);
                values.put("local", true); // it was local recording
                // insert recording
                mDatabase.insertWithOnConflict("recording", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // add recording mapping
            {
                ContentValues values = new ContentValues();
                // Keyed by UserRecordingTable.generateId over login and recording id, linking this
                // user to the recording just written.
                values.put("_id", UserRecordingTable.generateId(userLogin, id));
                values.put("user", userLogin);
                values.put("fk_recording", id);
                mDatabase.insertWithOnConflict("user_recording", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        c.close();
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Parses "hours:minutes" into seconds: "2:05" gives 2*3600 + 5*60 = 7500. Null or empty text,
     * text without a colon such as "45", and unparseable parts all yield 0. Examples of
     * unparseable parts are "1:" with its empty minutes, and "1:2:3", where the minutes part
     * becomes "2:3".
     */
    private long parseDuration(String duration) {
        long result = 0;
        if (!TextUtils.isEmpty(duration)) {
            int delimeterIndex = duration.indexOf(':');
            if (delimeterIndex != -1) {
                String hours = duration.substring(0, delimeterIndex);
                String minutes = duration.substring(delimeterIndex + 1);
                try {
                    result = Long.valueOf(hours) * 60 * 60 + Long.valueOf(minutes) * 60;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return result;
    }

    private File getLegacyDatabase() {
        // Resolves to a recordings_meta subdirectory inside a hidden directory named by a dot plus
        // the package name, under the external public storage root.
        File dir = Environment.getExternalStoragePublicDirectory("." + CalveZoTV.getInstance().getPackageName() + File.separator + "recordings_meta");
        return new File(dir, "local_dvr.db");
    }
}
