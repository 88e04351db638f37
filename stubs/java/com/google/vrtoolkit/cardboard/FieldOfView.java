// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.FieldOfView: an eye's field of
// view as the angles, in degrees, from its axis to each edge.
package com.google.vrtoolkit.cardboard;

public class FieldOfView {
    private final float mLeft;
    private final float mRight;
    private final float mBottom;
    private final float mTop;

    public FieldOfView(float left, float right, float bottom, float top) {
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mTop = top;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getTop() {
        return mTop;
    }
}
