/*
 * Defines a reply that carries a numeric id and a result of type T, implemented by ResponseData
 * and ResponseResult.
 */
package com.calvezo.app.api.model.premium.response;

public interface Response<T> {

    long getId();

    T getResult();
}
