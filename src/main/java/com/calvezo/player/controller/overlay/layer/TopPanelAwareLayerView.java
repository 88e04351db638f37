/*
 * Adds a top panel to an overlay layer (back and collapse buttons, title, description, quality
 * switcher and a media route button) and keeps it in step with player state. Bus events for
 * fullscreen changes, collapse state and newly opened sources refresh which parts of the panel are
 * visible, and so does onShow. With controls animation enabled, setVisible slides the panel in and
 * out and hides the layer itself only after the slide-out ends. A separate requested-visibility
 * flag lets a show that arrives mid-animation cancel that hide, and a showcase hint for the media
 * route button follows the panel and button visibility.
 */
package com.calvezo.player.controller.overlay.layer;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.espian.showcaseview.view.OnShowcaseEventListener;
import com.espian.showcaseview.view.ShowcaseOptions;
import com.espian.showcaseview.view.ShowcaseView;
import com.calvezo.player.Config;
import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.output.OutputDeviceTracker;
import com.calvezo.player.output.view.MediaRouteActionProviderExt;
import com.calvezo.player.output.view.MediaRouterButtonExt;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Metadata;
import com.calvezo.player.source.QualityDataSource;
import com.calvezo.player.source.ResolvableDataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.showcaseview.ShowcaseManager;
import com.calvezo.util.Log;
import com.calvezo.view.QualitySwitcher;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class TopPanelAwareLayerView extends LayerView
                                             implements OverlayControllerEventListener.FullscreenChanged,
                                                        PlayerEventListener.Open,
                                                        PlayerEventListener.TranslationChanged {
    private static final String TAG = Log.makeLogTag(TopPanelAwareLayerView.class);

    private final VideoPlayerFragment mPlayerFragment;

    private final View mPanelTop;
    private final View mBackButton;
    private final View mCollapseButton;
    private final View mMediaRouterButtonHolder;
    private final TextView mTitle;
    private final TextView mDescription;
    private final MediaRouterButtonExt mMediaRouterButton;
    private final QualitySwitcher mQualitySwitcher;

    /**
     * Requested visibility, which isVisible reports; it can differ from the view's own visibility
     * while the slide-out animation is still running.
     */
    private boolean mVisible;

    public TopPanelAwareLayerView(final VideoPlayerFragment playerFragment, final EventBus eventBus, @LayoutRes final int layoutId) {
        super(playerFragment.getActivity(), eventBus, layoutId);

        mPlayerFragment = playerFragment;
        // Starts false, because the LayerView constructor has already set the view INVISIBLE.
        mVisible = getVisibility() == VISIBLE;
        mPanelTop = findViewById(R.id.panel_top);
        // Throws IllegalArgumentException when the layout has no top panel. Every other panel view
        // except the media route button and its holder is used without a null check, so the layout
        // must supply them too.
        Preconditions.checkArgument(mPanelTop != null, "Specified layout isn't top panel aware!");

        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(v -> getPlayerFragment().setFullscreen(false));
        // Panel parts start GONE and are revealed later by the update methods once player state is
        // known.
        mBackButton.setVisibility(GONE);

        mCollapseButton = findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(v -> getEventBus().post(new ControllerEvent.Collapse()));
        mCollapseButton.setVisibility(GONE);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(GONE);

        mDescription = (TextView) findViewById(R.id.description);
        mDescription.setVisibility(GONE);

        mMediaRouterButtonHolder = findViewById(R.id.media_route_button_holder);
        final OutputDeviceManager outputDeviceManager = OutputDeviceManager.getInstance();
        mMediaRouterButton = (MediaRouterButtonExt) findViewById(R.id.media_route_button);
        // The route selector is set here only when the output device manager already reports a
        // connection.
        if (mMediaRouterButton != null && outputDeviceManager.isConnected()) {
            mMediaRouterButton.setRouteSelector(outputDeviceManager.getMediaRouteSelector());
        }

        mQualitySwitcher = (QualitySwitcher) findViewById(R.id.quality_switcher);
        mQualitySwitcher.setOnChangeQualityListener(new QualityChangeListener());
        mQualitySwitcher.setVisibility(GONE);

        // Under animation the panel starts GONE, so showAnimation has a visibility change to
        // animate.
        if (Config.OverlayController.CONTROLS_ANIMATION_ENABLED) {
            mPanelTop.setVisibility(GONE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        final VideoPlayerFragment playerFragment = getPlayerFragment();
        updateFullscreenViews(playerFragment.isFullscreen());
        // Collapse state is refreshed only when the overlay controller enables the collapse
        // button; otherwise the button keeps its GONE state.
        if (isCollapseButtonEnabled()) {
            updateCollapseButton(playerFragment.isCollapsed());
        }
        final DataSource dataSource = getPlayerFragment().getDataSource();
        // Resolvable sources are skipped here; their titles and qualities are filled in when a
        // PlayerEvent.Open arrives with the opened source.
        if (dataSource != null && !(dataSource instanceof ResolvableDataSource)) {
            updateQualitySwitcher(dataSource);
            updateTitles(dataSource.getMetadata());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getEventBus() != null) {
            // Registration is paired with unregistration in onDestroy; until onCreate runs, the
            // layer receives no fullscreen, collapse or open events.
            getEventBus().register(this);
        }
        if (mMediaRouterButton != null) {
            mMediaRouterButton.setupDeviceTracker(new MediaRouteButtonAppearanceCallback());
            // Tapping the media route button dismisses its showcase hint.
            mMediaRouterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMediaRouteButtonShowcase();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getEventBus() != null) {
            getEventBus().unregister(this);
        }
        if (mMediaRouterButton != null) {
            mMediaRouterButton.setupDeviceTracker(null);
        }
    }

    protected void showAnimation() {
        // The panel slides in only if at least one of its parts is visible. The hint is then
        // offered when the slide ends, or right away if the animation failed to load; if no part
        // is visible, the panel stays GONE and no hint is offered.
        if (shouldTopPanelBeShown()) {
            animateView(mPanelTop, View.VISIBLE, R.anim.slide_in_top,
                    new FallbackAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    showMediaRouteButtonShowcase();
                }

                @Override
                public void onAnimationFail() {
                    showMediaRouteButtonShowcase();
                }
            });
        }
    }

    protected void hideAnimation() {
        // When the panel is already GONE there is nothing to slide out, so the layer is hidden at
        // once. LayerView.setVisible is called directly so the view visibility changes without
        // touching mVisible.
        if (mPanelTop.getVisibility() == View.GONE) {
            hideMediaRouteButtonShowcase();
            TopPanelAwareLayerView.super.setVisible(false);
            return;
        }
        animateView(mPanelTop, View.GONE, R.anim.slide_out_top,
                new FallbackAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideMediaRouteButtonShowcase();
            }

            @Override
            public void onAnimationFail() {
                hideMediaRouteButtonShowcase();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If setVisible(true) was called during the slide-out, mVisible is true again and
                // the layer stays visible.
                if (!isVisible()) {
                    TopPanelAwareLayerView.super.setVisible(false);
                }
            }
        });
    }

    protected void animateView(final View view, final int visibility, final int resAnimation,
                               final FallbackAnimationListener animationListener) {
        // Clearing first stops a running slide so a new one can start; nothing else happens when
        // the view already has the target visibility.
        view.clearAnimation();
        if (view.getVisibility() != visibility) {
            Animation animation = null;
            try {
                animation = AnimationUtils.loadAnimation(getPlayerFragment().getActivity(), resAnimation);
            } catch (Resources.NotFoundException nfe) {
                Log.w(TAG, "Failed to load animation!");
            }
            if (animation != null) {
                if (animationListener != null) {
                    animation.setAnimationListener(animationListener);
                }
                view.startAnimation(animation);
            }
            // The final visibility is applied whether or not an animation loaded. The failure
            // callback runs after it, so the fallback sees the same end state as a finished
            // animation.
            view.setVisibility(visibility);
            if (animation == null) {
                if (animationListener != null) {
                    animationListener.onAnimationFail();
                }
            }
        }
    }

    private boolean isMediaRouteButtonNotShown() {
        // isShown is true only when the button and all its ancestors are visible, so the hint
        // targets a button that is actually on screen.
        return mMediaRouterButton == null || !mMediaRouterButton.isShown();
    }

    private void showMediaRouteButtonShowcase() {
        if (!isMediaRouteButtonNotShown()) {
            final OnShowcaseEventListener listener = new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {}

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    // The layer reports itself hidden through onHide while the hint is displayed,
                    // and refreshes through onShow after the hint goes away. These calls dispatch
                    // to subclass overrides such as the auto-close timer.
                    TopPanelAwareLayerView.this.onShow();
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    TopPanelAwareLayerView.this.onHide();
                }
            };
            final ShowcaseOptions options = new ShowcaseOptions.Builder()
                    .setShowcaseId(MediaRouteActionProviderExt.MEDIA_ROUTER_BUTTON_SHOWCASE_ID)
                    .setFadeInDuration(2000)
                    .setFadeOutDuration(2000)
                    .setScale(0.5f)
                    .create();
            // The same showcase id is used in hideMediaRouteButtonShowcase, so that call removes
            // this hint.
            ShowcaseManager.getInstance().show(MediaRouteActionProviderExt.MEDIA_ROUTER_BUTTON_SHOWCASE_ID,
                    mMediaRouterButton, getPlayerFragment().getActivity(),
                    -1, R.string.chromecast_showcase, options, listener);
        }
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        updateFullscreenViews(event.isFullscreen());
    }

    @Override
    public void onEventMainThread(PlayerEvent.TranslationChanged event) {
        if (isCollapseButtonEnabled()) {
            updateCollapseButton(event.isCollapsed());
        }
    }

    protected void updateFullscreenViews(final boolean isFullscreen) {
        if (isBackButtonEnabled()) {
            updateBackButton(isFullscreen);
        }
        updateMediaRouteButtonHolder(isFullscreen);
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
        // Animation needs both the global config switch and this layer's own animation flag.
        if (Config.OverlayController.CONTROLS_ANIMATION_ENABLED && isAnimationEnabled()) {
            if (visible) {
                // The layer is made visible first so the panel's slide-in can be seen; on hide,
                // hideAnimation hides the layer only when the slide-out ends.
                super.setVisible(true);
                showAnimation();
            } else {
                hideAnimation();
            }
        } else {
            super.setVisible(visible);
            if (visible) {
                showMediaRouteButtonShowcase();
            } else {
                hideMediaRouteButtonShowcase();
            }
        }
    }

    protected boolean isBackButtonEnabled() {
        final OverlayController overlayController = getPlayerFragment().getController(OverlayController.class);
        return overlayController != null && overlayController.isBackButtonEnabled();
    }

    protected boolean isCollapseButtonEnabled() {
        final OverlayController overlayController = getPlayerFragment().getController(OverlayController.class);
        return overlayController != null && overlayController.isCollapseButtonEnabled();
    }

    protected void updateBackButton(final boolean isFullscreen) {
        mBackButton.setVisibility(isFullscreen ? VISIBLE : GONE);

        // In fullscreen the back button shows and the title and description lose their left
        // padding; otherwise the back button is GONE and they get a left padding of
        // controller_title_margin.
        final int margin = getPlayerFragment().getActivity()
                .getResources().getDimensionPixelOffset(R.dimen.controller_title_margin);
        if (isFullscreen) {
            mTitle.setPadding(0, 0, 0, 0);
            mDescription.setPadding(0, 0, 0, 0);
        } else {
            mTitle.setPadding(margin, 0, 0, 0);
            mDescription.setPadding(margin, 0, 0, 0);
        }
    }

    /**
     * The guard compares "button is GONE" with the collapsed flag. If the state is collapsed and
     * the button is already GONE, or expanded with the button already visible, the method returns
     * and nothing changes. Otherwise the button and title padding flip together.
     */
    protected void updateCollapseButton(final boolean isCollapsed) {
        // do not change state if already set!
        if ((mCollapseButton.getVisibility() == GONE) == isCollapsed) {
            return;
        }

        mCollapseButton.setVisibility(isCollapsed ? GONE : VISIBLE);

        final int margin = getPlayerFragment().getActivity()
                .getResources().getDimensionPixelOffset(R.dimen.controller_title_margin);
        if (isCollapsed) {
            mTitle.setPadding(0, 0, 0, 0);
            mDescription.setPadding(0, 0, 0, 0);
        } else {
            mTitle.setPadding(margin, 0, 0, 0);
            mDescription.setPadding(margin, 0, 0, 0);
        }
    }

    private void updateMediaRouteButtonHolder(boolean isFullscreen) {
        if (mMediaRouterButtonHolder != null) {
            // A null fragment or a null source counts as UPnP disabled.
            final boolean isUpnpEnabled = mPlayerFragment != null && mPlayerFragment.getDataSource() != null &&
                    mPlayerFragment.getDataSource().isUpnpEnabled();
            // The holder appears only for UPnP-enabled sources in fullscreen; the showcase call
            // below still needs the button to be actually shown.
            mMediaRouterButtonHolder.setVisibility(isUpnpEnabled && isFullscreen ? View.VISIBLE : View.GONE);
            if (isUpnpEnabled) {
                showMediaRouteButtonShowcase();
            } else {
                hideMediaRouteButtonShowcase();
            }
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        final DataSource dataSource = event.getDataSource();
        updateQualitySwitcher(dataSource);
        // Unlike onShow, this path has no null check on the source, so an Open event must carry
        // one; null metadata is handled by updateTitles.
        updateTitles(dataSource.getMetadata());
    }

    private void updateQualitySwitcher(final DataSource dataSource) {
        if (dataSource instanceof QualityDataSource) {
            final QualityDataSource qualityDataSource = (QualityDataSource) dataSource;
            final List<Stream> streamList = qualityDataSource.getStreamList();
            // Labels come from stream names; if several streams share a quality, the last one in
            // the list sets the label.
            for (final Stream s : streamList) {
                if (s.getQuality() == Stream.StreamQuality.LOW) {
                    mQualitySwitcher.setButtonLowText(s.getName());
                }
                if (s.getQuality() == Stream.StreamQuality.HIGH) {
                    mQualitySwitcher.setButtonHighText(s.getName());
                }
            }
            // Any quality other than LOW selects the HIGH button.
            if (dataSource.getStream().getQuality() == Stream.StreamQuality.LOW) {
                mQualitySwitcher.setButtonSelected(QualitySwitcher.LOW);
            } else {
                mQualitySwitcher.setButtonSelected(QualitySwitcher.HIGH);
            }

            mQualitySwitcher.setVisibility(View.VISIBLE);
        } else {
            mQualitySwitcher.setVisibility(View.GONE);
        }
    }

    private void updateTitles(final Metadata metadata) {
        String title = metadata != null ? metadata.getTitle() : null;
        String description = metadata != null ? metadata.getDescription() : null;

        // The literal "Unknown" is treated like a missing value, so neither an empty title nor
        // this placeholder is shown.
        if (TextUtils.isEmpty(title) || title.equals("Unknown")) {
            mTitle.setText(null);
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(description) || description.equals("Unknown")) {
            mDescription.setText(null);
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setText(description);
            mDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null parts count as hidden. For example, if only the title is VISIBLE, the panel still
     * slides in.
     */
    protected boolean shouldTopPanelBeShown() {
        return isVisibleView(mBackButton) || isVisibleView(mCollapseButton) ||
                isVisibleView(mTitle) || isVisibleView(mDescription) ||
                isVisibleView(mQualitySwitcher) || isVisibleView(mMediaRouterButton);
    }

    private boolean isVisibleView(final View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    private void hideMediaRouteButtonShowcase() {
        if (mMediaRouterButton != null) {
            ShowcaseManager.getInstance().hide(MediaRouteActionProviderExt.MEDIA_ROUTER_BUTTON_SHOWCASE_ID);
        }
    }

    /**
     * Keeps the media route button visible exactly when remote routes exist. It recalculates when
     * constructed and again on every route added or removed.
     */
    private final class MediaRouteButtonAppearanceCallback extends OutputDeviceTracker.DeviceTrackingCallback {
        public MediaRouteButtonAppearanceCallback() {
            updateButtonVisibility();
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            fireAction(null);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            fireAction(null);
        }

        @Override
        protected void fireAction(MediaRouter.RouteInfo route) {
            updateButtonVisibility();
        }

        private void updateButtonVisibility() {
            if (mMediaRouterButton != null) {
                final OutputDeviceManager manager =  OutputDeviceManager.getInstance();
                // Visible when at least one remote route is known; with zero routes the button and
                // its hint are hidden.
                final boolean visible = manager.getRemoteRoutes().size() > 0;
                mMediaRouterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    showMediaRouteButtonShowcase();
                } else {
                    hideMediaRouteButtonShowcase();
                }
            }
        }
    }

    /**
     * An animation listener with empty callbacks plus an onAnimationFail hook, which animateView
     * calls when the animation resource cannot be loaded.
     */
    public class FallbackAnimationListener implements Animation.AnimationListener {

        protected FallbackAnimationListener() {
            super();
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Fallback callback, in case that animation loading failed
         */
        public void onAnimationFail() {
        }
    }

    protected VideoPlayerFragment getPlayerFragment() {
        return mPlayerFragment;
    }

    protected QualitySwitcher getQualitySwitcher() {
        return mQualitySwitcher;
    }

    protected class QualityChangeListener implements QualitySwitcher.OnChangeQualityListener {
        @Override
        public void onChangeQuality(int quality) {
            // Maps HIGH to the high-quality stream and any other value to the low-quality stream.
            getPlayerFragment().changeQuality(quality == QualitySwitcher.HIGH ? Stream.StreamQuality.HIGH : Stream.StreamQuality.LOW);
        }
    }
}
