/*
 * Groups the content items shown in one VOD section with an optional header and a flag that
 * callers set and clear to mark loading in progress.
 */
package com.calvezo.app.api.model.vod;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class VodSection {
    private Header mHeader;
    private List<ContentItem> mContentItems;
    /**
     * Starts false because the constructor leaves it unset.
     */
    private boolean mLoadingInProgress;

    public VodSection(@Nullable Header header, @NonNull List<ContentItem> contentItems) {
        mHeader = header;
        mContentItems = contentItems;
    }

    @Nullable
    public Header getHeader() {
        return mHeader;
    }

    /**
     * The constructor accepts a null header, and in that case this returns false.
     */
    public boolean hasHeader() {
        return mHeader != null;
    }

    public List<ContentItem> getContentItems() {
        return mContentItems;
    }

    public void setLoadingInProgress(boolean loadingInProgress) {
        mLoadingInProgress = loadingInProgress;
    }

    public boolean isLoadingInProgress() {
        return mLoadingInProgress;
    }
}
