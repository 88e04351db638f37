/*
 * Deletes one recording once the user confirms. handle only opens the dialog, and the Yes button
 * calls delete, which branches on isLocal. A local recording is removed from the device and from
 * the adapter at once. A cloud recording leaves the adapter only after the server's answer reports
 * success. A refusal or a transport error leaves the list unchanged and shows a toast.
 */
package com.calvezo.app.adapter.recording;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.recording.DeleteInfo;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.database.repository.RecordingsRepository;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handler of delete action: after a confirmation, a cloud recording is deleted on the server and
 * a local one is removed with its file from the device.
 */
public final class RecordingsDeleteHandler implements AbstractViewHolder.UserInteractionHandler {

    private static final String TAG = Log.makeLogTag(RecordingsDeleteHandler.class);

    private final Activity mActivity;
    private final Recording mRecording;
    private final RecordingsAdapter mAdapter;

    public RecordingsDeleteHandler(final Activity activity, final Recording recording, final RecordingsAdapter adapter) {
        mActivity = activity;
        mRecording = recording;
        mAdapter = adapter;
    }

    @Override
    public void handle() {
        // The No button has a null listener, so it only closes the dialog and nothing is deleted.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.activity_recordings)
                .setMessage(R.string.recordings_delete_confirm_message)
                .setIcon(R.drawable.ic_highlight_remove_black_36dp)
                .setPositiveButton(R.string.buttons_yes, (dialog, which) -> delete())
                .setNegativeButton(R.string.buttons_no, null)
                .show();
    }

    private void delete() {
        if (mRecording.isLocal()) {
            // A local recording lives only on the device: its download and database rows go.
            final DownloadManager downloadManager = DownloadManager.getInstance();
            // getInstance can return null. In that case no download is cancelled, but the database
            // rows and the adapter entry are still removed.
            if (downloadManager != null) {
                downloadManager.cancel(mRecording.getDownloadId());
            }
            new RecordingsRepository().removeRecording(mRecording);
            mAdapter.onRecordingDeleted(mRecording);
            return;
        }

        // Nothing changes on the device before the server answers, so the row stays in the list
        // until a successful reply arrives.
        final RecordingsController controller = DefaultRestAdapterProvider.obtain().create(RecordingsController.class);
        controller.removeRecording(mRecording.getId(), new Callback<DeleteInfo>() {
            @Override
            public void success(final DeleteInfo deleteInfo, final Response response) {
                if (deleteInfo != null && deleteInfo.isSuccess()) {
                    mAdapter.onRecordingDeleted(mRecording);
                } else {
                    // A null answer or a blank reason falls back to the generic internal error
                    // text, so the toast is never empty.
                    final String reason = deleteInfo == null ? null : deleteInfo.getMessage();
                    Toast.makeText(mActivity, TextUtils.isEmpty(reason) ? mActivity.getString(R.string.error_internal) : reason,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                Log.w(TAG, "Failed to delete recording " + mRecording.getId(), error);
                // Only the NETWORK kind gets the network text. HTTP, conversion and unexpected
                // errors all show the internal error.
                Toast.makeText(mActivity, error.getKind() == RetrofitError.Kind.NETWORK
                        ? R.string.error_network : R.string.error_internal, Toast.LENGTH_LONG).show();
            }
        });
    }
}
