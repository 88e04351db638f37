/*
 * Creates and fills the recycler rows for a show's episodes. Each row shows the episode title, its
 * length in minutes, its purchase options and a synopsis that can be expanded and collapsed.
 * create inflates the row and keeps the parent's Context, which bind then uses to format strings,
 * so create must run before the first bind. bind resets a recycled holder to the collapsed state
 * and swaps in fresh listeners, and unbind drops the purchase and play click handlers.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.sku.SkuViewBinder;
import com.calvezo.app.api.model.premium.item_new.Episode;
import com.calvezo.view.roboto.Button;

import java.util.concurrent.TimeUnit;

class TvShowEpisodePresenter extends UniversalRecyclerViewPresenter<Episode, TvShowEpisodePresenter.TvShowEpisodeHolder> {

    private Context mContext;

    @Override
    public TvShowEpisodeHolder create(ViewGroup parentView) {
        // Kept in a field because bind needs it for getString and gets no context of its own.
        mContext = parentView.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.premium_tv_show_item_episode, parentView, false);
        return new TvShowEpisodeHolder(view);
    }

    @Override
    public void bind(TvShowEpisodeHolder holder, Episode data) {
        String name;
        // An episode with a positive number gets it formatted into the name string; 0 or below
        // shows the bare name.
        if (data.getItemNumber() > 0) {
            name = mContext.getString(R.string.premium_tv_show_season_episode_name, data.getItemNumber(), data.getName());
        } else {
            name = data.getName();
        }
        holder.mEpisodeName.setText(name);

        int episodeDurationSeconds = data.getDuration();
        // The threshold is 60 seconds, and anything shorter hides the length. Minutes are
        // truncated: 1500 s shows 25 and 119 s shows 1.
        boolean hasDuration = episodeDurationSeconds >= TimeUnit.MILLISECONDS.toSeconds(60 * 1000);
        holder.mEpisodeLength.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        if (hasDuration) {
            String durationMinutes =
                    mContext.getString(R.string.premium_duration_min, TimeUnit.SECONDS.toMinutes(episodeDurationSeconds));
            holder.mEpisodeLength.setText(durationMinutes);
        }

        SkuViewBinder.bindSkuBubbles(holder.mSkuContainer, holder.mPurchase, holder.mPlay, data);

        // A recycled holder may have been left expanded, so every bind starts collapsed.
        holder.collapseView();
        holder.mEpisodeSpoiler.setText(data.getSynopsis());
        // The arrow and its larger container both toggle the same holder.
        holder.mEpisodeExpandContainer.setOnClickListener(v -> holder.toggleView());
        holder.mEpisodeExpandButton.setOnClickListener(v -> holder.toggleView());

        // The layout listener decides whether the expand button is needed. It becomes INVISIBLE
        // rather than GONE, so the row keeps its space. The listener from the previous bind is
        // removed first, so a recycled holder keeps only one.
        if (holder.mSpoilerLayoutListener != null) {
            holder.mEpisodeSpoiler.removeOnLayoutChangeListener(holder.mSpoilerLayoutListener);
        }
        holder.mSpoilerLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // While lines are capped, cut-off text shows as an ellipsis on the last visible line,
            // so only that line is checked. The line-count test catches an expanded synopsis
            // longer than the cap, which keeps the button available for collapsing.
            boolean isNotEllipsized = holder.mEpisodeSpoiler.getLayout().getEllipsisCount(holder.mEpisodeSpoiler.getLineCount() - 1) == 0;
            boolean isTextNotOverflowed = holder.mEpisodeSpoiler.getLineCount() <= holder.mSpoilerMaxLines;
            int visibility = (isNotEllipsized && isTextNotOverflowed) ? View.INVISIBLE : View.VISIBLE;
            holder.mEpisodeExpandButton.setVisibility(visibility);
        };
        holder.mEpisodeSpoiler.addOnLayoutChangeListener(holder.mSpoilerLayoutListener);
    }

    @Override
    public void unbind(TvShowEpisodeHolder holder) {
        holder.mPurchase.setOnClickListener(null);
        holder.mPlay.setOnClickListener(null);
    }

    static class TvShowEpisodeHolder extends RecyclerView.ViewHolder {

        /**
         * Max lines from the layout, read once; collapseView restores this value and toggleView
         * compares against it.
         */
        private final int mSpoilerMaxLines;

        /**
         * The listener added by the latest bind, kept so that the next bind can remove it.
         */
        View.OnLayoutChangeListener mSpoilerLayoutListener;

        @BindView(R.id.episode_name)
        TextView mEpisodeName;

        @BindView(R.id.episode_length)
        TextView mEpisodeLength;

        @BindView(R.id.sku_container)
        ViewGroup mSkuContainer;

        @BindView(R.id.purchase)
        Button mPurchase;

        @BindView(R.id.play)
        Button mPlay;

        @BindView(R.id.episode_spoiler)
        TextView mEpisodeSpoiler;

        @BindView(R.id.episode_btn_expand)
        ImageButton mEpisodeExpandButton;

        @BindView(R.id.episode_btn_expand_container)
        ViewGroup mEpisodeExpandContainer;

        TvShowEpisodeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mSpoilerMaxLines = TextViewCompat.getMaxLines(mEpisodeSpoiler);
        }

        void expandView() {
            mEpisodeSpoiler.setMaxLines(Integer.MAX_VALUE);
            mEpisodeExpandButton.setImageResource(R.drawable.premium_arrow_collapse);
        }

        void collapseView() {
            mEpisodeSpoiler.setMaxLines(mSpoilerMaxLines);
            mEpisodeExpandButton.setImageResource(R.drawable.premium_arrow_expand);
        }

        void toggleView() {
            // Any value other than the original counts as expanded, such as Integer.MAX_VALUE from
            // expandView.
            int currentMaxLines = TextViewCompat.getMaxLines(mEpisodeSpoiler);
            if (currentMaxLines == mSpoilerMaxLines) {
                expandView();
            } else {
                collapseView();
            }
        }
    }

}
