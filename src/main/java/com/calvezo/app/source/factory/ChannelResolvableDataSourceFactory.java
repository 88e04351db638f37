/*
 * Returns a ResolvableDataSource whose streams load lazily. Nothing runs until the observable is
 * subscribed. Then the channel info is fetched from the API, playback preprocessing start and end
 * events are posted, local channels are held for their start timeout, and the result goes through
 * ChannelDataSourceFactory. Custom variables, UPnP, ads and identity are computed at once from the
 * Channel, so they are known before any stream is resolved.
 */
package com.calvezo.app.source.factory;

import android.content.Context;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.ChannelInfo;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.event.PlaybackPreprocessingEvent;
import com.calvezo.app.source.identity.ChannelDataSourceIdentity;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.ResolvableDataSource;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public final class ChannelResolvableDataSourceFactory extends AbstractChannelDataSourceFactory implements DataSourceFactory<Channel> {

    private final boolean mAllowAds;

    public ChannelResolvableDataSourceFactory(Context context, boolean allowAds) {
        super(context);
        mAllowAds = allowAds;
    }

    @Override
    public DataSource create(Channel model) {
        // Runs on subscription, and the API call uses the quality current at that moment, not when
        // create was called.
        Observable<DataSource> observable = Observable.fromCallable(() -> {
            String quality = Stream.getCurrentStreamQuality().name().toLowerCase();
            API api = API.getInstance();
            if (!API.isAvailable()) {
                throw new PlayerException(R.string.api_error_session_closed);
            }

            // Any failure, including a null ChannelInfo caught by checkNotNull, becomes a
            // PlayerException with the load-stream message.
            try {
                ChannelInfo channelInfo = api.getChannel(model.getId(), quality);
                return Preconditions.checkNotNull(channelInfo);
            } catch (Exception e) {
                throw new PlayerException(R.string.api_error_failed_to_load_stream);
            }
        }).flatMap(channelInfo -> {
            EventBus.getDefault().post(new PlaybackPreprocessingEvent.ChannelInfoProcessingStart(channelInfo));

            // local channels are delayed by their start timeout before processing ends
            Observable<ChannelInfo> channelInfoObs;
            // For a local channel with a start timeout of 5, the timer waits 5 seconds, emits once
            // and is mapped back to the same ChannelInfo, and the end event is posted only when
            // that completes.
            if (channelInfo.isLocal()) {
                channelInfoObs = Observable.timer(channelInfo.getStartTimeout(), TimeUnit.SECONDS)
                        .map(result -> channelInfo)
                        .doOnCompleted(() -> EventBus.getDefault().post(new PlaybackPreprocessingEvent.ChannelInfoProcessingEnd(channelInfo)));
            } else {
                EventBus.getDefault().post(new PlaybackPreprocessingEvent.ChannelInfoProcessingEnd(channelInfo));
                channelInfoObs = Observable.just(channelInfo);
            }
            return channelInfoObs;
        })
                .map(channelInfo -> new ChannelDataSourceFactory(getContext()).create(channelInfo))
                .compose(ObservableUtils.applySchedulers());

        CustomVars customVars = generateCustomVars(model);
        boolean upnpEnabled = model.isUpnpEnabled();
        // Ads need both the constructor flag and the API's per-channel setting.
        boolean adsEnabled = mAllowAds && API.getInstance().isChannelAdsEnabled(model);
        ChannelDataSourceIdentity identity = new ChannelDataSourceIdentity(model);

        return new ResolvableDataSource(observable, customVars, upnpEnabled, adsEnabled, identity);
    }
}
