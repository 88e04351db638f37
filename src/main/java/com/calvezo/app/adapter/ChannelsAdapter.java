/*
 * Shows channel groups and their channels in an expandable list, tracks one selected channel
 * through a ChannelSelector, and hands playback, TV guide and VOD requests to MainActivity. Two
 * pairs of lists are kept: the displayed ones, which setChannelsData replaces, and the "full" ones
 * from the constructor, which the filter, the user-expanded group map and the data comparison use.
 * Expansion is tracked in three places that must agree: each ChannelGroup's own expanded flag, the
 * list view, and a map of groups the user opened, keyed by index in the full list. setListView
 * must be called before selection, scrolling or expansion can reach the list.
 */
package com.calvezo.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.api.model.channel.ChannelType;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.util.Log;
import com.calvezo.view.roboto.TextView;

import java.util.List;

public class ChannelsAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Delays in milliseconds for the posted scroll to the selected child; zero still defers it to
     * a later message.
     */
    private static final int SCROLL_NO_DELAY = 0;
    private static final long SCROLL_DELAY = 1000;

    /**
     * Displayed channels, one inner list per displayed group and in the same order, so child lists
     * line up with mGroupData by index.
     */
    private List<List<Channel>> mChildData;
    private List<ChannelGroup> mGroupData;
    private LayoutInflater mInflater;
    private ExpandableListView mListView;
    /**
     * Groups the user opened, keyed by their index in mGroupDataFull rather than in the displayed
     * list, so entries survive filtering.
     */
    private SparseArray<ChannelGroup> mExpandedGroupsByUser;
    private final ChannelSelector mSelector;
    private ChannelFilter mFilter;
    /**
     * Unfiltered data, fixed at construction; setChannelsData never replaces it.
     */
    private List<List<Channel>> mChildDataFull;
    private List<ChannelGroup> mGroupDataFull;
    private int mTvGuideButtonMinWidth;
    /**
     * Group and id of the last selected channel, used by restoreExpandedGroups to reselect it
     * after the list is rebuilt.
     */
    private ChannelGroup mSelectedChannelGroup;
    private int mSelectedChannelId;

    public ChannelsAdapter(Context context, List<ChannelGroup> groupData,
            List<List<Channel>> childData) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mGroupData = groupData;
        mChildData = childData;

        // The full and displayed lists start as the same list objects.
        mGroupDataFull = groupData;
        mChildDataFull = childData;

        mSelector = new ChannelSelector(this);

        mExpandedGroupsByUser = new SparseArray<ChannelGroup>();
        // With the expand-groups setting on, every group starts in the user-expanded map under its
        // own index.
        if (API.getInstance().getSetting().isExpandGroups()) {
            for (int i = 0; i < mGroupData.size(); i++) {
                mExpandedGroupsByUser.put(i, mGroupData.get(i));
            }
        }
        Drawable drawable =
                ContextCompat.getDrawable(context, R.drawable.ic_channel_record_tvguide_button);
        // Forced as the guide button's minimum width in bindView so recycled buttons keep a steady
        // size.
        mTvGuideButtonMinWidth = drawable.getIntrinsicWidth();
    }

    public SparseArray<ChannelGroup> getExpandedGroupsByUser() {
        // Returns a copy so callers can keep it across a rebuild without seeing later changes.
        return mExpandedGroupsByUser.clone();
    }

    /**
     * Rebuilds the map from saved groups by looking each one up in the full list again; groups no
     * longer present are dropped, and a null argument leaves the map as it is.
     */
    public void setExpandedGroupsByUser(SparseArray<ChannelGroup> expandedGroupsByUser) {
        if (expandedGroupsByUser != null) {
            mExpandedGroupsByUser.clear();
            for (int i = 0; i < expandedGroupsByUser.size(); i++) {
                int index = mGroupDataFull.indexOf(expandedGroupsByUser.valueAt(i));
                if (index > -1) {
                    mExpandedGroupsByUser.put(index, mGroupDataFull.get(index));
                }
            }
        }
    }

    List<List<Channel>> getChildData() {
        return mChildData;
    }

    public void setListView(ExpandableListView listView) {
        mListView = listView;
        if (mListView != null) {
            mListView.setOnChildClickListener(mOnItemClick);
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                        long id) {
                    // The group's own expanded flag, kept by onGroupExpanded and onGroupCollapsed,
                    // decides the toggle.
                    if (getGroup(groupPosition).isExpanded()) {
                        int index;
                        // Loops because the same group can sit in the map under more than one key;
                        // every entry holding it is removed.
                        while ((index = mExpandedGroupsByUser.indexOfValue(
                                getGroup(groupPosition))) > -1) {
                            mExpandedGroupsByUser.removeAt(index);
                        }
                        mListView.collapseGroup(groupPosition);
                    } else {
                        mExpandedGroupsByUser.put(mGroupDataFull.indexOf(getGroup(groupPosition)),
                                getGroup(groupPosition));
                        expandAndSelect(getGroup(groupPosition));
                    }
                    // Returning true stops the list's own toggle, since collapse and expansion
                    // were already done above.
                    return true;
                }
            });
        }
    }

    /**
     * Opens the guide or VOD screen for the selected channel; returns false when nothing is
     * selected or the selected position has no channel.
     */
    public boolean showTvGuide() {
        boolean isProcessed = false;
        if (!mSelector.isSelected()) {
            Log.d("Channel is not selected.");
        } else {
            Channel ch = getChild(mSelector.getGroupIndex(), mSelector.getChildIndex());
            if (ch != null) {
                onTVGuideClick(ch);
                isProcessed = true;
            }
        }
        return isProcessed;
    }

    @Override
    public ChannelGroup getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View v;
        GroupViewHolder holder;

        if (convertView == null) {
            v = newGroupView(parent);

            holder = new GroupViewHolder();
            holder.groupTitle = (TextView) v.findViewById(R.id.channels_list_group_title);
            holder.logoImg = (ImageView) v.findViewById(R.id.channels_list_group_logo);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GroupViewHolder) v.getTag();
        }

        bindGroupView(holder, getGroup(groupPosition));

        return v;
    }

    private View newGroupView(ViewGroup parent) {
        return mInflater.inflate(R.layout.channels_list_group, parent, false);
    }

    private void bindGroupView(GroupViewHolder holder, ChannelGroup group) {
        if (holder.groupTitle != null) {
            holder.groupTitle.setText(group.getTitle());
        }
        if (holder.logoImg != null) {
            String logoUrl = group.getLogo148by148();
            Glide.with(MainActivity.getInstance()).load(logoUrl).centerCrop().into(holder.logoImg);
        }
    }

    @Override
    public Channel getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns 0 for a position outside the displayed child lists instead of throwing; any failure
     * reading the size is logged and also gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;
        int groupCount = mChildData.size();
        if (groupPosition >= 0 && groupPosition < groupCount) {
            try {
                childrenCount = mChildData.get(groupPosition).size();
            } catch (Exception e) {
                Log.d("ChannelsAdapter: " + e.getMessage());
            }
        }
        return childrenCount;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View v;
        ChildViewHolder holder;

        if (convertView == null) {
            v = newChildView(parent);

            holder = new ChildViewHolder();
            holder.layout = (RelativeLayout) v;
            holder.channelName = (TextView) v.findViewById(R.id.channels_list_item_title);
            holder.logoImg = (ImageView) v.findViewById(R.id.channels_list_item_logo);
            holder.tvGuideButton = (ImageButton) v.findViewById(R.id.channels_list_item_tvguide);
            holder.type = (TextView) v.findViewById(R.id.type_badge);
            holder.free = (TextView) v.findViewById(R.id.free_badge);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ChildViewHolder) v.getTag();
        }

        bindView(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);

        return v;
    }

    private View newChildView(ViewGroup parent) {
        return mInflater.inflate(R.layout.channels_list_item, parent, false);
    }

    private void bindView(ChildViewHolder holder, Channel ch, int groupPosition,
            int childPosition) {
        holder.channelName.setText(ch.getTitle());
        Glide.with(MainActivity.getInstance()).load(ch.getLogo106by106()).centerCrop()
                .into(holder.logoImg);

        // Selection is checked by position, so after the displayed data changes the highlight
        // follows the position, not the channel.
        boolean isSelected = mSelector.isPositionSelected(groupPosition, childPosition);

        holder.tvGuideButton.setBackgroundResource(
                isSelected ? R.drawable.channels_list_item_selector_checked :
                        R.drawable.channels_list_item_selector);

        // Fake channels and channels without guide data get no button at all.
        boolean canShowTvGuide = !ch.isFake() && ch.hasTvGuide();
        holder.tvGuideButton.setVisibility(canShowTvGuide ? View.VISIBLE : View.GONE);
        holder.tvGuideButton.setMinimumWidth(mTvGuideButtonMinWidth);

        // VOD and VOX channels show the VOD icon; other types show the recording icon if
        // recordable, else the plain guide icon.
        if (!ch.getType().equals(ChannelType.VOD) && !ch.getType().equals(ChannelType.VOX)) {
            int recordTvGuideButtonId = ch.isRecordable() ? R.drawable.ic_channel_record_tvguide_button : R.drawable.ic_channel_tvguide_button;
            holder.tvGuideButton.setImageResource(recordTvGuideButtonId);
        } else {
            holder.tvGuideButton.setImageResource(R.drawable.channels_list_item_vod);
        }

        // Only the id is captured and the channel is looked up again on click, so the handler uses
        // current channel data instead of the object bound here.
        final int channelId = ch.getId();
        holder.tvGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Channel ch = CalveZoTV.getChannel(channelId);
                if (ch != null) {
                    onTVGuideClick(ch);
                }
            }
        });

        // Init channel TYPE
        holder.type.setVisibility(View.VISIBLE);
        switch (ch.getType()) {
            case VOD:
                holder.type.setText(R.string.vod);
                break;
            case VOX:
                holder.type.setText(R.string.vox);
                break;
            case LIVE:
            case STANDARD:
                holder.type.setText(R.string.live);
                break;
            default:
                holder.type.setVisibility(View.GONE);
                break;
        }

        // Init channel FREE/PAY state
        boolean isFree = (ch.isFree() || ch.isFreeInSdMode());
        holder.free.setText(isFree ? R.string.free : R.string.pay);
        holder.free.setBackgroundResource(
                isFree ? R.drawable.badge_green_rounded : R.drawable.badge_red_rounded);

        if (mSelector.isPositionSelected(groupPosition, childPosition)) {
            holder.layout.setBackgroundResource(R.drawable.channels_list_item_selector_checked);
        } else {
            holder.layout.setBackgroundResource(R.drawable.channels_list_item_selector);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Empty means no channels in any displayed group, even when groups exist.
        return (getAllChannelsCount(mChildData) == 0);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Method to get number of channels.
     *
     * @param childData to count
     *
     * @return number of channels in all groups
     */
    private int getAllChannelsCount(List<List<Channel>> childData) {
        int count = 0;
        for (List<Channel> child : childData) {
            count += child.size();
        }
        return count;
    }

    /**
     * Re-expands in the list view each group whose own expanded flag is set.
     */
    public void expandAll() {
        if (mListView != null) {
            for (int i = 0, count = getGroupCount(); i < count; i++) {
                if (mGroupData.get(i).isExpanded()) {
                    mListView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Applies the user-expanded map to the displayed groups: groups in it are expanded, others
     * collapsed with their flag cleared. If the remembered selected group is among the expanded
     * ones, the selector is pointed at the remembered channel id again, and afterwards that
     * channel is selected with an immediate scroll.
     */
    public void restoreExpandedGroups() {
        if (mListView != null) {
            for (int i = 0, count = getGroupCount(); i < count; i++) {
                ChannelGroup currentGroup = getGroup(i);
                if (mExpandedGroupsByUser.indexOfValue(currentGroup) > -1) {
                    if (mSelectedChannelGroup != null && mSelectedChannelGroup.equals(currentGroup)) {
                        mSelector.setSelected(mSelectedChannelId);
                    }
                    mListView.expandGroup(i);
                } else {
                    mListView.collapseGroup(i);
                    currentGroup.setExpanded(false);
                }
            }

            if (mSelector.isSelected() && mSelectedChannelGroup != null) {
                selectChannel(mSelectedChannelId, true, SCROLL_NO_DELAY);
            }
        }
    }

    public boolean isInExpandedGroupsByUser(ChannelGroup group) {
        return mExpandedGroupsByUser.indexOfValue(group) > -1;
    }

    /**
     * Groups with no displayed channels stay collapsed.
     */
    public void expandAllGroups() {
        if (mListView != null) {
            for (int i = 0, count = getGroupCount(); i < count; i++) {
                ChannelGroup currentGroup = getGroup(i);
                if (currentGroup != null && getChildrenCount(i) > 0) {
                    mListView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Each displayed group equal to the argument is expanded and scrolled to.
     */
    public void expandAndSelect(ChannelGroup groupToExpand) {
        for (int i = 0, count = getGroupCount(); i < count; i++) {
            ChannelGroup currentGroup = getGroup(i);
            if (currentGroup.equals(groupToExpand)) {
                mListView.expandGroup(i);
                mListView.setSelectedGroup(i);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created once from the full lists, so every filter pass starts from unfiltered data.
        if (mFilter == null) {
            mFilter = new ChannelFilter(this, mGroupDataFull, mChildDataFull);
        }
        return mFilter;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ChannelGroup selectedGroup = getGroup(groupPosition);
        if (selectedGroup != null) {
            selectedGroup.setExpanded(false);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ChannelGroup selectedGroup = getGroup(groupPosition);
        if (selectedGroup != null) {
            selectedGroup.setExpanded(true);
        }
    }

    public void setChannelsData(List<ChannelGroup> groupData, List<List<Channel>> childData) {
        mChildData = childData;
        mGroupData = groupData;
    }

    /**
     * True when sizes match and each list contains all elements of the other's counterpart. Inner
     * channel lists are compared as lists, so e.g. [[A,B]] and [[A,B]] match but [[A,B]] and
     * [[B,A]] do not.
     */
    public boolean compareChannelsData(List<ChannelGroup> groupData, List<List<Channel>> childData) {
        return ((mGroupDataFull.size() == groupData.size()) && (mChildDataFull.size() == childData
                .size())) && (mGroupDataFull.containsAll(groupData) && mChildDataFull
                .containsAll(childData));
    }

    /**
     * Compares total channel counts only: a filter keeping all channels, e.g. 40 of 40, reads as
     * not filtered.
     */
    public boolean isFiltered() {
        return (getAllChannelsCount(mChildData) != getAllChannelsCount(mChildDataFull));
    }

    /**
     * Selects by id and returns whether the selector found it. The scroll decision is taken before
     * setSelected changes the selection: it scrolls when forced, when the list is not in touch
     * mode (key or remote navigation), or when nothing was selected before.
     */
    public boolean selectChannel(int channelId, boolean forceScroll, long forceScrollDelay) {
        boolean isFirstTimeSelection = !mSelector.isSelected();
        boolean scrollIsNeeded = (forceScroll || !mListView.isInTouchMode() || isFirstTimeSelection);
        mSelector.setSelected(channelId);
        if (mSelector.isSelected()) {
            // Redraws rows so the old and new highlights update.
            notifyDataSetChanged();
            if (mListView != null) {
                if (!mListView.isGroupExpanded(mSelector.getGroupIndex())) {
                    mListView.expandGroup(mSelector.getGroupIndex());
                }
                // Remembered here so restoreExpandedGroups can reselect this channel later.
                mSelectedChannelGroup = getGroup(mSelector.getGroupIndex());
                mSelectedChannelId = channelId;
                if (scrollIsNeeded) {
                    setScrollPosition(forceScrollDelay);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Selection from user flow: no forced scroll, and a one-second delay when a scroll does
     * happen.
     */
    public boolean selectChannel(int channelId) {
        return selectChannel(channelId, false, SCROLL_DELAY);
    }

    public void removeChannelSelection() {
        mSelector.removeSelection();
    }

    /**
     * The runnable reads the selector when it runs, so a selection made during the delay wins over
     * the one that posted it.
     */
    private void setScrollPosition(long forceScrollDelay) {
        if (mListView != null) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectionForChild(mSelector.getGroupIndex(), mSelector.getChildIndex());
                }
            }, forceScrollDelay);
        }
    }

    /**
     * Converts group and child indices to a packed position, then to a flat list row, before
     * asking the list to select it.
     */
    private void setSelectionForChild(int selectedGroupIndex, int selectedChildIndex) {
        if (mListView != null) {
            long expandablePos =
                    ExpandableListView.getPackedPositionForChild(selectedGroupIndex,
                            selectedChildIndex);
            if (expandablePos >= 0) {
                int flatPos = mListView.getFlatListPosition(expandablePos);
                mListView.setSelection(flatPos);
            }
        }
    }

    public void selectChannelAndPlay(int channelId) {
        if (selectChannel(channelId)) {
            // Adds the channel's group to the user-expanded map so restoring keeps it open.
            mExpandedGroupsByUser.put(mGroupDataFull.indexOf(mSelectedChannelGroup), mSelectedChannelGroup);
            playChannel(channelId, false);
        }
    }

    /**
     * Moves the selection to the next or previous channel and plays it exclusively; skipped while
     * filtered, since stepping would follow the shortened lists.
     */
    public void changeChannel(boolean next) {
        if (isFiltered()) {
            Log.d("Channels in filtered state, skip change channel.");
        } else {
            if (next) {
                mSelector.selectNext();
            } else {
                mSelector.selectPrevious();
            }
            if (mSelector.isSelected()) {
                notifyDataSetChanged();
                Channel ch = getChild(mSelector.getGroupIndex(), mSelector.getChildIndex());
                if (ch != null) {
                    playChannel(ch.getId(), true);
                }
            }
        }
    }

    private void playChannel(int channelId, boolean exclusively) {
        MainActivity.getInstance().playChannel(channelId, exclusively);
    }

    /**
     * VOD and VOX channels open the VOD screen; every other type opens the TV guide by id.
     */
    private void onTVGuideClick(Channel ch) {
        if (ch.getType() == ChannelType.VOD || ch.getType() == ChannelType.VOX) {
            MainActivity.getInstance().showVod(ch);
        } else {
            MainActivity.getInstance().showTvGuide(ch.getId());
        }
    }

    /**
     * Holder for the group
     */
    public static class GroupViewHolder {
        public TextView groupTitle;
        public ImageView logoImg;
    }

    /**
     * Holder for the channel
     */
    public static class ChildViewHolder {
        public RelativeLayout layout;
        public TextView channelName;
        public ImageButton tvGuideButton;
        public ImageView logoImg;
        public TextView type;
        public TextView free;
    }

    /**
     * Selects the clicked position if not already selected, remembers its group and id, and plays
     * it exclusively; returning false lets the list run its default click handling too.
     */
    private ExpandableListView.OnChildClickListener mOnItemClick = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            if (!mSelector.isPositionSelected(groupPosition, childPosition)) {
                mSelector.setSelected(groupPosition, childPosition);
            }
            mSelectedChannelGroup = getGroup(groupPosition);
            Channel channel = getChild(groupPosition, childPosition);
            mSelectedChannelId = channel.getId();
            if (channel != null) {
                playChannel(channel.getId(), true);
            }
            return false;
        }
    };
}
