/*
 * Builds a multi-stream DataSource for a movie. It labels each stream by its quality and its own
 * free flag, attaches metadata and ad custom variables, and enables ads only for non-subscribers
 * when the factory allows them. It returns null for a missing movie or one with no streams.
 */
package com.calvezo.app.source.factory;

import android.content.Context;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.MetaKey;
import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.vod.Movie;
import com.calvezo.app.source.identity.VodDataSourceIdentity;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.DataSourceBuilder;
import com.calvezo.player.source.Metadata;
import com.google.common.base.Preconditions;

import java.util.Collection;

public final class VodDataSourceFactory implements DataSourceFactory<Movie> {

    private final Context mContext;
    private final boolean mAllowAds;

    public VodDataSourceFactory(Context context, boolean allowAds) {
        Preconditions.checkNotNull(context, "Specified context may not be null!");
        mContext = context;
        mAllowAds = allowAds;
    }

    @Override
    public DataSource create(Movie model) {
        if (null == model || model.getStreams() == null || model.getStreams().isEmpty()) {
            return null;
        }

        Collection<Stream> streams = model.getStreams();
        // Names are written into the movie's own stream objects.
        for (Stream stream : streams) {
            if (stream != null) {
                stream.setName(createQualityName(stream));
            }
        }

        Metadata metadata = new Metadata.Builder()
                .setTitle(model.getTitle())
                .setDescription(model.getDescription())
                .setGenre(model.getGenresAsCommaString())
                .setArtUrl(model.getPreviewLogoAsString())
                .build();

        DataSourceBuilder builder = new DataSourceBuilder(streams)
                .setIdentity(new VodDataSourceIdentity(model))
                .setMetadata(metadata)
                .setActiveStream(Stream.getCurrentStreamQuality())
                .setCustomVars(generateCustomVars(model))
                .setUpnpEnabled(true)
                .setAdsEnabled(mAllowAds && !API.getInstance().isSubscriber());
        return builder.build();
    }

    /**
     * Unlike the channel variant, this carries the duration and no group or channel keys.
     */
    private CustomVars generateCustomVars(Movie movie) {
        return new CustomVars.Builder()
                .put(MetaKey.CONTENT_ID, String.valueOf(movie.getId()))
                .put(MetaKey.TITLE, movie.getTitle())
                .put(MetaKey.QUALITY, Stream.getCurrentStreamQuality().toString())
                .put(MetaKey.DURATION, String.valueOf(movie.getDuration()))
                .build();
    }

    /**
     * Free status comes from each stream, not the movie, so the SD and HQ streams of one movie can
     * get different free labels.
     */
    private String createQualityName(Stream stream) {
        if (stream.getQuality() == com.calvezo.player.source.Stream.StreamQuality.LOW) {
            return stream.isFree() ? mContext.getString(R.string.quality_sd_free) :
                    mContext.getString(R.string.quality_sd);
        } else {
            return stream.isFree() ? mContext.getString(R.string.quality_hq_free) :
                    mContext.getString(R.string.quality_hq);
        }
    }
}
