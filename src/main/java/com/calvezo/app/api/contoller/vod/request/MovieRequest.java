package com.calvezo.app.api.contoller.vod.request;

import com.calvezo.app.api.contoller.CachedRetrofitSpiceRequest;
import com.calvezo.app.api.contoller.vod.Protocol;
import com.calvezo.app.api.contoller.vod.VodController;
import com.calvezo.app.api.model.vod.ContentItem;

public class MovieRequest extends CachedRetrofitSpiceRequest<ContentItem, VodController> {

    private final int mId;

    /**
     * {@inheritDoc}
     */
    public MovieRequest(final int id) {
        super(ContentItem.class, VodController.class);
        mId = id;
    }

    /**
     * Sub classes must cache request with this id.
     * @return id
     */
    protected final int getId() {
        return mId;
    }

    /**
     * {@inheritDoc}
     * Returns single content item with or without streams depending on "_proto" parameter.
     * @return single content item
     * @throws Exception
     */
    @Override
    public ContentItem loadRetrofitData() throws Exception {
        // Always asks for HTTP streams.
        return getService().getMovie(getId(), getPreferredProtocol()).get();
    }

    private static Protocol getPreferredProtocol() {
        return Protocol.HTTP;
    }
}
