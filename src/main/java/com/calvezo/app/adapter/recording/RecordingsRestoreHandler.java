/*
 * Restores a deleted recording straight away, with no confirmation step. The request goes through
 * RecordingsController. On a successful answer the handler clears the deleted flag on the
 * Recording object it was given and redraws the adapter. Otherwise the recording stays deleted and
 * a toast tells the user.
 */
package com.calvezo.app.adapter.recording;

import android.app.Activity;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.recording.RestoreInfo;
import com.calvezo.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handler of restore action: asks the server to take a deleted recording back and clears its
 * deleted mark, or shows the server's reason why it could not.
 */
public final class RecordingsRestoreHandler implements AbstractViewHolder.UserInteractionHandler {

    private static final String TAG = Log.makeLogTag(RecordingsRestoreHandler.class);

    private final Activity mActivity;
    private final Recording mRecording;
    private final RecordingsAdapter mAdapter;

    public RecordingsRestoreHandler(final Activity activity, final Recording recording, final RecordingsAdapter adapter) {
        mActivity = activity;
        mRecording = recording;
        mAdapter = adapter;
    }

    @Override
    public void handle() {
        final RecordingsController controller = DefaultRestAdapterProvider.obtain().create(RecordingsController.class);
        controller.restoreRecording(mRecording.getId(), new Callback<RestoreInfo>() {
            @Override
            public void success(final RestoreInfo restoreInfo, final Response response) {
                if (restoreInfo != null && restoreInfo.isSuccess()) {
                    // The Recording is changed in place, and notifyDataSetChanged then redraws
                    // every row rather than just this one.
                    mRecording.setDeleted(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null answer gets the fixed restore failure text. Otherwise the text comes
                    // from the answer's getMessage, which is given the recording id.
                    Toast.makeText(mActivity, restoreInfo == null ? mActivity.getString(R.string.recordings_failed_to_restore)
                            : restoreInfo.getMessage(mRecording.getId()), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                Log.w(TAG, "Failed to restore recording " + mRecording.getId(), error);
                // Network errors get the network text, and every other kind gets the restore
                // failure text.
                Toast.makeText(mActivity, error.getKind() == RetrofitError.Kind.NETWORK
                        ? R.string.error_network : R.string.recordings_failed_to_restore, Toast.LENGTH_LONG).show();
            }
        });
    }
}
