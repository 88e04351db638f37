/*
 * Tests OutputDeviceManager's route handling with one plugin whose TestProvider publishes a remote
 * route named "Living room" while a discovery request is active. The setup registers the plugin
 * and then connects the manager. The tests select the route through the manager's MediaRouter and
 * check what reaches the plugin controller's callback and the provider's route controller. Each
 * test disconnects afterwards.
 */
package com.calvezo.player.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteDiscoveryRequest;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.source.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Drives the output device manager through the MediaRouter stand-in with a plugin whose provider
 * publishes one remote route while discovery is requested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutputDeviceManagerTest {

    private static final String CATEGORY = "com.calvezo.test.CATEGORY_ROUTE";

    private final OutputDeviceManager mManager = OutputDeviceManager.getInstance();
    /**
     * Routes passed to the plugin controller's onRouteSelected, in order.
     */
    private final List<MediaRouter.RouteInfo> mSelectedByPlugin = new ArrayList<>();
    /**
     * Names of the route controller calls the provider received, "select" and "unselect".
     */
    private final List<String> mProviderCalls = new ArrayList<>();
    private TestProvider mProvider;

    @Before
    public void connect() {
        Context context = RuntimeEnvironment.getApplication();
        mProvider = new TestProvider(context);
        // An anonymous subclass with an empty body, so apart from the callback set on the next
        // line only the base class's behaviour is used.
        final AbstractOutputDeviceController controller = new AbstractOutputDeviceController() {
        };
        controller.setMediaRouterCallback(new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                mSelectedByPlugin.add(route);
            }
        });
        mManager.addPlugin(new OutputDeviceManagerPlugin() {
            public String getControlCategory() {
                return CATEGORY;
            }

            public MediaRouteProvider getMediaRouteProvider() {
                return mProvider;
            }

            public OutputDeviceController getOutputDeviceController() {
                return controller;
            }

            public PlayerFactory getPlayerFactory(Context c, EventBus eventBus, DataSource dataSource) {
                return null;
            }

            // A route is supported only when one of its control filters has CATEGORY, and
            // TestProvider's route always has one.
            public boolean supports(Context c, DataSource dataSource, MediaRouter.RouteInfo route) {
                return route.supportsControlCategory(CATEGORY);
            }
        });
        // Connects after the plugin is added; the tests expect the provider's route to be listed
        // as soon as connect returns, without any waiting.
        mManager.connect(context);
    }

    @After
    public void disconnect() {
        mManager.disconnect();
    }

    @Test
    public void providerRouteAppearsAndIsSelected() {
        List<MediaRouter.RouteInfo> routes = mManager.getRemoteRoutes();
        assertEquals(1, routes.size());
        MediaRouter.RouteInfo route = routes.get(0);
        assertEquals("Living room", route.getName());

        // The route is selected through the MediaRouter, not the manager, so the assertions show
        // the manager and the plugin learning of the selection through callbacks.
        mManager.getMediaRouter().selectRoute(route);

        assertSame(route, mManager.getSelectedRoute());
        assertEquals(Collections.singletonList(route), mSelectedByPlugin);
        assertTrue(mProviderCalls.contains("select"));

        // The route's maximum volume is 20, so 7 is in range; if the change reaches the route
        // controller, onSetVolume stores it and republishes the descriptor with that level.
        Volume volume = new Volume(route);
        volume.setValue(7);
        mManager.setVolume(volume);
        assertEquals(7, mManager.getVolume().getValue());
    }

    @Test
    public void selectedRouteThatDisappearsFallsBackToTheDevice() {
        MediaRouter.RouteInfo route = mManager.getRemoteRoutes().get(0);
        mManager.getMediaRouter().selectRoute(route);

        // Republishing without the route removes it while it is selected; the assertions expect no
        // remote routes, the device's default route as the selected one, and an onUnselect call on
        // the provider's controller.
        mProvider.publish(false);

        assertTrue(mManager.getRemoteRoutes().isEmpty());
        assertTrue(mManager.getSelectedRoute().isDefault());
        assertTrue(mProviderCalls.contains("unselect"));
    }

    private class TestProvider extends MediaRouteProvider {
        /**
         * The level put in every published descriptor; it starts at 10 out of a maximum of 20 and
         * is changed by onSetVolume.
         */
        private int mVolume = 10;

        TestProvider(Context context) {
            super(context);
        }

        @Override
        public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
            // A null request means discovery is no longer requested, so the route is withdrawn;
            // any non-null request publishes it, whatever its selector.
            publish(request != null);
        }

        void publish(boolean withRoute) {
            MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
            if (withRoute) {
                IntentFilter filter = new IntentFilter();
                filter.addCategory(CATEGORY);
                builder.addRoute(new MediaRouteDescriptor.Builder("tv-1", "Living room")
                        .addControlFilters(Collections.singletonList(filter))
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                        .setVolumeMax(20)
                        .setVolume(mVolume)
                        .build());
            }
            // setDescriptor replaces the whole descriptor, so publishing without the route removes
            // "tv-1" from the router.
            setDescriptor(builder.build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            // Each route id gets a new controller, but every controller writes to the test's
            // shared mProviderCalls.
            return new RouteController() {
                @Override
                public void onSelect() {
                    mProviderCalls.add("select");
                }

                @Override
                public void onUnselect() {
                    mProviderCalls.add("unselect");
                }

                @Override
                public void onSetVolume(int volume) {
                    mVolume = volume;
                    // Republishing is what carries the new level to the route; changing mVolume
                    // alone would not reach the router.
                    publish(true);
                }
            };
        }
    }
}
