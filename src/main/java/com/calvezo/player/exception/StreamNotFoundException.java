/*
 * Unchecked exception holding only a string resource id for its message, outside the
 * PlayerException hierarchy.
 */
package com.calvezo.player.exception;

public class StreamNotFoundException extends RuntimeException {

    private final int mTextResId;

    public StreamNotFoundException(int textResId) {
        mTextResId = textResId;
    }

    public int getTextResId() {
        return mTextResId;
    }
}
