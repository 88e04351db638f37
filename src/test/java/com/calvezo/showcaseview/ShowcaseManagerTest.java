/*
 * Checks that ShowcaseManager shows the showcase for an id only once: after it has been shown and
 * hidden, a second show call with the same id displays nothing.
 */
package com.calvezo.showcaseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.espian.showcaseview.view.OnShowcaseEventListener;
import com.espian.showcaseview.view.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowcaseManagerTest {
    /**
     * Counts of listener calls; JUnit creates a new instance for each test, so both start at zero.
     */
    private int mShown;
    private int mHidden;

    @Test
    public void defaultShowcaseIsShownOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(activity);
        activity.setContentView(target);
        OnShowcaseEventListener listener = new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                mHidden++;
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                mShown++;
            }
        };
        ShowcaseManager manager = ShowcaseManager.getInstance();

        manager.show(7, target, activity, ShowcaseManager.EMPTY_STRING_ID, android.R.string.ok, listener);
        assertTrue(manager.isShowing(7));
        manager.hide(7);
        // Runs the main-looper work due within the next second, so the hide finishes and
        // onShowcaseViewDidHide runs before the second show call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        manager.show(7, target, activity, ShowcaseManager.EMPTY_STRING_ID, android.R.string.ok, listener);

        // One show and one hide in total prove the second show call was ignored, and isShowing
        // reports false for id 7 afterwards.
        assertEquals(1, mShown);
        assertEquals(1, mHidden);
        assertFalse(manager.isShowing(7));
    }
}
