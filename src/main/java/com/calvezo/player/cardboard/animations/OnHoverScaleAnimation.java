/*
 * Scales a 3D object up while it is hovered and back to normal size when hover ends, using two
 * linear scale animations registered once on the scene. Each callback checks the object's current
 * scale rather than a stored flag, so repeated callbacks with the same value start nothing new.
 */
package com.calvezo.player.cardboard.animations;

import android.view.animation.LinearInterpolator;

import org.rajawali3d.Object3D;
import org.rajawali3d.animation.Animation3D;
import org.rajawali3d.animation.ScaleAnimation3D;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.scene.Scene;

/**
 * You wont have to play or reset animation:
 * animation will play only if object isn't already animated.
 */
public class OnHoverScaleAnimation implements OnHoverListener3D {

    /**
     * Per-axis slack when deciding whether the object's scale still counts as 1.
     */
    private static final double TOLERANCE = 1e-2;
    private final Animation3D mScaleUpAnimation;
    private final Animation3D mScaleBackAnimation;
    private Object3D mView3D;

    public OnHoverScaleAnimation(
            Scene currentScene,
            Object3D view3D,
            double xRatio,
            double yRatio,
            long duration) {

        mView3D = view3D;

        mScaleUpAnimation = createScaleAnimation(xRatio, yRatio, duration);
        mScaleUpAnimation.setTransformable3D(mView3D);
        currentScene.registerAnimation(mScaleUpAnimation);

        // Targets unit scale on x and y, undoing the hover enlargement.
        mScaleBackAnimation = createScaleAnimation(1, 1, duration);
        mScaleBackAnimation.setTransformable3D(mView3D);
        currentScene.registerAnimation(mScaleBackAnimation);
    }

    @Override
    public void onHover(boolean isHovered) {

        // Resetting the opposite animation first keeps the two from running at once; the isPlaying
        // check stops a running scale-back from restarting on every unhovered callback.
        if (!isHovered && isScaled() && !mScaleBackAnimation.isPlaying()) {
            mScaleUpAnimation.reset();
            mScaleBackAnimation.play();
        } else if (isHovered && !isScaled()) {
            mScaleBackAnimation.reset();
            mScaleUpAnimation.play();
        }
    }

    private Animation3D createScaleAnimation(double xRatio, double yRatio, long duration) {

        // Z is fixed at 1, so the object's depth is never scaled.
        Animation3D animation = new ScaleAnimation3D(new Vector3(xRatio, yRatio, 1));
        animation.setInterpolator(new LinearInterpolator());
        animation.setDurationMilliseconds(duration);
        return animation;
    }

    private boolean isScaled() {
        return Math.abs(mView3D.getScaleX() - 1) > TOLERANCE || Math.abs(mView3D.getScaleY() - 1) > TOLERANCE || Math.abs(mView3D.getScaleZ() - 1) > TOLERANCE;
    }
}
