// Stand-in for Google Play services' com.google.android.gms.gcm.TaskParams: the tag and extras of
// a task handed to GcmTaskService.onRunTask.
package com.google.android.gms.gcm;

import android.os.Bundle;

public final class TaskParams {

    /**
     * Stored but not readable: there is no getTag here, unlike the Play services class.
     */
    private final String mTag;
    private final Bundle mExtras;

    TaskParams(String tag, Bundle extras) {
        mTag = tag;
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
