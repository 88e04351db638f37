/*
 * Base for screens that pair a video player with a recordings list and connect both to app-wide
 * events. It is registered on the default EventBus from onCreate to onDestroy. Between onStart and
 * onStop it also listens to the player and runs a LastWatchedMediaInfoListener on it.
 * mVideoPlayerFragment and mRecordingsListFragment are not assigned here, and every use of them is
 * null-checked. Events close playback and refresh the list when authorization changes, refresh
 * after storage permission is granted, and switch status bar colour and drawer lock for
 * fullscreen. ActiveRecordingDeletedListener closes the player when the deleted recording is the
 * one playing.
 */
package com.calvezo.app.fragment.recording;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvezo.app.R;
import com.calvezo.app.activity.helper.ActivityUiController;
import com.calvezo.app.adapter.recording.RecordingsAdapter;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.permissions.DownloadsTestAndFix;
import com.calvezo.app.permissions.PermissionRequestEvent;
import com.calvezo.app.statistics.lastwatched.LastWatchedMediaInfoListener;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

public abstract class AbstractRecordingsFragment extends Fragment
                                                 implements ApiEventListener.AuthorizationChanged,
                                                            OverlayControllerEventListener.FullscreenChanged {

    /**
     * Created once the activity exists; the fullscreen handler uses it directly.
     */
    private ActivityUiController mActivityUiController;
    protected VideoPlayerFragment mVideoPlayerFragment;
    protected RecordingsListFragment mRecordingsListFragment;
    private LastWatchedMediaInfoListener mLastWatchedMediaInfoListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivityUiController = new ActivityUiController(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps events arriving even while
        // the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners attach only if the player is already set at this point; a player assigned
        // later is not listened to until the next onStart.
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.addListener(this);
            // Records the recording opened in this player as last watched when it stops.
            mLastWatchedMediaInfoListener = new LastWatchedMediaInfoListener(mVideoPlayerFragment);
            mLastWatchedMediaInfoListener.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.removeListener(this);
        }
        if (mLastWatchedMediaInfoListener != null) {
            mLastWatchedMediaInfoListener.stop();
            // Dropped so that each onStart creates a fresh listener for the current player.
            mLastWatchedMediaInfoListener = null;
        }
        super.onStop();
    }

    /**
     * Tracking failures are logged and swallowed; the event value is always 0.
     */
    protected void googleSendShowRecording(String id) {
        try {
            EasyTracker.getTracker().trackEvent("Show dvr", id, "Dvr: " + id, 0);
        } catch (Exception e) {
            Log.d("googleSendShowDvr: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Grants for other permissions, and any denial, are ignored.
     */
    public void onEventMainThread(PermissionRequestEvent event) {
        // only a granted storage access is handled here
        if (event.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (event.isGranted()) {
                Log.d("WRITE_EXTERNAL_STORAGE permission granted...");
                // Broken downloads are checked before the list refreshes, so the refreshed list
                // reflects the check.
                DownloadsTestAndFix.checkBrokenDownloads();
                if (mRecordingsListFragment != null) {
                    mRecordingsListFragment.onRefresh();
                }
            }
        }
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        // Black while fullscreen, the theme's dark primary colour otherwise; the drawer is locked
        // exactly while fullscreen.
        int color = event.isFullscreen() ? Color.BLACK : getResources().getColor(R.color.theme_primary_dark);
        mActivityUiController.applyStatusBarColor(color);
        mActivityUiController.lockDrawer(event.isFullscreen());
    }

    @Override
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        // Authorization changed...
        // Stop active playback
        if (mVideoPlayerFragment != null) {
            // Playback is closed before the list refreshes.
            mVideoPlayerFragment.close();
        }
        // Refresh data
        if (mRecordingsListFragment != null) {
            mRecordingsListFragment.onRefresh();
        }
    }

    public abstract boolean onBackPressed();

    /**
     * Package-private accessor; it returns null before onActivityCreated has run.
     */
    ActivityUiController getActivityUiController() {
        return mActivityUiController;
    }

    /**
     * Closes the player only if playback is prepared and its stream URL equals either the deleted
     * recording's stream URL or its download path. For example, a downloaded recording playing
     * from its local path is closed when that recording is deleted, while deleting a different
     * recording leaves playback running.
     */
    class ActiveRecordingDeletedListener implements RecordingsAdapter.RecordingDeletedListener {
        @Override
        public void onRecordingDeleted(Recording recording) {
            if (recording != null) {
                if (mVideoPlayerFragment != null) {
                    if (mVideoPlayerFragment.getPlaybackState().isPrepared()) {
                        if ((mVideoPlayerFragment.getDataSource() != null) &&
                            (mVideoPlayerFragment.getDataSource().getStream() != null)) {

                            DataSource dataSource = mVideoPlayerFragment.getDataSource();
                            String dataSourceUrl = dataSource.getStream().getUrl();
                            String recordingStreamUrl = recording.getStreamUrl();
                            String recordingFileUri = recording.getDownloadPath();

                            // A null stream URL matches nothing, so playback continues.
                            if (dataSourceUrl != null) {
                                if (dataSourceUrl.equals(recordingStreamUrl) ||
                                    dataSourceUrl.equals(recordingFileUri)) {
                                    mVideoPlayerFragment.close();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
