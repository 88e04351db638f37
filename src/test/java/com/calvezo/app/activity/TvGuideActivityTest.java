/*
 * Tests the TV guide screen against the backend that hostReady sets up before each test. The guide
 * is always reached from a MainActivity started by startMain, either from the channel list,
 * through showTvGuide or from a guide link. It is then built from the captured intent and used
 * only once its adapter has rows. Rows are found by matching their Programme and acted on through
 * row views the adapter builds. Results are checked in the UI, in the activity result handed back
 * to MainActivity and in the backend's recordings list.
 */
package com.calvezo.app.activity;

import static com.calvezo.app.activity.RunningApp.hostReady;
import static com.calvezo.app.activity.RunningApp.startMain;
import static com.calvezo.app.HostLoop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.adapter.tvguide.TvGuideAdapter;
import com.calvezo.app.api.API;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.recording.RecordingsInfo;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.source.identity.ChannelDataSourceIdentity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class TvGuideActivityTest {

    @Before
    public void setUp() throws Exception {
        hostReady();
    }

    /**
     * Returns only once the adapter holds programmes, so row lookups do not race the load.
     */
    private static TvGuideActivity openGuide(Intent intent) {
        TvGuideActivity guide = Robolectric.buildActivity(TvGuideActivity.class, intent).setup().get();
        waitFor(() -> adapter(guide).getCount() > 0);
        return guide;
    }

    private static StickyListHeadersListView list(TvGuideActivity guide) {
        return (StickyListHeadersListView) guide.findViewById(R.id.tv_guide_list);
    }

    private static TvGuideAdapter adapter(TvGuideActivity guide) {
        return (TvGuideAdapter) list(guide).getAdapter();
    }

    @Test
    public void channelListOpensTheGuideOfTodayWithTheProgrammeOnNowMarked() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        // findViewById returns the first match, which is the guide button of the first channel
        // row.
        View row = main.findViewById(R.id.channels_list).findViewById(R.id.channels_list_item_tvguide);
        row.performClick();
        // The guide is started for a result, so it is read from the for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TvGuideActivity.class.getName(), intent.getComponent().getClassName());

        TvGuideActivity guide = openGuide(intent);
        TvGuideAdapter adapter = adapter(guide);
        // Counts rows whose on-now mark is visible and keeps the header of the last one; exactly
        // one must be marked.
        int onNow = 0;
        String today = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list(guide).getWrappedList());
            if (item.findViewById(R.id.tv_guide_item_on_now).getVisibility() == View.VISIBLE) {
                onNow++;
                today = ((TextView) adapter.getHeaderView(i, null, list(guide))).getText().toString();
            }
        }
        assertEquals(1, onNow);
        // The header must show today in the "EEEE, d MMMM" pattern under the default locale.
        assertEquals(new SimpleDateFormat("EEEE, d MMMM").format(new Date()), today);
    }

    /** The first row whose programme matches, with the row's view as the adapter makes it. */
    private static int row(TvGuideActivity guide, java.util.function.Predicate<Programme> match) {
        // Returns the index of the first matching programme in adapter order; if none matches it
        // throws AssertionError, which fails the test.
        TvGuideAdapter adapter = adapter(guide);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such programme");
    }

    private static void click(TvGuideActivity guide, int position, int buttonId) {
        // The row view is built fresh by the adapter and the button with buttonId is clicked on
        // it.
        adapter(guide).getView(position, null, list(guide).getWrappedList()).findViewById(buttonId).performClick();
    }

    private static Intent guideOf(MainActivity main, int channelId) {
        // The guide is started for a result, and the request is taken from MainActivity's shadow.
        main.showTvGuide(channelId);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void playingFromTheGuideClosesItAndPlaysTheChannel() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        TvGuideActivity guide = openGuide(guideOf(main, 1));

        // Plays the programme that is on now on channel 1.
        click(guide, row(guide, Programme::isOnNow), R.id.tv_guide_item_play);

        assertTrue(guide.isFinishing());
        Intent result = shadowOf(guide).getResultIntent();
        // The result carries the channel id under the "channel" extra; 0 is only the default when
        // it is missing.
        assertEquals(1, result.getIntExtra("channel", 0));
        // A fresh request for channel 1 is started so that receiveResult can match the result to a
        // pending request and deliver it to MainActivity.
        shadowOf(main).receiveResult(guideOf(main, 1), Activity.RESULT_OK, result);
        waitFor(() -> main.getPlayerFragment().getDataSource() != null);
        assertEquals(new ChannelDataSourceIdentity(CalveZoTV.getChannel(1)),
                main.getPlayerFragment().getDataSource().getIdentity());
    }

    @Test
    public void recordingAFutureProgrammeSchedulesItOnTheBackend() throws Exception {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        HostLoop.logIn();
        TvGuideActivity guide = openGuide(guideOf(main, 1));
        // A programme that is actual but not on now, chosen as one that can still be recorded
        // ahead.
        int position = row(guide, p -> p.isActual() && !p.isOnNow());
        Programme programme = adapter(guide).getItem(position);

        click(guide, position, R.id.tv_guide_item_record);
        // The adapter keeps the recording for each programme; waiting for it shows the backend
        // answered.
        waitFor(() -> adapter(guide).getRecording(programme) != null);

        assertEquals(Recording.Status.ACCEPTED, adapter(guide).getRecording(programme).getStatus());
        RecordingsInfo listed = HostLoop.offMain(() ->
                DefaultRestAdapterProvider.obtain().create(RecordingsController.class).getRecordings());
        // Assumes the new recording is the first the backend lists; only its start time is
        // compared.
        assertEquals(programme.getStartTime(), listed.getRecordings().get(0).getStartTime());
    }

    @Test
    public void recordingWhileLoggedOutAsksToSignIn() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        // Clearing the user signs the app out before the guide opens.
        API.getInstance().setUser(null);
        TvGuideActivity guide = openGuide(guideOf(main, 1));
        int position = row(guide, p -> p.isActual() && !p.isOnNow());

        click(guide, position, R.id.tv_guide_item_record);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(guide.getString(R.string.recordings_reclogin),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the refused tap the programme must not be left marked as processing.
        assertFalse(adapter(guide).getItem(position).isProcessing());
    }

    @Test
    public void tvGuideLinkOpensThatChannelsGuide() {
        // The link is given to MainActivity at start, and the guide request is awaited with peek
        // so that the next line still finds it queued.
        MainActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("calvezo://tvguide/2")));
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);

        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TvGuideActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("channel_id", 0));
        // The open_action extra marks a guide opened from a link, as opposed to one opened from
        // the channel list.
        assertTrue(intent.getBooleanExtra("open_action", false));
    }
}
