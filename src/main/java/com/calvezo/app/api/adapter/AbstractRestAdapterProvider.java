/*
 * Builds one Retrofit RestAdapter per provider instance from hook methods that subclasses
 * override. The constructor calls getBuilder at once, so every hook runs while the subclass is
 * still being constructed, and get then hands out that single adapter. The endpoint must be
 * supplied; conversion defaults to Gson and logging to none.
 */
package com.calvezo.app.api.adapter;

import com.calvezo.app.api.util.GsonFactoryImpl;
import com.google.gson.Gson;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

abstract class AbstractRestAdapterProvider {

    private final RestAdapter mAdapter;

    protected AbstractRestAdapterProvider() {
        mAdapter = getBuilder().build();
    }

    protected final RestAdapter get() {
        return mAdapter;
    }

    private RestAdapter.Builder getBuilder() {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setConverter(getConverter())
                .setLogLevel(getLogLevel());

        // Client, interceptor and error handler are optional. A null return skips the setter, so
        // Retrofit keeps its own default instead of receiving null.
        Client client = getClient();
        if (client != null) {
            builder.setClient(client);
        }

        RequestInterceptor interceptor = getInterceptor();
        if (interceptor != null) {
            builder.setRequestInterceptor(interceptor);
        }

        ErrorHandler errorHandler = getErrorHandler();
        if (errorHandler != null) {
            builder.setErrorHandler(errorHandler);
        }

        return builder;
    }

    // Server URL the adapter sends its requests to
    protected abstract String getEndpoint();

    protected Converter getConverter() {
        Gson gson = new GsonFactoryImpl().create();
        return new GsonConverter(gson);
    }

    protected RestAdapter.LogLevel getLogLevel() {
        return RestAdapter.LogLevel.NONE;
    }

    protected Client getClient() {
        return null;
    }

    protected RequestInterceptor getInterceptor() {
        return null;
    }

    protected ErrorHandler getErrorHandler() {
        return null;
    }
}
