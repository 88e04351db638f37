/*
 * Builds the load request behind the season list. It fetches the season through PremiumManager,
 * flattens it into one list of BaseTitle items, and gives that request to the loading logic in
 * LoadingDataSourceFactory.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import com.calvezo.app.activity.vod_premium.data_source.LoadingDataSourceFactory;
import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseTitle;
import com.calvezo.app.api.model.premium.item_new.Season;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.collect.Lists;

import java.util.List;

class TvShowSeasonDataSourceFactory extends LoadingDataSourceFactory {

  private final Season mSeason;

  public TvShowSeasonDataSourceFactory(Season season) {
    mSeason = season;
  }

  @Override
  protected LoadDataRequest<BaseTitle> createRequest() {
    // forceValidate is passed straight through to getSeason. For a season with three episodes the
    // mapped list has four items: the season at index 0, then the episodes in getItems order.
    return forceValidate -> PremiumManager.getInstance().getSeason(mSeason, forceValidate)
        // the season itself comes first, followed by its episodes
        .map((input) -> {
          List<BaseTitle> result = Lists.newArrayList();
          result.add(input);
          result.addAll(input.getItems());
          return result;
        })
        .compose(ObservableUtils.applySchedulers());
  }
}
