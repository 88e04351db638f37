/*
 * Carries sharing settings for display: an enabled flag, a title, a description and a link. These
 * are fixed once constructed, since there are no setters.
 */
package com.calvezo.app.api.model;

public class Share {

    /**
     * The no-argument constructor leaves sharing disabled with empty strings. The four-argument
     * one stores its arguments unchecked, so nulls print as "null" in toString.
     */
    private boolean mEnabled = false;
    private String mTitle = "";
    private String mDescription = "";
    private String mLink = "";

    public Share() {
    }

    public Share(boolean enabled, String title, String description, String link) {
        mEnabled = enabled;
        mTitle = title;
        mDescription = description;
        mLink = link;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLink() {
        return mLink;
    }

    @Override
    public String toString() {
        return "SHARE: [enabled: " + isEnabled()
                + ", title: " + getTitle()
                + ", description: " + getDescription()
                + ", link: " + getLink() + "]";
    }
}
