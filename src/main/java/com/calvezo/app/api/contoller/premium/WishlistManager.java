package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.source.response.Page;
import com.calvezo.app.api.adapter.PremiumRestAdapterProvider;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.api.model.premium.response.ResponseResult;
import com.calvezo.app.api.model.premium.wishlist.WishlistBrowseItem;
import com.calvezo.app.api.model.premium.wishlist.WishlistResult;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.functions.Func2;

/**
 * Class to handle "Wishlist" requests to Premium REST API.
 */
public class WishlistManager implements ApiEventListener.AuthorizationChanged {

    /**
     * Singleton.
     */
    private static volatile WishlistManager sInstance;
    
    /**
     * REST API controller client.
     */
    private final UserPremiumController mController;
    
    /**
     * Set to cache user wishlist.
     */
    private volatile Set<Long> mCache;

    /**
     * Contains last time when cache was refreshed.
     */
    private volatile long mCacheRefreshTime;

    /**
     * Used to reset cache while another request is active.
     */
    private volatile long mResetTime;

    /**
     * Cached active request. Used to join all requests during cache fetching.
     */
    private volatile Observable<Set<Long>> mActiveRequest;

    /**
     * Lock object around caching active request.
     */
    private final Object mActiveRequestLock = new Object();

    /**
     * Default number of items per page.
     */
    private static final int ITEMS_PER_PAGE = 50;

    /**
     * Default page number.
     */
    private static final int FIRST_PAGE_NUMBER = 1;
    
    /**
     * TTL of wishlist cache time. After this ttl is expired - cache should be refreshed.
     */
    private static final long CACHE_TTL = 30 * 60 * 1000;
    
    private WishlistManager() {
        mController = PremiumRestAdapterProvider.obtain().create(UserPremiumController.class);
        mCache = Sets.newConcurrentHashSet();
        EventBus.getDefault().register(this);
    }
    
