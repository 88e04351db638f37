/*
 * Abstract item list behind UniversalRecyclerViewAdapter. Subclasses supply access, removal and
 * reset, and call notifyDataSetChanged to have the adapter's listener run.
 */
package com.calvezo.app.activity.vod_premium.abstraction;

import android.os.Handler;

import java.util.List;

public abstract class UniversalRecyclerViewDataSource {

    private OnDataChangedListener mOnDataChangedListener;

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        mOnDataChangedListener = onDataChangedListener;
    }

    protected void notifyDataSetChanged() {
        notifyDataSetChangedSafe();
    }

    private void notifyDataSetChangedSafe() {
        if (mOnDataChangedListener != null) {
            // A new Handler on the calling thread's Looper defers the callback to a later loop
            // turn, so the calling thread must have a Looper.
            Handler handler = new Handler();
            handler.post(mOnDataChangedListener::onDataChanged);
        }
    }

    public abstract List<?> getData();

    public abstract int getItemCount();

    public abstract Object getItem(int position);

    public abstract void removeItem(int position);

    public abstract void reset();

    public interface OnDataChangedListener {
        void onDataChanged();
    }

}
