/*
 * Event with no data, signalling that a purchase has completed.
 */
package com.calvezo.app.activity.vod_premium.event;

public class PurchaseCompletedEvent {

}
