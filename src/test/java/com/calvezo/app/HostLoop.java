/*
 * Test helpers that play the device's and host's part around the app under Robolectric: reaching
 * the shared backend, switching Wi-Fi, binding the UPnP service, launching MainActivity and
 * clearing singletons between tests. waitFor keeps the main looper running in 16 ms steps while
 * other threads work, and offMain runs API calls on their own thread under that loop. A test calls
 * start, or backend, app and setWifi in that order, before its work and end afterwards.
 */
package com.calvezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import androidx.test.platform.app.InstrumentationRegistry;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.ad.mediation.PresageWrapper;
import com.calvezo.app.activity.helper.ChannelHelper;
import com.calvezo.app.fcm.FirebaseManager;
import com.calvezo.backend.BackendServer;
import com.calvezo.player.dlna.controller.service.AndroidUpnpServiceImplExt;
import com.calvezo.showcaseview.ShowcaseManager;
import com.google.firebase.FirebaseApp;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part in the tests: the backend, the network and a loop that lets the app work.
 */
public final class HostLoop {

    private HostLoop() {
    }

    public static BackendServer backend() {
        // other test runs on this machine may hold the port for a while
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return BackendServer.shared();
            } catch (Exception e) {
                assertTrue(e.toString(), System.currentTimeMillis() < end);
                sleep(500);
            }
        }
    }

    /** Connects (or drops) Wi-Fi and tells the app. */
    public static void setWifi(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping passes null, so both the Wi-Fi slot and the active network read as absent.
        NetworkInfo wifi = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // Receivers re-read the manager when the broadcast arrives, so the shadow state must be
        // set first; idle then delivers it on the main looper.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * The app, created here (tests run with a lazy application) once the UPnP service it binds at
     * start is there to bind, as on a device.
     */
    public static Context app() {
        AndroidUpnpServiceImplExt upnp = new AndroidUpnpServiceImplExt();
        // Registers the service's binder under the app's component name, so a bindService from the
        // app connects to this instance.
        ReflectionHelpers.callInstanceMethod(shadowOf(InstrumentationRegistry.getInstrumentation()),
                "setComponentNameAndServiceForBindService",
                ClassParameter.from(ComponentName.class, new ComponentName("com.calvezo.app", AndroidUpnpServiceImplExt.class.getName())),
                ClassParameter.from(IBinder.class, upnp.onBind(null)));
        upnp.onCreate();
        // With a lazy application this call is what creates it, so it has to come after the
        // binding is registered.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher on Wi-Fi and waits for its channel list. */
    public static MainActivity start() {
        backend();
        app();
        setWifi(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once the loading screen is gone, or fails after the 20 s default.
        waitFor(() -> !activity.isLoadingScreen());
        return activity;
    }

    /**
     * The app's process ends: the next test starts a fresh one, without the singletons this one
     * left (tests share a JVM).
     */
    public static void end() {
        // Each name must match the private static field in its class, or setStaticField throws.
        ReflectionHelpers.setStaticField(ShowcaseManager.class, "mInstance", null);
        ChannelHelper.resetAdapter();
        ReflectionHelpers.setStaticField(FirebaseManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(FirebaseApp.class, "sDefault", null);
        ReflectionHelpers.setStaticField(PresageWrapper.class, "sInstance", null);
    }

    /**
     * The system's part: runs each service of the class that the app started since the last look,
     * and tells how many ran (other started services are passed over).
     */
    public static int runStartedServices(Class<? extends Service> service) {
        int ran = 0;
        // getNextStartedService removes each intent as it is read, so every start runs once and
        // intents for other classes are used up as well; the loop ends when the queue is empty.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && service.getName().equals(started.getComponent().getClassName())) {
                // Every run builds a new service instance and delivers the intent with flags 0 and
                // start id 1.
                Robolectric.buildService(service, started).create().startCommand(0, 1);
                ran++;
            }
        }
        return ran;
    }

    /** Registers and signs in a new viewer, as the login screen's command does. */
    public static void logIn() throws Exception {
        // nanoTime makes each address differ from earlier calls, so repeated runs against the
        // shared backend register new viewers.
        String email = "viewer" + System.nanoTime() + "@example.com";
        API api = API.getInstance();
        // Only register runs on the other thread; setUser then runs on the test thread with its
        // result.
        api.setUser(offMain(() -> api.register(email, "secret")));
    }

    /** Records the first programme of the channel's guide, one already past, for the signed-in viewer. */
    public static void recordPastProgramme(int channelId) throws Exception {
        // get(0) takes the first programme of the low-quality channel data; an empty guide fails
        // here.
        Programme past = offMain(() -> API.getInstance().getChannel(channelId, "low")).getTvGuide().get(0);
        // Dividing by 1000 turns the start time from milliseconds into seconds.
        offMain(() -> API.getInstance().addToDvr(channelId, past.getId(), past.getStartTime().getTime() / 1000));
    }

    public static <T> T offMain(Callable<T> call) throws Exception {
        // The callable runs on its own thread while waitFor keeps the main looper turning, so a
        // call that waits on the main thread can finish; get rethrows a failure wrapped in
        // ExecutionException, and a call over 20 s fails the test.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(call);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }

    public static void idle() {
        // Runs the main looper tasks due within the next 16 ms, moving its clock on by that much,
        // about one frame.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper and the app's threads work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20_000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // A condition that already holds returns at once, without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being lost.
            throw new AssertionError(e);
        }
    }
}
