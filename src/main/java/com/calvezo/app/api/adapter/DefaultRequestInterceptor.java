/*
 * Supplies the query parameters added to each request to the default server. The app id and secret
 * are always added; the session key and affiliate id are added only when non-empty.
 */
package com.calvezo.app.api.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Session;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

class DefaultRequestInterceptor extends AbstractRequestInterceptor {

    @Override
    @NonNull
    protected Map<String, String> createQueryParamsMap() {
        HashMap<String, String> result = Maps.newHashMap();

        // Read again on every request, so a changed session key is picked up without rebuilding
        // the adapter.
        String sessionKey = Session.getSessionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            result.put("session_key", sessionKey);
        }
        result.put("app_id", API.androidAppId);
        result.put("app_secret", API.androidAppSecret);

        if (!TextUtils.isEmpty(API.androidAffiliateId)) {
            result.put("affid", API.androidAffiliateId);
        }

        return result;
    }
}
