/*
 * Builds the result intent that a granted login would return, using the request taken from the
 * intent that started the login screen.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * The host's part of a Facebook login in tests: what Facebook's own login screen returns when the
 * user grants the request it was started with.
 */
public final class FacebookLoginScreen {

    private FacebookLoginScreen() {
    }

    public static Intent granted(Intent started, String token) {
        LoginClient.Request request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The user id is "user-" followed by the token, and the granted permissions are exactly
        // the ones the request asked for.
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), "user-" + token,
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW, null, null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, accessToken));
    }
}
