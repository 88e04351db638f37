package com.calvezo.ads.config;

public interface SkipTimeoutAware {

    /**
     * Unknown skip timeout, it means this skippable
     * ad doesn't report its timeout till it can be skipped.
     */
    int SKIP_TIMEOUT_UNKNOWN = -1;

    int getSkipTimeoutSeconds();
}
