/*
 * Colors and drawables for the 3D controls. The renderer reads CURSOR_COLOR for the aim circle,
 * and a Config3D instance is handed to the controls for the rest. The getters are instance
 * methods, so a subclass can return other drawables.
 */
package com.calvezo.player.cardboard;

import android.support.annotation.DrawableRes;

/**
 * Look of the 3D controls: the slider colours, as ARGB, and the drawables of the buttons and
 * icons.
 */
public class Config3D {

    /**
     * Opaque white.
     */
    public static final int CURSOR_COLOR = 0xFFFFFFFF;
    public static final int PLAY_COLOR = 0xFF2196F3;
    /**
     * White with alpha 0x99, 153 of 255, about 60% opaque.
     */
    public static final int BUFFERING_COLOR = 0x99FFFFFF;
    /**
     * White with alpha 0x4D, 77 of 255, about 30% opaque.
     */
    public static final int EMPTY_COLOR = 0x4DFFFFFF;

    @DrawableRes
    public int getButtonPlayDrawableRes() {
        return R.drawable.config3d_play;
    }

    @DrawableRes
    public int getButtonPauseDrawableRes() {
        return R.drawable.config3d_pause;
    }

    @DrawableRes
    public int getButtonReplayDrawableRes() {
        return R.drawable.config3d_replay;
    }

    @DrawableRes
    public int getProgressDrawableRes() {
        return R.drawable.config3d_progress;
    }

    /**
     * Three volume icons; which one shows for a given level is decided by the controls, not here.
     */
    @DrawableRes
    public int getZeroVolumeDrawableRes() {
        return R.drawable.config3d_volume_zero;
    }

    @DrawableRes
    public int getHalfVolumeDrawableRes() {
        return R.drawable.config3d_volume_half;
    }

    @DrawableRes
    public int getFullVolumeDrawableRes() {
        return R.drawable.config3d_volume_full;
    }

    /**
     * High and low quality icons.
     */
    @DrawableRes
    public int getHighQualityDrawableRes() {
        return R.drawable.config3d_quality_high;
    }

    @DrawableRes
    public int getLowQualityDrawableRes() {
        return R.drawable.config3d_quality_low;
    }
}
