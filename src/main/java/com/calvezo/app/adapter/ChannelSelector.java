/*
 * Tracks one selected channel as a group index and child index into the ChannelsAdapter's data,
 * with -1 meaning no selection, and steps forward or back through all channels with wrap-around.
 * Validity is checked against the adapter's current counts on every query, so a selection left
 * behind by a data change reads as unselected instead of being cleared.
 */
package com.calvezo.app.adapter;

import com.calvezo.app.api.model.channel.Channel;

import java.util.List;

class ChannelSelector {
    private final ChannelsAdapter mAdapter;

    private int mGroupIndex;
    private int mChildIndex;

    public ChannelSelector(ChannelsAdapter adapter) {
        mAdapter = adapter;
        mGroupIndex = -1;
        mChildIndex = -1;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public int getChildIndex() {
        return mChildIndex;
    }

    public boolean isSelected() {
        return mGroupIndex >= 0 && mChildIndex >= 0 && inRange();
    }

    private boolean inRange() {
        return mGroupIndex < mAdapter.getGroupCount() && mChildIndex < mAdapter.getChildrenCount(mGroupIndex);
    }

    public boolean isPositionSelected(int groupPosition, int childPosition) {
        return isSelected() && mGroupIndex == groupPosition && mChildIndex == childPosition;
    }

    /**
     * Stores the indices without range checks, since isSelected validates them later, and notifies
     * the adapter so rows are rebound.
     */
    public void setSelected(int groupIndex, int childIndex) {
        mGroupIndex = groupIndex;
        mChildIndex = childIndex;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike setSelected, does not notify the adapter.
     */
    public void removeSelection() {
        mGroupIndex = -1;
        mChildIndex = -1;
    }

    /**
     * Keeps the current indices if they still point at a channel with this id; otherwise selects
     * the first match in group-then-child order, and leaves the selection unchanged when no
     * channel has the id.
     */
    public void setSelected(int channelId) {
        // check if previously selected still exists
        if (mGroupIndex != -1 && mChildIndex != -1) {
            List<List<Channel>> childData = mAdapter.getChildData();
            if (mGroupIndex < childData.size()) {
                List<Channel> data = childData.get(mGroupIndex);
                if (mChildIndex < data.size() && data.get(mChildIndex).getId() == channelId) {
                    return;
                }
            }
        }
        // find position of channel with the given id and select it
        int groupIndex = -1;
        List<List<Channel>> childData = mAdapter.getChildData();
        for (List<Channel> channels : childData) {
            ++groupIndex;
            int childIndex = -1;
            for (Channel channel : channels) {
                ++childIndex;
                if (channel.getId() == channelId) {
                    setSelected(groupIndex, childIndex);
                    return;
                }
            }
        }
    }

    /**
     * With group sizes [2, 3]: (0,1) is the last child of group 0 so it moves to (1,0); (1,2) is
     * the last overall and wraps to (0,0).
     */
    public void selectNext() {
        if (!isSelected()) {
            selectFirst();
        } else if (isLast()) {
            selectFirst();
        } else if (mChildIndex == getLastChildIndex(mGroupIndex)) {
            setSelected(mGroupIndex + 1, 0);
        } else {
            setSelected(mGroupIndex, mChildIndex + 1);
        }
    }

    /**
     * Mirror of selectNext: with sizes [2, 3], (1,0) moves to (0,1) and (0,0) wraps to (1,2).
     */
    public void selectPrevious() {
        if (!isSelected()) {
            selectLast();
        } else if (isFirst()) {
            selectLast();
        } else if (mChildIndex == 0) {
            setSelected(mGroupIndex - 1, getLastChildIndex(mGroupIndex - 1));
        } else {
            setSelected(mGroupIndex, mChildIndex - 1);
        }
    }

    private boolean isFirst() {
        return mGroupIndex == 0 && mChildIndex == 0;
    }

    private boolean isLast() {
        return mGroupIndex == mAdapter.getGroupCount() - 1 && mChildIndex == getLastChildIndex(mAdapter.getGroupCount() - 1);
    }

    private void selectFirst() {
        setSelected(0, 0);
    }

    private void selectLast() {
        setSelected(mAdapter.getGroupCount() - 1, getLastChildIndex(mAdapter.getGroupCount() - 1));
    }

    private int getLastChildIndex(int groupIndex) {
        return mAdapter.getChildrenCount(groupIndex) - 1;
    }

}
