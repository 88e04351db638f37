/*
 * Renders each movie of a bundle as a list row and reports taps through the event bus. create
 * inflates the row and stores the parent's context, which bind then uses for image loading and
 * plural strings, so create must run before bind. bind fills poster, title, UV icon, rating and
 * duration. It installs a click listener that posts BrowseItemEvent.Movie only when the movie has
 * offers or is already purchased. It then hands the SKU container and the purchase and play
 * buttons to SkuViewBinder.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.event.BrowseItemEvent;
import com.calvezo.app.activity.vod_premium.sku.SkuViewBinder;
import com.calvezo.app.api.model.premium.item_new.BundledMovie;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.view.roboto.Button;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class BundleContentPresenter
        extends UniversalRecyclerViewPresenter<BundledMovie, BundleContentPresenter.BundleContentViewHolder> {

    /**
     * Shared by every holder this presenter binds and replaced on each create.
     */
    private Context mContext;

    @Override
    public BundleContentViewHolder create(ViewGroup parentView) {
        mContext = parentView.getContext();
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.premium_bundle_content_item, parentView, false);
        return new BundleContentViewHolder(view);
    }

    @Override
    public void bind(BundleContentViewHolder holder, final BundledMovie data) {
        final String posterUrl = UrlProvider.getPremiumPosterUrl(data.getBoxartPrefix());
        Glide.with(mContext)
                .load(posterUrl)
                .dontAnimate()
                .into(holder.mPoster);
        holder.mTitle.setText(data.getName());
        // GONE rather than INVISIBLE, so the icon takes no space when the movie has no UV.
        holder.mUltraVioletIcon.setVisibility(
                data.hasUv() ? View.VISIBLE : View.GONE);

        holder.mMpaaRating.setText(data.getMpaaRating());

        final int itemDurationSeconds = data.getDuration();
        // Duration is in seconds and the threshold converts 60000 ms to 60 s, so anything under
        // one minute hides the label; for example 45 s hides it and 5430 s shows it.
        final boolean hasDuration = itemDurationSeconds >= TimeUnit.MILLISECONDS.toSeconds(60000);
        // Visibility is set on every bind because a recycled holder may still carry the previous
        // movie's state.
        holder.mDuration.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        if (hasDuration) {
            // toMinutes truncates, so 5430 s becomes 90 minutes, not 91.
            final int durationMinutes = (int) TimeUnit.SECONDS.toMinutes(itemDurationSeconds);
            // The minute count both selects the plural form and fills the format argument.
            final String duration = mContext.getResources().getQuantityString(R.plurals.duration_minutes,
                    durationMinutes,
                    durationMinutes);
            holder.mDuration.setText(duration);
        }

        // Each bind replaces the row's listener, so a click always uses the data of the latest
        // bind.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A movie offers something if it has any SKU units or any bonus assets.
                final boolean hasNoOffers = data.getSkuUnits().isEmpty() && data.getBonusAssets().isEmpty();
                // Clicks on a movie with no SKU units, no bonus assets and no purchase are
                // ignored; otherwise the movie event is posted.
                if (!hasNoOffers || data.isPurchased()) {
                    EventBus.getDefault().post(new BrowseItemEvent.Movie(data));
                }
            }
        });

        SkuViewBinder.bindSkuBubbles(holder.mSkuContainer, holder.mPurchase, holder.mPlay, data);
    }

    /**
     * Nothing is released here; the next bind overwrites every view value and the click listener.
     */
    @Override
    public void unbind(BundleContentViewHolder holder) {
    }

    static class BundleContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so the click listener can be set on the whole row.
         */
        View mItemView;

        @BindView(R.id.expand_container) LinearLayout mDescriptionAndCastContainer;
        @BindView(R.id.poster) ImageView mPoster;
        @BindView(R.id.item_name) TextView mTitle;
        @BindView(R.id.img_ultra_violet) ImageView mUltraVioletIcon;
        @BindView(R.id.mpaa_rating) TextView mMpaaRating;
        @BindView(R.id.duration_info) TextView mDuration;
        @BindView(R.id.sku_container) ViewGroup mSkuContainer;
        @BindView(R.id.purchase) Button mPurchase;
        @BindView(R.id.play) Button mPlay;

        public BundleContentViewHolder(View itemView) {
            super(itemView);
            this.mItemView = itemView;
            // Must run before the hide below, since the container field is null until ButterKnife
            // binds it.
            ButterKnife.bind(this, itemView);
            // Bundled movie rows always start with the description and cast container hidden, and
            // this presenter never shows it.
            mDescriptionAndCastContainer.setVisibility(View.GONE);
        }
    }

}
