/*
 * Names the country and sub-region that a rating applies to. Both are set once, by the constructor
 * or by Gson from the "country" and "countryRegion" keys.
 */
package com.calvezo.app.api.model.premium.rating;

import com.google.gson.annotations.SerializedName;

public class RegionType {

    @SerializedName("country")
    private final String mCountry;

    @SerializedName("countryRegion")
    private final String mCountryRegion;

    /**
     * Neither argument is checked, so either may be null.
     */
    public RegionType(String country, String countryRegion) {
        mCountry = country;
        mCountryRegion = countryRegion;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getCountryRegion() {
        return mCountryRegion;
    }
}
