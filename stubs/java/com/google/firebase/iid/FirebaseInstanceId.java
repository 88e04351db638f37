// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the push token, made once
// per install and kept in the app's private preferences. As with Firebase, the first getToken()
// returns null; the token is made in the background and then announced to the app's
// FirebaseInstanceIdService (onTokenRefresh).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public final class FirebaseInstanceId {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public String getToken() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (FirebaseInstanceId.class) {
                        if (preferences.getString(KEY_TOKEN, null) == null) {
                            // The token is made on the device from random bytes and never comes
                            // from a server, unlike Firebase, whose servers issue it.
                            preferences.edit().putString(KEY_TOKEN, random(8) + ":APA91b" + random(105)).commit();
                            mContext.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(mContext.getPackageName()));
                        }
                    }
                }
            }, "FirebaseInstanceId").start();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
