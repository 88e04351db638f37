/*
 * Retrofit interface whose single GET call returns the ads configuration as an Rx Observable.
 */
package com.calvezo.app.api.contoller.ad;

import com.calvezo.app.api.model.ad.dto.AdsConfigHolderRootDto;

import retrofit.http.GET;

import rx.Observable;

interface AdConfigController {

    @GET("/ads-config/")
    Observable<AdsConfigHolderRootDto> getAdsConfig();
}
