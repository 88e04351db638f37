/*
 * Turns a channel-open event into tracking units on the inherited tracker, which the base class
 * later writes on start and stop. When the channel has a TV guide, each non-null programme becomes
 * one unit whose watch window is that programme's start and end. Its image is the widest programme
 * image, or the channel logo if there is none. If the tracker is still empty afterwards, a single
 * open-ended unit describing the channel itself is added instead.
 */
package com.calvezo.app.statistics.lastwatched;

import com.calvezo.app.api.model.ChannelInfo;
import com.calvezo.app.api.model.Session;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.tvguide.Image;
import com.calvezo.app.api.model.tvguide.Programme;
import com.calvezo.app.statistics.event.MediaEvent;
import com.calvezo.mediainfo.model.lastwatched.LastWatchedMediaInfo;
import com.calvezo.mediainfo.model.media.MediaType;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;

import java.util.List;

public class LastWatchedChannelInfoPersister extends AbstractLastWatchedMediaInfoPersister {

    /**
     * Caches last watched channel info as tracking units for later persistence
     *
     * @param mediaEvent - event type
     */
    @Override
    public void onOpen(MediaEvent.MediaOpen mediaEvent) {
        // A null event or any other event type is rejected, because only the channel event carries
        // the channel and its info.
        if (mediaEvent == null || !(mediaEvent instanceof MediaEvent.MediaOpen.ChannelOpen))
            throw new IllegalArgumentException("Unsupported event received!");

        final MediaEvent.MediaOpen.ChannelOpen channelStartEvent = (MediaEvent.MediaOpen.ChannelOpen) mediaEvent;

        cacheLastWatchedMediaInfo(channelStartEvent);
    }

    private void cacheLastWatchedMediaInfo(final MediaEvent.MediaOpen.ChannelOpen channelStartEvent) {
        Channel channel = channelStartEvent.getChannel();
        ChannelInfo channelInfo = channelStartEvent.getChannelInfo();

        // Without both the channel and its info nothing is added, so the tracker stays empty and
        // later persists report that there is no data.
        if (channel != null && channelInfo != null) {

            // Every unit built from this event shares this address, so all of them open the same
            // channel in the app.
            final String appUri = buildAppChannelUri(channel.getId());

            if (channel.hasTvGuide() && channelInfo.getTvGuide() != null) {

                List<Programme> tvGuide = channelInfo.getTvGuide();

                for (Programme programme : tvGuide) {

                    if (programme != null) {
                        // The stored id is the programme's channel id, not a programme id, so all
                        // units for one channel share it.
                        String id = String.valueOf(programme.getChannelId());
                        String title = programme.getTitle();
                        String description = programme.getDescription();

                        Image tvGuideImage = findLargestImage(programme.getImages());
                        String imageUri = tvGuideImage == null ? null : tvGuideImage.getUrl();
                        if (imageUri == null) {
                            imageUri = channel.getLogo300by300();
                        }

                        // For a programme running from 1000 to 4600, the duration is 3600 and the
                        // watch window spans exactly 1000 to 4600.
                        long start = programme.getStartTime().getTime();
                        long end = programme.getEndTime().getTime();

                        long duration = end - start;
                        long watchStart = start;
                        long watchEnd = end;

                        LastWatchedMediaInfo lastWatchedMediaInfo = new LastWatchedMediaInfo(id, title, description, MediaType.CHANNEL.toString(), imageUri, appUri, duration);
                        // Each unit is also stamped with the current user time from the session.
                        LastWatchedMediaInfoTrackingUnit lastWatchedMediaInfoTrackingUnit = new LastWatchedMediaInfoTrackingUnit(lastWatchedMediaInfo, watchStart, watchEnd, Session.getUserTime());

                        addTrackingUnit(lastWatchedMediaInfoTrackingUnit);
                    }
                }

            }

            // Size counts every unit in the tracker, including ones left by earlier calls on this
            // persister, so the fallback runs only when nothing has been tracked at all.
            if (mLastWatchedMediaInfoTracker.size() == 0) {

                // means we have no tv guide info, so need to add tracking unit with no watch end time
                String id = String.valueOf(channel.getId());
                String title = channel.getTitle();
                String description = channelInfo.getDescription();
                String imageUri = channel.getLogo300by300();

                // Long.MAX_VALUE marks an unknown length, since no programme bounds the viewing.
                long duration = Long.MAX_VALUE;

                long watchStart = Session.getUserTime();

                LastWatchedMediaInfo lastWatchedMediaInfo = new LastWatchedMediaInfo(id, title, description, MediaType.CHANNEL.toString(), imageUri, appUri, duration);
                // The two-argument unit gets a watch start of now and no watch end.
                LastWatchedMediaInfoTrackingUnit lastWatchedMediaInfoTrackingUnit = new LastWatchedMediaInfoTrackingUnit(lastWatchedMediaInfo, watchStart);

                addTrackingUnit(lastWatchedMediaInfoTrackingUnit);
            }
        }
    }

    /**
     * Returns the widest non-null image, compared by width alone, or null for a null or empty
     * list.
     */
    private Image findLargestImage(final List<Image> imageList) {
        Image res = null;

        if (imageList != null && !imageList.isEmpty()) {

            final Ordering<Image> imageOrdering = new Ordering<Image>() {
                @Override
                public int compare(final Image left, final Image right) {
                    return Ints.compare(left.getWidth(), right.getWidth());
                }
            };

            final FluentIterable<Image> imageFluentIterable = FluentIterable.from(imageList).filter(Predicates.<Image>notNull());
            res = imageOrdering.max(imageFluentIterable);
        }

        return res;
    }

    /**
     * Builds the in-app channel address by appending the numeric id to a fixed scheme prefix;
     * subclasses may override it.
     */
    protected String buildAppChannelUri(final int channelId) {
        return "calvezo://channel/" + channelId;
    }

}
