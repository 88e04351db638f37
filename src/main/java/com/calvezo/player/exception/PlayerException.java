package com.calvezo.player.exception;

/**
 * A playback failure: either a media player error with its text (and the player's what/extra
 * codes), or a wrapped cause.
 */
public class PlayerException extends RuntimeException {

    private final int mTextResId;
    private final int mWhat;
    private final int mExtra;

    public PlayerException(int textResId) {
        this(0, 0, textResId);
    }

    public PlayerException(int what, int extra, int textResId) {
        mWhat = what;
        mExtra = extra;
        mTextResId = textResId;
    }

    public PlayerException(Throwable cause) {
        super(cause);
        mWhat = 0;
        mExtra = 0;
        mTextResId = 0;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public int getWhat() {
        return mWhat;
    }

    public int getExtra() {
        return mExtra;
    }

    public boolean isMediaPlayerError() {
        return getCause() == null;
    }
}
