/*
 * Stores and reads a user's recordings in the local ORMLite database, tying each recording to an
 * account through a separate link table. Adding a recording converts it into a RecordingTable row
 * with its channel and image rows, saves them in one transaction, then writes a UserRecordingTable
 * link under an account key. Removing deletes only the current account's links. Listing joins
 * local recording rows with the current account's links and converts each row back. The account
 * key is an MD5 hex digest of the signed-in user's email, and each DatabaseManager.getInstance
 * call is matched by releaseInstance on the returning paths, including nested calls.
 */
package com.calvezo.app.database.repository;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.api.model.recording.Image;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.database.DatabaseManager;
import com.calvezo.app.database.table.ChannelTable;
import com.calvezo.app.database.table.DomainModelDescriptor;
import com.calvezo.app.database.table.ImageSize;
import com.calvezo.app.database.table.ImageType;
import com.calvezo.app.database.table.RecordingImageTable;
import com.calvezo.app.database.table.RecordingTable;
import com.calvezo.app.database.table.UserRecordingTable;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.hash.Hashing;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no fields; every method fetches the shared DatabaseManager and its DAOs per call.
 */
public class RecordingsRepository {

    // PUBLIC METHODS


    /**
     * Tries to add the recording to the local storage using the passed account ID as the parent of the DB record.
     *
     * @param recording The {@link com.calvezo.app.api.model.recording.Recording} object that needs to be added to the DB
     * @param account Account ID which is the parent for this recording
     * @return Newly created or updated {@link com.calvezo.app.database.table.RecordingTable} object or null, if
     * the recording could not be added.
     */
    public RecordingTable addRecording(final Recording recording, final String account) {

        // A null recording returns before the database is touched, so nothing is acquired and
        // nothing needs releasing.
        if (null == recording) {
            return null;
        }

        final DatabaseManager databaseManager = DatabaseManager.getInstance();
        // releaseInstance is still called when getInstance yields null, keeping the two calls
        // paired on this early return.
        if (null == databaseManager) {
            DatabaseManager.releaseInstance();
            return null;
        }

        // Built with persist true, so the recording row, its channel and its image rows are
        // written before the link row. This runs outside the try and takes its own nested
        // DatabaseManager instance.
        final RecordingTable recordingRecord = recordingToDatabaseRecord(recording, true);
        // With the one-argument overload the account is the MD5 key from getCurrentAccountHash, or
        // null when no user is signed in.
        UserRecordingTable userRecordingRecord = new UserRecordingTable(account, recordingRecord);

        try {
            final Dao<UserRecordingTable, String> userRecordingDao = databaseManager.getDao(UserRecordingTable.class);
            // createOrUpdate inserts the link row or updates it, depending on whether a row with
            // the same id already exists.
            userRecordingDao.createOrUpdate(userRecordingRecord);
            return recordingRecord;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after both the success return and the SQLException return, so the instance is
            // released either way.
            DatabaseManager.releaseInstance();
        }
    }

    /**
     * Tries to add the recording to the local storage using current account as the parent of the DB record.
     *
     * @param recording The {@link com.calvezo.app.api.model.recording.Recording} object that needs to be added to the DB
     * @return Newly created or updated {@link com.calvezo.app.database.table.RecordingTable} object or null, if
     * the recording could not be added.
     */
    public RecordingTable addRecording(final Recording recording) {
        return addRecording(recording, getCurrentAccountHash());
    }

