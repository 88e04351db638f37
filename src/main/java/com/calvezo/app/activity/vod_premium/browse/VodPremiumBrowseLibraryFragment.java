/*
 * Lists the user's purchased library. Through VodUserPremiumBrowseFragment it resets when a user
 * is authorized. It sets its title on resume and loads data through a LoadingDataSourceFactory,
 * whose request forwards the forceValidate flag to LibraryManager.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.support.annotation.StringRes;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.calvezo.app.activity.vod_premium.data_source.LoadingDataSourceFactory;
import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;
import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.model.premium.item_new.LibraryItem;

public class VodPremiumBrowseLibraryFragment extends VodUserPremiumBrowseFragment {

    public static String TAG = VodPremiumBrowseLibraryFragment.class.getSimpleName();

    public static VodPremiumBrowseLibraryFragment create() {
        return new VodPremiumBrowseLibraryFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.library);
    }

    @Override
    protected DataSourceFactory createDataSourceFactory() {
        return new LibraryDataSourceFactory();
    }

    public static class LibraryDataSourceFactory extends LoadingDataSourceFactory {

        @Override
        protected LoadDataRequest<? extends LibraryItem> createRequest() {
            // The request takes only forceValidate and no page arguments, so the library is
            // requested as a whole.
            return forceValidate -> LibraryManager.getInstance().getLibrary(forceValidate);
        }

        @Override
        protected @StringRes int getEmptyDescriptionResId() {
            // Text the data source shows when the library comes back empty.
            return R.string.premium_no_purchased_items;
        }

    }

}
