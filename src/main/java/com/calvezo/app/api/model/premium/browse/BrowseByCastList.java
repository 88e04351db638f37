/*
 * A page of extended browse items for the cast id read from the castID key.
 */
package com.calvezo.app.api.model.premium.browse;

import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.google.gson.annotations.SerializedName;

public class BrowseByCastList extends BaseBrowseList<BrowseItemExt> {
    @SerializedName("castID")
    private int mCastId;

    public int getCastId() {
        return mCastId;
    }
}
