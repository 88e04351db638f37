/*
 * Holds the recordings and storage info that setData sets together, plus a download cache merged
 * in by invalidateDownloadsCache. Each row gets a fresh decorator and fresh handlers bound to its
 * recording. The delete and restore handlers receive this adapter, and onRecordingDeleted updates
 * the list before it tells the outside listener. The sticky headers library groups consecutive
 * rows that share a header id, so the recordings of one day must be adjacent to fall under a
 * single header.
 */
package com.calvezo.app.adapter.recording;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvezo.app.R;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.recording.StorageInfo;
import com.calvezo.app.download.model.DownloadInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The user's recordings under date headers, with the storage info of the same response. Rows show
 * the download state kept in a cache keyed by download id, and hand their buttons to the download,
 * delete and restore handlers in that order.
 */
public class RecordingsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Told about a recording that was deleted from the list.
     */
    public interface RecordingDeletedListener {
        void onRecordingDeleted(Recording recording);
    }

    private final Activity mActivity;
    private final List<Recording> mData = Lists.newArrayList();
    /**
     * Entries for ids that are no longer in the list stay until a null value for that id arrives.
     */
    private final Map<Long, DownloadInfo> mDownloadsCache = Maps.newHashMap();
    private StorageInfo mStorageInfo;
    private RecordingDeletedListener mRecordingDeletedListener;

    public RecordingsAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setRecordingDeletedListener(RecordingDeletedListener listener) {
        mRecordingDeletedListener = listener;
    }

    /**
     * A null list empties the adapter; the download cache is kept, since it is keyed by download
     * id and refreshed separately.
     */
    public void setData(List<Recording> recordings, StorageInfo storageInfo) {
        mData.clear();
        if (recordings != null) {
            mData.addAll(recordings);
        }
        mStorageInfo = storageInfo;
        notifyDataSetChanged();
    }

    public List<Recording> getData() {
        return mData;
    }

    public StorageInfo getStorageInfo() {
        return mStorageInfo;
    }

    /**
     * Null values drop the entries of their ids, other values replace them. A null map changes
     * nothing.
     */
    public void invalidateDownloadsCache(Map<Long, DownloadInfo> downloads) {
        if (downloads == null) {
            return;
        }
        // For example, {7: info, 9: null} stores info under 7 and removes 9, and leaves all other
        // ids untouched.
        for (Map.Entry<Long, DownloadInfo> entry : downloads.entrySet()) {
            if (entry.getValue() == null) {
                mDownloadsCache.remove(entry.getKey());
            } else {
                mDownloadsCache.put(entry.getKey(), entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A local recording leaves the list; a cloud one stays, marked deleted until it is restored.
     */
    void onRecordingDeleted(Recording recording) {
        if (recording.isLocal()) {
            // remove uses Recording's equals, so without an override only this same instance is
            // removed.
            mData.remove(recording);
        } else {
            recording.setDeleted(true);
        }
        // The list is refreshed before the listener runs, so the listener already sees the updated
        // data.
        notifyDataSetChanged();
        if (mRecordingDeletedListener != null) {
            mRecordingDeletedListener.onRecordingDeleted(recording);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Null outside the list, so header, footer or stale positions give no recording.
     */
    @Override
    public Recording getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.recordings_list_item, parent, false);
            convertView.setTag(new RecordingsListItemViewHolder(convertView, mActivity));
        }
        final RecordingsListItemViewHolder holder = (RecordingsListItemViewHolder) convertView.getTag();
        final Recording recording = getItem(position);
        // A recording whose download id has no cache entry gets a null DownloadInfo, and the
        // decorator receives it as is.
        final DownloadInfo downloadInfo = mDownloadsCache.get(recording.getDownloadId());
        // New handlers on every bind keep each button tied to the recording now in this row,
        // because recycled views change recordings.
        holder.bindData(recording,
                new RecordingsListItemDecorator(mActivity, recording, downloadInfo, holder),
                new RecordingsDownloadHandler(mActivity, recording),
                new RecordingsDeleteHandler(mActivity, recording, this),
                new RecordingsRestoreHandler(mActivity, recording, this));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.recordings_list_header, parent, false);
            convertView.setTag(new RecordingsListHeaderViewHolder(convertView));
        }
        ((RecordingsListHeaderViewHolder) convertView.getTag()).bindData(getItem(position), null);
        return convertView;
    }

    /**
     * One header per calendar day of the start time, in the device time zone.
     */
    @Override
    public long getHeaderId(int position) {
        // A new Calendar on each call uses the device's default time zone and locale.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(getItem(position).getStartTime());
        // A day of year never exceeds 366, so year times 1000 plus day stays unique: day 33 of
        // year Y gives Y*1000 + 33.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
