/*
 * Event carrying the list position of a clicked purchased bundle item, stored without a range
 * check.
 */
package com.calvezo.app.activity.vod_premium.event;

public class PurchasedBundleItemClickedEvent {

    private final int mPosition;

    public PurchasedBundleItemClickedEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
