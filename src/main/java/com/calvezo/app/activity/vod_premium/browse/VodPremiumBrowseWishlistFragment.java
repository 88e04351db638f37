/*
 * Lists the user's wishlist, page by page, through an InflatingDataSourceFactory. When a
 * WishlistItemRemovedEvent arrives, the matching row is removed from the adapter directly, without
 * reloading. The event is delivered through the EventBus registration made in the base fragment's
 * init.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.support.annotation.StringRes;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.calvezo.app.activity.vod_premium.data_source.InflatingDataSourceFactory;
import com.calvezo.app.activity.vod_premium.event.WishlistItemRemovedEvent;
import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.contoller.premium.WishlistManager;
import com.calvezo.app.api.model.premium.wishlist.WishlistBrowseItem;

import java.util.List;

public class VodPremiumBrowseWishlistFragment extends VodUserPremiumBrowseFragment {

    public static String TAG = VodPremiumBrowseWishlistFragment.class.getSimpleName();

    public static VodPremiumBrowseWishlistFragment create() {
        return new VodPremiumBrowseWishlistFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.wishlist);
    }

    @Override
    protected DataSourceFactory createDataSourceFactory() {
        return new WishlistDataSourceFactory();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(WishlistItemRemovedEvent event) {
        UniversalRecyclerViewAdapter adapter = getAdapter();
        if(adapter != null) {
            Object object = adapter.getDataSource().getData();
            if(object != null) {
                int position = ((List<?>) object).indexOf(event.getItem());
                if(position >= 0) adapter.removeItem(position);
            }
        }
    }

    public static class WishlistDataSourceFactory extends InflatingDataSourceFactory {

        @Override
        protected BrowseDataRequest<WishlistBrowseItem> createRequest() {
            // Only the page index is forwarded. The page size is fixed at 24 instead of using
            // itemsCount, and forceValidate is not passed on.
            return (page, itemsCount, forceValidate) -> WishlistManager.getInstance().getWishlist(page, 24);
        }

        @Override
        protected @StringRes int getEmptyDescriptionResId() {
            // Text the data source shows when the wishlist is empty.
            return R.string.premium_no_wishlist_items;
        }

    }

}
