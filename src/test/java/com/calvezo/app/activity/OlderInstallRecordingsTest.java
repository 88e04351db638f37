package com.calvezo.app.activity;

import static com.calvezo.app.activity.RunningApp.hostReady;
import static com.calvezo.app.activity.RunningApp.startMain;
import static com.calvezo.app.HostLoop.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calvezo.app.HostLoop;
import com.calvezo.app.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class OlderInstallRecordingsTest {

    @Test
    public void anOlderInstallsRecordingsStayWhenTheirChannelIsNoLongerListed() throws Exception {
        hostReady();
        // an older install left a recording's file and its row, on a channel the list no longer has
        File file = new File(Environment.getExternalStorageDirectory(), "recordings/old.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        File legacy = new File(Environment.getExternalStoragePublicDirectory(
                "." + RuntimeEnvironment.getApplication().getPackageName() + "/recordings_meta"), "local_dvr.db");
        legacy.getParentFile().mkdirs();
        SQLiteDatabase older = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        older.execSQL("CREATE TABLE content (_id INTEGER PRIMARY KEY, user_login TEXT, file_path TEXT,"
                + " channel_id INTEGER, title TEXT, start_time INTEGER, duration TEXT, download_url TEXT)");
        older.execSQL("INSERT INTO content VALUES (7, 'viewer@example.com', ?, 999, 'Old news', 1400000000, '1:30', NULL)",
                new Object[] {file.getPath()});
        older.close();

        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        HostLoop.logIn();
        HostLoop.recordPastProgramme(1);
        main.selectDrawerItem(R.id.drawer_item_recordings);
        RecordingsActivity recordings = Robolectric.buildActivity(RecordingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the list joins the cloud recording with the stored ones, read after the database was made
        waitFor(() -> ((StickyListHeadersListView) recordings.findViewById(R.id.recordings_list)).getAdapter().getCount() == 1);

        // the copy stopped at the unknown channel, so the older database stays for a later one
        assertTrue(legacy.exists());
    }
}
