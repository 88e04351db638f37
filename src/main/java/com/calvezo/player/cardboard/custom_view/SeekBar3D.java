/*
 * Builds the seek bar row at depth -16: a 16-wide slider with a playback timer below it and a seek
 * timer above it. Each progress update pushes the position into the slider and redraws the
 * position/duration text. While the slider is hovered, the seek timer moves over the hovered point
 * and shows the time there.
 */
package com.calvezo.player.cardboard.custom_view;

import android.annotation.SuppressLint;
import android.graphics.Paint;

import com.calvezo.player.cardboard.animations.OnHoverScaleAnimation;
import com.calvezo.player.cardboard.view.TextView3D;
import com.calvezo.player.cardboard.view.ViewGroup3D;

import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.scene.Scene;

class SeekBar3D extends ViewGroup3D {
    private final float mSliderWidth;
    private Slider3D mSlider;
    private TextView3D mPlaybackTimer;
    private TextView3D mSeekTimer;
    private int mDuration;

    SeekBar3D(String name, Scene scene, TextureManager textureManager) {
        mSliderWidth = 16f;

        // -8 + 2.3 = -5.7; with the 4.6-wide timer centred there, its left edge sits at -8, the
        // slider's left edge.
        float timerPosX = -mSliderWidth / 2f + 2.3f;
        // The playback timer sits 0.55 below the slider (y -3.55) and the seek timer 0.55 above it
        // (y -2.45).
        float timerShiftY = 0.55f;

        mPlaybackTimer = new TextView3D(name + "_Timer", 4.6f, 0.5f, textureManager);
        mPlaybackTimer.setTextAlignment(Paint.Align.LEFT);
        mPlaybackTimer.setPosition(new Vector3(timerPosX, -3f - timerShiftY, -16.0));
        mPlaybackTimer.setTransparent(true);

        addChild(mPlaybackTimer);

        mSlider = new Slider3D("SEEK_TO_SLIDER", mSliderWidth, 0.2f);
        mSlider.setCursorWidth(0.002f);
        mSlider.extendHoverBorderYby(0.16f);
        mSlider.setPosition(0, -3.0, -16.0);
        mSlider.setHoverable(true);
        // Hovering stretches the slider 1.5 times in y only, over 100 ms.
        mSlider.setOnHoverListener(new OnHoverScaleAnimation(scene, mSlider, 1, 1.5d, 100));

        addChild(mSlider);

        mSeekTimer = new TextView3D(name + "_Seek_Timer", 2.3f, 0.5f, textureManager);
        mSeekTimer.setTextAlignment(Paint.Align.CENTER);
        mSeekTimer.setPosition(new Vector3(0, -3f + timerShiftY, -16.0));
        mSeekTimer.setTransparent(true);
        addChild(mSeekTimer);
    }

    void updateProgress(int duration, int playPosition, int bufferingPercent) {
        mSlider.update(duration, playPosition, bufferingPercent);
        // The duration text comes from setDuration, not from the duration argument.
        mPlaybackTimer.drawText(formatTime(playPosition, mDuration));

        mSeekTimer.setVisible(mSlider.isHovered());
        if (mSlider.isHovered()) {
            // The intersection is used as a fraction of the width: 0.25 gives (0.25 - 0.5) * 16 =
            // -4, centring the seek timer over that point.
            float newX = ( mSlider.getIntersectionByX()- 0.5f) * mSliderWidth;
            mSeekTimer.setPosition(newX, mSeekTimer.getPosition().y, mSeekTimer.getPosition().z);
            // Time at the hovered point: 0.25 of 600000 ms is 150000 ms, drawn as 02:30.
            mSeekTimer.drawText(formatTime((int)(mSlider.getIntersectionByX() * duration)));
        }
    }

    public void setDuration(int durationMillis) {
        mDuration = durationMillis;
        mPlaybackTimer.drawText(formatTime(0, mDuration));
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(int milliseconds) {
        // Example: 3725000 ms gives 1 h, 2 min, 5 s, formatted as 01:02:05; under an hour only
        // mm:ss is shown.
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / (1000 * 60)) % 60;
        long hours = (milliseconds / (1000 * 60 * 60)) % 24;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(int position, int duration) {
        long seconds = (duration / 1000) % 60;
        long minutes = (duration / (1000 * 60)) % 60;
        long hours = (duration / (1000 * 60 * 60)) % 24;

        long playbackPositionSeconds = (position / 1000) % 60;
        long playbackPositionMinutes = (position / (1000 * 60)) % 60;
        long playbackPositionHours = (position / (1000 * 60 * 60)) % 24;

        // The duration alone picks the hh:mm:ss form, so both halves share one layout: 65000 of
        // 3725000 ms gives 00:01:05/01:02:05.
        if (hours > 0) {
            return String.format("%02d:%02d:%02d/%02d:%02d:%02d", playbackPositionHours, playbackPositionMinutes, playbackPositionSeconds, hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d/%02d:%02d", playbackPositionMinutes, playbackPositionSeconds, minutes, seconds);
        }
    }

    float getTimerWidth() {
        return mPlaybackTimer.getTextWidth();
    }
}
