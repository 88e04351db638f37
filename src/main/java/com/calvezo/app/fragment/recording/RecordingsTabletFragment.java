/*
 * Shows recordings on a tablet with the list and the player as child fragments in two panes of one
 * layout, and the screen locked to sensor landscape. Tapping a playable recording opens it in the
 * player pane while the list stays visible. Entering fullscreen hides the list pane, and leaving
 * fullscreen shows it again. On first creation the child fragments are built and added; after
 * recreation the restored ones are looked up by their container IDs.
 */
package com.calvezo.app.fragment.recording;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.source.factory.RecordingDataSourceFactory;
import com.calvezo.app.statistics.event.MediaEvent;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

public final class RecordingsTabletFragment extends AbstractRecordingsFragment {

    private static final String TAG = Log.makeLogTag(RecordingsTabletFragment.class);

    /**
     * The list's container view, kept only so fullscreen changes can hide or show it.
     */
    private View mRecordingsListLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state the child fragments are created and added. Otherwise the child
        // fragment manager already restored them, so they are found by container ID, and the click
        // and delete listeners are set again because they are plain object references held by the
        // old instances.
        if (savedInstanceState == null) {
            setupNestedFragments();
        } else {
            mRecordingsListFragment = (RecordingsListFragment) getChildFragmentManager().findFragmentById(R.id.recordings_list_layout);
            mVideoPlayerFragment = (VideoPlayerFragment) getChildFragmentManager().findFragmentById(R.id.player_layout);
            mRecordingsListFragment.setItemClickListener(new RecordingClickListener());
            mRecordingsListFragment.setRecordingDeletedListener(new ActiveRecordingDeletedListener());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tablet layout always locks the activity to sensor landscape, whichever pane is in
        // use.
        getActivityUiController().applyOrientationLock(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recordings, container, false);

        mRecordingsListLayout = view.findViewById(R.id.recordings_list_layout);

        return view;
    }

    /**
     * Adds the list to recordings_list_layout and the player to player_layout in a single
     * transaction, so both are committed together.
     */
    private void setupNestedFragments() {
        mRecordingsListFragment = new RecordingsListFragment();
        mRecordingsListFragment.setArguments(getArguments());

        mVideoPlayerFragment = new VideoPlayerFragment();

        mRecordingsListFragment.setItemClickListener(new RecordingClickListener());
        mRecordingsListFragment.setRecordingDeletedListener(new ActiveRecordingDeletedListener());

        getChildFragmentManager().beginTransaction()
                .add(R.id.recordings_list_layout, mRecordingsListFragment)
                .add(R.id.player_layout, mVideoPlayerFragment)
                .commit();
    }

    /**
     * Returns true only when it takes the player out of fullscreen; otherwise it returns false so
     * the caller handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;

        if ((mVideoPlayerFragment != null) && (mVideoPlayerFragment.isFullscreen())) {
            mVideoPlayerFragment.setFullscreen(false);
            handled = true;
        }

        return handled;
    }

    private class RecordingClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            Recording recording;

            // Position 0 is ignored; an unrecorded or deleted recording only shows a short toast
            // (duration 0 is Toast.LENGTH_SHORT).
            if (position != 0) {
                recording = mRecordingsListFragment.getRecordingByListItemPosition(position);

                if(recording != null && !recording.getStatus().equals(Recording.Status.RECORDED)) {
                    // Show a toast message here.
                    Toast.makeText(getActivity(), R.string.recordings_notrecorded, 0).show();
                } else {
                    if(recording != null && recording.isDeleted()) {
                        Toast.makeText(getActivity(), R.string.recordings_deleted, 0).show();
                    } else {
                        RecordingDataSourceFactory factory = new RecordingDataSourceFactory();
                        DataSource recordingsDataSource = factory.create(recording);

                        // open selected recording
                        try {
                            // Unlike on the phone, the player opens in its own pane without
                            // switching pages or going fullscreen. If open throws
                            // IllegalArgumentException, the analytics call and the RecordingOpen
                            // event are skipped.
                            mVideoPlayerFragment.open(recordingsDataSource);

                            if (recording != null) {
                                googleSendShowRecording(recording.getId());
                            }

                            EventBus.getDefault().post(new MediaEvent.MediaOpen.RecordingOpen(recording));
                        } catch (IllegalArgumentException e) {
                            Log.w(TAG, "Cannot find any valid video streams.", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        super.onEventMainThread(event);

        // GONE rather than INVISIBLE, so the hidden list pane takes up no space in fullscreen.
        int visibility = event.isFullscreen() ? View.GONE : View.VISIBLE;
        mRecordingsListLayout.setVisibility(visibility);
    }
}
