/*
 * Fills a detail header for a premium browse item: poster, name, duration, rating label, a
 * collapsible cast-and-description block, purchase and play buttons, and an optional score panel.
 * Callers build a MainInfoBinder with the item and options, then call bind(view) after inflation,
 * which runs bindInfo and, when both scores are present, bindRatingInfo. The collapsed line limit
 * mMaxLines is computed from the poster height. toggle switches the text between that limit and no
 * limit, and onLayout shows the expand button only while the text has more lines than the limit
 * and the view is unlocked. Taps on a cast member are posted to the default EventBus as a
 * CastPersonEvent.
 */
package com.calvezo.app.view.premium;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.CastPersonEvent;
import com.calvezo.app.activity.vod_premium.sku.SkuViewBinder;
import com.calvezo.app.api.model.premium.cast.CastMember;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseGroupBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseTitle;
import com.calvezo.app.api.model.premium.item_new.ItemClassification;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.player.util.DrmUtils;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class PremiumMainInfoView extends LinearLayout implements CastAndDescriptionTextView.OnCastMemberClickedListener {
    @BindView(R.id.drm_not_supported_warning) TextView mDrmNotSupportedWarning;
    @BindView(R.id.poster) ImageView mPoster;
    @BindView(R.id.item_name) TextView mItemName;
    @BindView(R.id.img_ultra_violet) ImageView mUltraViolet;
    @BindView(R.id.mpaa_rating) TextView mMpaaRating;
    @BindView(R.id.duration_info) TextView mDurationInfo;
    @BindView(R.id.cast_and_description) CastAndDescriptionTextView mCastAndDescription;
    @BindView(R.id.expand_container) LinearLayout mExpandContainer;
    @BindView(R.id.btn_expand) ImageButton mBtnExpand;
    @BindView(R.id.expand_button_container) FrameLayout mExpandButtonContainer;
    /**
     * Optional in the layout; when it is absent, bindInfo hides the purchase and play buttons one
     * by one instead.
     */
    @Nullable @BindView(R.id.sku_container) ViewGroup mSkuContainer;
    @BindView(R.id.purchase) Button mPurchase;
    @BindView(R.id.play) Button mPlay;
    @Nullable @BindView(R.id.rating_info_container) LinearLayout mRatingInfoPanel;
    @Nullable @BindView(R.id.rating_top_divider) View mRatingTopDivider;
    @Nullable @BindView(R.id.rating_bottom_divider) View mRatingBottomDivider;
    @Nullable @BindView(R.id.critics_score) TextView mCriticsScore;
    /**
     * Of the score panel views, only mRatingInfoPanel, mRatingTopDivider, mCriticsScore and
     * mFlixsterScore are checked together in bindRatingInfo; the bottom divider is optional on its
     * own.
     */
    @Nullable @BindView(R.id.flixster_score) TextView mFlixsterScore;

    /**
     * Pixel sizes used by countMarginLines to fit the collapsed text beside the poster.
     */
    @BindDimen(R.dimen.premium_main_info_expand_container_margin) int mExpandContainerMargin;
    @BindDimen(R.dimen.premium_main_info_poster_height) int mPosterHeight;
    @BindDimen(R.dimen.premium_main_info_serial_name_margin) int mSerialNameMargin;

    /**
     * While true, bind calls leave the expand state alone and the expand button stays invisible.
     */
    private boolean mIsLocked;
    /**
     * Assigned only when a BaseTitle is bound; onExpandClick skips the callback while it is null.
     */
    private OnExpandEventListener mOnExpandListener;
    /**
     * Collapsed line count for mCastAndDescription. It stays 0 until setCastAndDescription runs
     * with non-empty content.
     */
    private int mMaxLines;

    public PremiumMainInfoView(Context context) {
        super(context);
    }

    public PremiumMainInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PremiumMainInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PremiumMainInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Locking forces the text fully expanded (toggle(true)), and unlocking collapses it to
     * mMaxLines. INVISIBLE keeps the button's space, so the layout does not shift.
     */
    public void changeLockState(boolean isLocked) {
        toggle(isLocked);
        mBtnExpand.setVisibility(isLocked ? INVISIBLE : VISIBLE);
        mIsLocked = isLocked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so any bind call before this point would hit
        // null fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Line count is only known after the text is laid out, so the expand control is
        // re-evaluated on every layout pass. For example, with mMaxLines 4, unlocked and 6 lines,
        // it is VISIBLE; with 3 lines, it is INVISIBLE.
        mExpandButtonContainer.setVisibility(mCastAndDescription.getLineCount() > mMaxLines && !mIsLocked ? VISIBLE : INVISIBLE);
    }

    private void bindInfo(BaseBrowseItem item, OnExpandEventListener onExpandListener, boolean isExpand, boolean isPlayButtonHidden) {
        // The warning shows only when DrmUtils.hasNativeWidevineSupport returns false for this
        // context.
        mDrmNotSupportedWarning.setVisibility(DrmUtils.hasNativeWidevineSupport(getContext()) ? GONE : VISIBLE);

        String posterUrl = UrlProvider.getPremiumPosterUrl(item.getBoxartPrefix());
        // dontAnimate swaps the poster in without Glide's default transition.
        Glide.with(getContext())
                .load(posterUrl)
                .dontAnimate()
                .into(mPoster);

        mItemName.setText(item.getName());
        String durationInfo = getDurationInfo(item);
        // getDurationInfo returns null for items shorter than a minute, and the row is removed
        // then.
        mDurationInfo.setVisibility(durationInfo != null ? VISIBLE : GONE);
        if (durationInfo != null) {
            mDurationInfo.setText(durationInfo);
        }

        // Only BaseTitle items carry a rating label, cast, synopsis and purchase options. Other
        // items hide those views.
        if (item instanceof BaseTitle) {
            BaseTitle title = (BaseTitle) item;
            mUltraViolet.setVisibility(title.hasUv() ? VISIBLE : GONE);
            // The rating text is set before setCastAndDescription because countMarginLines
            // measures this label.
            mMpaaRating.setText(title.getMpaaRating());
            mMpaaRating.setVisibility(VISIBLE);

            setCastAndDescription(title.getCastMembersList(), title.getSynopsis(), isExpand);
            mCastAndDescription.setOnCastMemberClickedListener(this);

            // mSkuContainer may be null here; SkuViewBinder receives the buttons directly as well.
            SkuViewBinder.bindSkuBubbles(mSkuContainer, mPurchase, mPlay, title, isPlayButtonHidden);
            mOnExpandListener = onExpandListener;
        } else {
            mUltraViolet.setVisibility(GONE);
            mMpaaRating.setVisibility(GONE);
            if (mSkuContainer != null) {
                mSkuContainer.setVisibility(GONE);
            } else {
                mPurchase.setVisibility(GONE);
                mPlay.setVisibility(GONE);
            }
        }
    }

    private void bindRatingInfo(int criticsScore, int flixsterScore) {
        // Runs only when all four required score views exist in the current layout. Otherwise it
        // does nothing.
        if (mRatingInfoPanel != null && mRatingTopDivider != null && mCriticsScore != null && mFlixsterScore != null) {
            ViewCompat.setLayoutDirection(mRatingInfoPanel, ViewCompat.LAYOUT_DIRECTION_LTR); // NOTE: FORCE LTR on this view
            mRatingInfoPanel.setVisibility(VISIBLE);
            mRatingTopDivider.setVisibility(VISIBLE);
            if (mRatingBottomDivider != null) {
                mRatingBottomDivider.setVisibility(VISIBLE);
            }
            // Both scores use the same premium_rating_percent format string with the integer score
            // as its argument.
            mCriticsScore.setText(getContext().getString(R.string.premium_rating_percent, criticsScore));
            mFlixsterScore.setText(getContext().getString(R.string.premium_rating_percent, flixsterScore));
        }
    }

    /**
     * Hides the whole block when there is neither cast nor description. Otherwise it recomputes
     * mMaxLines on every bind, before handing it to the text view, so the collapsed height follows
     * the current labels.
     */
    private void setCastAndDescription(@NonNull CastMembersList castMembersList, @NonNull String description, boolean isExpand) {
        if (castMembersList.isEmpty() && TextUtils.isEmpty(description)) {
            mExpandContainer.setVisibility(GONE);
        } else {
            mExpandContainer.setVisibility(VISIBLE);
            mMaxLines = countMarginLines();
            mCastAndDescription.setCastAndDescription(castMembersList, description, mMaxLines);
            // When locked, changeLockState has already forced full expansion, and the caller's
            // isExpand must not override it.
            if (!mIsLocked) {
                toggle(isExpand);
            }
        }
    }

    @Nullable
    private String getDurationInfo(BaseBrowseItem item) {
        // For groups, the plural resource and count describe episodes or items. For single items,
        // they describe whole minutes.
        int stringResId;
        int duration;
        if (item instanceof BaseGroupBrowseItem) {
            if (item.getItemClassification() == ItemClassification.SEASON) {
                stringResId = R.plurals.premium_tv_show_season_episodes;
            } else {
                stringResId = R.plurals.premium_bundle_items;
            }
            // A SEASON uses the episode plural, and any other group uses the bundle plural. Both
            // are fed the group's item count.
            duration = ((BaseGroupBrowseItem) item).getItemsCount();
        } else {
            // The threshold evaluates to 60, so durations are in seconds. For example, 59 returns
            // null, 119 gives 1 minute (truncated) and 5400 gives 90 minutes.
            if (item.getDuration() < TimeUnit.MILLISECONDS.toSeconds(TimeUnit.MINUTES.toMillis(1))) {
                return null;
            }
            stringResId = R.plurals.duration_minutes;
            duration = (int) TimeUnit.SECONDS.toMinutes(item.getDuration());
        }
        Resources resources = getContext().getResources();
        // The count is passed both as the plural selector and as the format argument.
        return resources.getQuantityString(stringResId, duration, duration);
    }

    private int countMarginLines() {
        float castMembersLineHeight = mCastAndDescription.getPaint().getFontSpacing();
        float itemNameLineHeight = mItemName.getPaint().getFontSpacing();
        // A measure spec of 0 is UNSPECIFIED, so the label reports its natural height even before
        // it has been laid out.
        mMpaaRating.measure(0, 0);
        int mpaaRatingLabelHeight = mMpaaRating.getMeasuredHeight();
        float contentHeight = mPosterHeight
                - (mpaaRatingLabelHeight + itemNameLineHeight + mExpandContainerMargin + mSerialNameMargin + castMembersLineHeight);
        return (int) Math.ceil(contentHeight / castMembersLineHeight);
    }

    /**
     * Bound to both the button and its container so either one toggles. A max-lines value equal to
     * mMaxLines means the text is collapsed, so the click expands it; any other value collapses
     * it. The listener receives the new state.
     */
    @OnClick({R.id.btn_expand, R.id.expand_button_container})
    protected void onExpandClick() {
        int currentMaxLines = TextViewCompat.getMaxLines(mCastAndDescription);
        boolean isExpand = currentMaxLines == mMaxLines;
        toggle(isExpand);
        if (mOnExpandListener != null) {
            mOnExpandListener.onExpandEvent(isExpand);
        }
    }

    private void toggle(boolean isExpand) {
        // Integer.MAX_VALUE removes the line limit. The arrow icon shows the action the next click
        // will perform.
        mCastAndDescription.setMaxLines(isExpand ? Integer.MAX_VALUE : mMaxLines);
        mBtnExpand.setImageResource(isExpand ? R.drawable.premium_arrow_collapse : R.drawable.premium_arrow_expand);
    }

    @Override
    public void onCastMemberClicked(CastMember castMember) {
        EventBus.getDefault().post(new CastPersonEvent(castMember));
    }

    /**
     * Collects the bind options with defaults of collapsed, no listener and play button shown.
     * bind applies them to a view.
     */
    public static class MainInfoBinder {
        private BaseBrowseItem mItem;
        private boolean mIsExpanded;
        private OnExpandEventListener mOnExpandListener;
        private boolean mPlayButtonHidden;

        public MainInfoBinder(BaseBrowseItem item) {
            mItem = item;
        }

        public MainInfoBinder withOnExpandListener(@Nullable OnExpandEventListener onExpandListener) {
            mOnExpandListener = onExpandListener;
            return this;
        }

        public MainInfoBinder asExpanded(boolean isExpand) {
            mIsExpanded = isExpand;
            return this;
        }

        public MainInfoBinder withPlayButtonHidden(boolean hidden) {
            mPlayButtonHidden = hidden;
            return this;
        }

        public void bind(PremiumMainInfoView view) {
            view.bindInfo(mItem, mOnExpandListener, mIsExpanded, mPlayButtonHidden);

            int criticsScore = mItem.getCriticsScore();
            int flixsterRating = mItem.getFlixsterRating();
            // A negative score means absent. bindRatingInfo is then skipped and the panel keeps
            // whatever visibility the layout gave it.
            if (criticsScore >= 0 && flixsterRating >= 0) {
                view.bindRatingInfo(criticsScore, flixsterRating);
            }
        }
    }

    /**
     * Interface used to notify that "info" panel has been expanded/collapsed.
     */
    public interface OnExpandEventListener {
        void onExpandEvent(boolean expanded);
    }
}
