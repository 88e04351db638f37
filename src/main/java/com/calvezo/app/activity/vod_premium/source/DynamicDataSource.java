/*
 * Backs a list of loaded items plus one extra marker row at the end, chosen in getItem from the
 * loaded and failed flags: an empty or end marker once loading is done, otherwise a retry or
 * loading marker. Subclasses implement loadData and isDataLoaded and report progress through
 * onLoadingStart, onLoadingResult and the shared error handler. The error handler stores a retry
 * message and sets the failed flag. The retry marker's action clears that flag so the row turns
 * back into a loading marker, whose callback calls loadData again.
 */
package com.calvezo.app.activity.vod_premium.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.defaults.item.LayoutSetting;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEmptyMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEndMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.LoadingMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.RetryMarkerItem;
import com.calvezo.app.util.exception.Exceptions;
import com.google.common.collect.Lists;

import java.util.List;

import rx.functions.Action1;

/**
 * Stores various state info for data source, handles various callbacks
 * and returns corresponding item for every possible marker configuration.
 */
abstract class DynamicDataSource extends UniversalRecyclerViewDataSource {

    /**
     * Returned directly by getData, so callers and subclasses see and count the live list.
     */
    @NonNull private final List<Object> mData = Lists.newArrayList();

    /**
     * Zero means no custom text, and the empty marker is then built with its default constructor.
     */
    @StringRes private int mEmptyDescriptionResId;
    @Nullable private String mFailReason;
    /**
     * Created lazily on first request and reused for every later subscription.
     */
    @Nullable private Action1<Throwable> mOnErrorHandler;
    private boolean mFailedToLoad;

    public DynamicDataSource(@StringRes int emptyDescriptionResId) {
        mEmptyDescriptionResId = emptyDescriptionResId;
    }

    @Override
    public Object getItem(int position) {
        // The slot at index size is the marker row, because getItemCount adds one; with 3 items,
        // positions 0 to 2 are data and 3 is the marker.
        if (position != mData.size()) {
            return mData.get(position);
        } else {
            if (isDataLoaded()) {
                if (mData.isEmpty()) {
                    return mEmptyDescriptionResId == 0
                            ? new ListEmptyMarkerItem()
                            : new ListEmptyMarkerItem(mEmptyDescriptionResId);
                } else {
                    return new ListEndMarkerItem();
                }
            } else {
                // Nothing shown yet uses the full-collection layout for the marker, otherwise the
                // single-item layout below existing rows.
                final LayoutSetting setting = mData.isEmpty()
                        ? LayoutSetting.COLLECTION
                        : LayoutSetting.ITEM;
                return isFailedToLoad()
                        ? new RetryMarkerItem(setting, mFailReason, () -> {
                            setFailedToLoad(false);
                            notifyDataSetChanged();
                        })
                        : new LoadingMarkerItem(setting, () -> loadData());
            }
        }
    }

    @Override
    public void removeItem(int index) {
        mData.remove(index);
    }

    @Override
    public List<?> getData() {
        return mData;
    }

    @NonNull protected Action1<Throwable> getOnErrorHandler() {
        if (mOnErrorHandler == null) {
            // Prints the trace and keeps the retry message for the next RetryMarkerItem before
            // flagging the failure.
            mOnErrorHandler = throwable -> {
                throwable.printStackTrace();
                mFailReason = Exceptions.getRetryMessage(throwable);
                onLoadingFail();
            };
        }
        return mOnErrorHandler;
    }

    protected void onLoadingStart() {
        if (isFailedToLoad()) {
            notifyDataSetChanged();
            setFailedToLoad(false);
        }
    }

    protected void onLoadingResult(List<?> result) {
        // Elements already present by equals are skipped, so a reloaded page that overlaps earlier
        // items adds no repeats.
        for (Object element : result) {
            if (!mData.contains(element)) {
                mData.add(element);
            }
        }
        notifyDataSetChanged();
    }

    protected abstract boolean isDataLoaded();

    protected abstract void loadData();

    private void onLoadingFail() {
        setFailedToLoad(true);
        notifyDataSetChanged();
    }

    private void setFailedToLoad(boolean failedToLoad) {
        mFailedToLoad = failedToLoad;
    }

    private boolean isFailedToLoad() {
        return mFailedToLoad;
    }

    @Override
    public void reset() {
        mData.clear();
        setFailedToLoad(false);
    }

    @Override
    public int getItemCount() {
        // The extra row is the marker, so the count is at least 1 even with no data.
        return mData.size() + 1;
    }
}
