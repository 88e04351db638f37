/*
 * Per-data-type strategy the adapter uses to create, bind and unbind view holders.
 */
package com.calvezo.app.activity.vod_premium.abstraction;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class UniversalRecyclerViewPresenter<D, H extends RecyclerView.ViewHolder> {
    public abstract H create(ViewGroup parent);
    public abstract void bind(H holder, D data);
    public abstract void unbind(H holder);
}
