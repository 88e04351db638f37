/*
 * Base title record that extends BrowseItem with a synopsis, Canadian and MPAA ratings, an item
 * type, season and show ids, and a list of key/value meta entries. The full and purchased title
 * types build on it, and hasUv finds its answer by searching the meta entries.
 */
package com.calvezo.app.api.model.premium.title;

import com.calvezo.app.api.model.premium.item.BrowseItem;
import com.calvezo.app.api.model.premium.item.ItemType;
import com.calvezo.app.api.model.premium.meta.MetaInfo;
import com.calvezo.app.api.model.premium.meta.MetaKey;
import com.google.common.collect.FluentIterable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShortTitle extends BrowseItem {

    /**
     * Read from the key spelled synopsys and returned by getSynopsis.
     */
    @SerializedName("synopsys")
    private String mSynopsis;

    @SerializedName("metaValues")
    private List<MetaInfo> mMetaInfo;

    @SerializedName("canadianRating")
    private String mCanadianRating;

    @SerializedName("mPAARating")
    private String mMPAARating;

    @SerializedName("titleType")
    private ItemType mItemType;

    /**
     * The season and show ids are longs, so a missing key reads as 0 rather than null.
     */
    @SerializedName("seasonTitleID")
    private long mSeasonTitleId;

    @SerializedName("showTitleID")
    private long mShowTitleId;

    public List<MetaInfo> getMetaInfo() {
        return mMetaInfo;
    }

    public String getCanadianRating() {
        return mCanadianRating;
    }

    public String getMPAARating() {
        return mMPAARating;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public long getSeasonTitleId() {
        return mSeasonTitleId;
    }

    public long getShowTitleId() {
        return mShowTitleId;
    }

    /**
     * Finds the first meta entry whose key is HAS_UV and returns true only if its trimmed value
     * parses as "true", ignoring case. For example, " TRUE " gives true, while "yes" or a missing
     * entry gives false. Any later HAS_UV entries are ignored. The meta list must not be null,
     * because FluentIterable.from rejects a null iterable.
     */
    public boolean hasUv() {
        final com.google.common.base.Optional<MetaInfo> first = FluentIterable.from(getMetaInfo())
                .firstMatch(new com.google.common.base.Predicate<MetaInfo>() {
                    @Override
                    public boolean apply(MetaInfo info) {
                        return info.getKey() == MetaKey.HAS_UV;
                    }
                });
        final MetaInfo info = first.orNull();
        return (info != null) && Boolean.parseBoolean(info.getValue().trim());
    }
}
