/*
 * Draws a Season row with PremiumMainInfoView and keeps its expanded state on the view holder, so
 * the row shows with the state the holder last recorded. unbind does nothing.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import com.calvezo.app.activity.vod_premium.bundle.AbstractBundlePresenter;
import com.calvezo.app.api.model.premium.item_new.Season;
import com.calvezo.app.view.premium.PremiumMainInfoView;

class TvShowSeasonPresenter extends AbstractBundlePresenter<Season> {

  @Override
  public void bind(BundleViewHolder holder, Season data) {
    new PremiumMainInfoView.MainInfoBinder(data)
        .withOnExpandListener(holder::setExpand)
        .asExpanded(holder.isExpand())
        .bind(holder.getPremiumMainInfoView());
  }

  @Override
  public void unbind(BundleViewHolder holder) {
  }
}
