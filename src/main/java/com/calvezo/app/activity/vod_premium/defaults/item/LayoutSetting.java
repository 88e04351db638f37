/*
 * Tells the resizing presenters whether a marker row fills the list or wraps along the scroll
 * axis.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

public enum LayoutSetting {
    ITEM,
    COLLECTION
}
