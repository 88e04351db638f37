/*
 * Callback told whether a 3D object is currently hovered or not.
 */
package com.calvezo.player.cardboard.animations;

public interface OnHoverListener3D {
    void onHover(boolean isHovered);
}
