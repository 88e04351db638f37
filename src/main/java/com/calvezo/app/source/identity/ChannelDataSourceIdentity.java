/*
 * Keys a channel data source by the channel's id under type "channel", so it stays distinct from
 * other identity kinds sharing that id.
 */
package com.calvezo.app.source.identity;

import com.calvezo.app.api.model.channel.Channel;

import java.io.Serializable;

public class ChannelDataSourceIdentity extends AbstractDataSourceIdentity implements Serializable {

    public static final String CONTENT_TYPE = "channel";

    public ChannelDataSourceIdentity(final Channel channel) {
        super(channel.getId());
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

}
