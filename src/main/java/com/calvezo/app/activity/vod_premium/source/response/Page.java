/*
 * A Data response that also reports its page number and totals.
 */
package com.calvezo.app.activity.vod_premium.source.response;

public interface Page<T> extends Data<T> {

    int getPageNumber();

    int getTotalItems();

    int getTotalPages();

}
