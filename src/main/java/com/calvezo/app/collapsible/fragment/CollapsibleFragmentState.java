/*
 * Holds the translation shared by a holder and its children, from 0 (expanded) to 1 (collapsed).
 * Its collapsed flag changes only when the value lands exactly on an end point.
 */
package com.calvezo.app.collapsible.fragment;

public class CollapsibleFragmentState {
    public static final float TRANSLATION_STATE_COLLAPSED = 1.0f;
    public static final float TRANSLATION_STATE_EXPANDED = 0.0f;

    private float mTranslation = TRANSLATION_STATE_COLLAPSED;
    private boolean mCollapsed = true;

    public void setTranslation(float value) {
        this.mTranslation = value;
        // Intermediate values leave mCollapsed as it was, so during a collapse from 0 it stays
        // false until 1.0 is set.
        if(value == TRANSLATION_STATE_EXPANDED) {
            mCollapsed = false;
        }
        if(value == TRANSLATION_STATE_COLLAPSED) {
            mCollapsed = true;
        }
    }

    public float getTranslation() {
        return mTranslation;
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public boolean isTranslating() {
        return mTranslation != TRANSLATION_STATE_COLLAPSED && mTranslation != TRANSLATION_STATE_EXPANDED;
    }
}
