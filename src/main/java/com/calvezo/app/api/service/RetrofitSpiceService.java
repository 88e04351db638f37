/*
 * Extends RoboSpice's SpiceService so Retrofit requests need no service of their own. addRequest
 * hands each RetrofitSpiceRequest the cached service for its interface before queuing it. Services
 * are created on first use, or ahead of time through addRetrofitInterface. All of them come from
 * the one RestAdapter passed to the constructor.
 */
package com.calvezo.app.api.service;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.RestAdapter;

/**
 * A spice service that runs Retrofit requests through the {@link RestAdapter} it is given: each
 * request gets the service of its Retrofit interface, made once by that adapter and kept.
 */
abstract class RetrofitSpiceService extends SpiceService {

    private final Map<Class<?>, Object> mRetrofitServices = new HashMap<>();
    private final RestAdapter mRestAdapter;

    public RetrofitSpiceService(RestAdapter restAdapter) {
        mRestAdapter = restAdapter;
    }

    protected void addRetrofitInterface(Class<?> retrofitInterface) {
        getRetrofitService(retrofitInterface);
    }

    /**
     * Synchronized so two callers never create two services for one interface. Because the map is
     * keyed by the class itself, the cast always succeeds.
     */
    protected synchronized <T> T getRetrofitService(Class<T> retrofitInterface) {
        Object service = mRetrofitServices.get(retrofitInterface);
        if (service == null) {
            service = mRestAdapter.create(retrofitInterface);
            mRetrofitServices.put(retrofitInterface, service);
        }
        return retrofitInterface.cast(service);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        // Requests of other kinds pass through untouched.
        if (request.getSpiceRequest() instanceof RetrofitSpiceRequest) {
            RetrofitSpiceRequest retrofitRequest = (RetrofitSpiceRequest) request.getSpiceRequest();
            retrofitRequest.setService(getRetrofitService(retrofitRequest.getRetrofitedInterfaceClass()));
        }
        // The service is set on the request before it is handed to the superclass.
        super.addRequest(request, listRequestListener);
    }
}
