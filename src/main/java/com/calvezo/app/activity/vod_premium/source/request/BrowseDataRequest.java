/*
 * Fetches one page of items as an Observable, given page number, size and resume flag.
 */
package com.calvezo.app.activity.vod_premium.source.request;

import com.calvezo.app.activity.vod_premium.source.response.Page;

import rx.Observable;

public interface BrowseDataRequest<T> {

    Observable<? extends Page<? extends T>> execute(int page, int pageSize, boolean resume);
}
