/*
 * Defines what a payment reply exposes: a numeric code, an ErrorResponse and a result of type T.
 */
package com.calvezo.app.api.model.premium.response;

public interface PaymentResponse<T> {

    int getCode();

    ErrorResponse getError();

    T getResult();
}
