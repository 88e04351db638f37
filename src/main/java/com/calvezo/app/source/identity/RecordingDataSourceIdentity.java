/*
 * Keys a recording data source under type "recording", built from a recording or from its string
 * id.
 */
package com.calvezo.app.source.identity;

import com.calvezo.app.api.model.recording.Recording;

import java.io.Serializable;

public class RecordingDataSourceIdentity extends AbstractDataSourceIdentity implements Serializable {

    public static final String CONTENT_TYPE = "recording";

    public RecordingDataSourceIdentity(final String recordingId) {
        // The string id is reduced to its String hash, so two ids with equal hashes compare equal
        // here.
        super(recordingId.hashCode());
    }

    public RecordingDataSourceIdentity(final Recording recording) {
        this(recording.getId());
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

}
