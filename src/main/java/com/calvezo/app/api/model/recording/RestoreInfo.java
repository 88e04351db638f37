/*
 * Result of a recording restore request: a success flag plus per-recording responses grouped under
 * the JSON keys 200, 404 and 402. getMessage looks up a recording id in the 200 group, then 402,
 * then 404, and returns the reason of the first match. It falls back to a localized generic
 * failure string from the application instance.
 */
package com.calvezo.app.api.model.recording;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RestoreInfo {

    /**
     * One entry per recording, holding its id, a numeric code and reason text read from the id,
     * code and reason keys.
     */
    public static class RestoreResponse {
        @SerializedName("id")
        private String mRecordingId;
        @SerializedName("code")
        private int mResponseCode;
        @SerializedName("reason")
        private String mMessage;

        public RestoreResponse(String recordingId, int responseCode, String message) {
            mRecordingId = recordingId;
            mResponseCode = responseCode;
            mMessage = message;
        }

        public String getRecordingId() {
            return mRecordingId;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Each group is keyed by a status string; a group missing from the JSON stays null, and the
     * lookups treat it like an empty list.
     */
    public static class RestoreResponseHolder {
        @SerializedName("200")
        private List<RestoreResponse> mSuccessful;
        @SerializedName("404")
        private List<RestoreResponse> mNonExisting;
        @SerializedName("402")
        private List<RestoreResponse> mInsufficientSpace;

        public RestoreResponseHolder(List<RestoreResponse> successful,
                                     List<RestoreResponse> nonExisting,
                                     List<RestoreResponse> insufficientSpace) {
            mSuccessful = successful;
            mNonExisting = nonExisting;
            mInsufficientSpace = insufficientSpace;
        }

        public List<RestoreResponse> getSuccessful() {
            return mSuccessful;
        }

        public List<RestoreResponse> getNonExisting() {
            return mNonExisting;
        }

        public List<RestoreResponse> getInsufficientSpace() {
            return mInsufficientSpace;
        }
    }

    @SerializedName("success")
    private boolean mSuccess;
    @SerializedName("recordings")
    private RestoreResponseHolder mRestoreResponseHolder;

    public RestoreInfo(boolean success, RestoreResponseHolder restoreResponseHolder) {
        mSuccess = success;
        mRestoreResponseHolder = restoreResponseHolder;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * A missing holder, an unknown id, or a matching entry with a null reason all lead to the
     * generic failure string.
     */
    public String getMessage(String recordingId) {
        String msg = findResponseMessage(recordingId);
        if (msg == null) {
            msg = CalveZoTV.getInstance().getString(R.string.recordings_failed_to_restore);
        }
        return msg;
    }

    /**
     * Groups are searched in the order 200, 402, 404, so if an id appears in several groups, the
     * earlier group's reason wins.
     */
    private String findResponseMessage(String recordingId) {
        String message = null;
        if (mRestoreResponseHolder != null) {
            RestoreResponse response;
            response = scanListForResponse(recordingId, mRestoreResponseHolder.getSuccessful());

            if (response == null) {
                response = scanListForResponse(recordingId, mRestoreResponseHolder.getInsufficientSpace());
            }
            if (response == null) {
                response = scanListForResponse(recordingId, mRestoreResponseHolder.getNonExisting());
            }

            if (response != null) {
                message = response.getMessage();
            }
        }
        return message;
    }

    /**
     * Receives any of the three groups, skips null entries, and returns the first entry whose id
     * equals recordingId, or null. The comparison is null-safe, so a null id matches an entry with
     * a null id.
     */
    private RestoreResponse scanListForResponse(final String recordingId, List<RestoreResponse> nonExisting) {

        if (nonExisting == null || nonExisting.isEmpty()) return null;

        return FluentIterable.from(nonExisting).filter(Predicates.notNull())
                .firstMatch(new Predicate<RestoreResponse>() {
                    @Override
                    public boolean apply(RestoreResponse restoreResponse) {
                        return Objects.equal(restoreResponse.getRecordingId(), recordingId);
                    }
                }).orNull();
    }
}
