/*
 * Gives every NetworkInfo a type name by looking up the name of its numeric type, so code that
 * logs or compares the name always sees one.
 */
package com.calvezo.app;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's NetworkInfo has no type name, which the system's always has: this one names it
 * from its type (robolectric.properties installs it).
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

    @Implementation
    protected String getTypeName() {
        return ConnectivityManager.getNetworkTypeName(getType());
    }
}
