/*
 * Episode inside a Season, built from one bundle content entry with the season as its parent. Like
 * BundledMovie, it gets a null release year and an empty cast, and it keeps its position as its
 * item number.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.bundle.BundleContent;

public class Episode extends AbstractTitle implements BaseBundledTitle {

    private final Season mParent;
    private final int mItemNumber;

    public Episode(Season parent, BundleContent bundleContent) {
        super(bundleContent.getTitleId(), ItemClassification.EPISODE, bundleContent.getBoxartPrefix(),
                bundleContent.getName(), bundleContent.getCriticsScore(), bundleContent.getFlixsterScore(),
                bundleContent.getSynopsis(), bundleContent.getRuntime(), null, bundleContent.hasUv(),
                bundleContent.getMPAARating(), bundleContent.getCanadianRating(), bundleContent.getSkuUnits(), null);
        mParent = parent;
        mItemNumber = bundleContent.getItemNumber();
    }

    @Override
    public String getFullName() {
        // Fills the string resource with the season's full name, this episode's number and its
        // name. Season.getFullName already includes the show's name, so the result covers show,
        // season and episode.
        return CalveZoTV.getInstance().getString(R.string.premium_episode_purchase_description,
                getParent().getFullName(), getItemNumber(), getName());
    }

    @Override
    public Season getParent() {
        return mParent;
    }

    @Override
    public int getItemNumber() {
        return mItemNumber;
    }

}
