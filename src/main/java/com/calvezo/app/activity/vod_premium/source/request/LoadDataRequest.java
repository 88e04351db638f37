/*
 * Loads a whole item list at once as an Observable, with a resume flag.
 */
package com.calvezo.app.activity.vod_premium.source.request;

import java.util.List;

import rx.Observable;

public interface LoadDataRequest<T> {

    Observable<List<T>> execute(boolean resume);

}
