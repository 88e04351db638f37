/*
 * Sizes grid cells so each item gets half the spacing on every side, and items on the grid's outer
 * edges get the full spacing on that side. Each getItemOffsets call re-reads orientation and span
 * count from the parent's GridLayoutManager into fields, so a changed span count takes effect once
 * decorations are invalidated. It then sets the parent's side padding and asks the span lookup
 * helpers whether the item sits on the top or bottom edge. The helpers read those fields, so they
 * are only valid within a getItemOffsets call.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Matches the layout manager's vertical orientation value; any other orientation takes the
     * horizontal branches of the edge checks.
     */
    private static final int VERTICAL = 1;

    private int mVerticalHalfSpacingPx;
    private int mHorizontalHalfSpacingPx;

    private int mOrientation;
    private int mSpanCount;

    private GridLayoutManager mGridLayoutManager;

    private boolean mWithoutTopSpacing;

    public GridSpacingItemDecoration(int verticalSpacingPx, int horizontalSpacingPx, boolean withoutTopSpacing) {
        mOrientation = -1;
        mSpanCount = -1;
        // Two neighbours each add half, so together they make the full gap; odd values lose a
        // pixel, e.g. 15 gives 7 per side and 14 between items.
        mVerticalHalfSpacingPx = verticalSpacingPx / 2;
        mHorizontalHalfSpacingPx = horizontalSpacingPx / 2;
        mWithoutTopSpacing = withoutTopSpacing;
    }

    public GridSpacingItemDecoration(int verticalSpacingPx, int horizontalSpacingPx) {
        this(verticalSpacingPx, horizontalSpacingPx, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        mGridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        mOrientation = mGridLayoutManager.getOrientation();
        mSpanCount = mGridLayoutManager.getSpanCount();

        // The parent's padding of half the horizontal spacing plus each item's own half gives the
        // outer columns a full gap. Turning off clipToPadding lets items scroll through that
        // padding instead of being cut at it.
        parent.setPadding(mHorizontalHalfSpacingPx, 0, mHorizontalHalfSpacingPx, 0);
        parent.setClipToPadding(false);

        outRect.top = mVerticalHalfSpacingPx;
        outRect.bottom = mVerticalHalfSpacingPx;
        outRect.left = mHorizontalHalfSpacingPx;
        outRect.right = mHorizontalHalfSpacingPx;

        int childCount = parent.getLayoutManager().getItemCount();
        int childIndex = parent.getChildAdapterPosition(view);

        int itemSpanSize = getItemSpanSize(childIndex);
        int spanIndex = getItemSpanIndex(childIndex);

        if(isTopEdge(childIndex, spanIndex)) {
            // Without top spacing, the first row gets no top offset, and its left and right
            // offsets of minus half the spacing counter the parent's side padding for those items.
            outRect.top = mWithoutTopSpacing ? 0 : mVerticalHalfSpacingPx * 2;
            if(mWithoutTopSpacing) {
                outRect.left = -mHorizontalHalfSpacingPx;
                outRect.right = -mHorizontalHalfSpacingPx;
            }
        }

        if(isBottomEdge(childCount, childIndex, itemSpanSize, spanIndex)) {
            outRect.bottom = mVerticalHalfSpacingPx * 2;
        }
    }

    private int getItemSpanIndex(int childIndex) {
        return mGridLayoutManager.getSpanSizeLookup().getSpanIndex(childIndex, mSpanCount);
    }

    /**
     * In a vertical grid, item 0 is always on the top edge, and later items are only if they fall
     * in the first row. In a horizontal grid, the top edge is span index 0.
     */
    private boolean isTopEdge(int childIndex, int spanIndex) {
        boolean isEdge = false;
        if(mOrientation == VERTICAL) {
            if(childIndex == 0) isEdge = true;
            else if(isFirstItemEdgeValid(childIndex < mSpanCount, childIndex)) isEdge = true;
        } else if(spanIndex == 0)
            isEdge = true;
        return isEdge;
    }

    private boolean isBottomEdge(int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        boolean isEdge = true;
        if(mOrientation == VERTICAL) {
            // A vertical-grid item is a candidate only if it is among the last spanCount
            // positions; isLastItemEdgeValid then drops candidates that are not in the final row.
            // A horizontal-grid item is at the bottom only when it ends on the last span.
            isEdge = childIndex >= childCount - mSpanCount;
            isEdge = isLastItemEdgeValid(isEdge, childCount, childIndex, spanIndex);
        } else if((spanIndex + itemSpanSize) != mSpanCount) isEdge = false;
        return isEdge;
    }

    private int getItemSpanSize(int childIndex) {
        return mGridLayoutManager.getSpanSizeLookup().getSpanSize(childIndex);
    }

    /**
     * Sums span sizes from position 0 through this item; it is in the first row only if they fit.
     * For example, with 3 spans and sizes 1, 1, 2, index 2 sums to 4, which is more than 3, so it
     * is not on the top edge.
     */
    private boolean isFirstItemEdgeValid(boolean isOneOfFirstItems, int childIndex) {
        int totalSpanArea = 0;
        if(isOneOfFirstItems)
            for(int i = childIndex; i >= 0; i--)
                totalSpanArea += getItemSpanSize(i);
        return isOneOfFirstItems && totalSpanArea <= mSpanCount;
    }

    /**
     * Sums span sizes from this item to the end; they must fit in the spans left on its row. For
     * example, with 3 spans and 5 single-span items, index 2 (span index 2) needs 3 but has 1, so
     * it is not in the last row, while index 3 (span index 0) needs 2 of 3, so it is.
     */
    private boolean isLastItemEdgeValid(boolean isOneOfLastItems, int childCount, int childIndex, int spanIndex) {
        int totalSpanRemaining = 0;
        if(isOneOfLastItems)
            for(int i = childIndex; i < childCount; i++)
                totalSpanRemaining += getItemSpanSize(i);
        return isOneOfLastItems && totalSpanRemaining <= mSpanCount - spanIndex;
    }

}
