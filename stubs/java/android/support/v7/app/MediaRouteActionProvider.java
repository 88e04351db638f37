// Stand-in for mediarouter-v7's android.support.v7.app.MediaRouteActionProvider: puts a
// MediaRouteButton in the action bar, visible while a route other than the device's own one
// matches its selector.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;

public class MediaRouteActionProvider extends ActionProvider {

    private final MediaRouter mRouter;
    private MediaRouteSelector mSelector = new MediaRouteSelector.Builder().build();
    private MediaRouteDialogFactory mDialogFactory = MediaRouteDialogFactory.getDefault();
    private MediaRouteButton mButton;

    /**
     * Only route additions and removals refresh visibility in this stub; the library's provider
     * also refreshes when routes change and when providers are added, removed or changed.
     */
    private final MediaRouter.Callback mCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshVisibility();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshVisibility();
        }
    };

    public MediaRouteActionProvider(Context context) {
        super(context);
        mRouter = MediaRouter.getInstance(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (!mSelector.equals(selector)) {
            mRouter.removeCallback(mCallback);
            if (!selector.isEmpty()) {
                mRouter.addCallback(selector, mCallback, 0);
            }
            mSelector = selector;
            if (mButton != null) {
                mButton.setRouteSelector(selector);
            }
            refreshVisibility();
        }
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        mDialogFactory = factory;
        if (mButton != null) {
            mButton.setDialogFactory(factory);
        }
    }

    public MediaRouteButton getMediaRouteButton() {
        return mButton;
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        mButton = onCreateMediaRouteButton();
        mButton.setRouteSelector(mSelector);
        mButton.setDialogFactory(mDialogFactory);
        mButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mButton;
    }

    @Override
    public boolean onPerformDefaultAction() {
        return mButton != null && mButton.showDialog();
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
            if (!route.isDefault() && mSelector.matchesControlFilters(route.getControlFilters())) {
                return true;
            }
        }
        return false;
    }
}
