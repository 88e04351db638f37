// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.Eye: one eye's view matrix,
// field of view (the SDK's default 40 degrees to each edge) and viewport.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * There is no getPerspective or getType here, unlike the SDK's Eye.
 */
public class Eye {
    private final float[] mEyeView = new float[16];
    private final FieldOfView mFov = new FieldOfView(40f, 40f, 40f, 40f);
    final Viewport mViewport = new Viewport();

    Eye() {
        Matrix.setIdentityM(mEyeView, 0);
    }

    public float[] getEyeView() {
        return mEyeView;
    }

    public FieldOfView getFov() {
        return mFov;
    }
}
