/*
 * Base player fragment for premium titles that plays either the full item or its trailer. It
 * reports a stream stop to UserPremiumManager when playback stops, errors or completes, or when
 * the user tries to sign out. It listens for these events on the EventBus, including sticky ones,
 * only while started. The report is sent only for data sources with DRM credentials, using their
 * pass id and stream id attributes. The position is the current playback time in seconds, or 0 on
 * completion. The last opened item is kept so onResume can reopen it after onPause stopped it,
 * unless the watch-timeout controller is missing or expired.
 */
package com.calvezo.app.activity.vod_premium;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.fragment.collapsible.CollapsiblePlayerFragment;
import com.calvezo.app.source.factory.VodPremiumResolvableDataSourceFactory;
import com.calvezo.app.source.factory.VodPremiumTrailerResolvableDataSourceFactory;
import com.calvezo.player.controller.WatchTimeoutController;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.drm.DrmCredentials;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public abstract class PremiumPlayerFragment<T extends BaseBrowseItem> extends CollapsiblePlayerFragment
        implements ApiEventListener.SignOutAttempt, PlayerEventListener.Complete, PlayerEventListener.Error,
        PlayerEventListener.Stop {
    private static final String TAG = PremiumPlayerFragment.class.getName();
    /**
     * Argument key under which getItem expects the serializable browse item.
     */
    protected static final String KEY_ITEM = "browse_item";
    private T mBrowseItem;
    /**
     * Last item passed to playContent, reopened on resume; resetContent clears it.
     */
    private BaseBrowseItem mTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the argument here makes a missing item fail early through getItem's check.
        mBrowseItem = getItem();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(PlayerEvent.Stop event) {
        sendStopStreamRequest(event.getDataSource(), getPlaybackPositionSeconds(), false);
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        sendStopStreamRequest(getPlayerFragment().getDataSource(), getPlaybackPositionSeconds(), false);
    }

    @Override
    public void onEventMainThread(PlayerEvent.Complete event) {
        // After full playback the reported position is 0.
        sendStopStreamRequest(event.getDataSource(), 0L, false);
    }

    @Override
    public void onEvent(ApiEvent.SignOutAttempt event) {
        // Sent in sync mode, so the posting thread blocks until the stop request ends.
        sendStopStreamRequest(getPlayerFragment().getDataSource(), getPlaybackPositionSeconds(), true);
    }

    private void sendStopStreamRequest(DataSource dataSource, long position, boolean sync) {
        if (dataSource != null && dataSource.getDrmCredentials() != null) {
            DrmCredentials drmCredentials = dataSource.getDrmCredentials();

            // Long.valueOf throws NumberFormatException when PASS_ID is missing or not a number.
            long passId = Long.valueOf(drmCredentials.getAttribute("PASS_ID"));
            String streamId = drmCredentials.getAttribute("WVStreamIDKey");

            String logAdditionalText = sync ? " [sync]" : " [async]";
            Log.i(TAG, ">>> Sending stream 'STOP' request" + logAdditionalText);
            Observable<BaseResult> observable = UserPremiumManager.getInstance().streamStop(streamId, passId, position, true);
            // A null result is logged as canceled rather than successful.
            Action1<BaseResult> onNext = baseResultResponse -> {
                if (baseResultResponse != null) {
                    Log.i(TAG, "<<< Stream 'STOP' request successful" + logAdditionalText);
                } else {
                    Log.i(TAG, "<<< Stream 'STOP' request canceled" + logAdditionalText);
                }
            };
            Action1<Throwable> onError = throwable -> {
                Log.e(TAG, "<<< Stream 'STOP' request failed" + logAdditionalText);
                throwable.printStackTrace();
            };
            // toBlocking makes the subscribe call wait until the observable completes or errors.
            if (sync) {
                observable.toBlocking().subscribe(onNext, onError);
            } else {
                observable.subscribe(onNext, onError);
            }
        }
    }

    private long getPlaybackPositionSeconds() {
        int positionInMs = getPlayerFragment().getPlaybackTimeline().getPosition();
        // Truncates, so for example 95,800 ms becomes 95 seconds.
        return TimeUnit.MILLISECONDS.toSeconds(positionInMs);
    }

    @Override
    public void onResume() {
        super.onResume();
        WatchTimeoutController controller = getPlayerFragment().getController(WatchTimeoutController.class);
        // A null or expired controller leaves the player idle.
        if (controller != null && !controller.isWatchTimeoutExpired()) {
            playContent();
        }
    }

    @Override
    public void onPause() {
        // Playback stops whenever the fragment pauses, and onResume restarts it from mTitle.
        stopContent();
        super.onPause();
    }

    private void playContent() {
        if (mTitle != null) {
            playContent(mTitle);
        }
    }

    protected void stopContent() {
        getPlayerFragment().stopPlayback();
    }

    protected void resetContent() {
        mTitle = null;
        getPlayerFragment().close();
    }

    protected void playContent(BaseBrowseItem item) {
        mTitle = item;
        DataSource dataSource;
        // Purchased items get the full-content source; others get the trailer source.
        if (item.isPurchased()) {
            dataSource = new VodPremiumResolvableDataSourceFactory().create(item);
        } else {
            dataSource = new VodPremiumTrailerResolvableDataSourceFactory().create(item);
        }
        getPlayerFragment().open(dataSource);
    }

    protected T getItem() {
        // Read from the arguments once, then cached in mBrowseItem.
        if (mBrowseItem == null) {
            mBrowseItem = (T) getArguments().getSerializable(KEY_ITEM);
        }
        // Throws IllegalStateException when the arguments do not contain the item.
        Preconditions.checkState(mBrowseItem != null, "No browse item was provided!");
        return mBrowseItem;
    }
}
