/*
 * Fragment shader for a slider bar that feeds playback position, buffering position, cursor state
 * and four colours into GLSL uniforms. setLocations must run against the linked program before
 * applyParams, because applyParams writes to the uniform locations it caches. The setters only
 * store values in fields, and those values reach the GPU on the next applyParams call. The colours
 * are converted once, when the shader is constructed, from packed ARGB ints to RGBA float arrays.
 */
package com.calvezo.player.cardboard.shader;

import android.opengl.GLES20;
import android.support.annotation.RawRes;

import com.calvezo.player.cardboard.Config3D;

public class SliderShader extends RawFragmentShader {

    /**
     * Sent as the uCursorShown uniform in place of a boolean: 0.9 when the cursor is shown and 0.1
     * when it is hidden.
     */
    private float SHOWN_CURSOR_ALPHA_CHANNEL = 0.9f;
    private float HIDDEN_CURSOR_ALPHA_CHANNEL = 0.1f;

    private int mPositionLocation;
    private int mCursorPositionLocation;
    private int mCursorWidthLocation;
    private int mIsCursorShownLocation;
    private int mBufferingPositionLocation;
    private int mCursorColorLocation;
    private int mPlayColorLocation;
    private int mBufferingColorLocation;
    private int mEmptyColorLocation;

    private float mPosition;
    private float mCursorPosition;
    private float mCursorWidth;
    private boolean mIsCursorShown;
    private float mBufferingPosition;
    /**
     * The colours are unpacked from Config3D when this object is constructed, and no setter
     * changes them afterwards.
     */
    private float[] mCursorColor = transformIntColor(Config3D.CURSOR_COLOR);
    private float[] mPlayColor = transformIntColor(Config3D.PLAY_COLOR);
    private float[] mBufferingColor = transformIntColor(Config3D.BUFFERING_COLOR);
    private float[] mEmptyColor = transformIntColor(Config3D.EMPTY_COLOR);

    private final static String U_POSITION = "uPosition";
    private final static String U_CURSOR_POSITION = "uCursorPosition";
    private final static String U_CURSOR_WIDTH = "uCursorWidth";
    private final static String U_CURSOR_SHOWN = "uCursorShown";
    private final static String U_CURSOR_COLOR = "uCursorColor";
    private final static String U_PLAY_COLOR = "uPlayColor";
    private final static String U_BUFFERING_POSITION = "uBufferingPosition";
    private final static String U_BUFFERING_COLOR = "uBufferingColor";
    private final static String U_EMPTY_COLOR = "uEmptyColor";

    public SliderShader(@RawRes int resId) {
        super(resId);
    }

    /**
     * Looks up each uniform by its GLSL name in the linked program and caches its location. The
     * glUniform calls in applyParams write to these cached locations.
     */
    @Override
    public final void setLocations(int programHandle) {
        super.setLocations(programHandle);
        mPositionLocation = getUniformLocation(programHandle, U_POSITION);
        mBufferingPositionLocation = getUniformLocation(programHandle, U_BUFFERING_POSITION);

        mCursorPositionLocation = getUniformLocation(programHandle, U_CURSOR_POSITION);
        mCursorWidthLocation = getUniformLocation(programHandle, U_CURSOR_WIDTH);
        mIsCursorShownLocation = getUniformLocation(programHandle, U_CURSOR_SHOWN);

        mCursorColorLocation = getUniformLocation(programHandle, U_CURSOR_COLOR);
        mPlayColorLocation = getUniformLocation(programHandle, U_PLAY_COLOR);
        mBufferingColorLocation = getUniformLocation(programHandle, U_BUFFERING_COLOR);
        mEmptyColorLocation = getUniformLocation(programHandle, U_EMPTY_COLOR);
    }

    /**
     * Uploads the current field values to the cached uniform locations after the superclass has
     * applied its own parameters.
     */
    @Override
    public final void applyParams() {
        super.applyParams();

        GLES20.glUniform1f(mPositionLocation, mPosition);
        GLES20.glUniform1f(mBufferingPositionLocation, mBufferingPosition);
        GLES20.glUniform1f(mCursorPositionLocation, mCursorPosition);
        GLES20.glUniform1f(mCursorWidthLocation, mCursorWidth);
        GLES20.glUniform1f(mIsCursorShownLocation, mIsCursorShown ?
            SHOWN_CURSOR_ALPHA_CHANNEL : HIDDEN_CURSOR_ALPHA_CHANNEL);

        GLES20.glUniform4f(mCursorColorLocation, mCursorColor[0], mCursorColor[1], mCursorColor[2], mCursorColor[3]);
        GLES20.glUniform4f(mPlayColorLocation, mPlayColor[0], mPlayColor[1], mPlayColor[2], mPlayColor[3]);
        GLES20.glUniform4f(mBufferingColorLocation, mBufferingColor[0], mBufferingColor[1], mBufferingColor[2], mBufferingColor[3]);
        GLES20.glUniform4f(mEmptyColorLocation, mEmptyColor[0], mEmptyColor[1], mEmptyColor[2], mEmptyColor[3]);
    }

    public final void setPosition(float position) {
        mPosition = position;
    }

    public final void setBufferingPosition(float position) {
        mBufferingPosition = position;
    }

    public final void setCursorWidth(float cursorWidth) {
        mCursorWidth = cursorWidth;
    }

    /**
     * Shows or hides the cursor and moves it in one call. collisionPositionX is stored unchanged
     * as the cursor position uniform.
     */
    public final void setIsCursorShown(boolean isCursorShown, float collisionPositionX) {
        mIsCursorShown = isCursorShown;
        mCursorPosition = collisionPositionX;
    }

    /**
     * Unpacks an ARGB int by shifting each byte down and dividing by 255, then reorders the result
     * to RGBA for glUniform4f. For example, 0x80FF0000 gives {1.0, 0.0, 0.0, about 0.502}.
     */
    private float[] transformIntColor(int intColor) {
        float fA = (intColor >> 24 & 255) / 255.0F;
        float fR = (intColor >> 16 & 255) / 255.0F;
        float fG = (intColor >> 8 & 255) / 255.0F;
        float fB = (intColor & 255) / 255.0F;
        return new float[]{fR, fG, fB, fA};
    }
}
