/*
 * Builds a show-level title from a bundle listing and a cast list, turning each bundle content
 * into a Season that points back to this show. The constructor hands the bundle's fields up to
 * AbstractTitle, then builds the season list once. getItems and getItemsCount read that stored
 * list, while getPurchasedItems filters it again on every call.
 */
package com.calvezo.app.api.model.premium.item_new;

import android.support.annotation.Nullable;

import com.calvezo.app.api.model.premium.bundle.BundleContent;
import com.calvezo.app.api.model.premium.bundle.BundleContentsList;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

public class TvShow extends AbstractTitle implements BaseGroupTitle {

    private final List<Season> mSeasons;
    private final int mCurrentItem;

    public TvShow(BundleContentsList bundle, CastMembersList cast, int currentItem) {
        super(bundle.getBundleTitleId(), ItemClassification.SHOW, bundle.getBoxartPrefix(),
                bundle.getName(), bundle.getCriticsScore(), bundle.getFlixsterScore(), bundle.getSynopsis(),
                0, null,
                bundle.hasUv(), bundle.getMPAARating(), bundle.getCanadianRating(), null, cast);

        // Lists.newArrayList copies the lazy Guava transform into a concrete list, so each Season
        // is created once here rather than on every iteration. TvShow.this escapes before
        // mCurrentItem is assigned below, so a Season constructor reading getCurrentItem would
        // still see 0.
        mSeasons = Lists.newArrayList(FluentIterable.from(bundle.getBundleContents()).transform(new Function<BundleContent, Season>() {
            @Nullable
            @Override
            public Season apply(@Nullable BundleContent content) {
                return new Season(TvShow.this, content, cast);
            }
        }));
        mCurrentItem = currentItem;
    }

    @Override
    public List<Season> getItems() {
        return mSeasons;
    }

    @Override
    public List<Season> getPurchasedItems() {
        // Builds a new immutable snapshot on each call, keeping seasons whose isPurchased is true.
        // For example, three seasons with only the second one purchased give a one-element list.
        return FluentIterable.from(mSeasons).filter(new Predicate<Season>() {
            @Override
            public boolean apply(@Nullable Season season) {
                return season.isPurchased();
            }
        }).toList();
    }

    @Override
    public int getItemsCount() {
        return mSeasons.size();
    }

    /**
     * Returns the currentItem value passed to the constructor, stored unchanged.
     */
    public int getCurrentItem() {
        return mCurrentItem;
    }
}
