/*
 * Gives AbstractApiService the RestAdapter from DefaultRestAdapterProvider.obtain() and keeps all
 * of its cache and thread defaults.
 */
package com.calvezo.app.api.service;

import com.calvezo.app.api.adapter.DefaultRestAdapterProvider;

class DefaultApiService extends AbstractApiService {

    public DefaultApiService() {
        super(DefaultRestAdapterProvider.obtain());
    }
}
