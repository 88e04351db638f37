/*
 * Retrofit interface for the DVR endpoints; every call is a GET with query parameters. Listing
 * blocks and returns RecordingsInfo, while add, remove and restore deliver their results
 * asynchronously through a Callback.
 */
package com.calvezo.app.api.contoller.recording;

import com.calvezo.app.api.model.recording.DeleteInfo;
import com.calvezo.app.api.model.recording.RecordingsInfo;
import com.calvezo.app.api.model.recording.RestoreInfo;
import com.calvezo.app.api.model.tvguide.RecordInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RecordingsController {

    @GET("/dvr/list")
    RecordingsInfo getRecordings();

    /**
     * Channel, programme id and start time all become query parameters of the add call.
     */
    @GET("/dvr/add")
    void addRecording(@Query("channel_id") int channelId,
                      @Query("programme_id") String programmeId,
                      @Query("start_time") long startTime,
                      Callback<RecordInfo> recordCallback);

    @GET("/dvr/remove")
    void removeRecording(@Query("recording_id") String recordingId,
                         Callback<DeleteInfo> deleteInfoCallback);


    /**
     * Restore takes record_ids as one string, unlike remove's single recording_id.
     */
    @GET("/dvr/unremove")
    void restoreRecording(@Query("record_ids") String recordIds,
                          Callback<RestoreInfo> restoreInfoCallback);
}
