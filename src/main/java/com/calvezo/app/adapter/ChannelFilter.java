/*
 * Filters channel lists by a text query matched against each channel's tags and pushes the result
 * into the ChannelsAdapter. performFiltering, run by the Filter framework off the UI thread,
 * builds new parallel group and channel lists holding only matching channels and counts the
 * matches; publishResults, run on the UI thread, hands them to the adapter and adjusts group
 * expansion. The lists given to the constructor are never modified.
 */
package com.calvezo.app.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Filter;

import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelFilter extends Filter {

    private final Object mLock = new Object();
    private final ChannelsAdapter mAdapter;
    /**
     * Parallel to mGroups: the channels at index i belong to the group at index i.
     */
    private final List<List<Channel>> mChannels;
    private final List<ChannelGroup> mGroups;

    public ChannelFilter(@NonNull ChannelsAdapter adapter, @NonNull List<ChannelGroup> groups,
            @NonNull List<List<Channel>> channels) {
        mAdapter = adapter;
        mGroups = groups;
        mChannels = channels;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final ChannelsFilterResults result = new ChannelsFilterResults();
        synchronized (mLock) {
            // A null or empty constraint returns the original lists with count 0.
            result.count = 0;
            result.setChannels(mChannels);
            result.setGroups(mGroups);
        }
        if (constraint != null && constraint.length() != 0) {
            List<List<Channel>> selectedChannels = new ArrayList<>();
            List<ChannelGroup> selectedGroups = new ArrayList<>();
            final int groups = mChannels.size();
            for (int indexGroup = 0; indexGroup < groups; indexGroup++) {
                List<Channel> tempChannels = new ArrayList<>();
                List<Channel> channels = mChannels.get(indexGroup);
                for (Channel channel : channels) {
                    if (isFiltered(constraint, channel)) {
                        tempChannels.add(channel);
                        result.count++;
                    }
                }
                // Groups with no match are dropped from both lists together to keep them parallel;
                // with groups [A, B] where only B matches, the result is groups [B] and channels
                // [[B's matches]].
                if (!tempChannels.isEmpty()) {
                    selectedChannels.add(tempChannels);
                    selectedGroups.add(mGroups.get(indexGroup));
                }
            }
            synchronized (mLock) {
                result.setChannels(selectedChannels);
                result.setGroups(selectedGroups);
            }
        }
        return result;
    }

    /**
     * Case-insensitive substring match in the default locale: constraint "News" matches tags
     * "sport,news".
     */
    private boolean isFiltered(CharSequence constraint, Channel channel) {
        final String filterString = constraint.toString().toLowerCase(Locale.getDefault());
        String valueText = channel.getTags().toLowerCase(Locale.getDefault());
        return valueText.contains(filterString);
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        final ChannelsFilterResults filterResults = (ChannelsFilterResults) results;
        mAdapter.setChannelsData(filterResults.getGroups(), filterResults.getChannels());
        mAdapter.notifyDataSetChanged();
        // Walks the full group list, collapsing groups the filter hid unless the user expanded
        // them.
        for (ChannelGroup group : mGroups) {
            if (!filterResults.getGroups().contains(group) && !mAdapter.isInExpandedGroupsByUser(group)) {
                group.setExpanded(false);
            }
        }
        // A non-empty query expands every shown group; an empty one hands expansion back to the
        // adapter's restoreExpandedGroups.
        if (!TextUtils.isEmpty(constraint)) {
            mAdapter.expandAllGroups();
        } else {
            mAdapter.restoreExpandedGroups();
        }
    }

    public final static class ChannelsFilterResults extends FilterResults {
        private List<List<Channel>> mChannels;
        private List<ChannelGroup> mGroups;

        public List<ChannelGroup> getGroups() {
            return mGroups;
        }

        public List<List<Channel>> getChannels() {
            return mChannels;
        }

        public void setChannels(List<List<Channel>> channels) {
            mChannels = channels;
        }

        public void setGroups(List<ChannelGroup> groups) {
            mGroups = groups;
        }
    }

}
