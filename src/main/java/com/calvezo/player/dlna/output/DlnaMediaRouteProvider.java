/*
 * Publishes discovered DLNA renderers as remote, variable-volume MediaRouter routes and serves
 * their route controllers. Discovery callbacks keep mOutputDevices current, and each change posts
 * a full rebuild of the provider descriptor to the handler. A non-null discovery request resumes
 * the UPnP service and observing; a null one stops both. Each route controller forwards control
 * intents to its own request handler, polls renderer volume while selected, and converts between
 * the route scale 0 to DLNA_ROUTE_MAX_VOLUME and the renderer's 0 to 100.
 */
package com.calvezo.player.dlna.output;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteDiscoveryRequest;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.dlna.controller.command.DlnaRouteControlRequestHandler;
import com.calvezo.player.dlna.controller.discovery.DeviceDiscoveryObserver;
import com.calvezo.player.dlna.controller.main.Dlna;
import com.calvezo.player.dlna.controller.renderer.RemotePlayerStateUpdater;
import com.calvezo.player.dlna.controller.service.UpnpServiceController;
import com.calvezo.player.dlna.model.device.OutputDevice;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.output.OutputDeviceManager;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DlnaMediaRouteProvider extends MediaRouteProvider implements DeviceDiscoveryObserver {

    public static final String CATEGORY_DLNA_ROUTE = "com.calvezo.CATEGORY_DLNA_ROUTE";
    private static final int DLNA_ROUTE_MAX_VOLUME = 20;
    private static final String DLNA_RENDERER_DESCRIPTION = "DLNA renderer";

    /**
     * Copy-on-write, so publishRoutes iterates a snapshot and never throws
     * ConcurrentModificationException while devices are added or removed.
     */
    private final CopyOnWriteArrayList<OutputDevice> mOutputDevices = Lists.newCopyOnWriteArrayList();

    private final Handler mUiHandler;

    /**
     * One level shared by every route and controller, kept in 0 to DLNA_ROUTE_MAX_VOLUME; it
     * starts at the maximum until a renderer reports otherwise.
     */
    private int mCurrentVolumeLevel = DLNA_ROUTE_MAX_VOLUME;

    // -----
    // MediaRouteProvider overrides
    // -----

    public DlnaMediaRouteProvider(Context context) {
        super(context);
        // Bound to the constructing thread's Looper, so the provider must be built on a thread
        // that has one; publishRoutes runs its work there.
        mUiHandler = new Handler();
    }

    public void initialize() {
        UpnpServiceController upnpServiceController = Dlna.getInstance().getUpnpServiceController();

        upnpServiceController.resume(getContext());
        upnpServiceController.getRendererDiscovery().addObserver(this);
    }

    public void release() {
        UpnpServiceController upnpServiceController = Dlna.getInstance().getUpnpServiceController();

        upnpServiceController.getRendererDiscovery().clearObservers();
        upnpServiceController.pause();
    }

    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        super.onDiscoveryRequestChanged(request);

        // A null request means no client is discovering, so the service is paused; any non-null
        // request, whatever its selector, resumes it.
        if (request != null) {
            initialize();
        } else {
            release();
        }
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        // routeId is ignored; each call yields a new controller with its own request handler and
        // no link to a specific device.
        return new DlnaRouteController();
    }

    private void publishRoutes() {
        // Each run rebuilds every route from the list as it stands when the runnable executes, so
        // a burst of changes ends on the latest state.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaRouteProviderDescriptor.Builder mediaRouteProviderDescriptorBuilder = new MediaRouteProviderDescriptor.Builder();

                // MediaRouteDescriptor
                for (OutputDevice currentDevice: mOutputDevices) {
                    Bundle extras = new Bundle();
                    extras.putString("com.calvezo.player.output.MANUFACTURER", currentDevice.getManufacturer());
                    extras.putString("com.calvezo.player.output.MODEL_NUMBER", currentDevice.getModelNumber());

                    // The route id is the device UID, which DlnaDeviceController.deviceFromRoute
                    // matches by suffix; every route carries the same shared volume level.
                    final MediaRouteDescriptor routeDescriptor =
                            new MediaRouteDescriptor.Builder(
                                    currentDevice.getUID(),
                                    currentDevice.getFriendlyName())
                            .addControlFilters(getControlFilters())
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                            .setVolumeMax(DLNA_ROUTE_MAX_VOLUME)
                            .setVolume(mCurrentVolumeLevel)
                            .setDescription(DLNA_RENDERER_DESCRIPTION)
                            .setExtras(extras)
                            .build();
                    mediaRouteProviderDescriptorBuilder.addRoute(routeDescriptor);
                }

                // Replaces the whole descriptor, so a removed device drops out of the routes, and
                // an empty list publishes no routes.
                setDescriptor(mediaRouteProviderDescriptorBuilder.build());
            }
        });
    }

    // -----
    // DlnaMediaRouteProvider internal methods
    // -----

    private List<IntentFilter> getControlFilters() {
        IntentFilter intentFilter = new IntentFilter();

        // Only this category is declared, and it is the one DlnaOutputDeviceManagerPlugin.supports
        // checks through DlnaDeviceController.CONTROL_CATEGORY.
        intentFilter.addCategory(CATEGORY_DLNA_ROUTE);

        return Lists.newArrayList(intentFilter);
    }

    // -----
    // DeviceDiscoveryObserver
    // -----

    @Override
    public void addedDevice(UpnpDevice device) {
        if (device != null) {
            // The lock makes indexOf followed by set or add one step against removedDevice; an
            // equal device is replaced in place, keeping its position, instead of being listed
            // twice.
            synchronized (mOutputDevices) {
                final int position = mOutputDevices.indexOf(device);
                if (position >= 0) {
                    mOutputDevices.set(position, device);
                } else {
                    mOutputDevices.add(device);
                }
            }
            publishRoutes();
        }
    }

    @Override
    public void removedDevice(UpnpDevice device) {
        synchronized (mOutputDevices) {
            // Removing an unlisted or null device changes nothing, but routes are still
            // republished.
            mOutputDevices.remove(device);
        }
        publishRoutes();
    }

    public class DlnaRouteController extends RouteController {

        private DlnaRouteControlRequestHandler mControlRequestHandler;

        private RendererVolumeUpdater mRendererVolumeUpdater;

        // -----
        // RouteController overrides
        // -----

        {
            // Created per controller, so each route controller has its own request handler.
            mControlRequestHandler = new DlnaRouteControlRequestHandler();
        }

        @Override
        public boolean onControlRequest(Intent intent, MediaRouter.ControlRequestCallback controlRequestCallback) {
            mControlRequestHandler.handle(intent, controlRequestCallback);
            // Returns true for every intent, whatever its action, so each request counts as
            // handled here.
            return true;
        }

        @Override
        public void onSelect() {
            // Each selection starts a new polling updater; unselection stops the most recent one.
            startVolumeUpdater();
        }

        @Override
        public void onUnselect() {
            stopVolumeUpdater();
        }

        private void startVolumeUpdater() {
            Runnable volumeUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each poll asks the renderer for its 0 to 100 volume with a GetVolume intent;
                    // a missing VolumeLevel reads as -1 and is ignored.
                    Intent intent = new Intent();
                    intent.setAction("GetVolume");
                    onControlRequest(intent, new MediaRouter.ControlRequestCallback() {
                        @Override
                        public void onResult(Bundle data) {
                            if (data != null) {
                                int volume = data.getInt("VolumeLevel", -1);

                                if (volume != -1) {
                                    // E.g. renderer level 37 gives round(20 × 37 / 100) = 7 on the
                                    // route scale.
                                    mCurrentVolumeLevel = getAbsoluteVolumeLevel(volume);
                                    MediaRouter.RouteInfo routeInfo = OutputDeviceManager.getInstance().getSelectedRoute();
                                    if (routeInfo != null) {
                                        // Republishes only when the selected route shows a
                                        // different level, so an unchanged volume does not rebuild
                                        // the descriptor on every poll.
                                        if (routeInfo.getVolume() != mCurrentVolumeLevel) {
                                            publishRoutes();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            };
            mRendererVolumeUpdater = new RendererVolumeUpdater(volumeUpdateRunnable);
            mRendererVolumeUpdater.start();
        }

        private void stopVolumeUpdater() {
            if (mRendererVolumeUpdater != null) {
                mRendererVolumeUpdater.stop();
            }
        }

        @Override
        public void onSetVolume(int volume) {
            // Clamps first, e.g. a request of 25 becomes 20, which goes to the renderer as 100;
            // the route is republished before the renderer is told.
            mCurrentVolumeLevel = getNormalizedVolumeLevel(volume);
            publishRoutes();
            setRemoteVolume(getRelativeVolumeLevel(mCurrentVolumeLevel));
        }

        @Override
        public void onUpdateVolume(int delta) {
            // The delta is applied to the shared level and clamped, e.g. 7 with delta -3 gives 4,
            // sent as 20 on the renderer's scale.
            mCurrentVolumeLevel = getNormalizedVolumeLevel(mCurrentVolumeLevel + delta);
            publishRoutes();
            setRemoteVolume(getRelativeVolumeLevel(mCurrentVolumeLevel));
        }

        // -----
        // Private methods
        // -----

        private void setRemoteVolume(final int volume) {
            Intent setVolumeIntent = new Intent();
            setVolumeIntent.setAction("SetVolume");

            setVolumeIntent.putExtra("VolumeLevel", volume);

            // No callback is passed, so the SetVolume result is not observed here.
            onControlRequest(setVolumeIntent, null);
        }

        /**
         * Converts an absolute volume value to one in interval {@code 0...100}
         *
         * @param volume
         *        an absolute value
         * @return value in interval {@code 0...100}
         */
        private int getRelativeVolumeLevel(final int volume) {
            // Input is clamped before scaling, so anything outside the route range maps to 0 or
            // 100; e.g. 7 gives round(100 × 7 / 20) = 35.
            double volumeDualPrecision = getNormalizedVolumeLevel(volume);
            return (int) Math.round(100.0 * volumeDualPrecision / DLNA_ROUTE_MAX_VOLUME);
        }

        /**
         * Converts a volume value in interval {@code 0...100} to an absolute one
         *
         * @param volume
         *        a relative value
         * @return value in interval {@code 0...}{@link #DLNA_ROUTE_MAX_VOLUME}
         */
        private int getAbsoluteVolumeLevel(final int volume) {
            double volumeDualPrecision = volume;
            // Rounds before clamping, e.g. 150 gives 30 and then 20, and 2 gives round(0.4) = 0.
            double absoluteVolumeRaw = Math.round(DLNA_ROUTE_MAX_VOLUME * volumeDualPrecision / 100);
            return getNormalizedVolumeLevel((int) absoluteVolumeRaw);
        }

        /**
         * @param volume
         *        a value to normalize
         *
         * @return value in interval between {@code 0} and {@link #DLNA_ROUTE_MAX_VOLUME}
         */
        private int getNormalizedVolumeLevel(final int volume) {
            // Negative values become 0 and values above DLNA_ROUTE_MAX_VOLUME become that maximum;
            // both bounds are inclusive.
            return Math.max(Math.min(volume, DLNA_ROUTE_MAX_VOLUME), 0);
        }

        private class RendererVolumeUpdater extends RemotePlayerStateUpdater {
            private RendererVolumeUpdater(Runnable updateRunnable) {
                super(updateRunnable);
            }
            @Override
            protected boolean isReady() {
                return true;
            }
        };
    }
}
