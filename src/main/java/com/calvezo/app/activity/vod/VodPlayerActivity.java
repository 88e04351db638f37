/*
 * Hosts a VideoTheaterFragment in its own activity. On first creation it builds the fragment from
 * the launching intent's extras and adds it under the fragment's TAG. Back presses go to that
 * fragment first, and the default handling runs only when the fragment is absent or returns false.
 */
package com.calvezo.app.activity.vod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.calvezo.app.R;
import com.calvezo.app.fragment.vod.VideoTheaterFragment;
import com.calvezo.util.Log;

/**
 * It's just a wrapper for {@link com.calvezo.app.fragment.vod.VideoTheaterFragment}
 * to run it in its own VodActivity.
 */
public class VodPlayerActivity extends VodActivity {

    private static final String TAG = Log.makeLogTag(VodPlayerActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        setSupportActionBar((Toolbar) findViewById(R.id.actionBar));

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would create a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Without extras there is nothing to build the fragment from, so the activity logs an
            // error and closes at once.
            if (intent != null && intent.getExtras() != null) {
                VideoTheaterFragment fragment = VideoTheaterFragment.create(this, intent.getExtras());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_layout, fragment, VideoTheaterFragment.TAG)
                        .commit();
            } else {
                Log.e(TAG, "You need to open this activity using intent containing bundle.");
                finish();
            }
        }
    }

    @Override
    protected boolean isDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        VideoTheaterFragment fragment =
                (VideoTheaterFragment) getSupportFragmentManager().findFragmentByTag(VideoTheaterFragment.TAG);
        // The lookup uses the same tag as the add above, so a restored fragment is found too.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
