/*
 * Season title that sits inside a TvShow and groups Episode children. It is built in two steps.
 * The first constructor creates it from the show's bundle content with no episodes. The second
 * makes a new Season that copies every field of an existing one and fills its episodes from a
 * contents list. Episodes point back to that new copy, and getFullName combines the show's name
 * with the season's.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.bundle.BundleContent;
import com.calvezo.app.api.model.premium.bundle.BundleContentsList;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

public class Season extends AbstractTitle implements BaseBundledTitle, BaseGroupTitle {

    private final TvShow mParent;
    private final int mItemNumber;
    private final List<Episode> mEpisodes;

    public Season(TvShow parent, BundleContent bundleContent, CastMembersList castMembers) {
        // Duration is fixed at 0 and release year at null; the copy constructor carries these
        // values over unchanged.
        super(bundleContent.getTitleId(), ItemClassification.SEASON, bundleContent.getBoxartPrefix(),
                bundleContent.getName(), bundleContent.getCriticsScore(), bundleContent.getFlixsterScore(),
                bundleContent.getSynopsis(), 0, null, bundleContent.hasUv(), bundleContent.getMPAARating(),
                bundleContent.getCanadianRating(), bundleContent.getSkuUnits(), castMembers);
        mParent = parent;
        mItemNumber = bundleContent.getItemNumber();
        // Starts empty, so getItems, getPurchasedItems and getItemsCount give empty or zero
        // results until a copy is made with the second constructor.
        mEpisodes = Lists.newArrayList();
    }

    public Season(Season sourceSeason, BundleContentsList contentsModel) {
        super(sourceSeason.getTitleId(), sourceSeason.getItemClassification(), sourceSeason.getBoxartPrefix(),
                sourceSeason.getName(), sourceSeason.getCriticsScore(), sourceSeason.getFlixsterRating(), sourceSeason.getSynopsis(),
                sourceSeason.getDuration(), sourceSeason.getReleaseYear(), sourceSeason.hasUv(), sourceSeason.getMpaaRating(),
                sourceSeason.getCanadianRating(), sourceSeason.getSkuUnits(), sourceSeason.getCastMembersList());
        mParent = sourceSeason.getParent();
        mItemNumber = sourceSeason.getItemNumber();
        // Copied out of the lazy transform so each Episode is built once and keeps its identity
        // across calls. Each episode's parent is this new Season, not sourceSeason.
        mEpisodes = Lists.newArrayList(FluentIterable.from(contentsModel.getBundleContents()).transform(new Function<BundleContent, Episode>() {
            @Override
            public Episode apply(BundleContent item) {
                return new Episode(Season.this, item);
            }
        }));
    }

    @Override
    public String getFullName() {
        // Uses the show's plain name, not its full name. Episode.getFullName then embeds this
        // result.
        return CalveZoTV.getInstance().getString(R.string.premium_season_purchase_description,
                mParent.getName(), getName());
    }

    @Override
    public List<Episode> getItems() {
        return mEpisodes;
    }

    @Override
    public List<Episode> getPurchasedItems() {
        // Checks each episode's purchase state on every call and returns an immutable list in
        // episode order.
        return FluentIterable.from(mEpisodes).filter(new Predicate<Episode>() {
            @Override
            public boolean apply(Episode input) {
                return input.isPurchased();
            }
        }).toList();
    }

    @Override
    public int getItemsCount() {
        // Counts only episodes numbered above zero, so it can be smaller than getItems().size().
        // For example, episodes numbered 0, 1 and 2 give a count of 2 against three items.
        return FluentIterable.from(getItems()).filter(new Predicate<Episode>() {
            @Override
            public boolean apply(Episode input) {
                return input.getItemNumber() > 0;
            }
        }).size();
    }

    @Override
    public TvShow getParent() {
        return mParent;
    }

    @Override
    public int getItemNumber() {
        return mItemNumber;
    }

}
