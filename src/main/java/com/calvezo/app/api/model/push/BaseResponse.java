package com.calvezo.app.api.model.push;

/**
 * Body of the push service's answers; the app reads none of its fields, so Gson keeps none.
 */
public class BaseResponse {
}
