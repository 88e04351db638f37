/*
 * Connects an AlsoWatchedFragment to its inflated view. It looks up the optional list, attaches
 * the header click handler only when that view exists, and reads the horizontal spacing dimension
 * in pixels. unbind clears the view reference and listener, and can succeed only once per
 * instance.
 */
package com.calvezo.app.activity.vod_premium.also_watched;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class AlsoWatchedFragment_ViewBinding implements Unbinder {

    private AlsoWatchedFragment target;

    private View headerItemView;

    @UiThread
    public AlsoWatchedFragment_ViewBinding(final AlsoWatchedFragment target, View source) {
        this.target = target;
        // An optional lookup: a missing horizontal_list leaves the field null instead of throwing.
        target.mAlsoWatchedList = Utils.findOptionalViewAsType(source, R.id.horizontal_list, "field 'mAlsoWatchedList'", RecyclerView.class);
        View view = source.findViewById(R.id.header_item);

        if (view != null) {
            headerItemView = view;
            // The debouncing listener drops a click that arrives right after another, so a double
            // tap does not fire onMoreClicked twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onMoreClicked();
                }
            });
        }

        Context context = source.getContext();
        final Resources res = context.getResources();
        target.mItemsHorizontalSpacing = res.getDimensionPixelSize(R.dimen.premium_grid_spacing_horizontal);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlsoWatchedFragment target = this.target;
        // A second unbind throws here, because the first call nulls target before clearing the
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAlsoWatchedList = null;

        if (headerItemView != null) {
            headerItemView.setOnClickListener(null);
            headerItemView = null;
        }
    }
}
