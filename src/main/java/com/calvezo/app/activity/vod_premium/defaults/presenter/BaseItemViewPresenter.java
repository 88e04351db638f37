/*
 * Supplies the item view for a presenter, either by inflating a layout resource for each holder or
 * by handing back one view given up front. Subclasses call createView from their create method and
 * wrap the result in a holder.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.CheckResult;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.google.common.base.Preconditions;

abstract class BaseItemViewPresenter<D, H extends RecyclerView.ViewHolder> extends UniversalRecyclerViewPresenter<D, H> {
    @Nullable
    private final View mLayoutView;
    @LayoutRes
    private final int mLayoutResId;

    public BaseItemViewPresenter(@LayoutRes int layoutResId) {
        // Resource ids are positive, so zero or a negative id fails with IllegalArgumentException.
        Preconditions.checkArgument(layoutResId > 0);
        mLayoutView = null;
        mLayoutResId = layoutResId;
    }

    public BaseItemViewPresenter(@NonNull View view) {
        mLayoutView = Preconditions.checkNotNull(view);
        // -1 marks that the given view is used and no resource is inflated.
        mLayoutResId = -1;
    }

    @CheckResult
    protected View createView(final @NonNull ViewGroup parentView) {
        View view;
        if (mLayoutView == null) {
            // With attachToRoot false the view gets the parent's layout params but is not added,
            // leaving attachment to the RecyclerView.
            view = LayoutInflater.from(parentView.getContext()).inflate(mLayoutResId, parentView, false);
        } else {
            // The same view instance is returned on every call, so this form suits a single holder
            // only; the list attaches it as the holder's view.
            view = mLayoutView;
        }
        return view;
    }
}
