/*
 * Marks the end of the list. As a static-layout item it is shown by StaticItemViewPresenter, which
 * binds nothing to it.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

public final class ListEndMarkerItem implements StaticLayoutMarkerItem {
}
