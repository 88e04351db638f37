/*
 * Extends a library page with purchased bundles and sync status, and turns the flat item list into
 * top-level library nodes. getItems drops rentals with no minutes left, and getTopLevelNodes
 * builds on that filtered list. It maps nested titles to their enclosing bundle, seeds one group
 * per bundle, then places each item under its key. The result is built once under the object's
 * lock and cached.
 */
package com.calvezo.app.api.model.premium.browse;

import android.support.annotation.NonNull;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.bundle.LibraryBundleItem;
import com.calvezo.app.api.model.premium.item.ItemType;
import com.calvezo.app.api.model.premium.item.LibraryBrowseItem;
import com.calvezo.app.api.model.premium.item_new.ItemClassification;
import com.calvezo.app.api.model.premium.item_new.LibraryBundledItem;
import com.calvezo.app.api.model.premium.item_new.LibraryGroupItem;
import com.calvezo.app.api.model.premium.item_new.LibraryItem;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLibrary extends BaseBrowseList<LibraryBrowseItem> {
    @SerializedName("purchasedBundles")
    private List<LibraryBundleItem> mBundleItems;
    @SerializedName("isUVSynchronized")
    private boolean mUvSynchronized;
    @SerializedName("uVErrorCode")
    private int mUvErrorCode;
    @SerializedName("uVErrorMessage")
    private String mUvErrorMessage;
    @SerializedName("unfulfillableUVs")
    private List<UnfulfillableUV> mUnfulfillableUVs;

    /**
     * Cached result of getTopLevelNodes; null until the first call builds it and never reset
     * afterwards.
     */
    private List<LibraryItem> mTopLevelNodes;

    @Override
    public List<LibraryBrowseItem> getItems() {
        // Builds a new filtered list on every call instead of caching it.
        return excludeExpiredItems(super.getItems());
    }

    public List<LibraryBundleItem> getBundleItems() {
        return mBundleItems;
    }

    public boolean isUvSynchronized() {
        return mUvSynchronized;
    }

    public int getUvErrorCode() {
        return mUvErrorCode;
    }

    public String getUvErrorMessage() {
        return mUvErrorMessage;
    }

    public List<UnfulfillableUV> getUnfulfillableUVs() {
        return mUnfulfillableUVs;
    }

    public synchronized List<LibraryItem> getTopLevelNodes() {
        // Once built, the cached list is returned as is, so changes to bundles or items after the
        // first call are not reflected.
        if (mTopLevelNodes != null) {
            return mTopLevelNodes;
        }
        final Map<Long, Long> hierarchyMap = createHierarchyMap();
        final Map<Long, LibraryItem> topLevelNodes = Maps.newHashMap();
        // Bundle groups are seeded before any item is placed, so an item whose key is a bundle id
        // finds that group.
        for (LibraryBundleItem bundleItem : getBundleItems()) {
            topLevelNodes.put(bundleItem.getTitleId(), createItem(bundleItem));
        }
        for (LibraryBrowseItem item : getItems()) {
            final long key = getKey(hierarchyMap, item);
            final LibraryItem libraryItem = topLevelNodes.get(key);
            // An item joins an existing node only if that node is a group; a plain movie node with
            // the same key keeps nothing of the second item.
            if (libraryItem != null) {
                if (libraryItem instanceof LibraryGroupItem) {
                    final LibraryGroupItem groupItem = (LibraryGroupItem) libraryItem;
                    groupItem.addItem(createItem(groupItem, item));
                }
            } else {
                // A new node is a standalone movie or a season group that already holds this item;
                // later items with the same key join that group.
                topLevelNodes.put(key, createItem(item));
            }
        }
        // The order follows HashMap iteration, not the order of bundles or items.
        mTopLevelNodes = ImmutableList.copyOf(topLevelNodes.values());
        return mTopLevelNodes;
    }

    private List<LibraryBrowseItem> excludeExpiredItems(final List<LibraryBrowseItem> items) {
        // Keeps an item unless it is an expired rental. A RENT with 0 minutes is dropped and a
        // RENT with 5 is kept; any other purchase type is kept whatever its minutes.
        return FluentIterable.from(items)
                .filter(input -> input.getPurchaseType() != PurchaseType.RENT || input.getMinutesToExpire() > 0)
                .toList();
    }

    @NonNull
    private Map<Long, Long> createHierarchyMap() {
        final Map<Long, Long> index = new HashMap<>();
        // Maps each nested bundle's title id to the purchased bundle that holds it; a title nested
        // in two bundles ends up under the one seen last.
        for (LibraryBundleItem libraryBundleItem : getBundleItems()) {
            for (LibraryBundleItem bundleItem : libraryBundleItem.getBundleItems()) {
                index.put(bundleItem.getTitleId(), libraryBundleItem.getTitleId());
            }
        }
        return index;
    }

    private LibraryBundledItem createItem(LibraryGroupItem parent, LibraryBrowseItem item) {
        final ItemClassification itemClassification = item.getItemType() == ItemType.MOVIE
                ? ItemClassification.MOVIE : ItemClassification.EPISODE;
        final int itemNumber;
        if (itemClassification == ItemClassification.EPISODE) {
            itemNumber = item.getEpisodeNumber();
        } else {
            // A movie's number is one more than the group's current item count, so a group holding
            // 2 items gives the next movie 3.
            itemNumber = parent.getItems().size() + 1;
        }
        // Episodes drop the "<show> - Season N - Episode M - " prefix from their name
        final String s = itemClassification == ItemClassification.EPISODE
                ? item.getName().replaceAll(".*\\s-\\sSeason\\s\\d+\\s-\\sEpisode\\s\\d+\\s-\\s", "")
                : item.getName();
        // Example: "Show - Season 2 - Episode 5 - Pilot" becomes "Pilot". The greedy pattern
        // strips through the last such prefix, and a name without one is kept whole.
        return new LibraryBundledItem(item.getTitleId(), itemClassification, item.getBoxartPrefix(), s,
                item.getDuration(), item.getCriticsScore(), item.getFlixsterRating(),
                itemNumber);
    }

    private LibraryItem createItem(LibraryBrowseItem item) {
        final ItemClassification itemClassification = item.getItemType() == ItemType.MOVIE
                ? ItemClassification.MOVIE : ItemClassification.SEASON;
        final LibraryItem libraryItem;
        if (itemClassification == ItemClassification.MOVIE) {
            libraryItem = new LibraryItem(item.getTitleId(), itemClassification, item.getBoxartPrefix(), item.getName(),
                    item.getDuration(), item.getCriticsScore(), item.getFlixsterRating());
        } else {
            // Any non-movie item becomes a season group named from a string resource with the show
            // name and season number. The group is identified by the parent bundle's title id, not
            // the item's own.
            final String name = CalveZoTV.getInstance().getString(R.string.premium_library_partial_tv_show_season_name,
                    item.getTvShowName(), item.getSeasonNumber());
            final LibraryGroupItem groupItem = new LibraryGroupItem(item.getParentBundleTitleId(), itemClassification,
                    item.getBoxartPrefix(), name, item.getDuration(), item.getCriticsScore(), item.getFlixsterRating());
            libraryItem = groupItem;
            groupItem.addItem(createItem(groupItem, item));
        }
        return libraryItem;
    }

    private LibraryItem createItem(LibraryBundleItem item) {
        final ItemClassification classification = item.getItemType() == ItemType.MOVIE
                ? ItemClassification.MOVIE_BUNDLE : ItemClassification.SEASON;
        // Bundle groups start with zero duration and scores; a movie bundle is classed
        // MOVIE_BUNDLE and any other type SEASON.
        return new LibraryGroupItem(item.getTitleId(), classification, item.getBoxartPrefix(), item.getName(), 0, 0, 0);
    }

    private static long getKey(final Map<Long, Long> hierarchyMap, LibraryBrowseItem item) {
        final long titleId;
        // Example: bundle 100 holding title 101 gives key 100 for item 101. An in-bundle item
        // missing from the map falls back to its parent bundle id, and an item not in a bundle
        // uses its own id.
        if (!item.isInBundle()) {
            titleId = item.getTitleId();
        } else {
            final Long bundleTitleId = hierarchyMap.get(item.getTitleId());
            titleId = (bundleTitleId != null ? bundleTitleId : item.getParentBundleTitleId());
        }
        return titleId;
    }
}
