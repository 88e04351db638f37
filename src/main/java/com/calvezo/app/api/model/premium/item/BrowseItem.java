/*
 * Forms the shared base of browsable catalog titles and maps common JSON fields such as title ID,
 * name, box art prefix, parental guidance data and bundle flags. Identity rests on the title ID
 * alone, so equals and hashCode ignore every other field.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public abstract class BrowseItem extends BaseResult {

    @SerializedName("titleID")
    private long mTitleId;

    @SerializedName("parentBundleTitleID")
    private int mParentBundleTitleId;

    @SerializedName("name")
    private String mName;

    @SerializedName("boxartPrefix")
    private String mBoxartPrefix;

    @SerializedName("commonSense")
    private CommonSense mCommonSense;

    @SerializedName("hasPromo")
    private boolean mHasPromo;

    @SerializedName("hasPromoBadging")
    private boolean mHasPromoBadging;

    @SerializedName("isBundle")
    private boolean mBundle;

    @SerializedName("isInBundle")
    private boolean mInBundle;


    public long getTitleId() {
        return mTitleId;
    }

    public int getParentBundleTitleId() {
        return mParentBundleTitleId;
    }

    public String getName() {
        return mName;
    }

    public String getBoxartPrefix() {
        return mBoxartPrefix;
    }

    public CommonSense getCommonSense() {
        return mCommonSense;
    }

    public boolean hasPromo() {
        return mHasPromo;
    }

    public boolean hasPromoBadging() {
        return mHasPromoBadging;
    }

    public boolean isBundle() {
        return mBundle;
    }

    public boolean isInBundle() {
        return mInBundle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so any two BrowseItem subclasses with the same title ID count as equal
        // here.
        if (!(o instanceof BrowseItem)) return false;

        BrowseItem that = (BrowseItem) o;

        if (getTitleId() != that.getTitleId()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into an int by XORing its high and low halves; for example
        // 0x1_0000_0005 gives 1 ^ 5 = 4.
        return (int) (getTitleId() ^ (getTitleId() >>> 32));
    }
}
