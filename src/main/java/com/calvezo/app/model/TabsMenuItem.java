/*
 * Common read access to a menu entry's title, icon and icon URL.
 */
package com.calvezo.app.model;

public interface TabsMenuItem {
    String getTitle();

    String getIcon();

    String getIconUrl();
}
