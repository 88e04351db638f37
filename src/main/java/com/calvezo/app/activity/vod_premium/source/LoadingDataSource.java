/*
 * Fetches all data with one LoadDataRequest call, appends it and then marks the source loaded so
 * the marker row becomes the empty or end marker. A failure goes to the shared error handler and
 * leaves the loaded flag false for a retry. reset clears the state and makes later requests force
 * validation.
 */
package com.calvezo.app.activity.vod_premium.source;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.base.Preconditions;

import rx.Subscription;

public class LoadingDataSource extends DynamicDataSource {

    @NonNull private final LoadDataRequest<?> mRequest;

    private Subscription mSubscription;
    /**
     * Set only in the success callback, so failures keep the loading or retry marker.
     */
    private boolean mDataLoaded = false;
    private boolean mForceValidate;

    public LoadingDataSource(LoadDataRequest<?> request, @StringRes int emptyDescriptionResId) {
        super(emptyDescriptionResId);
        mRequest = Preconditions.checkNotNull(request);
    }

    public LoadingDataSource(LoadDataRequest<?> request) {
        this(request, 0);
    }

    @Override
    protected void loadData() {
        onLoadingStart();
        unsubscribe();
        // Any earlier subscription is cancelled first, so only the latest request delivers
        // results.
        mSubscription = mRequest.execute(mForceValidate)
                .compose(ObservableUtils.describeGenericErrors())
                .subscribe(data -> {
                    onLoadingResult(data);
                    mDataLoaded = true;
                }, getOnErrorHandler());
    }

    @Override
    protected boolean isDataLoaded() {
        return mDataLoaded;
    }

    @Override
    public void reset() {
        super.reset();
        unsubscribe();
        mDataLoaded = false;
        mForceValidate = true;
    }

    /**
     * The reference is kept, but isDataLoaded does not depend on it.
     */
    private void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
