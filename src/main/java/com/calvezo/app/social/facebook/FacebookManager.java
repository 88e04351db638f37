/*
 * Lazily created process-wide holder for the Facebook SDK setup and its CallbackManager. init must
 * run before getCallbackManager, which otherwise logs a warning and returns null.
 * isFacebookEnabled combines a local check of the configured app id with the server-side login
 * setting.
 */
package com.calvezo.app.social.facebook;

import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.calvezo.app.CalveZoTV;
import com.calvezo.app.api.API;
import com.calvezo.util.Log;

import java.util.Collections;
import java.util.List;

public class FacebookManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile FacebookManager mInstance = null;

    private CallbackManager mCallbackManager;

    public static FacebookManager getInstance() {
        if (mInstance == null) {
            synchronized (FacebookManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Calling it again re-initialises the SDK and replaces the callback manager, which drops
     * callbacks registered on the old one.
     */
    public synchronized void init() {
        FacebookSdk.sdkInitialize(CalveZoTV.getInstance());
        mCallbackManager = CallbackManager.Factory.create();
    }

    public CallbackManager getCallbackManager() {
        if (mCallbackManager == null) {
            Log.d("Facebook callback manager is null! Forgetting to call init()?");
        }
        return mCallbackManager;
    }

    /**
     * Login asks only for the email permission.
     */
    public List<String> getLoginPermissions() {
        return Collections.singletonList("email");
    }

    public boolean isFacebookEnabled() {
        // An id that is empty or contains the text "bundle" is rejected before the server setting
        // is consulted.
        if (TextUtils.isEmpty(API.androidFacebookId) || API.androidFacebookId.contains("bundle")) {
            Log.d("Facebook app_id is not valid or not provided.");
            return false;
        }
        return API.getInstance().getSetting().isFacebookLoginEnabled();
    }
}
