/*
 * Extends the parent binding to look up the grid and swipe-refresh views. Both are required, so a
 * layout missing either one throws during binding. unbind clears these two fields first, then lets
 * the parent clear its own references and the header listener.
 */
package com.calvezo.app.activity.vod_premium.also_watched;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.calvezo.app.R;

public class VerticalAlsoWatchedFragment_ViewBinding extends AlsoWatchedFragment_ViewBinding {

    private VerticalAlsoWatchedFragment target;

    @UiThread
    public VerticalAlsoWatchedFragment_ViewBinding(final VerticalAlsoWatchedFragment target, View source) {
        // The parent constructor runs first and binds the optional list, the header and the
        // spacing from the same view.
        super(target, source);

        this.target = target;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mGridView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        VerticalAlsoWatchedFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mGridView = null;

        // Calling super last means a repeated unbind throws from this class's own check before the
        // parent's check is reached.
        super.unbind();
    }
}
