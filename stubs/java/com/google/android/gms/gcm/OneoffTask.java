// Stand-in for Google Play services' com.google.android.gms.gcm.OneoffTask: a task run once, in
// an execution window (seconds from now), when its network condition holds.
package com.google.android.gms.gcm;

import android.os.Bundle;

public final class OneoffTask {

    final Class<? extends GcmTaskService> mService;
    final long mWindowStart;
    final int mRequiredNetwork;
    final Bundle mExtras;
    final String mTag;
    final boolean mUpdateCurrent;

    private OneoffTask(Builder builder) {
        mService = builder.mService;
        mWindowStart = builder.mWindowStart;
        mRequiredNetwork = builder.mRequiredNetwork;
        mExtras = builder.mExtras;
        mTag = builder.mTag;
        mUpdateCurrent = builder.mUpdateCurrent;
    }

    public static final class Builder {
        private Class<? extends GcmTaskService> mService;
        private long mWindowStart = -1;
        private long mWindowEnd = -1;
        private int mRequiredNetwork = GcmNetworkManager.NETWORK_STATE_CONNECTED;
        private Bundle mExtras;
        private String mTag;
        private boolean mUpdateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            mService = service;
            return this;
        }

        /**
         * The end delay is only checked against the start in build() and is not copied into the
         * task, so it never affects when GcmNetworkManager runs it; Play services schedules the
         * task within the whole window.
         */
        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            mWindowStart = windowStartDelaySeconds;
            mWindowEnd = windowEndDelaySeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            mRequiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            mUpdateCurrent = updateCurrent;
            return this;
        }

        public OneoffTask build() {
            if (mService == null || mTag == null || mTag.length() > 100) {
                throw new IllegalArgumentException("A task needs a service and a tag of at most 100 characters");
            }
            if (mWindowStart < 0 || mWindowEnd < mWindowStart) {
                throw new IllegalArgumentException("Invalid execution window: " + mWindowStart + ".." + mWindowEnd);
            }
            return new OneoffTask(this);
        }
    }
}
