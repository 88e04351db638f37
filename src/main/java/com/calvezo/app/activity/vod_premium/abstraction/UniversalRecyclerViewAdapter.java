/*
 * Drives a RecyclerView from a UniversalRecyclerViewDataSource. For each item it picks the
 * UniversalRecyclerViewPresenter registered for that item's class, and the presenter creates,
 * binds and unbinds the view holder. An optional header view takes position 0 and shifts every
 * data position by one. View types are class hash codes; a class with no registration of its own
 * is resolved through its interfaces and superclasses, and the match is then cached under the
 * concrete class. setDataSource must be called before use, because item counts and lookups read
 * the data source directly.
 */
package com.calvezo.app.activity.vod_premium.abstraction;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.asList;
import static com.google.common.collect.Maps.newConcurrentMap;

public class UniversalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view type for the header row; every other row uses a class hash code.
     */
    private static final int TYPE_HEADER = -42;
    private static final int TYPE_UNKNOWN = -1;

    /**
     * A concurrent map, since extractViewType adds entries to it during lookups made from
     * getItemViewType.
     */
    private final Map<Integer, UniversalRecyclerViewPresenter> mPresenters = newConcurrentMap();

    private View mHeaderView;

    private UniversalRecyclerViewDataSource mDataSource;

    public <T> void registerDataType(Class<T> dataType, UniversalRecyclerViewPresenter<? super T, ?> presenter) {
        checkNotNull(dataType);
        checkNotNull(presenter);
        mPresenters.put(extractViewType(dataType), presenter);
    }

    public void setDataSource(UniversalRecyclerViewDataSource dataSource) {
        mDataSource = dataSource;
        // Any data source change triggers a full notifyDataSetChanged, not item-level updates.
        mDataSource.setOnDataChangedListener(() -> notifyDataSetChanged());
    }

    public UniversalRecyclerViewDataSource getDataSource() {
        return mDataSource;
    }

    public void reset() {
        if (mDataSource != null) {
            mDataSource.reset();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // An unregistered view type fails in pickViewPresenter with IllegalStateException.
        return viewType == TYPE_HEADER ? createHeaderViewHolder() : pickViewPresenter(viewType).create(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeaderPosition(position)) {
            Object data = getData(position);
            UniversalRecyclerViewPresenter presenter = pickViewPresenter(holder.getItemViewType());
            presenter.bind(holder, data);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The header is recognised by layout position, and the presenter is then chosen by the
        // holder's view type.
        int position = holder.getLayoutPosition();
        if (!isHeaderPosition(position)) {
            UniversalRecyclerViewPresenter presenter = pickViewPresenter(holder.getItemViewType());
            presenter.unbind(holder);
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    protected boolean hasHeader() {
        return mHeaderView != null;
    }

    private RecyclerView.ViewHolder createHeaderViewHolder() {
        // Returns null when there is no header, but getItemViewType produces TYPE_HEADER only when
        // a header exists.
        return hasHeader() ? new DummyViewHolder(mHeaderView) : null;
    }

    private static class DummyViewHolder extends RecyclerView.ViewHolder {
        public DummyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 data items plus a header give 6 rows.
        int size = mDataSource.getItemCount();
        if (hasHeader()) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && isHeaderPosition(position) ? TYPE_HEADER : extractViewType(getData(position));
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    private UniversalRecyclerViewPresenter pickViewPresenter(int viewType) {
        UniversalRecyclerViewPresenter presenter = mPresenters.get(viewType);
        checkState(presenter != null, "No presenter registered for this data type!");
        return presenter;
    }

    public void removeItem(int position) {
        getDataSource().removeItem(position);
        notifyDataSetChanged();
    }

    /**
     * With a header, position 3 maps to data item 2. Position 0 is left as 0, but onBindViewHolder
     * and getItemViewType never request data for the header row. The check rejects positions past
     * the last item.
     */
    public Object getData(int position) {
        if (hasHeader()) {
            if (position != 0) {
                position--;
            }
        }
        checkArgument(mDataSource.getItemCount() - 1 >= position, "The specified index is beyond data collection boundaries!");
        return mDataSource.getItem(position);
    }

    private int extractViewType(Object data) {
        checkNotNull(data);
        Class dataType = data.getClass();
        return extractViewType(dataType, dataType);
    }

    // Looks up a presenter for the class, its interfaces, then its superclasses;
    // a match found on another type is registered for the original type as well.
    private int extractViewType(Class origDataType, Class dataType) {
        if (dataType != null) {
            for (Class hierarchyElement : asList(dataType, dataType.getInterfaces())) {
                int viewType = extractViewType(hierarchyElement);
                if (mPresenters.containsKey(viewType)) {
                    if (!hierarchyElement.equals(origDataType)) {
                        registerDataType(origDataType, mPresenters.get(viewType));
                    }
                    return viewType;
                }
            }
            Class superclass = dataType.getSuperclass();
            return extractViewType(origDataType, superclass);
        }
        // Returned once the whole hierarchy has been walked without a match.
        return TYPE_UNKNOWN;
    }

    private int extractViewType(Class dataType) {
        checkNotNull(dataType);
        // Class hash codes serve as view types, so a class keeps the same type for the life of the
        // process.
        return dataType.hashCode();
    }

}
