/*
 * Links a video player to one ad plugin at a time, chosen from the enabled factories that
 * PlayerAdsManager reports. The constructor registers with the event bus and the manager and
 * builds the first plugin, and destroy undoes both. requestAd records the content about to play
 * and passes merged custom variables to the plugin. Plugin events then pause the player or reopen
 * the content, and on error they move to the next factory in set order. When the manager updates
 * the set, the current factory is kept if it is still present; otherwise the choice starts again
 * from the first factory.
 */
package com.calvezo.player.ads;

import android.view.ViewGroup;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.event.AdsPluginEvent;
import com.calvezo.ads.event.AdsPluginEventListener;
import com.calvezo.ads.plugin.AdsPlugin;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.ResolvableDataSource;
import com.calvezo.util.Log;
import com.google.common.collect.Iterators;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Set;

/**
 * Ads provider for CalveZo player.
 */
public class AdsProvider implements
        AdsPluginEventListener.AdEvent,
        AdsPluginEventListener.Skip,
        PlayerAdsManager.OnUpdateListener {
    private static final String TAG = Log.makeLogTag(AdsProvider.class);

    private final VideoPlayerFragment mPlayer;

    // ads
    private final PlayerAdsManager mAdsManager;
    private final EventBus mEventBus;
    /**
     * Latest enabled factory set from the manager; its iteration order decides which factory
     * pickNextFactory tries next.
     */
    private Set<AdsPluginFactory> mPlugins;
    /**
     * Factory that built mPlugin; null after destroyPlugin or while a new one is being chosen.
     */
    private AdsPluginFactory mPluginFactory;
    private AdsPlugin mPlugin;
    /**
     * Content waiting behind the current ad; null means no request is active, and ad events are
     * then ignored.
     */
    private volatile DataSource mDataSource;
    private final ViewGroup mAdHolder;

    public AdsProvider(
            VideoPlayerFragment player,
            PlayerAdsManager adsManager,
            EventBus eventBus,
            ViewGroup adHolder) {
        mPlayer = player;
        mAdsManager = adsManager;
        mEventBus = eventBus;
        mEventBus.register(this);
        mAdHolder = adHolder;
        mAdsManager.addUpdateListener(this);
        // Starts from enabled factories only; the first in set order gets a plugin, or none if the
        // set is empty.
        selectPlugin(mAdsManager.getPluginFactories(true));
    }

    public void destroy() {
        mEventBus.unregister(this);
        mAdsManager.removeUpdateListener(this);
        destroyPlugin();
    }

    @Override
    public void onUpdate(Set<AdsPluginFactory> plugins) {
        selectPlugin(plugins);
    }

    private void selectPlugin(Set<AdsPluginFactory> plugins) {
        mPlugins = plugins;
        // Keeps the running plugin while its factory is still in the new set.
        if (mPluginFactory == null || !mPlugins.contains(mPluginFactory)) {
            mPluginFactory = null;
            pickNextFactory();
        }
    }

    @Override
    public void onEventMainThread(AdsPluginEvent.AdEvent event) {
        if (mDataSource != null) {
            switch (event.getEventType()) {
                case CONTENT_RESUME_REQUESTED:
                    resumeContent();
                    break;
                case CONTENT_PAUSE_REQUESTED:
                    // prevent current data source rewinding
                    if (!(mDataSource instanceof ResolvableDataSource) && !mDataSource.isLive()) {
                        // Saves the current position as the start, so the reopen in resumeContent
                        // continues from there instead of the beginning.
                        mDataSource.setStartPosition(mPlayer.getPlaybackTimeline());
                    }
                    mPlayer.stopPlayback();
                    break;
                case ERROR:
                    resumeContent();
                    // A failing plugin is replaced by the factory after it in the set, once
                    // playback has been reopened.
                    pickNextFactory();
                    break;
            }
        }
    }

    private void resumeContent() {
        // Reads the volatile field once, so the null check and open see the same source.
        DataSource dataSource = mDataSource;
        if (dataSource != null) {
            mPlayer.open(dataSource);
        }
    }

    private void pickNextFactory() {
        if (mPlugins.isEmpty()) {
            Log.w(TAG, "Ads disabled. Ads manager don't have any plugins.");
            return;
        }

        // Cycles through the set without end. With no current factory, the first element is
        // created. Otherwise, elements are skipped until the current one, which is destroyed, and
        // the element after it is created, wrapping round. Example: for [A, B, C] with B current,
        // B is destroyed and C created; with C current, A is created; a lone A is destroyed and
        // recreated.
        Iterator<AdsPluginFactory> it = Iterators.cycle(mPlugins);
        while (it.hasNext()) {
            AdsPluginFactory next = it.next();
            if (mPluginFactory == null) {
                createPlugin(next);
                return;
            } else if (mPluginFactory == next) {
                destroyPlugin();
            }
        }
        throw new AssertionError();
    }

    private void createPlugin(AdsPluginFactory adsPluginFactory) {
        mPluginFactory = adsPluginFactory;
        mPlugin = adsPluginFactory.create(mPlayer, mEventBus, mAdHolder);
    }

    private void destroyPlugin() {
        // Clearing the factory as well lets the next pass in pickNextFactory create the following
        // element.
        mPluginFactory = null;
        if (mPlugin != null) {
            mPlugin.destroy();
            mPlugin = null;
        }
    }

    @Override
    public void onEventMainThread(AdsPluginEvent.Skip count) {
        skipAd();
    }

    /**
     * Request ad for specified data source.
     * @param dataSource data source about to be played back
     * @return return true if ads play was requested
     */
    public boolean requestAd(DataSource dataSource) {
        if (mPlugin == null) {
            Log.e(TAG, "Request ads: plugin wasn't initialized, ignoring the call.");
            return false;
        }

        // Repeating the same source, or requesting for an ad source itself, sends no request.
        if (mDataSource == dataSource || dataSource instanceof AdDataSource) {
            return false;
        } else {
            cancelAdRequest();
            mDataSource = dataSource;

            CustomVars diff = dataSource.getCustomVars();
            // Generic variables from the manager's provider are added to the source's own; a null
            // result leaves them unchanged.
            CustomVars generic = mAdsManager.getCustomVarsProvider().getCustomVars();
            if (generic != null) {
                diff = diff.add(generic);
            }
            mPlugin.requestAd(diff);
            return true;
        }
    }

    /**
     * Cancel current ad request
     */
    public void cancelAdRequest() {
        // Cleared first, so ad events arriving after cancellation no longer pause or reopen the
        // player.
        mDataSource = null;
        if (mPlugin == null) {
            Log.e(TAG, "Cancel ad request: plugin wasn't initialized, ignoring the call.");
        } else {
            mPlugin.cancelAdRequest();
        }
    }

    /**
     * Skip currently playing ad
     */
    public void skipAd() {
        if (mPlugin == null) {
            Log.e(TAG, "Skip ad: plugin wasn't initialized, ignoring the call.");
        } else {
            mPlugin.skipAd();
        }
    }

    /**
     * Supplies custom variables added to every ad request; it may return null.
     */
    public interface CustomVarsProvider {
        CustomVars getCustomVars();
    }
}
