/*
 * Movie bundle title built from a details model and a contents list. Title fields come from the
 * details model and the two scores from the contents list; the duration is fixed at 0 and the cast
 * is empty. Each content entry becomes a BundledMovie whose parent is this bundle.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.api.model.premium.bundle.BundleContent;
import com.calvezo.app.api.model.premium.bundle.BundleContentsList;
import com.calvezo.app.api.model.premium.title.FullTitleCategorized;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

public class MovieBundle extends AbstractTitle implements BaseGroupTitle {

    private final List<BundledMovie> mMovies;

    public MovieBundle(FullTitleCategorized detailsModel, BundleContentsList contentsModel) {
        super(detailsModel.getTitleId(), ItemClassification.MOVIE_BUNDLE, detailsModel.getBoxartPrefix(),
                detailsModel.getName(), contentsModel.getCriticsScore(), contentsModel.getFlixsterScore(),
                detailsModel.getSynopsis(), 0, detailsModel.getReleaseYear(), detailsModel.hasUv(),
                detailsModel.getMPAARating(), detailsModel.getCanadianRating(), detailsModel.getProducts(), null);
        // Copied into an ArrayList so the lazy transform runs once, here. Without the copy, every
        // iteration would create new BundledMovie objects with no stable identity.
        mMovies = Lists.newArrayList(FluentIterable.from(contentsModel.getBundleContents()).transform(new Function<BundleContent, BundledMovie>() {
            @Override
            public BundledMovie apply(BundleContent item) {
                return new BundledMovie(MovieBundle.this, item);
            }
        }));
    }

    @Override
    public List<BundledMovie> getItems() {
        return mMovies;
    }

    @Override
    public List<BundledMovie> getPurchasedItems() {
        // Re-queries each movie's purchase state on every call and returns an immutable list in
        // bundle order.
        return FluentIterable.from(getItems()).filter(new Predicate<BundledMovie>() {
            @Override
            public boolean apply(BundledMovie item) {
                return item.isPurchased();
            }
        }).toList();
    }

    @Override
    public int getItemsCount() {
        return mMovies.size();
    }

}
