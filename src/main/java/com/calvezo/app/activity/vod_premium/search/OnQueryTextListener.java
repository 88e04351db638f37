/*
 * Adapts SearchView callbacks. One submit listener can be set or replaced at any time, while every
 * text change is pushed into a PublishSubject that callers subscribe to through
 * getOnTextChangedObservable.
 */
package com.calvezo.app.activity.vod_premium.search;

import android.support.v7.widget.SearchView;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Bridges a SearchView: a submit goes to the submit listener, every text change goes out on an Rx
 * stream.
 */
public class OnQueryTextListener implements SearchView.OnQueryTextListener {

    /**
     * Receives the query of a submit.
     */
    public interface OnQueryTextSubmitListener {
        void onQueryTextSubmit(String query);
    }

    /**
     * A PublishSubject keeps no history: subscribers see only the changes made after they
     * subscribe.
     */
    private final PublishSubject<String> mTextChangedSubject = PublishSubject.create();
    private OnQueryTextSubmitListener mOnQueryTextSubmitListener;

    public void setOnQueryTextSubmitListener(OnQueryTextSubmitListener onQueryTextSubmitListener) {
        mOnQueryTextSubmitListener = onQueryTextSubmitListener;
    }

    public Observable<String> getOnTextChangedObservable() {
        // asObservable hides the subject, so subscribers cannot push values into it themselves.
        return mTextChangedSubject.asObservable();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (mOnQueryTextSubmitListener != null) {
            mOnQueryTextSubmitListener.onQueryTextSubmit(query);
            return true;
        }
        // Without a listener the SearchView runs its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mTextChangedSubject.onNext(newText);
        // Always true, so the SearchView treats every text change as handled.
        return true;
    }
}
