/*
 * Provides ButterKnife setters that apply one value to each view in a list, for visibility, retry
 * text and scroll position; each setter ignores the index.
 */
package com.calvezo.app.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.calvezo.app.view.RetryView;

public class ViewActions {

    private ViewActions() {
    }

    public static final ButterKnife.Setter<View, Integer> VISIBILITY = (view, value, index) -> {
        view.setVisibility(value);
    };

    public static final ButterKnife.Setter<RetryView, String> DESCRIPTION = (view, value, index) -> {
        view.setRetryDescription(value);
    };

    public static final ButterKnife.Setter<RecyclerView, Integer> SCROLL_TO = (view, value, index) ->
        view.post(() -> view.scrollToPosition(value));
}
