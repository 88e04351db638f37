/*
 * Shares one cached run of the source among subscribers and builds a new cached run once mTtl
 * milliseconds have passed since the last one, or after clear().
 */
package com.calvezo.app.util.rx;

import rx.Observable;
import rx.Subscriber;

public class OnSubscribeRefreshingCache<T> implements Observable.OnSubscribe<T> {

    private final Object mLock = new Object();

    private final Observable<T> mSource;
    private volatile Observable<T> mCurrent;

    private long mTtl;
    private long mLastReset;

    public OnSubscribeRefreshingCache(Observable<T> source, long ttl) {
        mSource = source;
        mCurrent = source;
        mTtl = ttl;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        synchronized (mLock) {
            // mLastReset starts at 0, so the first subscriber always builds a run; errors call
            // clear(), so later subscribers restart instead of replaying the failure.
            if (System.currentTimeMillis() - mLastReset > mTtl) {
                mLastReset = System.currentTimeMillis();
                mCurrent = mSource
                        .doOnError(throwable -> clear())
                        .cache();
            }
        }
        mCurrent.unsafeSubscribe(subscriber);
    }

    public void clear() {
        synchronized (mLock) {
            mLastReset = 0;
        }
    }

}
