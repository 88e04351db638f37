/*
 * Loads pages like its parent, but on the start page it combines the page with a header stream so
 * the first item becomes the header. Because the header sits in the shared data list without being
 * part of the server total, the loaded check discounts one element. Subclasses supply the header
 * stream.
 */
package com.calvezo.app.activity.vod_premium.source;

import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.activity.vod_premium.source.response.Page;
import com.calvezo.app.activity.vod_premium.source.response.PageBuilder;
import com.google.common.collect.Lists;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * Allows to load paginated data and insert a single header object at the beginning.
 * Can be overridden to support different kinds of headers.
 */
public abstract class HeaderInflatingDataSource<T> extends InflatingDataSource {

    /**
     * Kept here because the parent's start page field is private and loadPage needs it.
     */
    private int mStartPage;

    public HeaderInflatingDataSource(BrowseDataRequest<?> request, int startPage, int itemsCount) {
        super(request, startPage, itemsCount);
        mStartPage = startPage;
    }

    @Override
    protected boolean isDataLoaded() {
        // Minus one skips the header; with a total of 20, the list is complete at 21 elements.
        return getTotalItems() >= 0 && getData().size() - 1 >= getTotalItems();
    }

    @Override
    protected Observable<? extends Page<?>> loadPage(int currentPage, int itemsCount) {
        Observable<? extends Page<?>> stream = super.loadPage(currentPage, itemsCount);
        if (currentPage == mStartPage) {
            // zip emits only after both the page and the header arrive, and an error from either
            // fails the first page load.
            stream = Observable.zip(stream, getHeaderObservable(),
                    new Func2<Page<?>, Object, Page<?>>() {
                        @Override
                        public Page<?> call(Page<?> page, Object header) {
                            final List<Object> items = Lists.newArrayList();
                            items.add(header);
                            items.addAll(page.getItems());
                            // Rebuilds the page from the original with the header placed before
                            // the page's own items.
                            return new PageBuilder<>(page)
                                    .withItems(items)
                                    .build();
                        }
                    });
        }
        return stream;
    }

    protected abstract Observable<T> getHeaderObservable();

}
