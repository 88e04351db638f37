/*
 * Base Retrofit interceptor that adds a fixed set of headers and a per-request set of query
 * parameters to every outgoing request. Headers are gathered once, in the constructor, into a map
 * that subclasses can change through putHeaderParam and removeHeaderParam. Query parameters come
 * from the subclass's createQueryParamsMap, which is called again for each request. So header
 * values, the location among them, reflect the moment the interceptor was built, while query
 * values can change between calls.
 */
package com.calvezo.app.api.adapter;

import android.location.Location;
import android.support.annotation.NonNull;

import com.calvezo.app.api.API;
import com.calvezo.app.util.LocationSupplier;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import retrofit.RequestInterceptor;

abstract class AbstractRequestInterceptor implements RequestInterceptor {

    /**
     * Shared by init, the put and remove helpers and intercept; a second put for the same key
     * replaces the earlier value.
     */
    private final Map<String, String> mDefaultRequestHeaders = Maps.newHashMap();

    public AbstractRequestInterceptor() {
        init();
    }

    @Override
    public void intercept(RequestFacade request) {
        // adding default headers
        Set<Map.Entry<String, String>> headersEntrySet = mDefaultRequestHeaders.entrySet();
        for (Map.Entry<String, String> headerEntry : headersEntrySet) {
            request.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        // add query parameters
        Set<Map.Entry<String, String>> queryParamsEntrySet = createQueryParamsMap().entrySet();
        for (Map.Entry<String, String> queryParamEntry : queryParamsEntrySet) {
            request.addQueryParam(queryParamEntry.getKey(), queryParamEntry.getValue());
        }
    }

    private void init() {
        putHeaderParam("User-Agent", API.getUserAgent());
        putHeaderParam("Accept-Charset", "UTF-8");
        putHeaderParam("Accept-Language", API.androidDeviceLanguage);
        putHeaderParam("Content-Type","application/json; charset=utf-8");
        if (LocationSupplier.getInstance().hasValidLocation()) {
            Location location = LocationSupplier.getInstance().getLocation();
            // Sent as latitude and longitude joined by a semicolon, for example 48.85;2.35. It is
            // left out entirely when no valid location exists at construction time.
            putHeaderParam("Geo-Position", location.getLatitude() + ";" + location.getLongitude());
        }
    }

    protected void putHeaderParam(String key, String value) {
        mDefaultRequestHeaders.put(key, value);
    }

    protected void removeHeaderParam(String key) {
        mDefaultRequestHeaders.remove(key);
    }

    @NonNull
    protected abstract Map<String, String> createQueryParamsMap();
}
