/*
 * Keeps every row in one flat list, so RecyclerView positions are indexes into mRows and each
 * change is reported with a matching notify call. Sections are only ever added and items only
 * appended, always in front of the progress row, which keeps the progress row last. The progress
 * row is a private marker object compared by identity, so no data row can equal it. The view type
 * comes from the row object itself, and all item rows share the selected movie id.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Header;
import com.calvezo.app.api.model.vod.VodSection;
import com.calvezo.app.fragment.vod.event.VideoListFragmentEvent;
import com.calvezo.app.util.glide.Glide;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Grid of VOD sections: each section is its header row, if any, followed by its items; a progress
 * row may follow the last section while more items load. Item taps post
 * {@link VideoListFragmentEvent.Click} and header taps {@link VideoListFragmentEvent.HeaderClick}.
 * Header and progress rows (types 0, 1 and 3) span the whole grid width.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_HEADER_MORE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_PROGRESS = 3;

    /**
     * Row marker of the progress row.
     */
    private static final Object PROGRESS = new Object();

    /**
     * Header, ContentItem and PROGRESS rows in display order.
     */
    private final List<Object> mRows = Lists.newArrayList();
    private int mSelectedMovieId;

    public void addProgress() {
        // There is at most one progress row, so a second call while it is shown does nothing.
        if (!mRows.contains(PROGRESS)) {
            mRows.add(PROGRESS);
            notifyItemInserted(mRows.size() - 1);
        }
    }

    public void removeProgress() {
        final int position = mRows.indexOf(PROGRESS);
        // Nothing happens when no progress row is shown.
        if (position != -1) {
            mRows.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * True when there is no section; a progress row alone counts as empty.
     */
    public boolean isEmpty() {
        return mRows.isEmpty() || (mRows.size() == 1 && mRows.contains(PROGRESS));
    }

    public void addSection(VodSection section) {
        final List<Object> rows = Lists.newArrayList();
        // A section without a header adds only its items. The section's item list must not be
        // null, because addAll would throw.
        if (section.hasHeader()) {
            rows.add(section.getHeader());
        }
        rows.addAll(section.getContentItems());
        insertBeforeProgress(rows);
    }

    /**
     * The last section ends the list, so its new items go at the end, before the progress row.
     */
    public void appendItemsToLastSection(ContentItem.List items) {
        if (items != null) {
            // A null list is ignored.
            insertBeforeProgress(Lists.<Object>newArrayList(items));
        }
    }

    /**
     * Example: rows [H, A, B, PROGRESS] with [C, D] to add give progressPosition 3. C and D go in
     * at 3, and notifyItemRangeInserted(3, 2) leaves PROGRESS last at 5. Without a progress row
     * the new rows go at the end.
     */
    private void insertBeforeProgress(List<Object> rows) {
        final int progressPosition = mRows.indexOf(PROGRESS);
        final int position = progressPosition == -1 ? mRows.size() : progressPosition;
        mRows.addAll(position, rows);
        notifyItemRangeInserted(position, rows.size());
    }

    /**
     * Highlights the item with this id, for example the episode being watched.
     */
    public void setSelectedMovie(int movieId) {
        mSelectedMovieId = movieId;
        // A full refresh is needed because the old and new selected items can be anywhere in the
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        final Object row = mRows.get(position);
        if (row == PROGRESS) {
            return TYPE_PROGRESS;
        } else if (row instanceof Header) {
            // The header type depends on the more button, so the two header kinds are never
            // recycled into each other even though they share a layout.
            return ((Header) row).isMoreButtonEnabled() ? TYPE_HEADER_MORE : TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_PROGRESS:
                return new ProgressViewHolder(inflater.inflate(R.layout.list_item_loading, parent, false));
            case TYPE_ITEM:
                return new ItemViewHolder(inflater.inflate(R.layout.video_list_item, parent, false));
            // Both header types land here and use one layout, and bind shows or hides the more
            // button.
            default:
                return new HeaderViewHolder(inflater.inflate(R.layout.video_list_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object row = mRows.get(position);
        // The progress holder binds nothing. The casts hold because the holder type came from
        // getItemViewType for the same row.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((ContentItem) row);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((Header) row);
        }
    }

    /**
     * Non-static so that bind can read mSelectedMovieId.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mPoster;
        private final TextView mTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            mPoster = (ImageView) itemView.findViewById(R.id.poster);
            mTitle = (TextView) itemView.findViewById(R.id.title_text);
        }

        void bind(final ContentItem item) {
            // One of the two backgrounds is set on every bind, so a recycled view never keeps a
            // stale highlight.
            itemView.setBackgroundResource(item.getId() == mSelectedMovieId ?
                    R.drawable.vod_item_selected_background : R.drawable.vod_item_background);
            itemView.setOnClickListener(view -> EventBus.getDefault().post(new VideoListFragmentEvent.Click(item)));
            mTitle.setText(item.getTitle());
            // The preview image is loaded again on every bind, into the recycled poster view.
            Glide.with(itemView.getContext()).load(item.getPreviewLogoAsString()).centerCrop().into(mPoster);
        }
    }

    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final View mMoreButton;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.header_text);
            mMoreButton = itemView.findViewById(R.id.buttons_more);
        }

        /**
         * Taps are posted for every header; the browser opens "more" only for headers with the
         * more button.
         */
        void bind(final Header header) {
            mTitle.setText(header.getTitle());
            mMoreButton.setVisibility(header.isMoreButtonEnabled() ? View.VISIBLE : View.GONE);
            final View.OnClickListener listener = view ->
                    EventBus.getDefault().post(new VideoListFragmentEvent.HeaderClick(header));
            itemView.setOnClickListener(listener);
            // The more button gets the same listener, so tapping it posts the same event as
            // tapping the header.
            mMoreButton.setOnClickListener(listener);
        }
    }

    private static final class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
