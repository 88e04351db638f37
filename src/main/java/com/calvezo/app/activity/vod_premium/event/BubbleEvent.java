/*
 * Marker interface with no methods, shared by the genre, library and wish list bubble events.
 */
package com.calvezo.app.activity.vod_premium.event;

public interface BubbleEvent {
}
