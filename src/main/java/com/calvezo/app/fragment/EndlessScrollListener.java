/*
 * Turns RecyclerView scrolls into paged load requests: onScrolled calls onLoadMore once the last
 * item shows while READY and moves to LOADING, and the subclass answers through setResult, which
 * returns to READY or moves to ERROR. COMPLETE ends loading for good, since neither setResult nor
 * reset leaves it.
 */
package com.calvezo.app.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private EndlessScrollState mCurrentState = EndlessScrollState.READY;

    private int mPageNum;
    /**
     * Holds one less than the last seen item count, so an unchanged count passes the completion
     * check and only a drop of one or more marks the list complete.
     */
    private int mPreviousTotalItemCount;

    public EndlessScrollListener() {
        super();
    }

    /**
     * Meant to follow each onLoadMore; success bumps the page, so the next request asks for
     * mPageNum + 1.
     */
    public void setResult(boolean isLoaded) {
        if (!isLoaded) {
            mCurrentState = EndlessScrollState.ERROR;
        } else {
            mPageNum++;
            if (mCurrentState != EndlessScrollState.COMPLETE) {
                mCurrentState = EndlessScrollState.READY;
            }
        }
    }

    public void reset() {
        if (mCurrentState != EndlessScrollState.COMPLETE) {
            mCurrentState = EndlessScrollState.READY;
            mPreviousTotalItemCount = 0;
        }
    }

    protected void markCompleted() {
        mCurrentState = EndlessScrollState.COMPLETE;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mCurrentState == EndlessScrollState.COMPLETE) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = getFirstVisibleItem(layoutManager);
        // ERROR skips this check; e.g. after 20 items prev is 19, so a later count of 19 or fewer
        // completes, and an empty list after reset (0 <= 0) completes at once.
        if (mCurrentState != EndlessScrollState.ERROR && totalItemCount <= mPreviousTotalItemCount) {
            markCompleted();
            return;
        }

        mPreviousTotalItemCount = totalItemCount - 1;

        // E.g. 20 items, 6 visible, first visible 14: 20 - 6 = 14 <= 14, so the end is reached.
        boolean isEndOfListAchieved = totalItemCount - visibleItemCount <= firstVisibleItem;
        // Scrolling away from the end after a failure re-arms loading, so coming back to the end
        // retries.
        if (mCurrentState == EndlessScrollState.ERROR && !isEndOfListAchieved) {
            mCurrentState = EndlessScrollState.READY;
        }
        if (isEndOfListAchieved && mCurrentState == EndlessScrollState.READY) {
            mCurrentState = EndlessScrollState.LOADING;
            onLoadMore(mPageNum + 1);
        }
    }

    private int getFirstVisibleItem(RecyclerView.LayoutManager layoutManager) {
        final int firstVisibleItem;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Uses the first span's position; passing null lets the manager allocate the array.
            firstVisibleItem = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
        } else {
            throw new RuntimeException("No valid layout manager was provided");
        }

        return firstVisibleItem;
    }

    public abstract void onLoadMore(int pageNum);

    private enum EndlessScrollState {
        READY,
        LOADING,
        ERROR,
        COMPLETE,
    }
}
