/*
 * Movie inside a MovieBundle, built from one bundle content entry with the bundle as its parent.
 * The release year and cast are passed as null, so getReleaseYear returns null and the cast list
 * is empty. On top of the shared title fields it keeps the entry's item number and its bonus
 * assets.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.api.model.premium.bundle.BundleContent;
import com.calvezo.app.api.model.premium.title.BonusAsset;

import java.util.List;

public class BundledMovie extends AbstractTitle implements BaseBundledTitle {

    private final MovieBundle mParent;
    private final int mItemNumber;
    private final List<BonusAsset> mBonusAssets;

    public BundledMovie(MovieBundle parent, BundleContent bundleContent) {
        super(bundleContent.getTitleId(), ItemClassification.MOVIE, bundleContent.getBoxartPrefix(),
                bundleContent.getName(), bundleContent.getCriticsScore(), bundleContent.getFlixsterScore(),
                bundleContent.getSynopsis(), bundleContent.getRuntime(), null, bundleContent.hasUv(),
                bundleContent.getMPAARating(), bundleContent.getCanadianRating(), bundleContent.getSkuUnits(), null);
        mParent = parent;
        mItemNumber = bundleContent.getItemNumber();
        // Kept as the list reference returned by bundleContent, and getBonusAssets hands out that
        // same reference.
        mBonusAssets = bundleContent.getBonusAssets();
    }

    @Override
    public MovieBundle getParent() {
        return mParent;
    }

    @Override
    public int getItemNumber() {
        return mItemNumber;
    }

    public List<BonusAsset> getBonusAssets() {
        return mBonusAssets;
    }

}
