/*
 * Builds a playable DataSource from a ChannelInfo that already carries streams. It looks up the
 * matching Channel for metadata and ad variables, labels each stream and sets its recordable flag
 * in place, then passes everything to DataSourceBuilder. It returns null when there are no streams
 * or the channel is unknown.
 */
package com.calvezo.app.source.factory;

import android.content.Context;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.ChannelInfo;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelType;
import com.calvezo.app.source.identity.ChannelDataSourceIdentity;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.DataSourceBuilder;
import com.calvezo.player.source.Metadata;

import java.util.Collection;

public final class ChannelDataSourceFactory extends AbstractChannelDataSourceFactory implements DataSourceFactory<ChannelInfo> {

    public ChannelDataSourceFactory(Context context) {
        super(context);
    }

    @Override
    public DataSource create(ChannelInfo model) {
        boolean recordable;
        // No streams means nothing to play, so null is returned instead of an empty source.
        if (null == model || model.getStreams() == null || model.getStreams().isEmpty()) {
            return null;
        }

        // The channel must also be known to the application's channel list, because title, logo,
        // group and type come from there.
        Channel channel = CalveZoTV.getChannel(model.getId());
        if (channel == null) {
            return null;
        }
        Metadata metadata = new Metadata.Builder()
                .setTitle(channel.getTitle())
                .setCreator(channel.getGroup())
                .setArtUrl(channel.getLogo300by300())
                .build();

        Collection<Stream> streams = model.getStreams();
        // Streams are changed in place, so the caller's ChannelInfo sees the new names and flags
        // too.
        for (Stream stream : streams) {
            if (stream != null) {
                stream.setName(createQualityName(channel, stream));
                // The same value applies to every stream: recordable only if the channel allows
                // recording, a record slot exists and the user is logged in.
                recordable = model.isRecordable() && model.isRecordSlotExists() && API.getInstance().isLoggedIn();
                stream.setRecordable(recordable);
            }
        }

        DataSourceBuilder builder = new DataSourceBuilder(streams)
                .setIdentity(new ChannelDataSourceIdentity(channel))
                .setCustomVars(generateCustomVars(channel))
                .setMetadata(metadata)
                .setActiveStream(Stream.getCurrentStreamQuality())
                .setLive(!channel.getType().equals(ChannelType.VOD) && !channel.getType().equals(ChannelType.VOX))
                .setUpnpEnabled(channel.isUpnpEnabled());
        return builder.build();
    }

    /**
     * LOW streams are paid only when the channel is neither free in SD mode nor free at all. For
     * example, a channel free only in SD gets quality_sd_free for LOW and quality_hq for any other
     * quality.
     */
    private String createQualityName(Channel channel, Stream stream) {
        if (stream.getQuality() == com.calvezo.player.source.Stream.StreamQuality.LOW) {
            boolean isPaid = !channel.isFreeInSdMode() && !channel.isFree();
            return isPaid ? getContext().getString(R.string.quality_sd) :
                    getContext().getString(R.string.quality_sd_free);
        } else {
            return channel.isFree() ? getContext().getString(R.string.quality_hq_free) :
                    getContext().getString(R.string.quality_hq);
        }
    }
}
