// Stand-in for Fabric's io.fabric.sdk.android.Kit: a library Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onStart(Context context, String appIdentifier);
}