    /**
     * Obtains singleton.
     * 
     * @return singleton.
     */
    public static WishlistManager getInstance() {
        // Double-checked locking; sInstance must stay volatile so that other threads never see a
        // partly constructed instance.
        if (sInstance == null) {
            synchronized (WishlistManager.class) {
                if (sInstance == null) {
                    // The constructor registers with the EventBus, so the single instance receives
                    // every authorization change for the whole process lifetime.
                    sInstance = new WishlistManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns current user wishlist by page. Items of the fetched page are added to cache.
     * 
     * @param pageNumber page number.
     * @param itemsPerPage number of items per page.
     * @return observable with user wishlist.
     */
    public Observable<Page<WishlistBrowseItem>> getWishlist(int pageNumber, int itemsPerPage) {
        return UserPremiumManager.getInstance().isAuthorized(true)
                .flatMap(isAuthorized -> mController.getWishlist(pageNumber, itemsPerPage))
                .map(response -> response.getResult())
                .compose(updateWishlistCache())
                .compose(UserPremiumManager.checkIfUserNotAuthorized(R.string.premium_signin_before_access_to_wishlist))
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * Return observable with full wishlist items.<br />
     * Also it joins all concurrent requests to API to reduce amount of calls.
     *
     * @return observable with full wishlist.
     */
    private Observable<Set<Long>> getCacheableWishlist() {
        Observable<Set<Long>> result;
        
        // first of all check cache for validity
        if (isCacheValid()) {
            // Emits the live set, not a copy; later add/remove calls and a cache replacement are
            // not reflected in what a subscriber already received.
            result = Observable.just(mCache);
            return result;
        }
        
        // if cache is outdated - check, perhaps active request already exists
        synchronized (mActiveRequestLock) {
            if (mActiveRequest != null) {
                result = mActiveRequest;
                return result;
            }
            
            // if no active request - create new one
            final AtomicLong subscriptionTime = new AtomicLong(0L);
            result = UserPremiumManager.getInstance().isAuthorized(false)
                    .flatMap(isAuthorized -> createFullWishlistObservable(isAuthorized))
                    // save request time to check if reset was requested during this request
                    .doOnSubscribe(() -> subscriptionTime.set(System.currentTimeMillis()))
                    // cache wishlist when it fetched
                    .doOnNext(wishlistSet -> refreshCache(wishlistSet, subscriptionTime.get()))
                    // drop the failed request so the next call fetches again
                    .doOnError(error -> {
                        if (subscriptionTime.get() >= mResetTime) {
                            synchronized (mActiveRequestLock) {
                                mActiveRequest = null;
                            }
                        }
                    })
                    // cache all concurrent requests to one to reduce amount of calls to API
                    .cache()
                    .compose(ObservableUtils.applySchedulers());
            // Stays set until refreshCache() accepts a result, the fetch fails, or resetCache()
            // runs. Callers that already joined a failed fetch receive its cached error.
            mActiveRequest = result;
        }
        return result;
    }

    /**
     * Creates an Observable which emits set of all wishlist item IDs.<br />
     * If parameter isAuthorized is false this method won't call API and will emit empty set.
     *
     * @param isAuthorized if this parameter is true call to API will be performed.
     * @return Observable with wishlist IDs.
     */
    Observable<? extends Set<Long>> createFullWishlistObservable(boolean isAuthorized) {
        return !isAuthorized
                ? Observable.<Set<Long>>just(Sets.<Long>newConcurrentHashSet())
                : mController.getWishlist(FIRST_PAGE_NUMBER, ITEMS_PER_PAGE)
                .map(response -> response.getResult())
                .flatMap(result -> {
                    int totalPages = result.getTotalPages();
                    // With 0 pages only the first response is used. With N pages the remaining
                    // pages 2..N are requested, for example 4 pages at 50 items gives range(2, 3)
                    // = pages 2, 3, 4. They are merged by flatMap, so pages may arrive out of
                    // order; order does not matter because they are collected into a set.
                    return totalPages == 0
                            ? Observable.just(result)
                            : Observable.range(FIRST_PAGE_NUMBER + 1, totalPages - 1)
                            .flatMap(i -> wishlistWithoutAuthorizing(i, ITEMS_PER_PAGE))
                            .startWith(Observable.just(result));
                })
                .collect(
                    () -> Sets.<Long>newConcurrentHashSet(),
                    (s, p) -> s.addAll(Collections2.transform(
                            p.getItems(),
                            new Function<WishlistBrowseItem, Long>() {
                                @Override
                                public Long apply(WishlistBrowseItem item) {
                                    return item.getTitleId();
                                }
                            }
                    ))
                );
    }

    /**
     * Adds title to user wishlist.
     *
     * @param titleId content ID.
     * @return an observable with response from API.
     */
    public Observable<BaseResult> addToWishlist(long titleId) {
        return UserPremiumManager.getInstance().isAuthorized(true)
                .flatMap(isAuthorized -> mController.addTitleToWishlist(titleId))
                .doOnNext(result -> mCache.add(titleId))
                .map(response -> response.getResult())
                .compose(UserPremiumManager.checkIfUserNotAuthorized(R.string.premium_signin_before_access_to_wishlist))
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * Removes title from user wishlist.
     *
     * @param titleId content ID.
     * @return an observable with response from API.
     */
    public Observable<BaseResult> removeFromWishlist(long titleId) {
        return UserPremiumManager.getInstance().isAuthorized(true)
                .flatMap(isAuthorized -> mController.removeTitleFromWishlist(titleId))
                .doOnNext(result -> mCache.remove(titleId))
                .map(response -> response.getResult())
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * Checks title in wishlist.
     *
     * @param titleId video ID.
     * @return true if title added to wishlist, false in other case.
     */
    public boolean isInWishlist(long titleId) {
        return mCache.contains(titleId);
    }
    
    /**
     * Initializes cache of wishlist items or resets outdated cache.
     *
     * @param forceReset true to force cache reset.
     * @return an Observable that transforms upstream Observable in a way
     * that it will delayed until the cache for the user wishlist is
     * recreated if it is outdated, determined by a cache TTL.
     */
    <T extends ResponseResult> Observable.Transformer<T, T> warmWishlistCache(boolean forceReset) {
        if (forceReset) {
            resetCache();
        }

        // Failures of the full fetch are swallowed here so the wrapped request still succeeds.
        // That case yields an empty set only for this zip and does not replace the cache.
        final Observable<Set<Long>> wishListObservable = getCacheableWishlist()
                .onErrorResumeNext(Observable.just(Sets.<Long>newHashSet()));

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // zipWith pairs each upstream item with the single wishlist emission, so the
                // upstream result is delayed until the cache warm-up finishes. It also passes at
                // most one item through and completes after it.
                return observable.zipWith(wishListObservable, new Func2<T, Set<Long>, T>() {
                    @Override public T call(T t, Set<Long> longs) {
                        return t;
                    }
                });
            }
        };
    }

    /**
     * Similar to "warmWishlistCache", but receives response with already filled wishlist result.
     *
     * @param <T> result type.
     * @return Observable which updates cache.
     */
    private <T extends WishlistResult> Observable.Transformer<T, T> updateWishlistCache() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.map(result -> {
                    ImmutableList<Long> items = FluentIterable.from(result.getItems())
                            .transform(new Function<WishlistBrowseItem, Long>() {
                                @Override
                                public Long apply(WishlistBrowseItem item) {
                                    return item.getTitleId();
                                }
                            }).toList();
                    // Page results are only merged in, never removed, so titles deleted elsewhere
                    // remain cached until the next full refresh or reset.
                    mCache.addAll(items);
                    return result;
                });
            }
        };
    }

    /**
     * Gets wishlist items without authorization check - used to fetch all wishlist items for cache.
     *
     * @param pageNumber page number.
     * @param itemsPerPage items per page.
     * @return observable with the wishlist page.
     */
    private Observable<Page<WishlistBrowseItem>> wishlistWithoutAuthorizing(int pageNumber, int itemsPerPage) {
        return mController.getWishlist(pageNumber, itemsPerPage)
                .map(response -> response.getResult())
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * Refresh cache - reassign reference and reset active request.
     *
     * @param wishlist fully fetched wishlist.
     * @param subscriptionTime subscription time for active request.
     */
    private void refreshCache(Set<Long> wishlist, long subscriptionTime) {
        // Only a fetch subscribed at or after the last reset may replace the cache; a fetch
        // already running when resetCache() or an authorization change happened is discarded, so a
        // previous user's wishlist is never installed. Its cached observable still hands that
        // stale set to subscribers that already joined it.
        if (subscriptionTime >= mResetTime) {
            mCacheRefreshTime = System.currentTimeMillis();
            mCache = wishlist;
            synchronized (mActiveRequestLock) {
                mActiveRequest = null;
            }
        }
    }

    /**
     * Resets cache - clean all structures and reset all timestamps and variables.
     */
    private void resetCache() {
        // A zero refresh time makes isCacheValid() false, which forces the next
        // getCacheableWishlist() call to fetch again.
        mCacheRefreshTime = 0;
        // The set is replaced instead of cleared, so a fetch already handed the old reference
        // cannot leak entries into the new cache.
        mCache = Sets.newConcurrentHashSet();
        mResetTime = System.currentTimeMillis();
        synchronized (mActiveRequestLock) {
            mActiveRequest = null;
        }
    }

    /**
     * Checks cache for validity.
     *
     * @return true if cache is valid.
     */
    private boolean isCacheValid() {
        // The cache is valid for 30 minutes after a refresh. After construction or a reset,
        // mCacheRefreshTime is 0, so it is invalid.
        return System.currentTimeMillis() - mCacheRefreshTime < CACHE_TTL;
    }

    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        // Clears the previous user's wishlist and makes any fetch already in flight unable to
        // overwrite the cache.
        resetCache();
    }
}
