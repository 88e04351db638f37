/*
 * Callback asked to start or stop an animation, driven by a boolean flag.
 */
package com.calvezo.player.cardboard.animations;

public interface OnVisibilityAnimationListener3D {
    void animate(boolean play);
}
