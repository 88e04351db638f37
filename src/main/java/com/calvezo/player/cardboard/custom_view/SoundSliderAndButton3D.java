/*
 * Volume row: a speaker icon and a short slider placed under the left end of the seek bar row,
 * both enlarging on hover. updateVolume drives the slider fill and picks one of three icon
 * drawables, and setOffsetX shifts both pieces sideways together. The group starts hidden.
 */
package com.calvezo.player.cardboard.custom_view;

import com.calvezo.player.cardboard.Config3D;
import com.calvezo.player.cardboard.animations.OnHoverScaleAnimation;
import com.calvezo.player.cardboard.view.PlaneView3D;
import com.calvezo.player.cardboard.view.ViewGroup3D;

import org.rajawali3d.scene.Scene;

public class SoundSliderAndButton3D extends ViewGroup3D {

    private static final float WIDTH_RATIO = 6f;
    private static final float HEIGHT_RATIO = 2f;
    private static final float ADDITIONAL_HOVER_BORDER = 0.3f;

    private float mOffsetX = 0;

    private Slider3D mVolumeSlider;
    private PlaneView3D mSoundIcon;

    private Config3D mConfig3D;
    private final Scene mScene;

    SoundSliderAndButton3D(Config3D config, Scene scene) {
        setName("SOUND_CONTROL");

        mConfig3D = config;
        mScene = scene;

        setVisible(false);

        final float bigSliderWidth = 16f;
        final float soundSliderWidth = bigSliderWidth / WIDTH_RATIO;

        final float plusSize = 0.4f;

        // -8 + 0.4 + 0.3 = -7.3, so the icon sits near the left end of a 16-wide row.
        final float iconPosX = (-bigSliderWidth / 2f) + plusSize + ADDITIONAL_HOVER_BORDER;
        // With the slider 16 / 6 ≈ 2.67 wide, its centre lands at -7.3 + 0.4 + 1.33 + 0.1 ≈ -5.47,
        // leaving a small gap after the icon.
        final float sliderPosX = iconPosX + plusSize + (soundSliderWidth / 2) + 0.1f;

        final float timerShiftY = 0.55f;

        // y -3.55 matches the seek bar's playback timer line.
        final float posY = -3f - timerShiftY;

        initSoundIconButton(iconPosX, posY);
        initSoundSlider(soundSliderWidth, sliderPosX, posY);
    }

    private void initSoundSlider(float soundSliderWidth, float sliderPosX, float posY) {

        mVolumeSlider = new Slider3D("SOUND_SLIDER", soundSliderWidth, 0.1f);
        mVolumeSlider.setCursorWidth(0.008f);
        mVolumeSlider.extendHoverBorderYby(ADDITIONAL_HOVER_BORDER);
        mVolumeSlider.setPosition(sliderPosX, posY, -16.0);
        mVolumeSlider.setHoverable(true);
        // Scales the slider 1.8 times in height only, over 100 ms.
        mVolumeSlider.setOnHoverListener(new OnHoverScaleAnimation(mScene, mVolumeSlider, 1, 1.8d, 100));
        addChild(mVolumeSlider);
    }

    private void initSoundIconButton(float iconPosX, float posY) {
        mSoundIcon = new PlaneView3D("SOUND_ICON", 0.8f, 0.8f);
        mSoundIcon.setTransparent(true);
        mSoundIcon.setHoverable(true);
        mSoundIcon.setPosition(iconPosX, posY, -16.0);
        mSoundIcon.setOnHoverListener(new OnHoverScaleAnimation(mScene, mSoundIcon, 1.2, 1.2, 100));
        addChild(mSoundIcon);
    }

    void setOffsetX(float offset) {
        // Removing the previous offset before adding the new one keeps calls from stacking: going
        // from 0 to 0.5 moves by +0.5, then 0.5 to 0.8 by only +0.3.
        final float oldOffset = mOffsetX;
        mOffsetX = offset;
        mSoundIcon.setPosition(
                mSoundIcon.getPosition().x - oldOffset + offset,
                mSoundIcon.getPosition().y,
                mSoundIcon.getPosition().z);
        mVolumeSlider.setPosition(
                mVolumeSlider.getPosition().x - oldOffset + offset,
                mVolumeSlider.getPosition().y,
                mVolumeSlider.getPosition().z);
    }

    public void updateVolume(final int streamVolume, int streamMaxVolume) {
        // The slider's duration and position inputs are reused as max volume and volume; buffering
        // is always 0.
        mVolumeSlider.update(streamMaxVolume, streamVolume, 0);

        // Icon choice: 0 is muted, under half of max is half, otherwise full. For example, 7 of 15
        // gives 14 < 15, so half; 8 of 15 gives full.
        if (streamVolume == 0) {
            mSoundIcon.setBackgroundFromDrawableResource(mConfig3D.getZeroVolumeDrawableRes());
        } else if (streamVolume * 2 < streamMaxVolume) {
            mSoundIcon.setBackgroundFromDrawableResource(mConfig3D.getHalfVolumeDrawableRes());
        } else {
            mSoundIcon.setBackgroundFromDrawableResource(mConfig3D.getFullVolumeDrawableRes());
        }
    }
}
