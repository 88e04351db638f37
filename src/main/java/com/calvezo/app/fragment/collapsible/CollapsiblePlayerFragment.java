/*
 * Hosts a VideoPlayerFragment in the top container of a CollapsibleView root and passes player,
 * controller and overlay events to three helpers. DismissHandler handles sideways drag and
 * dismiss, OrientationHandler handles rotation and fullscreen, and StatusBarDecorator handles the
 * status bar color. onViewCreated finds the top, bottom and optional right views, and the helpers
 * built in onActivityCreated depend on those views. The helpers are started in onResume and
 * stopped in onPause. Each translation change from the collapsible base class is passed to the
 * helpers, the player and the root view.
 */
package com.calvezo.app.fragment.collapsible;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.activity.helper.ActivityUiController;
import com.calvezo.app.collapsible.CollapsibleHostActivity;
import com.calvezo.app.collapsible.fragment.CollapsibleContentFragment;
import com.calvezo.app.collapsible.fragment.CollapsibleFragmentState;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.Controller;
import com.calvezo.player.controller.ControllerObserver;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.event.ControllerEventListener;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.view.CollapsibleView;
import com.google.common.base.Preconditions;

/**
 * Base fragment that contains a video player and an optional ui block that could be collapsed.
 * The root view should be a {@link com.calvezo.view.CollapsibleView}.
 * The player fragment is placed into the container with id {@link com.calvezo.app.R.id#collapsible_child_top}.
 * The other content should have id {@link com.calvezo.app.R.id#collapsible_child_bottom}
 * and, optionally, {@link com.calvezo.app.R.id#collapsible_child_right}.
 */
