/*
 * Presenter that inflates, binds and unbinds a single genre bubble inside a recycler list. On
 * bind, the label is set in all caps to the genre name, and a click posts an event on the default
 * EventBus. Unbind clears the label and the listener, so a recycled holder cannot post for its
 * previous genre.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.event.BubbleEvent;
import com.calvezo.app.activity.vod_premium.event.BubbleGenreEvent;
import com.calvezo.app.activity.vod_premium.event.BubbleLibraryEvent;
import com.calvezo.app.activity.vod_premium.event.BubbleWishListEvent;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.view.util.TextViewUtils;

import de.greenrobot.event.EventBus;

/**
 * Presenter for genre bubble
 */
public class BubbleViewPresenter extends UniversalRecyclerViewPresenter<Genre, BubbleViewHolder> {

    @Override
    public BubbleViewHolder create(ViewGroup parentView) {
        final View view = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.premium_bubbles_list_item, parentView, false);
        return new BubbleViewHolder(view);
    }

    @Override
    public void bind(BubbleViewHolder holder, final Genre genre) {
        TextViewUtils.setAllCaps(holder.mBubble);
        holder.mBubble.setText(genre.getName());
        // The event is built at click time, not at bind time, from the genre captured by this
        // lambda.
        holder.mBubble.setOnClickListener(v -> EventBus.getDefault().post(createEvent(genre)));
    }

    @Override
    public void unbind(BubbleViewHolder holder) {
        holder.mBubble.setText("");
        holder.mBubble.setOnClickListener(null);
    }

    /**
     * Picks the event class by genre id. An id equal to the wish list or library constant yields
     * the matching event with no data. Any other id, for example 42, falls to the default branch
     * and yields a genre event carrying the genre itself.
     */
    private static BubbleEvent createEvent(Genre genre) {
        final BubbleEvent event;
        switch (genre.getId()) {
            // wish list bubble id
            case -2147211820:
                event = new BubbleWishListEvent();
                break;
            // library bubble id
            case -2147169489:
                event = new BubbleLibraryEvent();
                break;
            default:
                event = new BubbleGenreEvent(genre);
        }
        return event;
    }
}
