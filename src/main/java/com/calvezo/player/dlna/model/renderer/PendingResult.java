/*
 * Holds the outcome of one renderer command for a callback that may be attached before or after
 * the outcome arrives; only the first success or failure is kept, and later ones are ignored.
 */
package com.calvezo.player.dlna.model.renderer;

public class PendingResult<T> {

    private boolean mFired = false;
    private T mResult = null;
    private Throwable mError = null;

    private RendererCommandCallback<? super T> mCallback;

    // -----
    // Public methods
    // -----

    public void setResultCallback(RendererCommandCallback<? super T> callback) {
        // null callback allowed here
        mCallback = callback;
        // Attaching after the outcome has fired replays it at once, so a late callback still hears
        // it; attaching again replays it again.
        if (mCallback != null) {
            if (mFired) {
                if (mError != null) {
                    mCallback.onFailure(mError);
                } else {
                    mCallback.onSuccess(mResult);
                }
            }
        }
    }

    public void success(T result) {
        if (!mFired) {
            mResult = result;
            if (mCallback != null) {
                mCallback.onSuccess(mResult);
            }
            mFired = true;
        }
    }

    public void failure(Throwable t) {
        if (!mFired) {
            mError = t;
            if (mCallback != null) {
                mCallback.onFailure(mError);
            }
            mFired = true;
        }
    }

}
