package com.calvezo.player.output.view;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

/**
 * Factory class that creates and shows the MediaRouter dialogs.
 */
class MediaRouteDialogFactoryExt extends MediaRouteDialogFactory {
    /**
     * Stateless, so one shared instance serves every button and provider.
     */
    private static final MediaRouteDialogFactory sDefault =
            new MediaRouteDialogFactoryExt();

    @NonNull
    public static MediaRouteDialogFactory getDefault() {
        return sDefault;
    }

    /**
     * Both dialog types are replaced so chooser and controller alike survive a rotation.
     */
    @NonNull
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragmentExt();
    }

    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragmentExt();
    }

    //extend dialog so that it respect screen orientation. Otherwise instantly closes after
    //   orientation change in case of popup or shows chooser dialog in case of fullScreen dialog

    public static class MediaRouteControllerDialogFragmentExt
            extends MediaRouteControllerDialogFragment {
        /**
         * Empty on purpose: skipping the base handling keeps the dialog open across orientation
         * changes instead of closing it or switching to the chooser.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }
    }

    public static class MediaRouteChooserDialogFragmentExt
            extends MediaRouteChooserDialogFragment {
        /**
         * Empty on purpose, for the same reason as the controller dialog.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }
    }

}
