/*
 * Loads the DVR recording list from the server and merges locally stored recordings into it before
 * the result is cached. The remote and local lists are handed to a clean-up policy first. After
 * the policy is applied, its local list, minus nulls, is appended to the server response.
 */
package com.calvezo.app.api.contoller.recording.request;

import com.calvezo.app.api.contoller.CachedRetrofitSpiceRequest;
import com.calvezo.app.api.contoller.recording.RecordingsController;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.recording.RecordingsInfo;
import com.calvezo.app.database.migration.RecordingsCleanUpMigrationPolicy;
import com.calvezo.app.database.repository.RecordingsRepository;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import java.util.List;

public class GetRecordingsRequest extends CachedRetrofitSpiceRequest<RecordingsInfo, RecordingsController> {

    public GetRecordingsRequest() {
        super(RecordingsInfo.class, RecordingsController.class);
    }

    @Override
    public RecordingsInfo loadRetrofitData() throws Exception {
        // A failed call throws out of loadRetrofitData, so nothing is merged or returned.
        RecordingsInfo recordingsInfo = getService().getRecordings();

        // Used only as input to the clean-up policy; the response object itself is what gets
        // returned.
        List<Recording> remoteRecordingsList = recordingsInfo.getRecordings();

        final RecordingsRepository recordingsRepository = new RecordingsRepository();
        List<Recording> localRecordingsList = recordingsRepository.getLocalRecordings();

        RecordingsCleanUpMigrationPolicy recordingsCleanUpMigrationPolicy =
                new RecordingsCleanUpMigrationPolicy(remoteRecordingsList, localRecordingsList);
        // The local list is read back from the policy after apply, not from localRecordingsList.
        recordingsCleanUpMigrationPolicy.apply();

        // Null entries are dropped so addRecording receives only real recordings.
        List<Recording> notNullLocalRecordings = FluentIterable.from(recordingsCleanUpMigrationPolicy.getLocalRecordings())
                .filter(Predicates.notNull()).toList();
        // Sized exactly to the filtered list, because addRecording takes an array.
        Recording[] localArray = new Recording[notNullLocalRecordings.size()];

        notNullLocalRecordings.toArray(localArray);

        recordingsInfo.addRecording(localArray);

        return recordingsInfo;
    }

}
