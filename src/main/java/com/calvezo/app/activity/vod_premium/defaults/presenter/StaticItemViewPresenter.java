/*
 * Shows static-layout items such as the list end marker: create wraps the base class's view in a
 * plain holder, and bind and unbind do nothing. Unlike the resizing presenters it changes no
 * layout params or span sizes, so a grid gives these rows whatever span its lookup returns.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.activity.vod_premium.defaults.item.StaticLayoutMarkerItem;

public class StaticItemViewPresenter extends BaseItemViewPresenter<StaticLayoutMarkerItem, RecyclerView.ViewHolder> {

    public StaticItemViewPresenter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public StaticItemViewPresenter(@NonNull View view) {
        super(view);
    }

    @Override
    public RecyclerView.ViewHolder create(final @NonNull ViewGroup parentView) {
        View view = createView(parentView);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void bind(final @NonNull RecyclerView.ViewHolder holder, final @NonNull StaticLayoutMarkerItem data) {
        // nothing to bind
    }

    @Override
    public void unbind(final @NonNull RecyclerView.ViewHolder holder) {
        // nothing to unbind
    }

}
