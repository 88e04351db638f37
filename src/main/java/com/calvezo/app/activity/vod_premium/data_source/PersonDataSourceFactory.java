/*
 * Builds the page for one cast member: a paged source of the titles that person appears in, paired
 * with a request for the person's own details. Both requests use the cast id of the given cast
 * member, and create hands them together to a person-specific inflating source.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.source.PersonInflatingDataSource;
import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.cast.CastMember;
import com.calvezo.app.api.model.premium.cast.CastMemberExt;
import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.calvezo.app.util.rx.ObservableUtils;

import rx.Observable;

public class PersonDataSourceFactory implements DataSourceFactory {

    private final CastMember mCastMember;

    public PersonDataSourceFactory(CastMember castMember) {
        mCastMember = castMember;
    }

    private Observable<CastMemberExt> createBrowsePersonRequest() {
        return PremiumManager
                .getInstance()
                .getPerson(mCastMember.getCastId())
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * The count and page are swapped into the manager's argument order; unlike the genre requests,
     * errors are not logged here.
     */
    protected BrowseDataRequest<BrowseItemExt> createRequest() {
        return (pageNumber, itemsCount, forceValidate) -> PremiumManager.getInstance()
                .getItemsByCast(mCastMember.getCastId(), itemsCount, pageNumber, forceValidate)
                .compose(ObservableUtils.applySchedulers());
    }


    @Override
    public UniversalRecyclerViewDataSource create() {
        // Passes the page size of 24 but no starting page, unlike the inflating base factory.
        return new PersonInflatingDataSource(createRequest(), createBrowsePersonRequest(), DATA_SOURCE_PARAM_ITEMS_COUNT);
    }
}
