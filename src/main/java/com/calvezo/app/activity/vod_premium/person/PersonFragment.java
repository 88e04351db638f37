/*
 * Shows one cast member's page as a browse grid. The create factory stores the CastMember in the
 * arguments bundle, and onCreate reads it back into mCastMember, which the data source factory and
 * the onResume title then use. onViewCreated registers a presenter for CastMemberExt items and
 * sets a span lookup that gives item 0 a full row. The lookup is rebuilt on every configuration
 * change. mCastMember must be set by onCreate before either of its readers runs.
 */
package com.calvezo.app.activity.vod_premium.person;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseFragment;
import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.calvezo.app.activity.vod_premium.data_source.PersonDataSourceFactory;
import com.calvezo.app.api.model.premium.cast.CastMember;
import com.calvezo.app.api.model.premium.cast.CastMemberExt;
import com.google.common.base.Preconditions;

public class PersonFragment extends
                VodPremiumBrowseFragment {

    public static final String TAG = PersonFragment.class.getSimpleName();

    private static final String CAST_PERSON = "cast_person";

    private CastMember mCastMember;

    /**
     * The member travels in the arguments bundle rather than a field, so it is restored when the
     * system recreates the fragment; putSerializable requires CastMember to be Serializable.
     */
    public static PersonFragment create(CastMember castMember) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CAST_PERSON, castMember);
        PersonFragment fragment = new PersonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCastMember = getCastPerson();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getAdapter().registerDataType(CastMemberExt.class, new PersonInfoViewPresenter());
        adjustSpanCount();
    }

    @Override
    protected boolean hasItemSpacingAtTop() {
        return false;
    }

    @Override
    protected DataSourceFactory createDataSourceFactory() {
        return new PersonDataSourceFactory(mCastMember);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        adjustSpanCount();
    }

    /**
     * The lookup captures the span count once, so it must be rebuilt whenever the count may
     * change. With 3 spans, position 0 takes 3 spans and fills its row, while positions 1 to 3
     * take 1 span each and share the next row.
     */
    private void adjustSpanCount() {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getGridView().getLayoutManager();
        final int defaultSpanCount = gridLayoutManager.getSpanCount();

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == 0) {
                    // extended biography
                    return defaultSpanCount;
                }

                return 1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(mCastMember.getName());
    }

    /**
     * Throws IllegalArgumentException when the fragment has no arguments or no CAST_PERSON key, so
     * a fragment made without create fails in onCreate rather than later on a null member.
     */
    private CastMember getCastPerson() {
        Bundle bundle = getArguments();
        Preconditions.checkArgument(bundle != null && bundle.containsKey(CAST_PERSON),
                        "No cast person obj was provided!");

        return (CastMember) bundle.getSerializable(CAST_PERSON);
    }
}
