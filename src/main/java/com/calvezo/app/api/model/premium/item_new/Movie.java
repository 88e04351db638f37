/*
 * Full movie title merged from two sources. The critic and user scores and the duration come from
 * the browse item it was opened from. Every other field, including sku units from getProducts,
 * comes from the details model.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.api.model.premium.title.FullTitleCategorized;

public class Movie extends AbstractTitle {

    public Movie(BaseBrowseItem model, FullTitleCategorized detailsModel,
                 CastMembersList castMembers) {
        super(detailsModel.getTitleId(), ItemClassification.MOVIE, detailsModel.getBoxartPrefix(),
                detailsModel.getName(), model.getCriticsScore(), model.getFlixsterRating(), detailsModel.getSynopsis(),
                model.getDuration(), detailsModel.getReleaseYear(), detailsModel.hasUv(), detailsModel.getMPAARating(),
                detailsModel.getCanadianRating(), detailsModel.getProducts(), castMembers);
    }

}
