/*
 * Cached request that loads the TV guide for a single channel through TvGuideController. The
 * channel id is fixed at construction and sent as the path id when the request runs.
 */
package com.calvezo.app.api.contoller.tvguide.request;

import com.calvezo.app.api.contoller.CachedRetrofitSpiceRequest;
import com.calvezo.app.api.contoller.tvguide.TvGuideController;
import com.calvezo.app.api.model.tvguide.Programme;

public class GetTvGuideRequest extends CachedRetrofitSpiceRequest<
        Programme.List, TvGuideController> {

    private final int mChannelId;

    public GetTvGuideRequest(final int channelId) {
        super(Programme.List.class, TvGuideController.class);
        mChannelId = channelId;
    }

    @Override
    public Programme.List loadRetrofitData() throws Exception {
        return getService().getTvGuide(mChannelId);
    }

}
