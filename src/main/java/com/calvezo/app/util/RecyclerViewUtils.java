/*
 * Helpers for RecyclerView lists: collapsing or restoring a single row, and a decoration that puts
 * the theme's divider under rows. The decoration reserves the divider's height below a row in
 * getItemOffsets, and onDraw paints into that space. Both use hasDivider so that space and
 * painting always agree.
 */
package com.calvezo.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * Hides a list row so it takes no space (GONE alone still leaves the row's size to the layout
     * manager), or shows it again at full width and its own height.
     */
    public static void setItemViewVisibility(View itemView, boolean visible) {
        final ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A row with no layout params yet only has its visibility changed.
        if (params != null) {
            params.width = visible ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the theme's list divider below each row of a vertical list; below the last row only
     * when asked to.
     */
    public static class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Null when the theme defines no list divider. Then no space is reserved and nothing is
         * drawn.
         */
        private final Drawable mDivider;
        private final boolean mDrawAfterLastItem;

        public LineDividerItemDecoration(Context context) {
            this(context, false);
        }

        public LineDividerItemDecoration(Context context, boolean drawAfterLastItem) {
            // Reads the divider from the theme of the given context, so the decoration follows
            // that context's theme.
            final TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = attributes.getDrawable(0);
            // The TypedArray must be recycled after reading; the drawable taken from it stays
            // usable.
            attributes.recycle();
            mDrawAfterLastItem = drawAfterLastItem;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mDivider != null && hasDivider(parent.getChildAdapterPosition(view), state.getItemCount())) {
                // Only the bottom edge gets space. Other edges keep whatever outRect already
                // holds.
                outRect.bottom = mDivider.getIntrinsicHeight();
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (mDivider == null) {
                return;
            }
            // The divider spans the list's width inside its horizontal padding, whatever the row's
            // own width is.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                // Rows hidden with GONE get no divider drawn.
                if (child.getVisibility() == View.VISIBLE
                        && hasDivider(parent.getChildAdapterPosition(child), state.getItemCount())) {
                    // Starts just below the row's bottom margin, which is where the offset from
                    // getItemOffsets begins.
                    final int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                    mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                    mDivider.draw(canvas);
                }
            }
        }

        /**
         * With 5 items, positions 0 to 3 get a divider and position 4 gets one only when
         * mDrawAfterLastItem is set. NO_POSITION, which a row being removed can report, never gets
         * one.
         */
        private boolean hasDivider(int position, int itemCount) {
            return position != RecyclerView.NO_POSITION && (mDrawAfterLastItem || position < itemCount - 1);
        }
    }
}
