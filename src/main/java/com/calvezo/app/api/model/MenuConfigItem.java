/*
 * Plain value holder with getters and setters and no logic of its own.
 */
package com.calvezo.app.api.model;

/**
 * Server override of one drawer item, from the "menu_config" list of the init response: whether
 * the item shows, and the title and subtitle that replace its own.
 */
public class MenuConfigItem {
    /**
     * Starts true, so an item stays shown unless the value is set to false. Title and subtitle
     * start null.
     */
    private boolean mEnabled = true;
    private String mTitle;
    private String mSubtitle;
    private String mLink;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setLink(String link) {
        mLink = link;
    }
}
