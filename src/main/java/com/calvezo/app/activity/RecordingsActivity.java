/*
 * Hosts the recordings screen by choosing a tablet or phone fragment, passing it the recording id
 * from the launch extras and giving it the first chance to handle back presses. Storage write
 * permission is requested on create, and the broken-downloads check runs on each resume once that
 * permission is granted. Tablets are locked to landscape.
 */
package com.calvezo.app.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.calvezo.app.R;
import com.calvezo.app.fragment.recording.AbstractRecordingsFragment;
import com.calvezo.app.fragment.recording.RecordingsPhoneFragment;
import com.calvezo.app.fragment.recording.RecordingsTabletFragment;
import com.calvezo.app.permissions.DownloadsTestAndFix;
import com.calvezo.app.permissions.PermissionsUtils;
import com.calvezo.util.AndroidUtils;

public class RecordingsActivity extends DrawerActivity {

  public static final String KEY_RECORDING_ID = "recording_id";
  private AbstractRecordingsFragment mRecordingsFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recordings);

    Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
    setSupportActionBar(toolbar);

    boolean isTablet = AndroidUtils.isTabletDevice(this);
    // A new fragment is built and installed on every onCreate, including recreation with saved
    // state, since savedInstanceState is not checked.
    mRecordingsFragment = isTablet ? new RecordingsTabletFragment() : new RecordingsPhoneFragment();

    Bundle args = new Bundle(1);
    // The fragment always receives a non-null string, which is empty when there are no extras or
    // no id key.
    args.putString(KEY_RECORDING_ID, getPredefinedRecordingId());
    mRecordingsFragment.setArguments(args);

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.recordings_fragment, mRecordingsFragment)
        .commit();

    if (isTablet) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    if (!PermissionsUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      // The request is asynchronous, so on a first launch without permission onResume skips the
      // downloads check until a later resume after the grant.
      PermissionsUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (PermissionsUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      DownloadsTestAndFix.checkBrokenDownloads();
    }
  }

  @Override
  public void onBackPressed() {
    // The fragment returns true when it has consumed the press, for example by closing its own
    // view; otherwise the activity's default back handling runs.
    if (!mRecordingsFragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  protected boolean isMediaRouteButtonEnabled() {
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // The refresh item is added only when the drawer is closed and the device is a Calvezo-branded
    // set-top box. The method returns true even when nothing was added.
    if (!isDrawerOpen() && AndroidUtils.isCalvezoBrandedStb()) {
      getMenuInflater().inflate(R.menu.menu_refresh, menu);
    }
    return true;
  }

  private String getPredefinedRecordingId() {
    Bundle extras = getIntent().getExtras();
    return extras != null ? extras.getString(KEY_RECORDING_ID, "") : "";
  }

  @Override
  public int getDefaultSelectedItem() {
    // Marks the recordings entry as the one highlighted in the navigation drawer.
    return R.id.drawer_item_recordings;
  }

}
