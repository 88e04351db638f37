/*
 * Common base for responses that carry a list of items.
 */
package com.calvezo.app.activity.vod_premium.source.response;

import java.util.List;

public interface Data<T> {

    List<T> getItems();

}
