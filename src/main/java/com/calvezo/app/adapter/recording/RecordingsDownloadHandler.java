/*
 * Handles the download action for one recording in the list. handle first gives a callable to a
 * OneShotExecutor, together with a file name and a key that carries an MD5 of the signed-in user's
 * email, and goes on only when execute returns true. The callable's dialog calls handle again when
 * Continue is pressed. After that, handle checks in order that the DownloadManager singleton
 * exists, whether a download is already running (and if so offers to stop it), that the recording
 * is RECORDED, that external storage is present and that no finished download exists. It then
 * deletes a broken download and enqueues the recording.
 */
package com.calvezo.app.adapter.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.oneshot.OneShotExecutor;
import com.calvezo.util.FileUtils;

import java.util.concurrent.Callable;

/**
 * Handler of download action.
 */
public final class RecordingsDownloadHandler implements AbstractViewHolder.UserInteractionHandler {

    /**
     * Used for toasts, dialogs and the executor; the recording supplies the download id and status
     * that every check reads.
     */
    private final Context mContext;
    private final Recording mRecording;

    public RecordingsDownloadHandler(final Context context, final Recording recording) {
        mContext = context;
        mRecording = recording;
    }

    @Override
    public void handle() {
        // A new executor is built on every call; whatever it keeps between calls lives behind the
        // file name and key passed to execute.
        final OneShotExecutor oneShotExecutor = new OneShotExecutor(mContext);

        // With no signed-in user the key gets no per-user suffix; otherwise the MD5 of the email
        // is appended, so each account gets a different key.
        String userString = "";
        final User user = API.getInstance().getUser();
        if (user != null) {
            userString = API.md5(user.getEmail());
        }

        final String spContentMayNotBeSupportedFileName = "dvr_download";
        final String spKeyContentMayNotBeSupported = "message_downloaded_content_support" + userString;

        final Callable callableContentMayNotBeSupported = new Callable() {
            @Override
            public Object call() throws Exception {
                informUserLocalRecordingMightNotBeSupported();
                return null;
            }
        };
        // A false result ends handle here. The dialog the callable may show can start handle over
        // again from the top.
        boolean success;
        success = oneShotExecutor.execute(callableContentMayNotBeSupported,
                spContentMayNotBeSupportedFileName, spKeyContentMayNotBeSupported);
        if (!success) {
            return;
        }

        final DownloadManager downloadManager = DownloadManager.getInstance();

        // A missing manager blocks every later check, including the stop offer, so the only
        // feedback is a toast.
        if (null == downloadManager) {
            Toast.makeText(mContext, R.string.recordings_cannot_download, Toast.LENGTH_LONG).show();
            return;
        }

        // This comes before the status and storage checks, so tapping download on a running
        // download always asks to stop it and never starts a second one.
        if (downloadManager.isDownloadInProgress(mRecording.getDownloadId())) {
            stopDownload();
            return;
        }

        if (!mRecording.getStatus().equals(Recording.Status.RECORDED)) {
            Toast.makeText(mContext, R.string.recordings_notrecorded, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!FileUtils.isSdCardAvailable()) {
            Toast.makeText(mContext, R.string.recordings_cannot_download_no_external_storage, Toast.LENGTH_LONG).show();
            return;
        }

        if (downloadManager.isDownloaded(mRecording.getDownloadId())) {
            Toast.makeText(mContext, R.string.recordings_download_already_exists, Toast.LENGTH_LONG).show();
            return;
        }

        // A broken download is removed and the code falls through to enqueue, which restarts it
        // from scratch; the toast says so before the enqueue runs.
        if (downloadManager.isDownloadBroken(mRecording.getDownloadId())) {
            Toast.makeText(mContext, R.string.recordings_download_restarting_download, Toast.LENGTH_LONG).show();
            downloadManager.deleteDownload(mRecording.getDownloadId());
        }

        final long downloadId = downloadManager.enqueue(mRecording);
        // enqueue returns Long.MIN_VALUE on failure. Any other id is not kept here; later checks
        // read the id back from the recording.
        if (downloadId == Long.MIN_VALUE) {
            Toast.makeText(mContext, R.string.recordings_cannot_download, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog has only a Continue button. Pressing it re-runs handle from the start, including
     * the executor step. Dismissing it in any other way leaves the download unstarted.
     */
    private void informUserLocalRecordingMightNotBeSupported() {
        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        handle();
                        break;
                }
            }
        };

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext)
                .setTitle(R.string.activity_recordings)
                .setMessage(R.string.recordings_alert_local_recording_might_not_be_supported)
                .setIcon(R.drawable.ic_info_outline_black_36dp)
                .setPositiveButton(R.string.buttons_continue, dialogListener);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    private void informUserInformedDownloadResumingIsNotPossible() {
        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        handle();
                        break;
                }
            }
        };

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext)
                .setTitle(R.string.file_download_service)
                .setMessage(R.string.file_download_service_alert_resuming_is_not_supported)
                .setIcon(R.drawable.ic_info_outline_black_36dp)
                .setPositiveButton(R.string.buttons_continue, dialogListener);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Asks before cancelling. The buttons are attached to the created dialog rather than the
     * builder, and both share one listener.
     */
    private void stopDownload() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getText(R.string.file_download_service_stop_download))
                .setMessage(mContext.getText(R.string.file_download_service_stop_download_confirm_message))
                .setIcon(R.drawable.ic_highlight_remove_black_36dp);


        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        long downloadId = mRecording.getDownloadId();
                        // An id of -1 means the recording has no download to cancel, so Stop just
                        // closes the dialog.
                        if (downloadId != -1) {
                            DownloadManager downloadManager = DownloadManager.getInstance();
                            if (downloadManager != null) {
                                downloadManager.cancel(downloadId);
                            }
                        }
                        break;
                    // Close does nothing beyond the dialog's own dismissal after a button click.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.buttons_stop), dialogListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getText(R.string.buttons_close), dialogListener);

        dialog.show();
    }
}
