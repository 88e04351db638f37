/*
 * Presenter base for rows that show a bundle's main info. create inflates one row layout whose
 * root must be a PremiumMainInfoView, and subclasses supply bind. The parent's context is stored
 * on each create for subclasses, and the holder carries an expand flag that subclasses can read
 * and write between binds.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.view.premium.PremiumMainInfoView;

public abstract class AbstractBundlePresenter<D> extends UniversalRecyclerViewPresenter<D, AbstractBundlePresenter.BundleViewHolder> {

    private Context mContext;

    protected Context getContext() {
        return mContext;
    }

    @Override
    public BundleViewHolder create(ViewGroup parentView) {
        // Replaced on every create, so getContext returns null until create has run once.
        mContext = parentView.getContext();
        final View view = LayoutInflater.from(mContext).inflate(R.layout.premium_main_info_bundle_item, parentView, false);
        return new BundleViewHolder(view);
    }

    public static class BundleViewHolder extends RecyclerView.ViewHolder {

        final PremiumMainInfoView mPremiumMainInfoView;

        /**
         * Defaults to false for a new holder.
         */
        private boolean mIsExpand;
        public BundleViewHolder(View itemView) {
            super(itemView);
            // The cast throws ClassCastException unless the inflated layout's root view is a
            // PremiumMainInfoView.
            mPremiumMainInfoView = (PremiumMainInfoView) itemView;
        }

        public boolean isExpand() {
            return mIsExpand;
        }

        public void setExpand(boolean expand) {
            this.mIsExpand = expand;
        }

        public PremiumMainInfoView getPremiumMainInfoView() {
            return mPremiumMainInfoView;
        }

    }
}
