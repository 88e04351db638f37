/*
 * Keeps an in-memory copy of the signed-in user's premium library, fetched through
 * UserPremiumController and treated as fresh for thirty minutes, and feeds it to a
 * StreamAssetInfoProvider that answers stream and purchase lookups. Callers read it through
 * getLibrary, which always goes to the server, or through warmLibraryCache, which reuses the cache
 * or one shared in-flight request. Every successful fetch passes through getBaseObservable into
 * refreshCache. resetCache runs on demand and on authorization and purchase events from the
 * EventBus; it drops the data and stamps a reset time so that older in-flight results are ignored.
 */
package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.PurchaseCompletedEvent;
import com.calvezo.app.api.adapter.PremiumRestAdapterProvider;
import com.calvezo.app.api.model.premium.browse.UserLibrary;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.LibraryItem;
import com.calvezo.app.api.model.premium.item_new.StreamAssetInfo;
import com.calvezo.app.api.model.premium.response.ResponseResult;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.util.rx.ObservableUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;

public class LibraryManager implements ApiEventListener.AuthorizationChanged {

    /**
     * Thirty minutes in milliseconds (1,800,000), counted from mCacheRefreshTime.
     */
    private static final long CACHE_TTL = 30 * 60 * 1000L;

    private static volatile LibraryManager sInstance;

    private final Object mActiveRequestLock = new Object();
    private final UserPremiumController mController = PremiumRestAdapterProvider.obtain().create(UserPremiumController.class);
    private volatile StreamAssetInfoProvider mStreamAssetInfoProvider = new StreamAssetInfoProvider();

    /**
     * Time of the last reset; refreshCache drops any result whose request was subscribed before
     * it.
     */
    private volatile long mResetTime;
    /**
     * Zero after a reset, so the elapsed time in isCacheValid equals the whole clock value and the
     * cache reads as stale.
     */
    private volatile long mCacheRefreshTime;
    private volatile UserLibrary mCache;
    /**
     * Shared in-flight request so concurrent callers reuse one network call; cleared once a result
     * is stored, the request fails or the cache is reset.
     */
    private volatile Observable<UserLibrary> mActiveRequest;

    private LibraryManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking on the class, with the volatile field so no thread sees a half-built
     * instance; creating the instance also registers it on the default EventBus.
     */
    public static LibraryManager getInstance() {
        if (sInstance == null) {
            synchronized (LibraryManager.class) {
                if (sInstance == null) {
                    sInstance = new LibraryManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bypasses the stored copy and the shared request, so each subscription fetches from the
     * server; the response still refreshes the cache before its top-level nodes are emitted.
     */
    public Observable<List<LibraryItem>> getLibrary(boolean invalidateCache) {
        if (invalidateCache) {
            resetCache();
        }

        return UserPremiumManager.getInstance()
                .isAuthorized(true)
                .flatMap(authorized -> getBaseObservable())
                .map(UserLibrary::getTopLevelNodes)
                .compose(UserPremiumManager.<List<LibraryItem>>checkIfUserNotAuthorized(R.string.premium_signin_before_access_to_library))
                .compose(ObservableUtils.<List<LibraryItem>>applySchedulers());
    }

    private Observable<UserLibrary> getCacheableLibrary() {
        final Observable<UserLibrary> result;

        // A hit returns the stored object with no network call.
        if (isCacheValid()) {
            result = Observable.just(mCache);
        } else {
            synchronized (mActiveRequestLock) {
                if (mActiveRequest != null) {
                    result = mActiveRequest;
                } else {
                    // cache() replays one upstream run to every subscriber, so concurrent callers
                    // share a single request, and the lock stops two callers from each creating
                    // one.
                    mActiveRequest = (result = UserPremiumManager.getInstance()
                                    .isAuthorized(false)
                                    .flatMap(authorized -> authorized
                                            ? getBaseObservable()
                                            : Observable.<UserLibrary>just(null))
                                    .doOnError(error -> {
                                        // Clearing on error lets the next caller retry instead of
                                        // replaying the stored failure.
                                        synchronized (mActiveRequestLock) {
                                            mActiveRequest = null;
                                        }
                                    })
                                    .cache()
                                    .compose(ObservableUtils.<UserLibrary>applySchedulers())
                    );
                }
            }
        }

        return result;
    }

    private Observable<UserLibrary> getBaseObservable() {
        // Set on subscribe rather than on creation, so refreshCache compares the reset time with
        // when the request actually started.
        final AtomicLong subscriptionTime = new AtomicLong(0L);

        return mController.getLibrary()
                .compose(WishlistManager.getInstance().warmWishlistCache(false))
                .map(ResponseResult::getResult)
                .doOnSubscribe(() -> subscriptionTime.set(System.currentTimeMillis()))
                .doOnNext(result -> {
                    // For example, a request subscribed at 1000 followed by a reset at 1500 gives
                    // 1000 < 1500 in refreshCache, so its response is not stored.
                    refreshCache(result, subscriptionTime.get());
                });
    }

    public StreamAssetInfo getStreamAssetInfo(BaseBrowseItem item) {
        return mStreamAssetInfoProvider.getStreamAssetInfo(item);
    }

    public boolean isProductPurchased(BaseBrowseItem item) {
        // Passes a null sku to the provider.
        return mStreamAssetInfoProvider.isProductPurchased(item, null);
    }

    public boolean isProductPurchased(BaseBrowseItem item, SkuUnit sku) {
        return mStreamAssetInfoProvider.isProductPurchased(item, sku);
    }

    public <T> Observable.Transformer<T, T> warmLibraryCache(boolean invalidate) {
        if (invalidate) {
            resetCache();
        }

        // The cache check and the choice of shared request happen when the transformer is built,
        // not when it is subscribed; a failed load becomes a null library so the caller's stream
        // does not fail.
        final Observable<UserLibrary> libraryObservable = getCacheableLibrary().onErrorResumeNext(Observable.just(null));

        // zipWith pairs each upstream item with one library item, and the library source emits
        // once, so only the first upstream item passes, and only after the library load finishes.
        return observable -> observable.zipWith(libraryObservable, (result, library) -> result);
    }

    private void refreshCache(UserLibrary cache, long effectiveTime) {
        // Results of requests started before the last reset are discarded
        if (effectiveTime < mResetTime) {
            return;
        }

        mCacheRefreshTime = System.currentTimeMillis();
        mCache = cache;
        // Rebuilds the provider from the new library so purchase checks match mCache.
        mStreamAssetInfoProvider.init(cache);

        synchronized (mActiveRequestLock) {
            // A stored result ends the shared request, so the next cache miss starts a new one.
            mActiveRequest = null;
        }
    }

    private void resetCache() {
        mCacheRefreshTime = 0L;
        mCache = null;
        mStreamAssetInfoProvider.destroy();
        // Stamped after clearing, so requests already in flight carry earlier subscribe times and
        // are rejected.
        mResetTime = System.currentTimeMillis();

        synchronized (mActiveRequestLock) {
            mActiveRequest = null;
        }
    }

    private boolean isCacheValid() {
        // Example: a refresh 29 minutes ago gives 1,740,000 < 1,800,000 and is valid; at 31
        // minutes it is stale.
        return (System.currentTimeMillis() - mCacheRefreshTime) < CACHE_TTL;
    }

    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        resetCache();
    }

    public void onEventMainThread(PurchaseCompletedEvent event) {
        resetCache();
    }

}
