/*
 * Spins a view endlessly around one axis while asked to, and stops it otherwise, using one
 * rotation animation registered on the scene at construction.
 */
package com.calvezo.player.cardboard.animations;

import com.calvezo.player.cardboard.view.AbstractView3D;

import org.rajawali3d.animation.Animation;
import org.rajawali3d.animation.Animation3D;
import org.rajawali3d.animation.RotateOnAxisAnimation;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.scene.Scene;

public class OnVisibilityRotationAnimation implements OnVisibilityAnimationListener3D {
    private final Animation3D mAnimation;

    public OnVisibilityRotationAnimation(Scene currentScene,
                                         AbstractView3D view3D,
                                         Vector3.Axis axis,
                                         double rotateFrom,
                                         double degreesToRotate, long duration
    ) {

        mAnimation = new RotateOnAxisAnimation(axis, rotateFrom, degreesToRotate);
        mAnimation.setDurationMilliseconds(duration);
        // Infinite repeat keeps the spin going until animate(false) resets it.
        mAnimation.setRepeatMode(Animation.RepeatMode.INFINITE);
        mAnimation.setTransformable3D(view3D);
        currentScene.registerAnimation(mAnimation);
    }

    @Override
    final public void animate(boolean visible) {
        // True plays the rotation; false resets the animation rather than pausing it.
        if (visible) {
            mAnimation.play();
        } else {
            mAnimation.reset();
        }
    }
}
