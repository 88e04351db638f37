// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.HeadTransform: the head view of
// the frame being drawn.
package com.google.vrtoolkit.cardboard;

public class HeadTransform {
    /**
     * There is no getHeadView here, unlike the SDK's HeadTransform.
     */
    final float[] mHeadView = new float[16];

    /**
     * The direction the head looks in: the head view's negated third column.
     */
    public void getForwardVector(float[] forward, int offset) {
        for (int i = 0; i < 3; i++) {
            forward[offset + i] = -mHeadView[8 + i];
        }
    }
}
