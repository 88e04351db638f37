// Stand-in for Cling 2.0's org.fourthline.cling.model.action.ActionException: a UPnP error answer
// with its error code.
package org.fourthline.cling.model.action;

public class ActionException extends Exception {
    /**
     * Cling keeps these codes in ErrorCode enums, not on ActionException.
     */
    public static final int INVALID_ACTION = 401;
    public static final int INVALID_ARGS = 402;
    public static final int ARGUMENT_VALUE_OUT_OF_RANGE = 601;
    public static final int TRANSITION_NOT_AVAILABLE = 701;
    public static final int SEEK_MODE_NOT_SUPPORTED = 710;
    public static final int ILLEGAL_SEEK_TARGET = 711;

    private final int mErrorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
