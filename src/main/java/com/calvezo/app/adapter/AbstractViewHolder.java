/*
 * Base for view holders that set up their views once, then bind data items.
 */
package com.calvezo.app.adapter;

import android.view.View;

public abstract class AbstractViewHolder<T> {

    /**
     * initViews runs before subclass field initializers, so fields it sets must not have
     * initializers.
     */
    protected AbstractViewHolder(View root) {
        initViews(root);
    }

    protected abstract void initViews(View root);

    protected abstract void bindData(T userData, ViewItemDecorator selector, UserInteractionHandler... handlers);

    public interface UserInteractionHandler {
        void handle();
    }

    public interface ViewItemDecorator {
        void decorate();
    }

}
