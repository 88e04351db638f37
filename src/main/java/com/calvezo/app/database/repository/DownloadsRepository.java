/*
 * Stores download state as DownloadTable rows through ORMLite DAOs from the shared DatabaseManager
 * and converts rows back into DownloadInfo objects. Saves and deletes post events on the default
 * EventBus when at least one row changed, so listeners learn of changes made here. Every method
 * pairs DatabaseManager.getInstance with releaseInstance on each path, including returns from
 * inside try blocks. Database errors are printed and turned into null, 0 or an empty list, so
 * callers must handle those results. Saving stamps the current time as modification time, which
 * getNextDownload uses to order its queue.
 */
package com.calvezo.app.database.repository;

import com.calvezo.app.database.DatabaseManager;
import com.calvezo.app.database.table.DownloadTable;
import com.calvezo.app.download.event.DownloadDeletedEvent;
import com.calvezo.app.download.event.DownloadStateChangedEvent;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.download.model.DownloadInfo;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DownloadsRepository {
    /**
     * Inserts, or updates the row with the same id. Null input or a missing manager gives null
     * without an event; the event carries the given info, not the stored record.
     */
    public DownloadTable addDownload(DownloadInfo info) {
        DownloadTable record = null;
        if (info == null) {
            record = null;
        } else {
            final DatabaseManager manager = DatabaseManager.getInstance();
            if (manager == null) {
                DatabaseManager.releaseInstance();
                record = null;
            } else {
                record = downloadInfoToDatabaseRecord(info);
                try {
                    final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                    // createOrUpdate reports how many rows changed; the event is posted only when
                    // that count is positive.
                    int res = downloadDao.createOrUpdate(record).getNumLinesChanged();
                    if (res > 0) {
                        EventBus.getDefault().post(new DownloadStateChangedEvent(info));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    record = null;
                } finally {
                    DatabaseManager.releaseInstance();
                }
            }
        }
        return record;
    }

    /**
     * Deletes by primary key and returns how many rows were removed. The event carries all
     * requested ids even when only some existed: removing 3 and 7 when only 3 is stored returns 1
     * and posts both ids.
     */
    public int removeDownload(long... downloadIds) {
        int res = 0;
        if ((downloadIds == null) || (downloadIds.length == 0)) {
            res = 0;
        } else {
            final DatabaseManager manager = DatabaseManager.getInstance();
            if (manager == null) {
                DatabaseManager.releaseInstance();
                res = 0;
            } else {
                try {
                    final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                    res = downloadDao.deleteIds(Longs.asList(downloadIds));
                    if (res > 0) {
                        EventBus.getDefault().post(new DownloadDeletedEvent(downloadIds));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    res = 0;
                } finally {
                    DatabaseManager.releaseInstance();
                }
            }
        }
        return res;
    }

    /**
     * Returns null when no row has the id, since queryForId then yields null, and also when the
     * manager is missing or the query fails.
     */
    public DownloadInfo getDownloadById(long downloadId) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        DownloadInfo info;
        if (manager == null) {
            DatabaseManager.releaseInstance();
            info = null;
        } else {
            try {
                final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                // Returning from inside try still runs the finally block, so the instance is
                // released on this path too.
                return downloadInfoFromDatabaseRecord(downloadDao.queryForId(downloadId));
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DatabaseManager.releaseInstance();
            }
            info = null;
        }
        return info;
    }

    /**
     * Returns the first row whose secondary_id matches. The query has no ordering, so if several
     * rows share the value, this code does not fix which one comes back. Returns null when none
     * match or on failure.
     */
    public DownloadInfo getDownloadBySecondaryId(long secondaryId) {
        final DatabaseManager manager = DatabaseManager.getInstance();
        DownloadInfo info;
        if (manager == null) {
            DatabaseManager.releaseInstance();
            info = null;
        } else {
            try {
                final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                final QueryBuilder<DownloadTable, Long> queryBuilder = downloadDao.queryBuilder();
                final Where<DownloadTable, Long> where = queryBuilder.where();
                where.eq("secondary_id", secondaryId);
                return downloadInfoFromDatabaseRecord(downloadDao.queryForFirst(queryBuilder.prepare()));
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DatabaseManager.releaseInstance();
            }
            info = null;
        }
        return info;
    }

    /**
     * Active means paused, pending or running; rows with any other status are excluded.
     */
    public List<DownloadInfo> getActiveDownloads() {
        List<DownloadInfo> downloads = null;
        final DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            DatabaseManager.releaseInstance();
            downloads = Lists.newArrayList();
        } else {
            try {
                final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                final QueryBuilder<DownloadTable, Long> downloadQb = downloadDao.queryBuilder();
                final Where<DownloadTable, Long> where = downloadQb.where();
                final List<Integer> statuses = Lists.newArrayList(DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING);
                where.in("status", statuses);
                final Collection<DownloadTable> records = downloadDao.query(downloadQb.prepare());
                // toList gives an immutable list, while the failure paths return a mutable empty
                // list.
                downloads = FluentIterable.from(records)
                        .filter(Predicates.notNull())
                        .transform(new Function<DownloadTable, DownloadInfo>() {
                            @Override
                            public DownloadInfo apply(DownloadTable record) {
                                return downloadInfoFromDatabaseRecord(record);
                            }
                        })
                        .toList();
            } catch (SQLException e) {
                e.printStackTrace();
                downloads = Lists.newArrayList();
            } finally {
                DatabaseManager.releaseInstance();
            }
        }
        return downloads;
    }

    /**
     * Returns the stored downloads among the given ids. Ids with no row are simply absent, and
     * results follow database order, not the order of the ids. Null or empty input returns an
     * empty list without opening the database.
     */
    public List<DownloadInfo> getDownloadsByIds(long... ids) {
        List<DownloadInfo> downloads = null;
        if ((ids == null) || (ids.length == 0)) {
            downloads = Lists.newArrayList();
        } else {
            final DatabaseManager manager = DatabaseManager.getInstance();
            if (manager == null) {
                DatabaseManager.releaseInstance();
                downloads = Lists.newArrayList();
            } else {
                try {
                    final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                    final QueryBuilder<DownloadTable, Long> downloadQb = downloadDao.queryBuilder();
                    final Where<DownloadTable, Long> where = downloadQb.where();
                    where.in("_id", Longs.asList(ids));
                    final Collection<DownloadTable> records = downloadDao.query(downloadQb.prepare());
                    downloads = FluentIterable.from(records)
                            .filter(Predicates.notNull())
                            .transform(new Function<DownloadTable, DownloadInfo>() {
                                @Override
                                public DownloadInfo apply(DownloadTable record) {
                                    return downloadInfoFromDatabaseRecord(record);
                                }
                            })
                            .toList();
                } catch (SQLException e) {
                    e.printStackTrace();
                    downloads = Lists.newArrayList();
                } finally {
                    DatabaseManager.releaseInstance();
                }
            }
        }
        return downloads;
    }

    /**
     * Picks the paused or pending download with the oldest modification time; running downloads
     * are excluded. Because addDownload stamps the current time, saving a download again moves it
     * behind the others in this queue. Returns null when nothing qualifies or on failure.
     */
    public DownloadInfo getNextDownload() {
        DownloadInfo download = null;
        final DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            DatabaseManager.releaseInstance();
        } else {
            try {
                final Dao<DownloadTable, Long> downloadDao = manager.getDao(DownloadTable.class);
                final QueryBuilder<DownloadTable, Long> downloadQb = downloadDao.queryBuilder();
                final Where<DownloadTable, Long> where = downloadQb.where();
                final List<Integer> statuses = Lists.newArrayList(DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING);
                where.in("status", statuses);
                downloadQb.orderBy("modification_time", true);
                DownloadTable record = downloadDao.queryForFirst(downloadQb.prepare());
                return downloadInfoFromDatabaseRecord(record);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DatabaseManager.releaseInstance();
            }
        }
        return download;
    }

    /**
     * Modification time is always set to now, never taken from the info, so any save counts as the
     * latest change.
     */
    private DownloadTable downloadInfoToDatabaseRecord(DownloadInfo info) {
        return (info == null) ? null : new DownloadTable(info.getId(), info.getSecondaryId(), info.getUrl(), info.getFilePath(), info.getStatus(), new Date());
    }

    /**
     * The modification time is not carried into DownloadInfo; a null record maps to null, which
     * the single-row lookups return to their callers.
     */
    private DownloadInfo downloadInfoFromDatabaseRecord(DownloadTable record) {
        return (record == null) ? null : new DownloadInfo(
                record.getId(),
                record.getSecondaryId(),
                record.getUrl(),
                record.getFilePath(),
                record.getStatus());
    }
}
