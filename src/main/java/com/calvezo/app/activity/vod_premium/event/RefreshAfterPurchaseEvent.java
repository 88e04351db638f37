/*
 * Event with no data, asking listeners to refresh after a purchase.
 */
package com.calvezo.app.activity.vod_premium.event;

public class RefreshAfterPurchaseEvent {

}
