/*
 * Filters a local recording list against a cloud list. apply deletes the shared recordings through
 * RecordingsRepository and narrows the local list to the rest, which the getters then expose.
 */
package com.calvezo.app.database.migration;

import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.database.repository.RecordingsRepository;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes local recordings which are also present among the cloud recordings,
 * when some local recordings are not present in the cloud.
 *
 */
public final class RecordingsCleanUpMigrationPolicy implements MigrationPolicy
{
    private List<Recording> mCloudRecordings;
    private List<Recording> mLocalRecordings;

    /**
     * Creates new instance of {@link RecordingsCleanUpMigrationPolicy}.
     *
     * @param cloudRecordings the cloud recordings.
     * @param localRecordings the local recordings extract.
     */
    public RecordingsCleanUpMigrationPolicy(final List<Recording> cloudRecordings,
                                            final List<Recording> localRecordings)
    {
        mCloudRecordings = cloudRecordings;
        mLocalRecordings = localRecordings;
    }

    @Override
    public void apply()
    {
        // A null or empty list on either side means nothing is compared or deleted.
        if ((mCloudRecordings == null) || (mLocalRecordings == null)
            || mCloudRecordings.isEmpty() || mLocalRecordings.isEmpty())
        {
            return;
        }

        final List<Recording> recordingsToDelete = Lists.newArrayList(mLocalRecordings);
        // retainAll keeps local recordings equal to a cloud one and returns true only if it
        // dropped some; e.g. local [A,B] with cloud [B,C] leaves [B], deletes B and keeps [A],
        // while local [B] drops nothing, so nothing is deleted.
        if (recordingsToDelete.retainAll(mCloudRecordings))
        {
            // Copied before removal so the list given to the constructor is not changed.
            mLocalRecordings = Lists.newArrayList(mLocalRecordings);
            mLocalRecordings.removeAll(recordingsToDelete);
            final RecordingsRepository recordingsRepository = new RecordingsRepository();
            recordingsRepository.removeRecording(recordingsToDelete.toArray(new Recording[recordingsToDelete.size()]));
        }
    }

    public List<Recording> getCloudRecordings()
    {
        // Null becomes a new empty list; otherwise the stored list itself is returned.
        return mCloudRecordings == null ? new ArrayList<Recording>() : mCloudRecordings;
    }

    public List<Recording> getLocalRecordings()
    {
        return mLocalRecordings == null ? new ArrayList<Recording>() : mLocalRecordings;
    }

}
