/*
 * Retrofit 1 endpoints of the checkout service: one returns the payment countries and one returns
 * the product item for a given SKU and title.
 */
package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.api.model.premium.payment.CountriesResponse;
import com.calvezo.app.api.model.premium.payment.ProductItem;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

import rx.Observable;

public interface ProductController {
    @GET("/checkout-ng/countries/4")
    Observable<CountriesResponse> getPaymentCountries();

    /**
     * The three ids fill one path segment joined by colons, so 12, 345 and "abc" give
     * /checkout-ng/buy/4/12:345:abc.
     */
    @GET("/checkout-ng/buy/4/{skuId}:{titleId}:{vodId}")
    @Headers("X-Client-Platform: droid")
    Observable<ProductItem> getProductItem(@Path("skuId") long skuId,
                                           @Path("titleId") long titleId,
                                           @Path("vodId") String vodId
                                                    );
}
