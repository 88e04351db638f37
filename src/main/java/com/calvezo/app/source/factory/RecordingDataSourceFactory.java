/*
 * Builds a non-live DataSource for a recording. A finished local download is preferred over the
 * remote stream URL, and null is returned when neither is usable. The single chosen path becomes
 * the only stream, with title and art as metadata and UPnP enabled.
 */
package com.calvezo.app.source.factory;

import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.download.model.DownloadInfo;
import com.calvezo.app.source.identity.RecordingDataSourceIdentity;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.DataSourceBuilder;
import com.calvezo.player.source.Metadata;
import com.calvezo.player.source.Stream;
import com.google.common.base.Strings;

public final class RecordingDataSourceFactory implements DataSourceFactory<Recording> {

    @Override
    public DataSource create(Recording model) {
        if (null == model) {
            return null;
        }

        String videoPath;
        DownloadsRepository downloadsRepository = new DownloadsRepository();
        // The download record is looked up on every call through a new repository instance.
        DownloadInfo download = downloadsRepository.getDownloadById(model.getDownloadId());
        // download exists and is downloaded
        if (download != null && download.exists() && download.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            videoPath = download.getFilePath();
        } else if (!model.isLocal() && !Strings.isNullOrEmpty(model.getStreamUrl())) {
            // fallback to original streams if either download does not exist or is not finished yet
            videoPath = model.getStreamUrl();
        } else return null;

        Stream stream = new Stream.PlayerStream(videoPath);
        Metadata metadata = new Metadata.Builder()
                .setTitle(model.getTitle())
                .setArtUrl(model.getImage().getLogoUrlBig()).build();

        DataSourceBuilder builder = new DataSourceBuilder(stream)
                .setIdentity(new RecordingDataSourceIdentity(model))
                .setMetadata(metadata)
                .setLive(false)
                .setUpnpEnabled(true);
        return builder.build();
    }
}
