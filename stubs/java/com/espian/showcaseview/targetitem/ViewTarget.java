// Stand-in for the espian ShowcaseView fork's com.espian.showcaseview.targetitem.ViewTarget: the
// view a showcase points at.
package com.espian.showcaseview.targetitem;

import android.graphics.Point;
import android.view.View;

public class ViewTarget {
    private final View mView;

    public ViewTarget(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    /**
     * The centre of the view, in window coordinates.
     */
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        return new Point(location[0] + mView.getWidth() / 2, location[1] + mView.getHeight() / 2);
    }
}