    /**
     * Removes the recording from the recordings user reference table. This reference is used to specify which
     * account has a particular recording added. If the recording was the last one that had such recording then the
     * row in 'recording' table is deleted.
     *
     * @param recordings Recordings to remove
     * @return Number of removed references, 0 if nothing was removed
     */
    public int removeRecording(final Recording... recordings) {

        // Null or empty varargs return 0 before the database is touched.
        if ((null == recordings) || (0 == recordings.length)) {
            return 0;
        }

        final DatabaseManager databaseManager = DatabaseManager.getInstance();
        if (null == databaseManager) {
            DatabaseManager.releaseInstance();
            return 0;
        }

        // Null elements are dropped before ids are read, so removeRecording(a, null) targets only
        // a's link.
        final Collection<String> recordingsIdCollection = FluentIterable.from(Arrays.asList(recordings))
                .filter(Predicates.notNull())
                .transform(new Function<Recording, String>() {

                    @Override
                    public String apply(final Recording input) {
                        return input.getId();
                    }
                })
                .toList();

        // All-null input leaves no ids; releasing here is needed because the try/finally below is
        // never reached on this path.
        if (recordingsIdCollection.isEmpty()) {
            DatabaseManager.releaseInstance();
            return 0;
        }

        try {
            final Dao<UserRecordingTable, String> userRecordingDao = databaseManager.getDao(UserRecordingTable.class);
            final DeleteBuilder<UserRecordingTable, String> deleteBuilder = userRecordingDao.deleteBuilder();
            // Matches only rows whose user equals the current account key and whose recording id
            // is in the list, so links held by other accounts on the device stay.
            deleteBuilder.
                    where()
                    .eq(DomainModelDescriptor.UserRecording.COLUMN_USER, getCurrentAccountHash())
                    .and()
                    .in(DomainModelDescriptor.UserRecording.COLUMN_RECORDING, recordingsIdCollection);

            // Returns ORMLite's count of deleted link rows; an id with no link for this account
            // adds nothing to the count. This statement itself deletes only from the link table.
            return userRecordingDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        } finally {
            DatabaseManager.releaseInstance();
        }
    }

    /**
     * @return List of local recordings of the current account.
     */
    public List<Recording> getLocalRecordings() {

        final DatabaseManager databaseManager = DatabaseManager.getInstance();
        if (null == databaseManager) {
            DatabaseManager.releaseInstance();
            return Lists.newArrayList();
        }

        try {
            final Dao<UserRecordingTable, String> userRecordingDao = databaseManager.getDao(UserRecordingTable.class);
            final Dao<RecordingTable, Integer> recordingDao = databaseManager.getDao(RecordingTable.class);

            final QueryBuilder<UserRecordingTable, String> userRecordingQb = userRecordingDao.queryBuilder();
            final QueryBuilder<RecordingTable, Integer> recordingQb = recordingDao.queryBuilder();

            // Only recording rows flagged local are candidates.
            recordingQb
                    .where()
                    .eq(DomainModelDescriptor.Recording.COLUMN_LOCAL, true);
            userRecordingQb
                    .where()
                    .eq(DomainModelDescriptor.UserRecording.COLUMN_USER, getCurrentAccountHash());

            // ORMLite joins the two builders through the foreign relation between the link table
            // and recording and combines both where clauses. The result is the local recordings
            // that have a link row for the current account.
            final List<RecordingTable> recordingDatabaseRecords = recordingQb.join(userRecordingQb).query();

            // The success path returns an immutable Guava list while the failure paths return a
            // new ArrayList, so callers should not modify the result.
            return FluentIterable.from(recordingDatabaseRecords)
                    .filter(Predicates.notNull())
                    .transform(new Function<RecordingTable, Recording>() {
                        @Override
                        public Recording apply(final RecordingTable input) {
                            return recordingFromDatabaseRecord(input);
                        }
                    })
                    .toList();
        } catch (SQLException e) {
            e.printStackTrace();
            return Lists.newArrayList();
        } finally {
            DatabaseManager.releaseInstance();
        }
    }


    // PRIVATE METHODS


