/*
 * Converts between API channel models and ORMLite table records and stores them through the shared
 * DatabaseManager. Writing goes through channelToDatabaseRecord, which builds linked group and
 * channel records and saves both in one transaction. Reading loads every channel record and maps
 * it back, taking the group id and title from the linked group. Each getInstance call is matched
 * by releaseInstance, even when the instance is null, and failures come back as null or an empty
 * list rather than exceptions.
 */
package com.calvezo.app.database.repository;

import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.database.DatabaseManager;
import com.calvezo.app.database.table.ChannelGroupTable;
import com.calvezo.app.database.table.ChannelTable;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChannelsRepository {

    /**
     * Returns null without touching the database when either argument is null. A channel whose
     * group id differs from the group's id throws IllegalArgumentException. Otherwise the result
     * is the saved record, or null if saving failed.
     */
    public ChannelTable addChannel(Channel channel, ChannelGroup group) {
        ChannelTable record = null;
        if ((channel != null) && (group != null)) {
            Preconditions.checkArgument(channel.getGroupId() == group.getId(), "Illegal channel-group combination!");
            record = channelToDatabaseRecord(channel, group, true);
        }
        return record;
    }

    /**
     * Returns every stored channel as an immutable list, skipping null records; with no manager or
     * a failed query it returns an empty mutable list instead.
     */
    public List<Channel> getChannels() {
        List<Channel> channels = null;
        final DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            // Released even though the instance was null, as every getInstance call in these
            // repositories is followed by releaseInstance.
            DatabaseManager.releaseInstance();
            channels = Lists.newArrayList();
        } else {
            try {
                final Dao<ChannelTable, Integer> dao = manager.getDao(ChannelTable.class);
                final List<ChannelTable> records = dao.queryForAll();
                channels = FluentIterable.from(records)
                        .filter(Predicates.notNull())
                        .transform(new Function<ChannelTable, Channel>() {
                            @Override
                            public Channel apply(ChannelTable record) {
                                return channelFromDatabaseRecord(record);
                            }
                        })
                        .toList();
            } catch (SQLException e) {
                e.printStackTrace();
                channels = Lists.newArrayList();
            } finally {
                DatabaseManager.releaseInstance();
            }
        }
        return channels;
    }

    /**
     * Expects the record's channel group to be loaded; group id and title come from that linked
     * record rather than from a column on the channel.
     */
    private Channel channelFromDatabaseRecord(ChannelTable record) {
        return new Channel(
                record.getId(),
                record.getTitle(),
                record.getAlias(),
                record.getContentRating(),
                record.isAdultContent(),
                record.getChannelGroup().getId(),
                record.getChannelGroup().getTitle(),
                record.isFree(),
                record.isFreeInSdMode(),
                record.hasTvGuide(),
                record.isSeekable(),
                record.isServerSideRecord(),
                record.isUpnpEnabled(),
                record.isRecordable(),
                record.getType(),
                record.getWebUrl(),
                record.getVodLibraryUrl(),
                record.getBadgeUrl(),
                record.getLogo58by28(),
                record.getLogo106by106(),
                record.getLogo300by300()
        );
    }

    /**
     * Package-private so other repositories in this package can reuse it. With write false the
     * linked records are returned unsaved and the DatabaseManager is not touched.
     */
    ChannelTable channelToDatabaseRecord(Channel channel, ChannelGroup channelGroup, boolean write) {
        // The group's channel list is fresh and holds only this channel, so the in-memory group
        // does not reflect other channels stored under it.
        final ChannelGroupTable channelGroupTable = new ChannelGroupTable(
                channelGroup.getId(),
                channelGroup.getTitle(),
                channelGroup.getTitleOriginal(),
                channelGroup.getDescription(),
                channelGroup.getWeight(),
                channelGroup.getLogo56by28(),
                channelGroup.getLogo148by148(),
                new ArrayList<ChannelTable>()
        );
        final ChannelTable channelTable = new ChannelTable(
                channel.getId(),
                channel.getTitle(),
                channel.getAlias(),
                channelGroupTable,
                channel.getContentRating(),
                channel.isAdultContent(),
                channel.isFree(),
                channel.isFreeInSdMode(),
                channel.hasTvGuide(),
                channel.isSeekable(),
                channel.isServerSideRecord(),
                channel.isUpnpEnabled(),
                channel.isRecordable(),
                channel.getType(),
                channel.getWebUrl(),
                channel.getVodLibraryUrl(),
                channel.getBadgeUrl(),
                channel.getLogo58by28(),
                channel.getLogo106by106(),
                channel.getLogo300by300()
        );
        // Completes the two-way link; the channel already points at the group through its
        // constructor.
        channelGroupTable.getChannels().add(channelTable);

        ChannelTable recordTable = channelTable;
        if (write) {
            final DatabaseManager manager = DatabaseManager.getInstance();
            if (manager == null) {
                DatabaseManager.releaseInstance();
                recordTable = null;
            } else {
                try {
                    final Dao<ChannelTable, Integer> channelDao = manager.getDao(ChannelTable.class);
                    final Dao<ChannelGroupTable, Integer> channelGroupDao = manager.getDao(ChannelGroupTable.class);

                    final ChannelTable table = channelTable;
                    // The group is saved before the channel whose foreign key points at it;
                    // callInTransaction commits both or rolls both back if either call throws.
                    TransactionManager.callInTransaction(manager.getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            channelGroupDao.createOrUpdate(channelGroupTable);
                            channelDao.createOrUpdate(table);
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    // On failure the built records are discarded and null is returned, the same
                    // result as when no manager exists.
                    e.printStackTrace();
                    recordTable = null;
                } finally {
                    DatabaseManager.releaseInstance();
                }
            }
        }
        return recordTable;
    }
}
