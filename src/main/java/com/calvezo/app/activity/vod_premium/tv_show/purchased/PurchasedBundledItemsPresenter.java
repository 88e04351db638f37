/*
 * Renders the purchased episodes of a bundle as list rows. create inflates a row layout, and its
 * holder binds the three text views; bind then fills them from one item. Selection lives in
 * mSelectedPosition and shows only when a row is bound. Clicks leave through the default EventBus
 * as an event carrying the row position, rather than through a callback.
 */
package com.calvezo.app.activity.vod_premium.tv_show.purchased;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.event.PurchasedBundleItemClickedEvent;
import com.calvezo.app.api.model.premium.item_new.BaseBundledBrowseItem;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class PurchasedBundledItemsPresenter extends UniversalRecyclerViewPresenter<BaseBundledBrowseItem, PurchasedBundledItemsPresenter.PurchasedBundleItemViewHolder> {
    private static final int TITLE_MAX_LINES_WITHOUT_DURATION = 2;
    private static final int TITLE_MAX_LINES_WITH_DURATION = 1;
    private final Context mContext;
    /**
     * Defaults to 0, so the first row shows as selected until a caller sets another position;
     * setting it alone does not redraw any row.
     */
    private int mSelectedPosition;

    PurchasedBundledItemsPresenter(Context context) {
        mContext = context;
    }

    @Override
    public PurchasedBundleItemViewHolder create(ViewGroup parentView) {
        final View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.premium_tv_show_purchased_episode_item, parentView, false);
        return new PurchasedBundleItemViewHolder(itemView);
    }

    @Override
    public void bind(final PurchasedBundleItemViewHolder holder, BaseBundledBrowseItem data) {
        // Locale.US keeps the digits ASCII whatever the device locale, so item number 3 becomes
        // "3.".
        holder.mEpisodeNumber.setText(String.format(Locale.US, "%d.", data.getItemNumber()));
        holder.mTitle.setText(data.getName());
        holder.itemView.setSelected(getSelectedPosition() == holder.getLayoutPosition());
        int itemDurationSeconds = data.getDuration();
        // The threshold works out to 60 seconds. A 59-second item hides its duration row and lets
        // the title use two lines, while a 60-second item shows one title line plus the duration.
        boolean hasDuration = itemDurationSeconds >= TimeUnit.MILLISECONDS.toSeconds(60000L);
        holder.mDuration.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        holder.mTitle.setMaxLines(hasDuration ? TITLE_MAX_LINES_WITH_DURATION :
                TITLE_MAX_LINES_WITHOUT_DURATION);
        if (hasDuration) {
            // Minutes are truncated, not rounded: 150 seconds gives 2, which also picks the plural
            // form.
            int durationInMinutes = (int) TimeUnit.SECONDS.toMinutes(itemDurationSeconds);
            String duration = mContext.getResources().getQuantityString(R.plurals.duration_minutes,
                    durationInMinutes, durationInMinutes);
            holder.mDuration.setText(duration);
        }

        // The position is read at click time, so it stays correct if rows move after binding.
        holder.itemView.setOnClickListener(view -> EventBus.getDefault().post(
                new PurchasedBundleItemClickedEvent(holder.getLayoutPosition())));
    }

    @Override
    public void unbind(PurchasedBundleItemViewHolder holder) {//nothing to do
    }

    int getSelectedPosition() {
        return mSelectedPosition;
    }

    void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    static class PurchasedBundleItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.episode_duration)
        TextView mDuration;

        @BindView(R.id.episode_number)
        TextView mEpisodeNumber;

        @BindView(R.id.episode_title)
        TextView mTitle;

        PurchasedBundleItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
