/*
 * Plane drawn by a custom slider fragment shader. update passes playback and buffering progress to
 * the shader as fractions. The hover callback records whether and where the slider is hit and
 * tells the shader to draw a cursor there.
 */
package com.calvezo.player.cardboard.custom_view;

import com.calvezo.player.cardboard.R;
import com.calvezo.player.cardboard.shader.RawVertexShader;
import com.calvezo.player.cardboard.shader.SliderShader;
import com.calvezo.player.cardboard.view.PlaneView3D;

import org.rajawali3d.materials.shaders.VertexShader;

public class Slider3D extends PlaneView3D {
    private SliderShader mFragmentShader;
    private float mIntersectionByX;
    private boolean mIsHovered;

    Slider3D(String name, float width, float height) {
        super(width, height);
        setName(name);
        VertexShader vertexShader = new RawVertexShader(R.raw.minimal_vertex_shader);
        mFragmentShader = new SliderShader(R.raw.slider_plane_shader);
        createAndSetMaterial(vertexShader, mFragmentShader);
    }

    void setCursorWidth(float cursorWidth) {
        mFragmentShader.setCursorWidth(cursorWidth);
    }

    public void update(int duration, int playPosition, int bufferingPercent) {
        if (mFragmentShader != null) {
            // Example: 30000 of 120000 gives 0.25; float division means a zero duration yields NaN
            // or infinity rather than an exception.
            float positionFloat = playPosition / (float) duration;
            // Percent to fraction: 45 becomes 0.45.
            float bufferingPositionFloat = bufferingPercent / 100f;
            mFragmentShader.setPosition(positionFloat);
            mFragmentShader.setBufferingPosition(bufferingPositionFloat);
        }
    }

    /**
     * Stores the hover state and hit position that SeekBar3D reads later, and mirrors them into
     * the shader cursor.
     */
    @Override
    protected void handleIntersectionX(boolean isHovered, float intersectionPositionX) {
        mIsHovered = isHovered;
        mIntersectionByX = intersectionPositionX;
        mFragmentShader.setIsCursorShown(isHovered, intersectionPositionX);
    }

    public float getIntersectionByX() {
        return mIntersectionByX;
    }

    boolean isHovered() {
        return mIsHovered;
    }
}
