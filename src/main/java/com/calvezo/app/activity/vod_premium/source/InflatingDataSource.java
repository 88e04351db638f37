/*
 * Pages through a BrowseDataRequest, appending each page's items and advancing the page number
 * only on success. A total of -1 means the server total is not yet known. Removing items lowers
 * the total, and while loading is unfinished it counts the removals so the next load steps back
 * over the pages they shifted. reset returns to the start page and makes later requests force
 * validation.
 */
package com.calvezo.app.activity.vod_premium.source;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.activity.vod_premium.source.response.Page;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.base.Preconditions;

import rx.Observable;
import rx.Subscription;

public class InflatingDataSource extends DynamicDataSource {

    @NonNull private final BrowseDataRequest<?> mRequest;
    private final int mStartPage;
    private final int mItemsCount;

    private Subscription mSubscription;
    private int mCurrentPage;
    /**
     * Stays negative until the first page arrives, so isDataLoaded is false until then.
     */
    private int mTotalItems = -1;
    private int mRemovedItemsCount;
    private boolean mForceValidate;

    public InflatingDataSource(BrowseDataRequest<?> request, int startPage, int itemsCount,
                               @StringRes int emptyDescriptionResId) {
        super(emptyDescriptionResId);
        mRequest = Preconditions.checkNotNull(request);
        mStartPage = startPage;
        mItemsCount = itemsCount;
        mCurrentPage = mStartPage;
    }

    public InflatingDataSource(BrowseDataRequest<?> request, int startPage, int itemsCount) {
        this(request, startPage, itemsCount, 0);
    }

    @Override
    protected void loadData() {
        onLoadingStart();
        unsubscribe();
        if (mRemovedItemsCount > 0) {
            // removed items shift server-side offsets, so step back the pages they covered
            final int pages = (int) Math.ceil((double) mRemovedItemsCount / mItemsCount);
            // With 3 removed and 10 per page, ceil(0.3) gives 1, so page 5 becomes 4, never going
            // below the start page; overlap is dropped by the duplicate check in onLoadingResult.
            mCurrentPage = Math.max(mStartPage, mCurrentPage - pages);
        }

        // doAfterTerminate clears the subscription after completion or error, so isDataLoading
        // then reports false.
        mSubscription = loadPage(mCurrentPage, mItemsCount)
                .doAfterTerminate(() -> unsubscribe())
                .compose(ObservableUtils.describeGenericErrors())
                .subscribe(page -> {
                    onLoadingResult(page.getItems());
                    // A failure leaves the page unchanged, so a retry requests the same page.
                    mCurrentPage++;
                    mTotalItems = page.getTotalItems();
                    mRemovedItemsCount = 0;
                }, getOnErrorHandler());
    }

    protected Observable<? extends Page<?>> loadPage(int currentPage, int itemsCount) {
        return mRequest.execute(currentPage, itemsCount, mForceValidate);
    }

    @Override
    protected boolean isDataLoaded() {
        return getTotalItems() >= 0 && getData().size() >= getTotalItems();
    }

    protected int getTotalItems() {
        return mTotalItems;
    }

    private boolean isDataLoading() {
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }

    @Override
    public void removeItem(int index) {
        // Once complete, only the total shrinks, which keeps the size still at or above it.
        if (isDataLoaded()) {
            mTotalItems--;
            super.removeItem(index);
        } else {
            // The in-flight request was built before the removal, so it is cancelled and the next
            // load recomputes the page.
            mTotalItems--;
            mRemovedItemsCount++;
            if (isDataLoading()) {
                unsubscribe();
            }
            super.removeItem(index);
        }
    }

    @Override
    public void reset() {
        super.reset();
        unsubscribe();
        mCurrentPage = mStartPage;
        mTotalItems = -1;
        mRemovedItemsCount = 0;
        // Later requests after a reset ask the request to force validation.
        mForceValidate = true;
    }

    final void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Nulled so isDataLoading is false even when the subscription was already finished.
        mSubscription = null;
    }

}
