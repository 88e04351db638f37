/*
 * Specializes SkuUnit by answering isHd from the unit's JSON isHD flag.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.google.gson.annotations.SerializedName;

public class ItemSkuUnit extends SkuUnit {

    @SerializedName("isHD")
    private boolean mHd;

    @Override
    public boolean isHd() {
        return mHd;
    }
}
