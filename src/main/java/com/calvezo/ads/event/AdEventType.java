/*
 * Event kinds AbstractAdsPlugin posts, wrapped in AdEvent, while a request stays valid.
 */
package com.calvezo.ads.event;

/**
 * Type of ad event
 */
public enum AdEventType {
    LOADING, LOADED, STARTING, STARTED, PAUSED, RESUMED, SKIPPED, CLICKED, COMPLETED,
    ALL_ADS_COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ERROR,
}
