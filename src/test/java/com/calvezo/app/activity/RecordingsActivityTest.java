/*
 * Exercises the recordings screen under Robolectric against the backend that hostReady brings up.
 * Every test starts MainActivity, signs in and records two past programmes, then opens the
 * recordings screen from the drawer and waits until both rows are listed. Tests act through row
 * views that the list adapter builds, their "more" popup menus and the dialogs that ShadowDialog
 * reports. They check the outcome both in the UI and by asking the backend for its recordings list
 * off the main thread. The download tests share the download helper and read state from the
 * DownloadManager singleton and a fresh DownloadsRepository.
 */
package com.calvezo.app.activity;

import static com.calvezo.app.activity.RunningApp.hostReady;
import static com.calvezo.app.HostLoop.offMain;
import static com.calvezo.app.activity.RunningApp.startMain;
import static com.calvezo.app.HostLoop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.adapter.recording.RecordingsAdapter;
import com.calvezo.app.adapter.recording.RecordingsListItemViewHolder;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.source.identity.RecordingDataSourceIdentity;
import com.calvezo.player.VideoPlayerFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class RecordingsActivityTest {

    /**
     * Rebuilt in setUp for each test; openRecordings and recordingLinkPlaysThatRecording read the
     * activities it starts from its shadow.
     */
    private MainActivity mMain;

    /** A signed-in viewer with two programmes of today recorded, one on each channel. */
    @Before
    public void setUp() throws Exception {
        // The host must be ready before MainActivity starts, because startMain waits for the
        // activity to finish its loading screen.
        hostReady();
        mMain = startMain(new Intent(Intent.ACTION_MAIN));
        // Signing in must come before recording; channels 1 and 3 give exactly the two rows that
        // openRecordings waits for.
        HostLoop.logIn();
        for (int channelId : new int[] {1, 3}) {
            HostLoop.recordPastProgramme(channelId);
        }
    }

    /**
     * Opens the screen as a user would: the drawer selection makes MainActivity start an activity,
     * and that captured intent is fed to a Robolectric-built RecordingsActivity. It returns only
     * once the adapter holds both recordings, so callers may rely on rows 0 and 1 existing.
     */
    private RecordingsActivity openRecordings() {
        mMain.selectDrawerItem(R.id.drawer_item_recordings);
        // getNextStartedActivity removes the intent from the shadow's queue, so the drawer must
        // have started exactly the activity wanted here.
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        RecordingsActivity recordings = Robolectric.buildActivity(RecordingsActivity.class, intent).setup().get();
        // The list fills in the background; a count of exactly 2 matches the two programmes
        // recorded in setUp.
        waitFor(() -> adapter(recordings).getCount() == 2);
        return recordings;
    }

    /**
     * The adapter is looked up again on every call instead of being cached, so waits that call it
     * see the list's current adapter.
     */
    private static RecordingsAdapter adapter(RecordingsActivity recordings) {
        return (RecordingsAdapter) ((StickyListHeadersListView) recordings.findViewById(R.id.recordings_list)).getAdapter();
    }

    @Test
    public void drawerListsTheRecordingsUnderDateHeadersWithTheStorageChart() {
        RecordingsActivity recordings = openRecordings();
        RecordingsAdapter adapter = adapter(recordings);

        StickyListHeadersListView list = (StickyListHeadersListView) recordings.findViewById(R.id.recordings_list);
        // Position 0 must carry a non-empty date header; the exact text depends on the current
        // date, so only its presence is checked.
        assertTrue(((TextView) adapter.getHeaderView(0, null, list)).getText().length() > 0);
        assertTrue(adapter.getStorageInfo().getRecorded() > 0);
        TextView recorded = (TextView) recordings.findViewById(R.id.storage_info_recorded);
        assertTrue(recordings.findViewById(R.id.storage_info_header).isShown());
        assertTrue(recorded.getText().toString().startsWith(recordings.getString(R.string.storage_info_space_recorded)));
    }

    /** Picks an entry of a row's "more" menu. */
    private static void choose(RecordingsActivity recordings, int position, int itemId) {
        // The row is built by the adapter itself, and its tag is the view holder that owns the
        // popup. The more button is clicked first so the menu comes up as a user would see it, and
        // then the entry with itemId is run.
        StickyListHeadersListView list = (StickyListHeadersListView) recordings.findViewById(R.id.recordings_list);
        View row = adapter(recordings).getView(position, null, list.getWrappedList());
        row.findViewById(R.id.recordings_list_item_button_more).performClick();
        ((RecordingsListItemViewHolder) row.getTag()).getMoreButtonPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Reads the backend's list directly through the app's REST adapter. An id that is not listed
     * yields false, and so does a listed recording that is not flagged deleted.
     */
    private static boolean deletedOnServer(String id) throws Exception {
        return offMain(() -> DefaultRestAdapterProvider.obtain().create(RecordingsController.class).getRecordings())
                .getRecordings().stream().anyMatch(r -> r.getId().equals(id) && r.isDeleted());
    }

    @Test
    public void deletingACloudRecordingThenRestoringIt() throws Exception {
        RecordingsActivity recordings = openRecordings();
        Recording recording = adapter(recordings).getItem(0);

        // Deleting asks for confirmation first; the positive button of the latest dialog accepts
        // it.
        choose(recordings, 0, R.id.action_delete_recording);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait watches the same Recording object the adapter handed out, and the backend is
        // checked only afterwards so both views of the delete agree.
        waitFor(recording::isDeleted);
        assertTrue(deletedOnServer(recording.getId()));

        // Restore is chosen on row 0 again, so the deleted recording must still be listed at the
        // same position.
        choose(recordings, 0, R.id.action_restore_recording);
        waitFor(() -> !recording.isDeleted());
        assertFalse(deletedOnServer(recording.getId()));
    }

    /**
     * Searches depth first through each fragment and then its child fragments, so a player nested
     * in an earlier fragment is found before later siblings; a null list counts as empty and null
     * means no player anywhere.
     */
    private static VideoPlayerFragment player(List<Fragment> fragments) {
        for (Fragment fragment : fragments == null ? java.util.Collections.<Fragment>emptyList() : fragments) {
            VideoPlayerFragment found = fragment instanceof VideoPlayerFragment ? (VideoPlayerFragment) fragment
                    : player(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingARecordedOnePlaysIt() {
        RecordingsActivity recordings = openRecordings();
        StickyListHeadersListView list = (StickyListHeadersListView) recordings.findViewById(R.id.recordings_list);
        Recording recording = adapter(recordings).getItem(0);

        // Clicking the wrapped list at a position equal to the header count hits the first data
        // row, which is adapter item 0; the view argument is null and the id is 0.
        list.getWrappedList().performItemClick(null, list.getHeaderViewsCount(), 0);

        // The player is looked up straight after the click, so it must already be attached; only
        // its data source is awaited.
        VideoPlayerFragment player = player(recordings.getSupportFragmentManager().getFragments());
        waitFor(() -> player.getDataSource() != null);
        assertEquals(new RecordingDataSourceIdentity(recording), player.getDataSource().getIdentity());
    }

    /**
     * Always picks the download entry of row 0, whatever recording is passed; the recording only
     * supplies the download id to wait on.
     */
    private static void download(RecordingsActivity recordings, Recording recording) {
        choose(recordings, 0, R.id.action_download_recording);
        // the one-time notice that the device may not play the file
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // getLatestDialog may be null or an earlier dialog that was already dismissed, since the
        // notice is shown only once, so it is accepted only while it is showing.
        if (notice != null && notice.isShowing()) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> DownloadManager.getInstance().isDownloadInProgress(recording.getDownloadId()));
    }

    @Test
    public void downloadingOneKeepsItAndTheRowShowsIt() {
        RecordingsActivity recordings = openRecordings();
        Recording recording = adapter(recordings).getItem(0);

        download(recordings, recording);

        // The repository row stored under the download id must keep the same file path that the
        // recording reports.
        assertEquals(recording.getDownloadPath(), new DownloadsRepository().getDownloadById(recording.getDownloadId()).getFilePath());
        StickyListHeadersListView list = (StickyListHeadersListView) recordings.findViewById(R.id.recordings_list);
        // The row is built anew so it reflects the state after the download started.
        View row = adapter(recordings).getView(0, null, list.getWrappedList());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recordings_list_item_image_disk).getVisibility());
    }

    @Test
    public void recordingLinkPlaysThatRecording() throws Exception {
        // Index 1 takes the second recording the backend lists, so the link names a recording
        // other than the one tapped in the other tests.
        String id = offMain(() -> DefaultRestAdapterProvider.obtain().create(RecordingsController.class).getRecordings())
                .getRecordings().get(1).getId();
        // Replacing the intent and then calling checkOpenAction makes the running MainActivity
        // handle the link as if it had just been delivered.
        mMain.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calvezo://recording/" + id)));
        mMain.checkOpenAction();

        Intent intent = shadowOf(mMain).getNextStartedActivity();
        RecordingsActivity recordings = Robolectric.buildActivity(RecordingsActivity.class, intent).setup().get();
        // No row is tapped, so the player must be opened by RecordingsActivity from the intent
        // alone.
        VideoPlayerFragment player = player(recordings.getSupportFragmentManager().getFragments());
        waitFor(() -> player.getDataSource() != null);
        assertEquals(new RecordingDataSourceIdentity(id), player.getDataSource().getIdentity());
    }

    @Test
    public void theDownloadNotificationLetsTheUserStopTheDownload() {
        RecordingsActivity recordings = openRecordings();
        Recording recording = adapter(recordings).getItem(0);
        download(recordings, recording);

        // the system's part: the user taps the download notification
        recordings.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED));
        // The broadcast is delivered on the main looper; idling it lets the receiver run before
        // the started activity is read.
        ShadowLooper.idleMainLooper();
        // The receiver starts the activity through the application context, so the intent is read
        // from the application's shadow and not from the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CancelDownloadActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built only for the confirmation dialog it shows, which the next line
        // accepts.
        Robolectric.buildActivity(CancelDownloadActivity.class, intent).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !DownloadManager.getInstance().isDownloadInProgress(recording.getDownloadId()));
        // Once the download is stopped, the repository must hold no active downloads at all, not
        // just none for this id.
        assertTrue(new DownloadsRepository().getActiveDownloads().isEmpty());
    }
}
