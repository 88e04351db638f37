/*
 * Drives the app under Robolectric the way a user and the host would: it starts the main screen,
 * follows started intents into new activities, binds services, recreates screens and finds views
 * by class or text. Every activity it builds is added to one static list. close walks that list to
 * pause, stop and destroy each screen, so a test must call close when it ends. The lookup helpers
 * walk the view tree depth first and skip views that are not shown. await turns any condition into
 * a HostLoop.waitFor poll.
 */
package com.calvezo.app.activity.vod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvezo.app.HostLoop;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.api.API;
import com.calvezo.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test plumbing: runs the start command with Wi-Fi connected, follows the drawer and waits for
 * background work while the main looper runs.
 */
public final class AppRun {

    /**
     * Controllers of every activity built through start, in start order. The list is static, so it
     * is shared by every test in the JVM and stays filled until close clears it; recreate searches
     * it.
     */
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    private AppRun() {
    }

    /** Destroys the screens a test opened, newest first, so none keeps listening in the next test. */
    public static void close() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            // The calls run in the reverse of setup's create, start and resume, so each screen
            // gets the callbacks a real teardown sends.
            sStarted.get(i).pause().stop().destroy();
        }
        // Clearing stops a later test from destroying these controllers a second time or matching
        // them in recreate.
        sStarted.clear();
    }

    /**
     * setup takes the activity through create, start and resume. The controller is recorded before
     * the activity is handed out, so close still tears it down if the test fails after this point.
     */
    private static <T extends Activity> T start(ActivityController<T> controller) {
        sStarted.add(controller.setup());
        return controller.get();
    }

    /** Starts the app as its launcher does and opens a drawer item; returns the screen it opens. */
    public static Activity drawer(int drawerItem) throws Exception {
        // Called only for its effect; the returned server is not used here.
        BackendServer.shared();
        HostLoop.setWifi(true);
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // The drawer item is chosen only after API.isAvailable holds, since the main screen has
        // just been set up.
        await(API::isAvailable);
        main.selectDrawerItem(drawerItem);
        // The selection is expected to start an activity. If none was started,
        // getNextStartedActivity gives null and classOf fails with a NullPointerException.
        return next(main);
    }

    /** Has the host bind the given service for real, as Android would. */
    public static void bind(Class<? extends Service> service) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, service);
        // The service is created and onBind runs once, here. Its binder is registered for this
        // intent and component, so a later bindService with an equal intent is handed that binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), Robolectric.buildService(service, intent).create().get().onBind(intent));
    }

    /** Has the host recreate a screen this class started, as after a change it does not handle. */
    public static Activity recreate(Activity activity) {
        // Activities are compared by identity. An activity this class did not start matches no
        // controller and gets the exception below.
        for (ActivityController<?> controller : sStarted) {
            if (controller.get() == activity) {
                return controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started here: " + activity);
    }

    /** Builds and shows the activity the given one started last. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // built at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Robolectric.buildActivity(classOf(intent), intent));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is loaded by name from the intent's explicit component. An intent without
            // a component fails here with a NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first shown view of the given class under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // A matching view that is not shown is skipped. Its children are still visited, but
        // because isShown also checks ancestors, none of them can match.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth first in index order, so the result is the first match
            // in a pre-order walk.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under the root whose text contains the given text, or null. */
    public static TextView text(View root, String text) {
        // Matching is a substring test on the current text, so "Harbour" finds a view that reads
        // "Harbour Lights".
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show, then taps the nearest clickable view holding it. */
    public static void click(View root, String text) throws Exception {
        // It polls because the text often appears only after a background load.
        await(() -> text(root, text) != null);
        View view = text(root, text);
        // This climbs to the first clickable ancestor, since text in a row usually sits inside the
        // clickable row. If nothing up to the root is clickable, the walk reaches a parent that is
        // not a View and the cast throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Idles the main looper until the condition holds, as HostLoop.waitFor does. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Checked exceptions are rethrown as AssertionError, so a failing condition ends the wait
        // and fails the test instead of being retried.
        HostLoop.waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
