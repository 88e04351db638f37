package com.calvezo.app.api.adapter;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

class PremiumRequestInterceptor extends AbstractRequestInterceptor {

    // this interceptor adds no query params, only the default headers
    @Override
    @NonNull
    protected Map<String, String> createQueryParamsMap() {
        // An empty map keeps the base loop a no-op.
        return Collections.emptyMap();
    }
}
