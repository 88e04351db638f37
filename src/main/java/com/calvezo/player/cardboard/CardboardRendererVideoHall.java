/*
 * Renderer that puts flat video on a single plane in front of the viewer, over a dark background.
 * The plane is a child of front, so centring moves the screen together with the controls.
 */
package com.calvezo.player.cardboard;

import android.app.Activity;
import android.media.MediaPlayer;

import com.calvezo.player.source.DataSource;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.primitives.Plane;

/**
 * Shows flat video on a 16:9 screen in a dark hall; centring turns the screen with the controls.
 */
public class CardboardRendererVideoHall extends CardboardRendererBase {

    /**
     * 32 by 18 is 16:9, in scene units.
     */
    private static final float SCREEN_WIDTH = 32;
    private static final float SCREEN_HEIGHT = 18;
    /**
     * Between the controls at 16 and the viewer's far view.
     */
    private static final double SCREEN_DISTANCE = 20;
    private static final int HALL_COLOR = 0xFF101010;

    public CardboardRendererVideoHall(Activity activity, MediaPlayer mediaPlayer, DataSource dataSource,
                                      CardboardActivityBase.RendererEventsListener listener) {
        super(activity, mediaPlayer, dataSource, listener);
    }

    @Override
    protected void addVideo(Material videoMaterial, Object3D front) {
        // Sets the hall background, which fills everything outside the screen.
        getCurrentScene().setBackgroundColor(HALL_COLOR);
        Plane screen = new Plane(SCREEN_WIDTH, SCREEN_HEIGHT, 1, 1);
        screen.setMaterial(videoMaterial);
        // Placed straight ahead on -Z, the direction that counts as front before any centring.
        screen.setPosition(0, 0, -SCREEN_DISTANCE);
        // A child of front, so center turns the screen with the controls.
        front.addChild(screen);
    }

    /**
     * Half the screen's width as seen from the viewer, about 39 degrees.
     */
    @Override
    protected double getScreenHalfAngle() {
        // atan(16 / 20) = atan(0.8), which is about 38.66 degrees. It follows the screen size and
        // distance if either changes.
        return Math.toDegrees(Math.atan(SCREEN_WIDTH / 2 / SCREEN_DISTANCE));
    }
}
