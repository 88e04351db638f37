/*
 * Checks where PieChart.animateXY leaves the chart's phases: a reverse animation ends with both
 * phases at 0, and a straight one ends with phaseY at 1.
 */
package com.calvezo.app.charting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PieChartTest {

    @Test
    public void reverseAnimationEmptiesTheChartAndStraightFillsIt() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());

        chart.animateXY(300, 500, PieChart.ANIMATION_DIRECTION_REVERSE);
        // One second is longer than the longer 500 ms duration, so both animations have finished
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, chart.getPhaseX(), 0f);
        assertEquals(0f, chart.getPhaseY(), 0f);

        chart.animateXY(300, 500, PieChart.ANIMATION_DIRECTION_STRAIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only phaseY is checked after the straight run.
        assertEquals(1f, chart.getPhaseY(), 0f);
    }
}
