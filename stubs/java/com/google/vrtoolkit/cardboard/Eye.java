// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.Eye: one eye's view matrix,
// viewport and perspective.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class Eye {

    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private static final float FIELD_OF_VIEW_DEGREES = 90f;

    private final int mType;
    private final float[] mEyeView = new float[16];
    private final Viewport mViewport = new Viewport();

    public Eye(int type) {
        mType = type;
        Matrix.setIdentityM(mEyeView, 0);
    }

    public int getType() {
        return mType;
    }

    public float[] getEyeView() {
        return mEyeView;
    }

    public Viewport getViewport() {
        return mViewport;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, FIELD_OF_VIEW_DEGREES,
                (float) mViewport.width / Math.max(mViewport.height, 1), zNear, zFar);
        return perspective;
    }
}
