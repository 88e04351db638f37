// Stand-in for Firebase's com.google.firebase.FirebaseApp: the process's default Firebase app.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp sDefault;

    private final Context mApplicationContext;
    private final FirebaseOptions mOptions;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        mApplicationContext = applicationContext;
        mOptions = options;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            // Only initializeApp(Context, FirebaseOptions) exists here, so the
            // initializeApp(Context) this message names can't be called; the Firebase method reads
            // the options from the app's resources.
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefault;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (sDefault != null) {
            throw new IllegalStateException("FirebaseApp name [DEFAULT] already exists!");
        }
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDefault = new FirebaseApp(applicationContext, options);
        return sDefault;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public FirebaseOptions getOptions() {
        return mOptions;
    }
}
