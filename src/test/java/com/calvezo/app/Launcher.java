/*
 * Test entry point that launches the app as a device would and prints what its screen shows.
 * launch starts the shared backend, fixes media info and Wi-Fi, builds MainActivity from the
 * package's launcher intent with an optional view link, then settles until loading ends or a
 * dialog opens. settle keeps the main looper and drawing going for a wall-clock budget, and
 * describe walks the visible view tree into text.
 */
package com.calvezo.app;


import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.calvezo.app.activity.MainActivity;
import com.calvezo.backend.BackendServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command: starts the stand-in backend, then the app from its launcher as the system
 * does (the Application, then the launcher intent, with -Dlink=calvezo://... as its data), and
 * prints what the screen shows once it settles. `mvn -q test -Dtest=Launcher [-Dlink=...]`
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The link comes from the link system property; when it is absent the plain launcher
        // intent is used.
        Activity activity = launch(System.getProperty("link"), true);
        System.out.println(describe(activity));
    }

    /** The host's part: Wi-Fi on or off, as the connectivity broadcast tells the app. */
    public static void connectWifi(boolean on) {
        HostLoop.setWifi(on);
        // A condition that never holds makes settle use its whole 50 ms, giving receivers time to
        // act on the broadcast.
        settle(() -> false, 50);
    }

    /** Starts the backend and does the host's part, then the launcher intent, with a link as data. */
    public static MainActivity launch(String link, boolean wifi) throws java.io.IOException {
        BackendServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        // Streams of the backend play as one-minute media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        connectWifi(wifi);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Stored before settling, so settle draws this activity's window while it waits.
        sScreen = activity;
        // Up to 10 s for loading to end or a dialog to appear, then 300 ms more for animations and
        // late posts.
        settle(() -> !activity.isLoadingScreen() || ShadowDialog.getLatestDialog() != null, 10000);
        settle(() -> false, 300);
        return activity;
    }

    /**
     * Shared by all calls; settle draws nothing until a launch has set it.
     */
    private static Activity sScreen;

    /**
     * Runs the main looper and draws the screen (views animate as they draw) until done or the
     * time is up, while background calls finish.
     */
    public static void settle(BooleanSupplier done, long millis) {
        long wallEnd = System.currentTimeMillis() + millis;
        // Bounded by both the condition and the wall clock; unlike HostLoop.waitFor it returns
        // without failing when time runs out.
        while (!done.getAsBoolean() && System.currentTimeMillis() < wallEnd) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (sScreen != null) {
                // A 1×1 bitmap is enough: each view's draw pass runs, moving its animations on,
                // and the pixels are thrown away.
                sScreen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
    }

    /** The toolbar title, visible texts, list rows and open dialog of the screen. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\nTitle: ");
        Toolbar toolbar = activity.findViewById(R.id.actionBar);
        // Falls back to the activity title when no toolbar has that id.
        out.append(toolbar != null ? toolbar.getTitle() : activity.getTitle());
        texts(activity.getWindow().getDecorView(), out, "\n  ");
        // The playing title is added only when the player fragment has a data source.
        if (activity instanceof MainActivity && ((MainActivity) activity).getPlayerFragment().getDataSource() != null) {
            out.append("\nPlaying: ").append(((MainActivity) activity).getPlayerFragment().getDataSource().getMetadata().getTitle());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so isShowing filters it out.
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out.append("\nDialog:"), "\n  ");
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out, String sep) {
        // An invisible or gone view ends the walk, skipping its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Lists are read through their adapter, building each row with no recycled view, so rows
        // off the screen are listed too; each row's texts follow a Row: marker, joined by spaces.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter rows = ((AbsListView) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                texts(rows.getView(i, null, (ViewGroup) view), out.append("\n  Row:"), " ");
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The checks run in order: a list matches before TextView or ViewGroup, a TextView
            // with text ends the descent, and an empty TextView adds nothing.
            out.append(sep).append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children with gravity 0 are the drawer's content and always walked; the others
                // count only while isDrawerVisible.
                View child = ((ViewGroup) view).getChildAt(i);
                // A closed drawer is off the screen.
                if (!(view instanceof DrawerLayout) || ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == 0
                        || ((DrawerLayout) view).isDrawerVisible(child)) {
                    texts(child, out, sep);
                }
            }
        }
    }
}
