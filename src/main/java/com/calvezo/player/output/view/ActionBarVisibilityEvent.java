/*
 * Immutable event carrying whether the action bar is shown, with a listener interface for
 * receivers of it.
 */
package com.calvezo.player.output.view;

public class ActionBarVisibilityEvent {
    private final boolean mIsVisible;

    public ActionBarVisibilityEvent(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public interface Listener {
        void onEvent(ActionBarVisibilityEvent event);
    }
}
