/*
 * Event with no data, signalling that polling for a purchase has started.
 */
package com.calvezo.app.activity.vod_premium.event;

public class PurchasePollingStartedEvent {}
