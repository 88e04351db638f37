/*
 * Indexes the user's library by title id and answers two questions: which owned asset to stream
 * for a movie or episode, and whether a title or a given SKU is owned. init rebuilds both indexes
 * from a UserLibrary, or makes empty ones for null. When a library is given, it also restarts a
 * one-second timer that counts how long the indexes have existed. getStreamAssetInfo subtracts
 * that age from rental watch time. Queries read whatever init last built, and timer ticks update
 * the shared counter on the Android main thread.
 */
package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.api.model.premium.browse.UserLibrary;
import com.calvezo.app.api.model.premium.bundle.LibraryBundleItem;
import com.calvezo.app.api.model.premium.item.LibraryBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.ItemClassification;
import com.calvezo.app.api.model.premium.item_new.StreamAssetInfo;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import static com.google.common.collect.FluentIterable.from;

class StreamAssetInfoProvider {

    private Multimap<Long, LibraryBundleItem> mLibraryBundlesIndex;
    private Multimap<Long, LibraryBrowseItem> mLibraryItemsIndex;

    private Subscription mCacheTimerSubscription;
    private long mCacheLifetimeSeconds;

    public StreamAssetInfoProvider() {
        init(null);
    }

    void init(UserLibrary userLibrary) {
        // The old subscription is stopped first so it cannot keep overwriting the counter for the
        // new indexes; unsubscribing also resets the counter to 0.
        stopIndexLifetimeTimer();

        // Items are grouped by title id, keeping duplicates; for null an empty map-backed multimap
        // is used so later lookups yield an empty collection.
        mLibraryBundlesIndex = (userLibrary == null) ?
                Multimaps.forMap(Maps.<Long, LibraryBundleItem>newHashMap()) :
                Multimaps.index(userLibrary.getBundleItems(), LibraryBundleItem::getTitleId);

        mLibraryItemsIndex = (userLibrary == null) ?
                Multimaps.forMap(Maps.<Long, LibraryBrowseItem>newHashMap()) :
                Multimaps.index(userLibrary.getItems(), LibraryBrowseItem::getTitleId);

        // The timer runs only while a real library is loaded, so with no library the counter stays
        // at 0.
        if(userLibrary != null) {
            startIndexLifetimeTimer();
        }
    }

    void destroy() {
        init(null);
    }

    public StreamAssetInfo getStreamAssetInfo(BaseBrowseItem browseItem) {
        // Only MOVIE and EPISODE pass; any other classification makes checkArgument throw
        // IllegalArgumentException.
        boolean isGroup = (browseItem.getItemClassification() != ItemClassification.MOVIE &&
                browseItem.getItemClassification() != ItemClassification.EPISODE);

        Preconditions.checkArgument(!isGroup, "The method is not applicable to group titles!");

        StreamAssetInfo result = null;

        Collection<LibraryBrowseItem> libraryItems = mLibraryItemsIndex.get(browseItem.getTitleId());
        if (libraryItems != null && !libraryItems.isEmpty()) {

            // Prefer an HD entry, otherwise take the first one in reverse natural order
            List<LibraryBrowseItem> sortedInner = Ordering.natural().reverse().sortedCopy(libraryItems);
            // Requires LibraryBrowseItem to be naturally comparable; the first HD item in
            // descending order wins, else the highest-ordered item; a title not in the library
            // yields null.
            LibraryBrowseItem selected = from(sortedInner).firstMatch(LibraryBrowseItem::isHd).or(sortedInner.get(0));

            result = new StreamAssetInfo(selected.getPassId(),
                    getWatchTimeout(selected), selected.isHd());
        }

        return result;
    }

    private long getWatchTimeout(LibraryBrowseItem item) {
        // BUY returns -1; rentals get remaining seconds minus index age, floored at 0, e.g. 90
        // minutes left with a 600-second-old index gives 5400 - 600 = 4800.
        return item.getPurchaseType() == PurchaseType.BUY ? -1 :
                Math.max(TimeUnit.MINUTES.toSeconds(item.getMinutesToExpire()) - mCacheLifetimeSeconds, 0);
    }

    public boolean isProductPurchased(BaseBrowseItem browseItem, SkuUnit productInfo) {
        boolean isGroup = (browseItem.getItemClassification() == ItemClassification.SEASON ||
                browseItem.getItemClassification() == ItemClassification.SHOW ||
                browseItem.getItemClassification() == ItemClassification.MOVIE_BUNDLE);

        // Without a SKU only presence of the title decides; seasons, shows and movie bundles use
        // the bundle index, all other classifications the item index.
        return productInfo == null ? (isGroup ? mLibraryBundlesIndex.containsKey(browseItem.getTitleId()) :
                mLibraryItemsIndex.containsKey(browseItem.getTitleId()))
                : matchInner(browseItem.getTitleId(), isGroup, productInfo);
    }

    private boolean matchInner(long titleId, boolean isGroup, SkuUnit skuUnit) {
        return isGroup ? matchGroup(titleId, skuUnit) : matchItem(titleId, skuUnit);
    }

    private boolean matchItem(long titleId, SkuUnit skuUnit) {
        Collection<LibraryBrowseItem> items = mLibraryItemsIndex.get(titleId);
        return items != null && from(items).anyMatch(input -> isMatch(input, skuUnit));
    }

    private boolean matchGroup(long titleId, SkuUnit skuUnit) {
        Collection<LibraryBundleItem> bundleItems = mLibraryBundlesIndex.get(titleId);
        return (bundleItems != null && (from(bundleItems)
                .anyMatch(input -> input.getSkuId() == skuUnit.getSkuId())));
    }

    private boolean isMatch(LibraryBrowseItem libraryBrowseItem, SkuUnit skuUnit) {
        // A different SKU id still matches when purchase type and HD flag both agree.
        return skuUnit.getSkuId() == libraryBrowseItem.getPurchaseSkuId() ||
                (skuUnit.getPurchaseType() == libraryBrowseItem.getPurchaseType()
                        && skuUnit.isHd() == libraryBrowseItem.isHd());
    }

    private void startIndexLifetimeTimer() {
        // interval emits 0 after the first second, so the counter trails real age by about one
        // second; dropped ticks make it jump, and errors are only printed.
        mCacheTimerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .doOnSubscribe(() -> mCacheLifetimeSeconds = 0)
                .doOnUnsubscribe(() -> mCacheLifetimeSeconds = 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> mCacheLifetimeSeconds = tick,
                        throwable -> {throwable.printStackTrace();});
    }

    private void stopIndexLifetimeTimer() {
        // Null before the first library is loaded, so the guard avoids an NPE.
        if(mCacheTimerSubscription != null && !mCacheTimerSubscription.isUnsubscribed()) {
            mCacheTimerSubscription.unsubscribe();
        }
    }
}
