/*
 * Holds a user's recordings together with their storage figures. The list is sorted newest first
 * only when it passes through the constructor or addRecording; a list set any other way keeps its
 * given order. Sorting drops null entries and returns a new copy.
 */
package com.calvezo.app.api.model.recording;

import com.google.common.base.Predicates;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class RecordingsInfo {

    @SerializedName("recordings")
    private List<Recording> mRecordings;
    @SerializedName("userStorage")
    private StorageInfo mStorageInfo;

    public RecordingsInfo(List<Recording> recordings, StorageInfo storageInfo) {
        mRecordings = sort(recordings);
        mStorageInfo = storageInfo;
    }

    public List<Recording> getRecordings() {
        return mRecordings;
    }

    /**
     * Null or empty varargs are ignored. Otherwise the items are appended to the current list, and
     * the field is then replaced by a sorted copy, so a list taken earlier from getRecordings
     * holds the additions unsorted.
     */
    public void addRecording(Recording... recordings) {
        if (recordings == null || recordings.length == 0) {
            return;
        }
        if (mRecordings == null) {
            mRecordings = Lists.newArrayList();
        }
        mRecordings.addAll(Arrays.asList(recordings));
        mRecordings = sort(mRecordings);
    }

    /**
     * Null or empty input is returned as is, without a copy.
     */
    private List<Recording> sort(List<Recording> recordings) {
        if (recordings == null || recordings.isEmpty()) return recordings;

        // remove null elements
        ImmutableList<Recording> nonNullRecordings = FluentIterable.from(recordings)
                .filter(Predicates.notNull())
                .toList();

        // sort reverse by start time, title
        return new Ordering<Recording>() {
            @Override
            public int compare(Recording left, Recording right) {
                // Orders by start time descending, then by title in reverse natural order; on a
                // full tie, a local copy comes before a remote one. Start times and titles must be
                // non-null for the natural comparisons.
                return ComparisonChain.start()
                        .compare(right.getStartTime(), left.getStartTime())
                        .compare(right.getTitle(), left.getTitle())
                        .compareFalseFirst(right.isLocal(), left.isLocal())
                        .result();
            }
        }.sortedCopy(nonNullRecordings);
    }

    public StorageInfo getStorageInfo() {
        return mStorageInfo;
    }

    @Override
    public String toString() {
        return "RecordingsInfo{" +
                "mRecordings=" + mRecordings +
                ", mStorageInfo=" + mStorageInfo +
                '}';
    }
}
