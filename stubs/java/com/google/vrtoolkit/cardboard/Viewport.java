// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.Viewport: a rectangle of the
// surface in pixels.
package com.google.vrtoolkit.cardboard;

import android.opengl.GLES20;

public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Package-private here, as is setGLViewport; the SDK's Viewport makes both public.
     */
    void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    void setGLViewport() {
        GLES20.glViewport(x, y, width, height);
    }
}
