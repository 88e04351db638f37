/*
 * Binds a MovieBundle into the shared main info view. Each bind reapplies the holder's expand flag
 * and writes expand events back to it, so the state carries over to later binds of that holder.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import com.calvezo.app.api.model.premium.item_new.MovieBundle;
import com.calvezo.app.view.premium.PremiumMainInfoView;

public class BundlePresenter extends AbstractBundlePresenter<MovieBundle> {

    @Override
    public void bind(final BundleViewHolder holder, MovieBundle data) {
        new PremiumMainInfoView.MainInfoBinder(data)
                .withOnExpandListener(new PremiumMainInfoView.OnExpandEventListener() {
                    @Override
                    public void onExpandEvent(boolean isExpand) {
                        holder.setExpand(isExpand);
                    }
                })
                .asExpanded(holder.isExpand())
                .bind(holder.getPremiumMainInfoView());
    }

    /**
     * Nothing to release; bind sets a new expand listener each time.
     */
    @Override
    public void unbind(BundleViewHolder holder) {
    }

}
