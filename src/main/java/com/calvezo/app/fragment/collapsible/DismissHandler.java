/*
 * Fades and slides the player area while the player is dragged sideways, and removes the
 * collapsible holder when the player reports a dismiss. Between onCreate and onDestroy it holds
 * the player and the top view, and isActive ignores events outside that window. A drag sets the
 * top view's X translation, sets the root view's alpha from the drag distance, and sets the
 * playback holder's height to zero while translated. The original height is cached and restored
 * when translation returns to zero. onDestroy resets translation and alpha before dropping the
 * references.
 */
package com.calvezo.app.fragment.collapsible;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.calvezo.app.collapsible.CollapsibleHostActivity;
import com.calvezo.player.VideoPlayerFragment;
import com.google.common.base.Preconditions;

/**
 * Handles closing process of the collapsible fragment when receives Drag and Dismiss events
 * from the player. Handles view cleaning properly
 */
class DismissHandler {

  private static final float NOMINAL_ALPHA = 1f;
  private static final float NOMINAL_TRANSLATION_X = 0f;
  private static final float MAX_FADE_LEVEL = 0.5f;
  /**
   * Marks that no height is cached; MATCH_PARENT and WRAP_CONTENT are negative but differ from
   * this value, so they can still be cached.
   */
  private static final int UNKNOWN_HEIGHT = Integer.MIN_VALUE;

  private final Interpolator mInterpolator;
  private int mCachedPlaybackHolderHeight;
  private VideoPlayerFragment mPlayerFragment;
  private View mTop;

  /**
   * Not cleared by onDestroy, unlike the player and the top view.
   */
  private View mCollapsibleView;

  public DismissHandler() {
    this.mCachedPlaybackHolderHeight = UNKNOWN_HEIGHT;
    mInterpolator = new LinearInterpolator();
  }

  private boolean isInValidState() {
    // Exact float comparison: any alpha below 1 or any leftover offset fails.
    return mTop.getAlpha() == NOMINAL_ALPHA && mTop.getTranslationX() == NOMINAL_TRANSLATION_X;
  }

  private boolean isActive() {
    return mPlayerFragment != null && mTop != null;
  }

  public void onCreate(VideoPlayerFragment player, View top, View collapsibleView) {
    mPlayerFragment = Preconditions.checkNotNull(player);
    mTop = Preconditions.checkNotNull(top);
    mCollapsibleView = collapsibleView;
    Preconditions.checkState(isInValidState());
  }

  public void onDestroy() {
    // Runs before the references are cleared because the reset reads the player and the top view.
    revokeViewFade();
    this.mPlayerFragment = null;
    this.mTop = null;
  }

  public void onTranslationChanged(float translation) {
    if (isActive()) {
      applyViewFade(translation, calculateFadeLevel(translation));
    }
  }

  public void onDismiss(final CollapsibleHostActivity activity) {
    if (isActive()) {
      // The top view is hidden before the activity destroys the holder.
      mTop.setVisibility(View.GONE);
      activity.destroyCollapsibleHolder();
    }
  }

  private void applyViewFade(float translation, float alpha) {
    resizePlaybackHolder(translation);
    mTop.setTranslationX(translation);
    mCollapsibleView.setAlpha(alpha);
    mCollapsibleView.invalidate();
  }

  private void revokeViewFade() {
    applyViewFade(0, NOMINAL_ALPHA);
  }

  private void resizePlaybackHolder(float translation) {
    if (mPlayerFragment.getPlayerView() == null) {
      return;
    }
    View playbackHolder = mPlayerFragment.getPlayerView().getPlaybackHolder();
    if (playbackHolder == null) {
      return;
    }
    ViewGroup.LayoutParams params = playbackHolder.getLayoutParams();
    translation = Math.abs(translation);
    // Example: height 400 and translation -30 gives abs 30, caches 400 and sets height 0. Later
    // drags see height 0 and keep the cache. Back at 0 the height is restored to 400 and the cache
    // cleared.
    if (translation > 0 && params.height != 0) {
      mCachedPlaybackHolderHeight = params.height;
      params.height = 0;
      playbackHolder.setLayoutParams(params);
    } else if (translation == 0 && mCachedPlaybackHolderHeight != UNKNOWN_HEIGHT) {
      params.height = mCachedPlaybackHolderHeight;
      mCachedPlaybackHolderHeight = UNKNOWN_HEIGHT;
      playbackHolder.setLayoutParams(params);
    }

  }

  /**
   * Example with a width of 1000: translation 300 gives ratio 0.7 and alpha 0.7, while translation
   * 800 gives ratio 0.2, which is raised to 0.5. A zero width, before layout, returns 0.5
   * directly.
   */
  private float calculateFadeLevel(float translation) {
    float result = MAX_FADE_LEVEL;
    int width = mTop.getWidth();
    if (width != 0) {
      float ratio = 1f - Math.abs(translation) / width;
      ratio = mInterpolator.getInterpolation(ratio);
      result = Math.max(ratio, MAX_FADE_LEVEL);
    }
    return result;
  }

}
