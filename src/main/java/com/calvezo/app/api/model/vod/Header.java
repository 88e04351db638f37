/*
 * Holds the title of a VOD section header and whether the header shows a more button. The
 * one-argument constructor leaves that button off.
 */
package com.calvezo.app.api.model.vod;

public class Header {
    private final CharSequence mTitle;
    private final boolean mMoreButtonEnabled;

    public Header(CharSequence title) {
        this(title, false);
    }

    public Header(CharSequence title, boolean moreButtonEnabled) {
        mTitle = title;
        mMoreButtonEnabled = moreButtonEnabled;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public boolean isMoreButtonEnabled() {
        return mMoreButtonEnabled;
    }
}
