/*
 * Tags items that StaticItemViewPresenter shows from a fixed layout with nothing bound.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

public interface StaticLayoutMarkerItem {
}
