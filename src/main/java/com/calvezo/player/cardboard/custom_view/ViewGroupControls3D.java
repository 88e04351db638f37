/*
 * Builds the whole control panel at depth -16 and switches its parts by playback state.
 * Construction creates play, pause, replay and progress buttons at the centre, a title line, a
 * hidden info message, an optional quality switcher, a seek bar only for non-live sources, and the
 * sound controls, then hides the group. updatePlaybackState picks which centre element and which
 * bottom controls show. updateProgress and setDuration pass through to the seek bar, which is null
 * for live sources, so each access checks for it.
 */
package com.calvezo.player.cardboard.custom_view;

import android.graphics.Paint;

import com.calvezo.player.cardboard.CardboardActivityBase;
import com.calvezo.player.cardboard.Config3D;
import com.calvezo.player.cardboard.animations.OnHoverScaleAnimation;
import com.calvezo.player.cardboard.animations.OnVisibilityRotationAnimation;
import com.calvezo.player.cardboard.view.PlaneView3D;
import com.calvezo.player.cardboard.view.TextView3D;
import com.calvezo.player.cardboard.view.ViewGroup3D;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;

import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.scene.Scene;

public class ViewGroupControls3D extends ViewGroup3D {

    private PlaneView3D mBtnPause;
    private PlaneView3D mBtnPlay;
    private PlaneView3D mBtnReplay;
    private PlaneView3D mProgress;

    private TextView3D mInfoTextView3D;

    private SeekBar3D mSeekBar;
    private QualitySwitcher3D mQualitySwitcher;
    private SoundSliderAndButton3D mSoundSlider;

    public ViewGroupControls3D(Config3D config, DataSource dataSource, Scene currentScene, TextureManager textureManager) {
        initControls(config, dataSource, currentScene, textureManager);
    }

    /**
     * Same as the other constructor, but names the group first.
     */
    public ViewGroupControls3D(String name, Config3D config, DataSource dataSource, Scene currentScene, TextureManager textureManager) {
        setName(name);
        initControls(config, dataSource, currentScene, textureManager);
    }

    private void initControls(Config3D config, DataSource dataSource, Scene currentScene, TextureManager textureManager) {

        mBtnPlay = initDrawableButton("BTN_PLAY", config.getButtonPlayDrawableRes(), true, true, currentScene);
        mBtnPause = initDrawableButton("BTN_PAUSE", config.getButtonPauseDrawableRes(), true, true, currentScene);

        mBtnReplay = initDrawableButton("BTN_REPLAY", config.getButtonReplayDrawableRes(), true, true, currentScene);
        // The progress indicator is hoverable but gets no hover scaling.
        mProgress = initDrawableButton("PROGRESS", config.getProgressDrawableRes(), true, false, currentScene);
        // Rotates around Z from 0 through 360 degrees every 2000 ms, repeating.
        mProgress.setOnVisibilityAnimationListener(new OnVisibilityRotationAnimation(currentScene, mProgress, Vector3.Axis.Z, 0, 360, 2000));

        // The title goes at y 3, above the centre buttons.
        initTextView3D(dataSource.getMetadata().getTitle(), textureManager, 3);

        final float planeHeightProjected = 9f;
        // (-9 - 1.5) / 2 = -5.25, placing the info message below the bottom control rows.
        final float posY = (-planeHeightProjected - 1.5f) / 2;
        mInfoTextView3D = initTextView3D("Init Msg", textureManager, posY);
        mInfoTextView3D.setVisible(false);

        initQualitySwitcher(config, currentScene, dataSource);

        // Live sources get no seek bar, leaving mSeekBar null.
        if (!dataSource.isLive()) {
            initSeekBar(currentScene, textureManager);
        }

        initSoundSlider(config, currentScene);

        // The whole panel starts hidden.
        setVisible(false);
    }

    private PlaneView3D initDrawableButton(String name, int drawableRes, boolean isHoverable, boolean animateOnHover, Scene currentScene) {
        // All buttons share the same 2x2 spot at the panel's origin; updatePlaybackState shows at
        // most one of play, pause, replay and progress in each state.
        final PlaneView3D button = new PlaneView3D(2, 2);
        button.setName(name);
        button.setTransparent(true);
        button.setHoverable(isHoverable);
        button.setPosition(0, 0, -16.0);
        button.setBackgroundFromDrawableResource(drawableRes);
        if (animateOnHover) {
            button.setOnHoverListener(new OnHoverScaleAnimation(currentScene, button, 1.2, 1.2, 100));
        }
        addChild(button);
        return button;
    }

