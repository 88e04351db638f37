/*
 * Shared base for the channel data source factories. It holds a non-null Context and builds the ad
 * custom variables from a Channel, so both the direct and the resolvable factory attach the same
 * metadata keys.
 */
package com.calvezo.app.source.factory;

import android.content.Context;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.MetaKey;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.channel.Channel;
import com.google.common.base.Preconditions;

abstract class AbstractChannelDataSourceFactory {

    private final Context mContext;

    public AbstractChannelDataSourceFactory(Context context) {
        // Fails fast with a NullPointerException at construction instead of later inside getString
        // calls.
        mContext = Preconditions.checkNotNull(context);
    }

    /**
     * The channel id fills both CHANNEL_ID and CONTENT_ID, and the title fills both TITLE and
     * CHANNEL_TITLE. Quality is read from the global current stream quality, not from the channel.
     */
    protected CustomVars generateCustomVars(Channel channel) {
        return new CustomVars.Builder()
                .put(MetaKey.GROUP_ID, String.valueOf(channel.getGroupId()))
                .put(MetaKey.GROUP_NAME, channel.getGroup())
                .put(MetaKey.CHANNEL_ID, String.valueOf(channel.getId()))
                .put(MetaKey.CONTENT_ID, String.valueOf(channel.getId()))
                .put(MetaKey.TITLE, channel.getTitle())
                .put(MetaKey.CHANNEL_TITLE, channel.getTitle())
                .put(MetaKey.CHANNEL_ALIAS, channel.getAlias())
                .put(MetaKey.CHANNEL_TYPE, channel.getType().toString().toLowerCase())
                .put(MetaKey.QUALITY, Stream.getCurrentStreamQuality().toString())
                .build();
    }

    public Context getContext() {
        return mContext;
    }
}
