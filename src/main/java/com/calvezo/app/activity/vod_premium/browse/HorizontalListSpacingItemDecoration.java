/*
 * Spaces a horizontal list evenly: each visible item gets one gap on its leading side, and the
 * last item also gets one on its trailing side. Neighbours are therefore one gap apart, and both
 * ends get a full gap. In a right-to-left layout, left and right are swapped.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalListSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacingPx;

    public HorizontalListSpacingItemDecoration(int horizontalSpacingPx) {
        mHorizontalSpacingPx = horizontalSpacingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        boolean isRtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;

        // A hidden item adds no leading gap, so it leaves no empty slot.
        if(view.getVisibility() == View.VISIBLE) {
            if (isRtl) outRect.right = mHorizontalSpacingPx;
            else outRect.left = mHorizontalSpacingPx;
        }

        if(isLastItem(itemPosition, itemCount)) {
            if(isRtl) outRect.left = mHorizontalSpacingPx;
            else outRect.right = mHorizontalSpacingPx;
        }
    }

    private boolean isLastItem(int itemPosition, int itemCount) {
        // The count check matters on an empty list: a position of -1 would otherwise equal
        // itemCount - 1.
        return itemCount > 0 && itemPosition == itemCount - 1;
    }

}
