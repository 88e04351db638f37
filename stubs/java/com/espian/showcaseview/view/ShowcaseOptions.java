// Stand-in for the espian ShowcaseView fork's com.espian.showcaseview.view.ShowcaseOptions: the
// showcase's ID, shot type (1: at most once per ID), fades, scale and hide-on-outside-click.
package com.espian.showcaseview.view;

public class ShowcaseOptions {
    private int mShowcaseId;
    private int mShotType;
    private boolean mHideOnClickOutside;
    private long mFadeInDuration = 300;
    private long mFadeOutDuration = 300;
    private float mScale = 1f;

    public int getShowcaseId() {
        return mShowcaseId;
    }

    public int getShotType() {
        return mShotType;
    }

    public boolean isHideOnClickOutside() {
        return mHideOnClickOutside;
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public long getFadeOutDuration() {
        return mFadeOutDuration;
    }

    public float getScale() {
        return mScale;
    }

    public static class Builder {
        private final ShowcaseOptions mOptions = new ShowcaseOptions();

        public Builder setShowcaseId(int showcaseId) {
            mOptions.mShowcaseId = showcaseId;
            return this;
        }

        public Builder setShotType(int shotType) {
            mOptions.mShotType = shotType;
            return this;
        }

        public Builder setHideOnClickOutside(boolean hideOnClickOutside) {
            mOptions.mHideOnClickOutside = hideOnClickOutside;
            return this;
        }

        public Builder setFadeInDuration(long fadeInDuration) {
            mOptions.mFadeInDuration = fadeInDuration;
            return this;
        }

        public Builder setFadeOutDuration(long fadeOutDuration) {
            mOptions.mFadeOutDuration = fadeOutDuration;
            return this;
        }

        public Builder setScale(float scale) {
            mOptions.mScale = scale;
            return this;
        }

        public ShowcaseOptions create() {
            return mOptions;
        }
    }
}