public abstract class CollapsiblePlayerFragment extends CollapsibleContentFragment implements
    ControllerEventListener.Collapse, ControllerEventListener.Expand,
    OverlayControllerEventListener.FullscreenChanged, PlayerEventListener.Dismiss,
    PlayerEventListener.Drag {

  /**
   * Created with the fragment object, so the observer set in the constructor is attached before
   * initViews adds this player; the same instance is used for the fragment's whole life.
   */
  private VideoPlayerFragment mPlayerFragment = new VideoPlayerFragment();

  private DismissHandler mDismissHandler;
  private StatusBarDecorator mStatusBarDecorator;
  private OrientationHandler mOrientationHandler;

  private CollapsibleView mCollapsibleView;
  private View mTop;
  private View mBottom;
  private View mRight;

  public CollapsiblePlayerFragment() {
    // The observer enables the collapse button on each overlay controller the player adds.
    mPlayerFragment.setControllerObserver(new PlayerControllerObserver());
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // One controller is shared by the orientation handler and the status bar decorator, so
    // orientation locks, drawer lock and status bar color all go through the same activity helper.
    ActivityUiController controller = new ActivityUiController(getActivity());
    // Needs mBottom, and optionally mRight, from initViews; the factory picks the tablet or phone
    // handler.
    mOrientationHandler = OrientationHandler.create(controller, this, mBottom, mRight);
    mStatusBarDecorator = new StatusBarDecorator(controller, getSharedState());
    mDismissHandler = new DismissHandler();
    // Requests the expanded state each time the activity is created, including on recreation.
    expand();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mPlayerFragment.close(); // destroy the player after all processing
  }

  @Override
  public void onStart() {
    super.onStart();
    // The fragment is registered with the player only between onStart and onStop. Events arriving
    // before onResume or after onPause reach a DismissHandler with no views, and its isActive
    // check ignores them.
    mPlayerFragment.addListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    mPlayerFragment.removeListener(this);
  }

  @Override
  public void onPause() {
    // Helpers are stopped before super.onPause, in the same order they start in onResume. This
    // revokes the orientation lock and status bar color and resets the drag fade on every pause.
    mOrientationHandler.onDestroy();
    mStatusBarDecorator.onDestroy();
    mDismissHandler.onDestroy();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    mOrientationHandler.onCreate();
    mStatusBarDecorator.onCreate();
    // The dismiss handler gets the views again on each resume, and its onCreate throws unless the
    // top view has full alpha and zero X translation.
    mDismissHandler.onCreate(mPlayerFragment, mTop, mCollapsibleView);
  }

  /**
   * initViews throws IllegalStateException if the returned root is not a CollapsibleView, and
   * NullPointerException if the top or bottom child is missing.
   */
  @Override
  public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState);

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  private void initViews(View view) {
    Preconditions.checkState(view != null && view instanceof CollapsibleView, "Root view is not " +
        "specified or is not an instance of CollapsibleView");
    mCollapsibleView = (CollapsibleView) view;
    mTop = view.findViewById(R.id.collapsible_child_top);
    Preconditions.checkNotNull(mTop, "Top view is not specified");

    // The player replaces whatever is in the top container. Fragment transactions commit
    // asynchronously, so the player's views may not exist when this method returns.
    getChildFragmentManager().beginTransaction().replace(R.id.collapsible_child_top, mPlayerFragment).commit();

    mBottom = view.findViewById(R.id.collapsible_child_bottom);
    Preconditions.checkNotNull(mBottom, "Bottom view is not specified");
    // May be null; the orientation handlers check it before use.
    mRight = view.findViewById(R.id.collapsible_child_right);
  }

  @Override
  public boolean onBackPressed() {
    // Back is consumed only when it takes the player out of fullscreen; otherwise false is
    // returned.
    boolean handled = false;
    if (mPlayerFragment.isFullscreen()) {
      // the fragment just exits from full screen
      mPlayerFragment.setFullscreen(false);
      handled = true;
    }
    return handled;
  }

  @Override
  public void onEventMainThread(PlayerEvent.DragX event) {
    // Sideways drag drives the dismiss fade and slide.
    mDismissHandler.onTranslationChanged(event.getTranslation());
  }

  @Override
  public void onEventMainThread(PlayerEvent.DragY event) {
    // Vertical progress is clamped to 0..1 before the base class applies it, for example 1.3
    // becomes 1 and -0.2 becomes 0.
    float progress = Math.max(Math.min(event.getProgress(),1), 0);
    applyTranslation(progress);
  }

  @Override
  public void onEventMainThread(PlayerEvent.Dismiss event) {
    // Assumes the host activity is a CollapsibleHostActivity; any other host throws
    // ClassCastException here.
    mDismissHandler.onDismiss((CollapsibleHostActivity) getActivity());
  }

  @Override
  public final void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
    // Final, so subclasses cannot skip the orientation and drawer handling of fullscreen changes.
    mOrientationHandler.onFullscreenChanged(event.isFullscreen());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mOrientationHandler.onOrientationChanged(newConfig.orientation);
  }

  @Override
  public void onTranslationChanged(float translation) {
    mOrientationHandler.onTranslationChanged(translation);
    mStatusBarDecorator.onTranslationChanged(translation);
    if (mPlayerFragment != null) {
      // Any positive translation, such as 0.01 at the start of a collapse, takes the player out of
      // fullscreen first.
      if(translation > 0 && mPlayerFragment.isFullscreen()) {
        mPlayerFragment.setFullscreen(false);
      }
      CollapsibleFragmentState sharedState = getSharedState();
      // The player mirrors the shared collapsed and translating flags rather than the raw
      // translation value.
      mPlayerFragment.setCollapsed(sharedState.isCollapsed(), sharedState.isTranslating());
    }
    mCollapsibleView.setCollapsed(translation);
  }

  @Override
  public void onEventMainThread(ControllerEvent.Expand event) {
    expand();
  }

  @Override
  public void onEventMainThread(ControllerEvent.Collapse event) {
    collapse();
  }

  public VideoPlayerFragment getPlayerFragment() {
    return mPlayerFragment;
  }

  /**
   * Static, so it holds no reference to the fragment; removing a controller needs no action.
   */
  private static class PlayerControllerObserver implements ControllerObserver {
    @Override
    public void onControllerAdded(Controller controller) {
      if (controller instanceof OverlayController) {
        ((OverlayController) controller).setCollapseButtonEnabled(true);
      }
    }

    @Override
    public void onControllerRemoved(Controller controller) {

    }
  }
}
