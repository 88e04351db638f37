/*
 * Renderer that puts the video on a sphere around the viewer, added to the scene rather than to
 * front. Centring therefore turns the controls but never the video.
 */
package com.calvezo.player.cardboard;

import android.app.Activity;
import android.media.MediaPlayer;

import com.calvezo.player.source.DataSource;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.primitives.Sphere;

/**
 * Maps the 360 video onto the inside of a sphere around the viewer; centring turns only the
 * controls.
 */
public class CardboardRendererVideo360 extends CardboardRendererBase {

    /**
     * Well beyond the controls, which are 16 away.
     */
    private static final float SPHERE_RADIUS = 50;

    /**
     * Has no state of its own; all setup happens in addVideo, called from initScene.
     */
    public CardboardRendererVideo360(Activity activity, MediaPlayer mediaPlayer, DataSource dataSource,
                                     CardboardActivityBase.RendererEventsListener listener) {
        super(activity, mediaPlayer, dataSource, listener);
    }

    @Override
    protected void addVideo(Material videoMaterial, Object3D front) {
        // 64 segments around and 32 from top to bottom give a smooth inside surface.
        Sphere sphere = new Sphere(SPHERE_RADIUS, 64, 32);
        sphere.setMaterial(videoMaterial);
        // Mirrored on X, so the picture reads the right way round from inside.
        sphere.setScaleX(-1);
        // Drawn double-sided so the faces are seen from inside the sphere.
        sphere.setDoubleSided(true);
        // Added to the scene, not to front, which keeps the video fixed while the controls turn.
        getCurrentScene().addChild(sphere);
    }

    /**
     * The video is all around, so only looking well away from the controls counts.
     */
    @Override
    protected double getScreenHalfAngle() {
        // A gaze more than 60 degrees from the centred front counts as out of screen.
        return 60;
    }
}
