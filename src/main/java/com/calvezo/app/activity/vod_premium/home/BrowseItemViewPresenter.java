/*
 * Shows one browse item per RecyclerView row: its poster, its title and a wishlist toggle. create
 * inflates the row. bind fills the holder and attaches the wishlist and item click listeners.
 * unbind clears the poster load. The wishlist click hides the button, shows the progress bar for
 * the chosen action and calls WishlistManager. When the call ends, the button and its icon come
 * back. On success or failure a Snackbar is shown on the root view. Context and root view come
 * from the last create call, so bind and the Snackbars rely on create having run first.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.event.BrowseItemEvent;
import com.calvezo.app.activity.vod_premium.event.PlayGroupEvent;
import com.calvezo.app.activity.vod_premium.event.WishlistItemRemovedEvent;
import com.calvezo.app.api.contoller.premium.WishlistManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.LibraryGroupItem;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.util.Log;
import com.calvezo.util.NetworkUtils;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

import rx.Observable;

public class BrowseItemViewPresenter extends UniversalRecyclerViewPresenter<BaseBrowseItem,
        BrowseItemViewPresenter.BrowseItemViewHolder> {

    private static final String TAG = Log.makeLogTag(BrowseItemViewPresenter.class);

    /**
     * Shared by every holder this presenter binds; each create call overwrites it with the newest
     * parent's context.
     */
    private Context mContext;
    private View mRootView;
    private boolean mIsHorizontal;
    private boolean mShowWishList;

    public BrowseItemViewPresenter(boolean isHorizontal) {
        this(isHorizontal, true);
    }

    public BrowseItemViewPresenter(boolean isHorizontal, boolean showWishList) {
        mIsHorizontal = isHorizontal;
        mShowWishList = showWishList;
    }

    @Override
    public BrowseItemViewHolder create(ViewGroup parentView) {
        mContext = parentView.getContext();
        // Only used as the anchor for result Snackbars; it stays null until create has run.
        mRootView = parentView.getRootView();
        // Horizontal rows use a fixed-size layout, while other rows use the scaled-height variant.
        int layoutRes = mIsHorizontal
                ? R.layout.premium_browse_item_fixed
                : R.layout.premium_browse_item_scaled_height;
        View view = LayoutInflater.from(mContext).inflate(layoutRes, parentView, false);
        return new BrowseItemViewHolder(view);
    }

    @Override
    public void bind(BrowseItemViewHolder holder, BaseBrowseItem data) {
        String url = UrlProvider.getPremiumPosterUrl(data.getBoxartPrefix());

        Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .into(holder.mPosterImageView);

        holder.mTitleTextView.setText(data.getName());

        setupImageButton(holder.mAddToWishListButton, data);

        // Holders are recycled, so an item left mid-request can still show a progress bar; this
        // resets the row to its idle state.
        hideProgressAndShowButton(holder);

        // The listener is replaced on every bind so that it captures the current item, not one
        // left over from recycling.
        holder.mAddToWishListButton.setOnClickListener((v) -> {
            if (!NetworkUtils.isNetworkAvailable(v.getContext())) { // wish list is unavailable in offline mode
                holder.mAddToWishListButton.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.wobble));
                Snackbar.make(v, R.string.not_available_in_offline_mode, Snackbar.LENGTH_SHORT).show();
                return;
            }
            holder.mAddToWishListButton.setVisibility(View.INVISIBLE);
            Observable<BaseResult> observable;
            WishlistManager wishlistManager = WishlistManager.getInstance();
            // The action is chosen from the item's wishlist flag at click time: true means remove
            // (the remove spinner shows), false means add.
            if (data.isInWishlist()) {
                holder.mRemoveFromWishListProgressBar.setVisibility(View.VISIBLE);
                observable = wishlistManager.removeFromWishlist(data.getTitleId());
            } else {
                holder.mAddToWishListProgressBar.setVisibility(View.VISIBLE);
                observable = wishlistManager.addToWishlist(data.getTitleId());
            }
            // doAfterTerminate runs after both success and error. It restores the button and
            // re-reads the flag to pick the icon, so the icon follows whatever the item's flag is
            // after the call.
            observable.doAfterTerminate(() -> {
                hideProgressAndShowButton(holder);
                setupImageButton(holder.mAddToWishListButton, data);
            }).subscribe(baseResult -> {
                if (!data.isInWishlist()) { // removed from wish list
                    EventBus.getDefault().post(new WishlistItemRemovedEvent(data));
                }
                showWishlistSnackbar(data.isInWishlist(), R.string.added_to_wishlist, R.string.removed_from_wishlist);
            }, throwable -> showWishlistSnackbar(data.isInWishlist(), R.string.remove_from_wishlist_error, R.string.add_to_wishlist_error));
        });

        // The whole row opens the item; the click is routed through ItemClickListener below.
        holder.mItemView.setOnClickListener(new ItemClickListener(data));

        // reset min lines for non-horizontal layouts
        if (!mIsHorizontal) {
            holder.mTitleTextView.setMinLines(Integer.MIN_VALUE);
        }

        // Runs last, so it overrides the VISIBLE state set by hideProgressAndShowButton and keeps
        // the wishlist controls out of layout entirely.
        if (!mShowWishList) {
            holder.mAddToWishListButton.setVisibility(View.GONE);
            holder.mRemoveFromWishListProgressBar.setVisibility(View.GONE);
            holder.mAddToWishListProgressBar.setVisibility(View.GONE);
        }
    }

    private void showWishlistSnackbar(boolean isInWishlist, @StringRes int inWishlistMessage,
                                      @StringRes int notInWishlistMessage) {
        // Nothing is shown if create has not run yet, since no root view exists to anchor the
        // Snackbar.
        if (mRootView != null) {
            Snackbar.make(mRootView, isInWishlist ? inWishlistMessage : notInWishlistMessage,
                    Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The icon shows the flag as it is at the moment of the call; it is called on bind and again
     * after every wishlist request.
     */
    private void setupImageButton(ImageButton button, BaseBrowseItem data) {
        int buttonImageRes = data.isInWishlist()
                ? R.drawable.btn_added_to_wishlist
                : R.drawable.btn_add_to_wishlist;
        button.setImageResource(buttonImageRes);
    }

    /**
     * Turns a row tap into an EventBus event chosen by the item's kind; it only posts and does no
     * navigation itself.
     */
    private static class ItemClickListener implements View.OnClickListener {

        private final BaseBrowseItem mItem;

        public ItemClickListener(BaseBrowseItem item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {


            // Group items are checked first, so a LibraryGroupItem always posts PlayGroupEvent
            // whatever its classification is.
            if(mItem instanceof LibraryGroupItem){
                EventBus.getDefault().post(new PlayGroupEvent((LibraryGroupItem)mItem) );

            }else{
                // SHOW, SEASON and EPISODE all share the series event. Each handled case returns,
                // so the error log below is reached only by a classification with no case here.
                switch(mItem.getItemClassification()) {
                    case SHOW:
                    case SEASON:
                    case EPISODE:
                        EventBus.getDefault().post(new BrowseItemEvent.Series(mItem));
                        return;

                    case MOVIE:
                        EventBus.getDefault().post(new BrowseItemEvent.Movie(mItem));
                        return;

                    case MOVIE_BUNDLE:
                        EventBus.getDefault().post(new BrowseItemEvent.Bundle(mItem));
                        return;
                }
                Log.e(TAG, mItem.getName() + " has unknown type.");
            }


        }
    }

    @Override
    public void unbind(BrowseItemViewHolder holder) {

        // Only the poster load is cleared here; the text, listeners and visibility are reset by
        // the next bind.
        Glide.clear(holder.mPosterImageView);
    }

    protected boolean isHorizontal() {
        return mIsHorizontal;
    }

    /**
     * Puts the row back to idle: both spinners are INVISIBLE (they keep their layout space) and
     * the button is VISIBLE.
     */
    private void hideProgressAndShowButton(BrowseItemViewHolder holder) {
        holder.mAddToWishListProgressBar.setVisibility(View.INVISIBLE);
        holder.mRemoveFromWishListProgressBar.setVisibility(View.INVISIBLE);
        holder.mAddToWishListButton.setVisibility(View.VISIBLE);
    }

    static class BrowseItemViewHolder extends RecyclerView.ViewHolder {
        @BindView (R.id.poster)
        ImageView mPosterImageView;

        @BindView (R.id.title)
        TextView mTitleTextView;

        @BindView (R.id.add_to_wishlist)
        ImageButton mAddToWishListButton;

        @BindView(R.id.add_to_wishlist_progress_bar)
        ProgressBar mAddToWishListProgressBar;

        @BindView(R.id.remove_from_wishlist_progress_bar)
        ProgressBar mRemoveFromWishListProgressBar;

        /**
         * Holds the root view the holder was built from; bind puts the item click listener on it.
         */
        View mItemView;

        BrowseItemViewHolder(View view) {
            super(view);
            mItemView = view;
            ButterKnife.bind(this, view);
        }
    }
}
