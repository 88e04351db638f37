/*
 * Retrofit interface for the Braintree payment endpoints, each returning an Observable of a
 * PaymentResponseResult wrapper. It fetches the client token, makes purchases, lists and adds the
 * user's credit cards, and looks up a purchase by id. Only purchase adds the fixed
 * X-Client-Platform header.
 */
package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.api.model.premium.payment.ClientKey;
import com.calvezo.app.api.model.premium.payment.PurchaseRequest;
import com.calvezo.app.api.model.premium.payment.PurchaseResponse;
import com.calvezo.app.api.model.premium.payment.UserCardRequest;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;
import com.calvezo.app.api.model.premium.response.PaymentResponseResult;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

public interface UserPaymentController {
    /*
      Asks for client authorization key (clientToken).
    **/
    @GET("/braintree/client-key")
    Observable<PaymentResponseResult<ClientKey>> getClientToken();

    /**
     * Purchases a specific product.
     *
     * @param purchaseRequest the purchase request
     * @return the operation result
     */
    @Headers({"X-Client-Platform: droid"})
    @PUT("/braintree/purchase")
    Observable<PaymentResponseResult<PurchaseResponse>> purchase(@Body PurchaseRequest purchaseRequest);

    /*
         Asks for the collection of user's registered credit cards.
    **/
    @GET("/braintree/credit-cards")
    Observable<PaymentResponseResult<List<UserCreditCard>>> getUserCards();

    /**
     * Sends the card request as the PUT body and emits the single card that results.
     */
    @PUT("/braintree/credit-card")
    Observable<PaymentResponseResult<UserCreditCard>> createUserCard(@Body UserCardRequest userCardRequest);

    /**
     * purchaseId is substituted into the path; unlike the other calls, this path is outside the
     * /braintree prefix.
     */
    @GET("/purchase/id/{purchaseId}")
    Observable<PaymentResponseResult<PurchaseResponse>> getPurchase(@Path("purchaseId") String purchaseId);
}
