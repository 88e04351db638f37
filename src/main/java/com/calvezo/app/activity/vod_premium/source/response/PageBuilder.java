/*
 * Builds a Page that holds a new item list while keeping the page number and total item count of
 * an existing page of any type. The total page count is not copied but worked out again from the
 * new list.
 */
package com.calvezo.app.activity.vod_premium.source.response;

import java.util.List;

public class PageBuilder<T> {

    private final Page<?> mPage;
    private List<T> mItems;

    public PageBuilder(Page<?> page) {
        mPage = page;
    }

    public PageBuilder<T> withItems(List<T> items) {
        mItems = items;
        return this;
    }

    public Page<T> build() {
        return new PageImpl<T>(mPage, mItems);
    }

    private static class PageImpl<T> implements Page<T> {

        private final int mPageNumber;
        private final int mTotalItems;

        private List<T> mItems;

        public PageImpl(Page<?> page, List<T> items) {
            mPageNumber = page.getPageNumber();
            mTotalItems = page.getTotalItems();
            mItems = items;
        }

        @Override
        public int getPageNumber() {
            return mPageNumber;
        }

        @Override
        public int getTotalItems() {
            return mTotalItems;
        }

        @Override
        public List<T> getItems() {
            return mItems;
        }

        @Override
        public int getTotalPages() {
            // This page's item count is taken as the page size: 45 total items over 20 items gives
            // 2 full pages, plus 1 for the remainder of 5, so 3.
            int itemsInPage = mItems.size();
            int fullPages = mTotalItems / itemsInPage;
            return fullPages + ((mTotalItems % itemsInPage == 0) ? 0 : 1);
        }
    }
}
