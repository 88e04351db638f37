package com.calvezo.app.activity;

import static com.calvezo.app.activity.RunningApp.hostReady;
import static com.calvezo.app.activity.RunningApp.startMain;
import static com.calvezo.app.activity.RunningApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.adapter.tvguide.TvGuideAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class TvGuideActivityTest {

    @Before
    public void setUp() throws Exception {
        hostReady();
    }

    private static TvGuideActivity openGuide(Intent intent) {
        TvGuideActivity guide = Robolectric.buildActivity(TvGuideActivity.class, intent).setup().get();
        waitFor(() -> adapter(guide).getCount() > 0);
        return guide;
    }

    private static StickyListHeadersListView list(TvGuideActivity guide) {
        return (StickyListHeadersListView) guide.findViewById(R.id.tv_guide_list);
    }

    private static TvGuideAdapter adapter(TvGuideActivity guide) {
        return (TvGuideAdapter) list(guide).getAdapter();
    }

    @Test
    public void channelListOpensTheGuideOfTodayWithTheProgrammeOnNowMarked() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        View row = main.findViewById(R.id.channels_list).findViewById(R.id.channels_list_item_tvguide);
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TvGuideActivity.class.getName(), intent.getComponent().getClassName());

        TvGuideActivity guide = openGuide(intent);
        TvGuideAdapter adapter = adapter(guide);
        int onNow = 0;
        String today = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list(guide).getWrappedList());
            if (item.findViewById(R.id.tv_guide_item_on_now).getVisibility() == View.VISIBLE) {
                onNow++;
                today = ((TextView) adapter.getHeaderView(i, null, list(guide))).getText().toString();
            }
        }
        assertEquals(1, onNow);
        assertEquals(new SimpleDateFormat("EEEE, d MMMM").format(new Date()), today);
    }
}
