/*
 * Keys a premium browse item by its title id under type "vod_premium"; it is serializable through
 * the abstract base.
 */
package com.calvezo.app.source.identity;

import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;

public class VodPremiumDataSourceIdentity extends AbstractDataSourceIdentity {

    public static final String CONTENT_TYPE = "vod_premium";

    public VodPremiumDataSourceIdentity(final BaseBrowseItem movie) {
        super(movie.getTitleId());
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

}
