/*
 * Shows one channel's TV guide and reacts to programme clicks from the list. Intent extras choose
 * the channel and an "open_action" flag, and without a resolvable channel the user gets a toast
 * and MainActivity is opened. A record click either explains an existing recording in a dialog,
 * asks for sign-in, or calls RecordingsController.addRecording asynchronously, marking the
 * programme as processing until the callback runs. A play click finishes with a result intent
 * carrying the channel id, unless the recording is already recorded. finish() turns the prepared
 * intent, or the open-action flag, into a RESULT_OK result for the caller.
 */
package com.calvezo.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.adapter.tvguide.TvGuideAdapter;
import com.calvezo.app.api.API;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.api.model.tvguide.RecordInfo;
import com.calvezo.app.fragment.tvguide.OnTvGuideListClickListener;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.time.DateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TvGuideActivity extends DrawerActivity implements OnTvGuideListClickListener {
    /**
     * Read from the "open_action" extra; when set, finish() reports it back even if nothing was
     * played.
     */
    private boolean mIsOpenAction;
    private Channel mChannel;
    /**
     * Set by a play click and sent by finish() as the activity result.
     */
    private Intent mResultIntent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_guide);
        setSupportActionBar((Toolbar) findViewById(R.id.actionBar));

        // Reset before verifyExtras reads the extra, so a missing extra leaves it false.
        mIsOpenAction = false;

        // verifyExtras also fills mChannel, so the title below may only use it when this returns
        // true.
        if (!verifyExtras()) {
            Toast.makeText(getContext(), R.string.api_error_tvguideempty_message, Toast.LENGTH_SHORT).show();
            // Opening main activity
            openTopActivity(MainActivity.class);
        } else {
            setupBackActionBar(getString(R.string.activity_tvguide) + " " + mChannel.getTitle());
        }
    }

    @Override
    public int getDefaultSelectedItem() {
        return R.id.drawer_item_live;
    }

    @Override
    protected boolean isDrawerIndicatorEnabled() {
        return false;
    }

    /**
     * Returns true only when extras exist, channel_id is above zero and CalveZoTV.getChannel
     * resolves it. For example, a missing channel_id defaults to 0 and yields false.
     */
    private boolean verifyExtras() {
        boolean result = false;
        final Intent intent = getIntent();

        if (intent != null) {
            final Bundle bundle = intent.getExtras();

            if (bundle != null) {
                mIsOpenAction = bundle.getBoolean("open_action", false);

                final int channelId = bundle.getInt("channel_id", 0);

                if (channelId > 0) {
                    mChannel = CalveZoTV.getChannel(channelId);

                    if (mChannel != null) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void finish() {
        // An open-action launch without a play result still gets an intent with open_action true.
        // An intent already prepared by a play click is sent as is, without that extra.
        if (mIsOpenAction && (mResultIntent == null)) {
            mResultIntent = new Intent();
            mResultIntent.putExtra("open_action", true);
        }
        if (mResultIntent != null) {
            setResult(Activity.RESULT_OK, mResultIntent);
        }

        super.finish();
    }

    @Override
    public void onProgrammeRecordClicked(final TvGuideAdapter adapter, final Programme programme, final Recording recording) {
        // Ignore multiple calls
        if (programme.isProcessing()) {
            return;
        }

        // Any existing recording is dealt with by a dialog; only programmes with no recording go
        // on to request one.
        if (!handleProgrammeRecordClickedWithRecordingAvailable(recording)) {
            if (!API.getInstance().isLoggedIn()) {
                showSignInDialog();
                return;
            }

            // Marking the programme and redrawing shows its pending state, and the check above
            // blocks repeat clicks until a callback clears the flag.
            programme.setProcessing(true);
            adapter.notifyDataSetChanged();

            final RecordingsController controller = DefaultRestAdapterProvider.obtain().create(RecordingsController.class);
            // The start time is sent in whole seconds: 90,500 ms becomes 90.
            controller.addRecording(programme.getChannelId(), programme.getId(), programme.getStartTime().getTime() / 1000, new Callback<RecordInfo>() {
                @Override
                public void success(final RecordInfo recordInfo, final Response response) {
                    programme.setProcessing(false);

                    // A response that reports failure is shown as an internal error and the row is
                    // redrawn without its processing state. On success, a local placeholder
                    // recording built from the programme is handed to the adapter.
                    if (!recordInfo.isSuccess()) {
                        Toast.makeText(getContext(), getString(R.string.error_internal), Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TvGuideActivity.this, R.string.recordings_recorded, Toast.LENGTH_SHORT).show();
                        adapter.addDummyRecordingsData(createDummyRecording(programme));
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    programme.setProcessing(false);
                    adapter.notifyDataSetChanged();
                    // Network problems, unreadable or unexpected errors and HTTP status errors
                    // each get their own message path.
                    switch (error.getKind()) {
                        case NETWORK:
                            showError(R.string.error_network);
                            break;
                        case CONVERSION:
                        case UNEXPECTED:
                            showError(R.string.error_generic);
                            break;
                        case HTTP:
                            handleHttpError(error);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 402 opens the insufficient-space dialog, 401 asks the user to log in again, and any other
     * status shows an internal error. An error without a response shows nothing.
     */
    private void handleHttpError(final RetrofitError error) {
        if (error.getResponse() != null) {
            final int statusCode = error.getResponse().getStatus();

            if (statusCode == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                showInsufficientSpaceDialog();
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                showError(R.string.recordings_reclogin);
            } else {
                showError(R.string.error_internal);
            }
        }
    }

    private void showError(final int errorResId) {
        Snackbar.make(findViewById(R.id.drawer_layout), errorResId, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Builds an ACCEPTED recording with id "0" from the programme's channel, title, description,
     * start and duration, leaving the other fields null or false.
     */
    private Recording createDummyRecording(final Programme programme) {
        return new Recording("0", programme.getChannelId(), programme.getTitle(), null,
                programme.getDescription(), programme.getStartTime(), programme.getDuration(),
                Recording.Status.ACCEPTED, null, null, false, null);
    }

    /**
     * Returns true whenever a recording exists, even for statuses that show no dialog, so no
     * second recording is requested. Only ACCEPTED and the three FAILED statuses open a dialog.
     */
    private boolean handleProgrammeRecordClickedWithRecordingAvailable(final Recording recording) {
        boolean result = false;

        if (recording != null) {
            Recording.Status status = recording.getStatus();
            switch (status) {
                case ACCEPTED:
                    // The end is the start plus the duration, with the duration treated as
                    // milliseconds: a start at 20:00 with 5,400,000 ms gives 21:30.
                    Date recordingEndTime = new Date(recording.getStartTime().getTime() + recording.getDuration());

                    final String title = getString(R.string.recordings_notrecorded);
                    String message;
                    // Today and tomorrow show only the time, and any other day adds the date.
                    if (isToday(recordingEndTime)) {
                        message = getString(R.string.recordings_will_be_finished_today,
                                DateFormat.getTimeFormat(this).format(recordingEndTime));
                    } else if (isTomorrow(recordingEndTime)) {
                        message = getString(R.string.recordings_will_be_finished_tomorrow,
                                DateFormat.getTimeFormat(this).format(recordingEndTime));
                    } else {
                        message = getString(R.string.recordings_will_be_finished_date,
                                DateFormat.getDateFormat(this).format(recordingEndTime),
                                DateFormat.getTimeFormat(this).format(recordingEndTime));
                    }

                    showRecordingsDialog(title, message);

                    break;
                case FAILED_EXPIRED:
                case FAILED_STREAM_NOT_FOUND:
                case FAILED_FTP_UPLOAD:
                    showRecordingsDialog(getString(R.string.error), getString(R.string.recordings_failed));
            }

            result = true;
        }

        return result;
    }

    /**
     * True when the date falls on the same calendar day as the current time.
     */
    private boolean isToday(final Date date) {
        final Date today = new Date(System.currentTimeMillis());

        return DateUtils.isSameDay(date, today);
    }

    /**
     * Adding a day to the current time carries into the next month, so the 31st is followed by the
     * 1st.
     */
    private boolean isTomorrow(final Date date) {
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        final Date tomorrow = calendar.getTime();

        return DateUtils.isSameDay(date, tomorrow);
    }

    /**
     * The positive button opens the recordings screen and the negative one only closes the dialog.
     */
    private void showRecordingsDialog(final String title, final String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.recordings_go_to_recordings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        openTopActivity(RecordingsActivity.class);
                    }
                })
                .setNegativeButton(R.string.buttons_close, null)
                .create()
                .show();
    }

    private void showSignInDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_recordings)
                .setMessage(R.string.recordings_reclogin)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The login screen is started for a result with request code 2.
                        startActivityForResult(new Intent(TvGuideActivity.this, LoginActivity.class), 2);
                    }
                })
                .setNegativeButton(R.string.buttons_cancel, null)
                .create()
                .show();
    }

    @Override
    public void onProgrammePlayClicked(final Programme programme, final Recording recording) {
        // A programme that has already been recorded points the user to the recordings screen
        // instead of returning a channel to play.
        if (recording != null && recording.getStatus() == Recording.Status.RECORDED) {
            showRecordingsDialog(getString(R.string.activity_recordings), getString(R.string.recordings_ready));
        } else {
            // The channel id goes back to the caller through finish().
            mResultIntent = new Intent();
            mResultIntent.putExtra("channel", programme.getChannelId());
            finish();
        }
    }

    private void showInsufficientSpaceDialog() {
        // The network callback can arrive after the activity has closed, so the dialog is only
        // built while it is still alive. isDestroyed exists only from API 17, hence the version
        // check.
        if (!isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.activity_recordings)
                    .setMessage(R.string.recordings_no_space)
                    .setPositiveButton(R.string.buttons_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            startActivity(new Intent(getContext(), SubscriptionsActivity.class));
                        }
                    })
                    .setNegativeButton(R.string.buttons_cancel, null)
                    .setCancelable(false)
                    .show();
        }
    }
}