    private TextView3D initTextView3D(String text, TextureManager textureManager, float posY) {
        final float titleWidth = 16f;
        // Every text view made here is named Title, including the info message.
        TextView3D titleView3D = new TextView3D("Title", titleWidth, 1.5f, textureManager);
        titleView3D.setTextAlignment(Paint.Align.CENTER);
        titleView3D.setHoverable(false);
        titleView3D.drawText(text);
        titleView3D.setPosition(new Vector3(0.0, posY, -16.0));
        titleView3D.setTransparent(true);

        addChild(titleView3D);

        return titleView3D;
    }

    private void initQualitySwitcher(Config3D config, Scene currentScene, DataSource dataSource) {
        final Stream.StreamQuality quality = dataSource.getStream().getQuality();
        // The switcher is created only for LOW or HIGH quality; otherwise mQualitySwitcher stays
        // null.
        if (quality.equals(Stream.StreamQuality.LOW) || quality.equals(Stream.StreamQuality.HIGH)) {
            final float sliderWidth = 16f;
            // 8 - 0.75 = 7.25, so the 1.5-wide switcher ends at the right edge of the 16-wide seek
            // bar; y -3.65 puts it just below the slider row.
            final float switcherPosX = sliderWidth / 2f - 0.75f;
            final float switcherShiftY = 0.65f;
            final float switcherPosY = -3f - switcherShiftY;

            mQualitySwitcher = new QualitySwitcher3D("QUALITY_SWITCHER", 1.5f, 0.7f, config);
            mQualitySwitcher.setTransparent(true);
            mQualitySwitcher.setHoverable(true);
            mQualitySwitcher.setQuality(quality);
            mQualitySwitcher.setPosition(switcherPosX, switcherPosY, -16.0);
            mQualitySwitcher.setOnHoverListener(new OnHoverScaleAnimation(currentScene, mQualitySwitcher, 1.2, 1.2, 100));
            addChild(mQualitySwitcher);
        }
    }

    private void initSeekBar(Scene currentScene, TextureManager textureManager) {
        mSeekBar = new SeekBar3D("SeekBar3D", currentScene, textureManager);
        addChild(mSeekBar);
    }

    private void initSoundSlider(Config3D config, Scene currentScene) {
        mSoundSlider = new SoundSliderAndButton3D(config, currentScene);
        addChild(mSoundSlider);
    }

    public void updatePlaybackState(CardboardActivityBase.PlaybackState playbackState) {
        // Each centre element matches its state or states; ERROR shows both replay and the info
        // text.
        mBtnPlay.setVisible(playbackState.equals(CardboardActivityBase.PlaybackState.PAUSED));
        mBtnPause.setVisible(playbackState.equals(CardboardActivityBase.PlaybackState.PLAYING));
        mBtnReplay.setVisible(playbackState.equals(CardboardActivityBase.PlaybackState.COMPLETED) || playbackState.equals(CardboardActivityBase.PlaybackState.ERROR));
        mProgress.setVisible(playbackState.equals(CardboardActivityBase.PlaybackState.PROGRESS));
        mInfoTextView3D.setVisible(playbackState.equals(CardboardActivityBase.PlaybackState.WATCH_TIMEOUT) || playbackState.equals(CardboardActivityBase.PlaybackState.ERROR));

        // Bottom controls hide while in progress, after a watch timeout or in an unknown state,
        // and show in every other state.
        final boolean controlsIsVisible = !playbackState.equals(CardboardActivityBase.PlaybackState.PROGRESS) && !playbackState.equals(CardboardActivityBase.PlaybackState.WATCH_TIMEOUT) && !playbackState.equals(CardboardActivityBase.PlaybackState.UNKNOWN);

        if (mQualitySwitcher != null) {
            mQualitySwitcher.setVisible(controlsIsVisible);
        }

        if (mSeekBar != null) {
            mSeekBar.setVisible(controlsIsVisible);
        }

        // The sound controls are always created, so no null check is needed here.
        mSoundSlider.setVisible(controlsIsVisible);
    }

    public void updateProgress(int duration, int playPosition, int bufferingPercent) {
        if (mSeekBar != null) {
            mSeekBar.updateProgress(duration, playPosition, bufferingPercent);
        }
    }

    public void setDuration(int durationMillis) {
        if (mSeekBar != null) {
            mSeekBar.setDuration(durationMillis);
            // Shifts the sound controls along x by the playback timer width divided by 64; for
            // live sources no shift is applied.
            final float offset = mSeekBar.getTimerWidth() / 64f;
            mSoundSlider.setOffsetX(offset);
        }
    }

    public void setInfoMessage(String msg) {
        // Replaces the info text only; updatePlaybackState controls whether it is shown.
        mInfoTextView3D.drawText(msg);
    }
}
