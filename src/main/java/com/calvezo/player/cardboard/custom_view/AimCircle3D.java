/*
 * Torus-shaped aim marker that forwards hover changes to an optional listener.
 */
package com.calvezo.player.cardboard.custom_view;

import com.calvezo.player.cardboard.animations.OnHoverListener3D;

import org.rajawali3d.primitives.Torus;

public class AimCircle3D extends Torus {
    /**
     * Set through setOnHoverListener; may stay null.
     */
    private OnHoverListener3D mOnHoverListener;

    public AimCircle3D(float radius, float tube, int segmentsR, int segmentsT) {
        super(radius, tube, segmentsR, segmentsT);
    }

    public void setOnHoverListener(OnHoverListener3D listener){
        mOnHoverListener = listener;
    }

    /**
     * With no listener set, hover changes are ignored.
     */
    public void onHover(boolean isHovered) {
        if (mOnHoverListener != null) {
            mOnHoverListener.onHover(isHovered);
        }
    }
}
