/*
 * Shows recordings on a phone as a two-page pager, a list page and a video player page, with
 * swiping turned off so only code changes the page. Tapping a playable recording switches to the
 * player page, opens the recording and enters fullscreen. Leaving fullscreen stops playback and
 * returns to the list. Each page change sets the activity's orientation lock, and the lock is
 * revoked when the fragment is destroyed.
 */
package com.calvezo.app.fragment.recording;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calvezo.app.R;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.source.factory.RecordingDataSourceFactory;
import com.calvezo.app.statistics.event.MediaEvent;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.Controller;
import com.calvezo.player.controller.ControllerObserver;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;
import com.calvezo.view.CustomViewPager;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class RecordingsPhoneFragment extends AbstractRecordingsFragment {

    private static final String TAG = Log.makeLogTag(RecordingsPhoneFragment.class);

    /**
     * Created in onCreateView and also returned as the fragment's root view; listeners check it
     * for null because events can arrive when no view exists.
     */
    private CustomViewPager mFragmentPager;
    /**
     * Holds the pages in a fixed order, and every page switch looks up its index here by fragment
     * identity.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentPager = (CustomViewPager)inflater.inflate(R.layout.fragment_recordings, container, false);
        mFragmentPager.setRetainInstanceEnabled(false);
        // With user paging off, the page changes only through the setCurrentItem calls in this
        // class.
        mFragmentPager.setUserPagingEnabled(false);
        mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        mFragmentPager.setAdapter(mFragmentPagerAdapter);
        // The fragments are added after setAdapter so the pager is told about them through
        // notifyDataSetChanged.
        mFragmentPagerAdapter.add(createNestedFragments());
        mFragmentPager.addOnPageChangeListener(new FragmentSwitchListener());

        ViewCompat.setOnApplyWindowInsetsListener(mFragmentPager, new WindowInsetsApplyListener(mFragmentPager));
        return mFragmentPager;
    }

    @Override
    public void onDestroy() {
        // Releases the lock applied on page changes before the fragment goes away, so the activity
        // is not left stuck in landscape.
        getActivityUiController().revokeOrientationLock();
        super.onDestroy();
    }

    /**
     * Builds the list and player fragments and wires their listeners; array order sets page order,
     * so the list is page 0 and the player is page 1.
     */
    private Fragment[] createNestedFragments() {
        mRecordingsListFragment = new RecordingsListFragment();
        // The list receives this fragment's own arguments unchanged.
        mRecordingsListFragment.setArguments(getArguments());

        mVideoPlayerFragment = new VideoPlayerFragment();
        mVideoPlayerFragment.setControllerObserver(new PlayerControllerObserver());

        mRecordingsListFragment.setItemClickListener(new RecordingClickListener());
        mRecordingsListFragment.setRecordingDeletedListener(new ActiveRecordingDeletedListener());

        return new Fragment[] {
                mRecordingsListFragment,
                mVideoPlayerFragment
        };
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        super.onEventMainThread(event);
        if (!event.isFullscreen()) {
            // left fullscreen mode, so stop playback and go back to the list
            mVideoPlayerFragment.stopPlayback();
            if (mFragmentPager != null) {
                // Passing false jumps straight to the list page without a scroll animation.
                mFragmentPager.setCurrentItem(mFragmentPagerAdapter.getPosition(mRecordingsListFragment), false);
            }
        }
    }

    /**
     * Returns true only when it takes the player out of fullscreen; in every other case it returns
     * false and leaves the back press to the caller.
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

    /**
     * Resets the player's overlay controller, if one is attached, so it starts fresh for the next
     * recording.
     */
    private void resetOverlay() {
        OverlayController overlayController = (OverlayController)mVideoPlayerFragment.getController(OverlayController.class);
        if (overlayController != null)
            overlayController.reset();
    }

    private class FragmentSwitchListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Selecting the list page restores the cached requested orientation, and any other page
         * locks to sensor landscape. For example, with the list at index 0, selecting index 1
         * applies SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
         */
        @Override
        public void onPageSelected(int position) {
            final int landscapeLock = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

            int recordingsListPageNumber = mFragmentPagerAdapter.getPosition(mRecordingsListFragment);
            int orientation = (position == recordingsListPageNumber) ? getActivityUiController().getCachedRequestedOrientation() : landscapeLock;

            getActivityUiController().applyOrientationLock(orientation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class RecordingClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            Recording recording;

            // Position 0 is ignored and nothing happens for it.
            if (position != 0) {
                recording = mRecordingsListFragment.getRecordingByListItemPosition(position);

                // A recording whose status is not RECORDED only gets a short snackbar (duration -1
                // is Snackbar.LENGTH_SHORT), and a deleted one gets a different message.
                if(recording != null && !recording.getStatus().equals(Recording.Status.RECORDED)) {
                    // Show a snackbar message here.
                    Snackbar.make(getView(), R.string.recordings_notrecorded, -1).show();
                } else {
                    if(recording != null && recording.isDeleted()) {
                        Snackbar.make(getView(), R.string.recordings_deleted, -1).show();
                    } else {
                        RecordingDataSourceFactory factory = new RecordingDataSourceFactory();
                        DataSource recordingsDataSource = factory.create(recording);

                        // The order is reset overlay, show player page, open, then go fullscreen.
                        // If open throws IllegalArgumentException, the pager stays on the player
                        // page, while fullscreen, the analytics call and the RecordingOpen event
                        // are all skipped.
                        resetOverlay();

                        // activate player view
                        mFragmentPager.setCurrentItem(mFragmentPagerAdapter.getPosition(mVideoPlayerFragment), false);

                        // open selected recording
                        try {
                            mVideoPlayerFragment.open(recordingsDataSource);
                            mVideoPlayerFragment.setFullscreen(true);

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

    /**
     * Turns on the back button of any OverlayController as the player adds it; removals are
     * ignored.
     */
    private static class PlayerControllerObserver implements ControllerObserver {

        @Override
        public void onControllerAdded(Controller controller) {
            if (controller instanceof OverlayController) {
                // Enables the overlay's back button
                ((OverlayController)controller).setBackButtonEnabled(true);
            }
        }

        @Override
        public void onControllerRemoved(Controller controller) {
            // do nothing in particular
        }
    }

    /**
     * Pager adapter backed by a plain list; getPosition uses indexOf, so it returns -1 for a
     * fragment that is not in the list.
     */
    private static class FragmentPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mData = Lists.newArrayList();

        public FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every change to the list calls notifyDataSetChanged so the pager picks up the new page
         * count.
         */
        public void add(Fragment... fragments) {
            mData.addAll(Lists.newArrayList(fragments));
            refreshViews();
        }

        public void remove(Fragment fragment) {
            mData.remove(fragment);
            refreshViews();
        }

        private void refreshViews() {
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        public int getPosition(Fragment fragment) {
            return mData.indexOf(fragment);
        }

        /**
         * Returning null means the adapter saves no page state for the pager.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private static class WindowInsetsApplyListener implements OnApplyWindowInsetsListener {

        private final CustomViewPager mViewPager;

        public WindowInsetsApplyListener(CustomViewPager viewPager) {
            mViewPager = viewPager;
        }

        /**
         * First lets the pager apply the insets itself. If they are not consumed, the same insets
         * go to each page view in turn. If consumption is seen, the system window insets are
         * marked consumed before the result is returned.
         */
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            WindowInsetsCompat appliedInsets = ViewCompat.onApplyWindowInsets(v, insets);
            if (!appliedInsets.isConsumed()) {
                boolean consumed = false;
                for (int i = 0, count = mViewPager.getChildCount(); i < count; i++) {
                    ViewCompat.dispatchApplyWindowInsets(mViewPager.getChildAt(i), appliedInsets);
                    if (appliedInsets.isConsumed()) {
                        consumed = true;
                    }
                }
                if (consumed) {
                    appliedInsets = appliedInsets.consumeSystemWindowInsets();
                }
            }
            return appliedInsets;
        }
    }
}
