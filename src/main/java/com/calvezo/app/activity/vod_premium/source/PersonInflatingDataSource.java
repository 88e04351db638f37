/*
 * Loads a person's paginated items from page 1 and inserts the cast member from the given stream
 * as the header before the first page's items.
 */
package com.calvezo.app.activity.vod_premium.source;

import android.support.annotation.NonNull;

import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.model.premium.cast.CastMemberExt;
import com.google.common.base.Preconditions;

import rx.Observable;

public class PersonInflatingDataSource extends HeaderInflatingDataSource<CastMemberExt> {

    @NonNull private final Observable<CastMemberExt> mSingleItemRequest;

    public PersonInflatingDataSource(BrowseDataRequest<?> request,
                                     Observable<CastMemberExt> singleItemRequest, int itemsCount) {
        // The start page is fixed at 1, and no empty description is passed, so the default empty
        // marker is used.
        super(request, 1, itemsCount);
        mSingleItemRequest = Preconditions.checkNotNull(singleItemRequest);
    }

    @Override
    protected Observable<CastMemberExt> getHeaderObservable() {
        return mSingleItemRequest;
    }

}