    private Recording recordingFromDatabaseRecord(final RecordingTable recordingTable) {
        // Reads the channel's id and title through the foreign channel object, so the record's
        // channel must be non-null and loaded. Images are rebuilt from the record's image rows.
        return (
            new Recording(
                    recordingTable.getId(),
                    recordingTable.getChannel().getId(),
                    recordingTable.getTitle(),
                    recordingTable.getChannel().getTitle(),
                    recordingTable.getDescription(),
                    recordingTable.getTimeStart(),
                    recordingTable.getDuration(),
                    recordingTable.getStatus(),
                    recordingTable.getStreamUrl(),
                    recordingTable.getDownloadUrl(),
                    imageFromRecordingImageDatabaseRecord(recordingTable),
                    recordingTable.isLocal()
            )
        );
    }

    /**
     * Produces the lowercase hex MD5 of the user's email, 32 characters, so the user column holds
     * this digest rather than the email. The email's bytes come from the platform default charset,
     * and no signed-in user gives null.
     */
    private String getCurrentAccountHash() {
        final User user = API.getInstance().getUser();
        return (null == user)
                ? null
                : Hashing.md5().hashString(user.getEmail(), Charset.defaultCharset()).toString();
    }

    private RecordingTable recordingToDatabaseRecord(final Recording recording, final boolean persist) {

        // The channel must be found for the recording's channel id: a null channel throws on
        // getGroupId before anything is saved.
        final Channel channel = CalveZoTV.getChannel(recording.getChannelId());
        final ChannelGroup group = CalveZoTV.getGroup(channel.getGroupId());

        final ChannelsRepository channelsRepository = new ChannelsRepository();
        // The same persist flag is handed to ChannelsRepository along with the channel's group.
        final ChannelTable channelTable = channelsRepository.channelToDatabaseRecord(channel, group, persist);

        // Starts with an empty image list because image rows need this record as their parent;
        // they are added just below. Duration is divided by 1000 with integer truncation, e.g.
        // 5,400,999 becomes 5400.
        RecordingTable recordingRecord =
                new RecordingTable(
                        recording.getId(),
                        recording.getTitle(),
                        recording.getDescription(),
                        channelTable,
                        recording.getStartTime(),
                        recording.getDuration() / 1000L,
                        recording.getStatus(),
                        recording.getStreamUrl(),
                        recording.getDownloadUrl(),
                        recording.isLocal(),
                        new ArrayList<RecordingImageTable>()
                );

        // Create image records
        final Collection<RecordingImageTable> recordingImageRecords =
                imageToRecordingImageDatabaseRecords(
                        recording.getImage(),
                        recordingRecord
                );
        // Adds the rows through getImages so the record carries them into the transaction below.
        recordingRecord.getImages().addAll(recordingImageRecords);

        // With persist false the record is only built in memory and returned.
        if (persist) {
            final DatabaseManager databaseManager = DatabaseManager.getInstance();
            if (null == databaseManager) {
                DatabaseManager.releaseInstance();
                // Without a database the unsaved record is still returned, unlike the SQLException
                // path, which returns null.
                return recordingRecord;
            }

            try {
                final Dao<RecordingTable, Integer> recordingDao = databaseManager.getDao(RecordingTable.class);
                final Dao<RecordingImageTable, String> recordingImageDao = databaseManager.getDao(RecordingImageTable.class);

                // A final copy is needed because the anonymous Callable cannot capture
                // recordingRecord, which the catch block reassigns.
                final RecordingTable table = recordingRecord;
                // Saves the recording before its images in one transaction, so image rows are
                // written after their parent and a failure rolls back all of them.
                TransactionManager.callInTransaction(
                        databaseManager.getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                recordingDao.createOrUpdate(table);

                                for (RecordingImageTable recordingImageRecord : table.getImages()) {
                                    recordingImageDao.createOrUpdate(recordingImageRecord);
                                }

                                return null;
                            }
                        }
                );
            } catch (SQLException e) {
                e.printStackTrace();
                // A failed save gives the caller null instead of the unsaved record.
                recordingRecord = null;
            } finally {
                DatabaseManager.releaseInstance();
            }
        }

        return recordingRecord;
    }

    /**
     * Turns the flat Image into up to four rows, one per non-null URL: three channel-logo rows,
     * each tagged with its ImageSize width and height, and a poster row stored as 0 by 0. For
     * example, an Image with only logoUrl and posterUrl yields two rows. A null image or parent
     * gives an empty list.
     */
    private Collection<RecordingImageTable> imageToRecordingImageDatabaseRecords(final Image image,
                                                                                 final RecordingTable recordingRecord) {

        List<RecordingImageTable> result = Lists.newArrayList();

        if ((null != image) && (null != recordingRecord)) {
            if (null != image.getLogoUrlSmall()) {
                result
                        .add(
                                new RecordingImageTable(
                                        recordingRecord,
                                        ImageType.CHANNEL_LOGO,
                                        ImageSize.ChannelLogo.SMALL.getWidth(),
                                        ImageSize.ChannelLogo.SMALL.getHeight(),
                                        image.getLogoUrlSmall()
                                )
                        );
            }
            if (null != image.getLogoUrl()) {
                result
                        .add(
                                new RecordingImageTable(
                                        recordingRecord,
                                        ImageType.CHANNEL_LOGO,
                                        ImageSize.ChannelLogo.NORMAL.getWidth(),
                                        ImageSize.ChannelLogo.NORMAL.getHeight(),
                                        image.getLogoUrl()
                                )
                        );
            }
            if (null != image.getLogoUrlBig()) {
                result
                        .add(
                                new RecordingImageTable(
                                        recordingRecord,
                                        ImageType.CHANNEL_LOGO,
                                        ImageSize.ChannelLogo.LARGE.getWidth(),
                                        ImageSize.ChannelLogo.LARGE.getHeight(),
                                        image.getLogoUrlBig()
                                )
                        );
            }
            if (null != image.getPosterUrl()) {
                result
                        .add(
                                new RecordingImageTable(
                                        recordingRecord,
                                        ImageType.POSTER,
                                        0,
                                        0,
                                        image.getPosterUrl()
                                )
                        );
            }
        }

        return result;
    }

    /**
     * Reverses imageToRecordingImageDatabaseRecords. Logo rows are told apart only by exact width
     * and height, so a logo whose size matches none of the three ImageSize entries is dropped, and
     * a later row of the same kind overwrites an earlier one. Poster rows are taken whatever their
     * size, and a null record yields an empty Image.
     */
    private Image imageFromRecordingImageDatabaseRecord(final RecordingTable recordingTable) {
        Image result = new Image();

        if (null != recordingTable) {
            for (RecordingImageTable recordingImageTable : recordingTable.getImages()) {

                final ImageType imageType = recordingImageTable.getType();
                switch (imageType) {
                    case CHANNEL_LOGO:
                        if ((recordingImageTable.getWidth() == ImageSize.ChannelLogo.SMALL.getWidth()) &&
                                (recordingImageTable.getHeight() == ImageSize.ChannelLogo.SMALL.getHeight())) {
                            result.setLogoUrlSmall(recordingImageTable.getUrl());
                        } else if ((recordingImageTable.getWidth() == ImageSize.ChannelLogo.NORMAL.getWidth()) &&
                                (recordingImageTable.getHeight() == ImageSize.ChannelLogo.NORMAL.getHeight())) {
                            result.setLogoUrl(recordingImageTable.getUrl());
                        } else if ((recordingImageTable.getWidth() == ImageSize.ChannelLogo.LARGE.getWidth()) &&
                                (recordingImageTable.getHeight() == ImageSize.ChannelLogo.LARGE.getHeight())) {
                            // Rows written from getLogoUrlBig come back through setLogoUrlLarge.
                            result.setLogoUrlLarge(recordingImageTable.getUrl());
                        }
                        break;
                    case POSTER:
                        result.setPosterUrl(recordingImageTable.getUrl());
                        break;
                }
            }
        }

        return result;
    }

}
