// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.HeadTransform: the head view of
// the frame being drawn.
package com.google.vrtoolkit.cardboard;

public class HeadTransform {
    final float[] mHeadView = new float[16];

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(mHeadView, 0, headView, offset, 16);
    }
}
