/*
 * Configures the shared base adapter by registering a view presenter for each item class. Browse
 * items and library items both use BrowseItemViewPresenter with the orientation flag; library
 * items also pass false. In horizontal mode only, retry markers get a presenter that receives this
 * adapter and a fixed width taken from a dimension resource.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.content.Context;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.defaults.item.RetryMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.presenter.RetryItemViewPresenter;
import com.calvezo.app.activity.vod_premium.home.BrowseItemViewPresenter;
import com.calvezo.app.activity.vod_premium.home.VodPremiumBaseAdapter;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.LibraryItem;

public class VodPremiumBrowseAdapter extends VodPremiumBaseAdapter {

    public VodPremiumBrowseAdapter(Context context, boolean isHorizontal) {
        super(context);

        registerDataType(BaseBrowseItem.class, new BrowseItemViewPresenter(isHorizontal));
        registerDataType(LibraryItem.class, new BrowseItemViewPresenter(isHorizontal, false));

        // Vertical grids register no presenter for RetryMarkerItem.
        if(isHorizontal) {
            Class c = RetryMarkerItem.class;
            int fixedWidth = context.getResources().getDimensionPixelSize(R.dimen.premium_showcase_list_width);
            RetryItemViewPresenter fixedRetryItemPresenter = new RetryItemViewPresenter(R.layout.list_item_retry, this, fixedWidth);
            registerDataType(c, fixedRetryItemPresenter);
        }
    }

}
