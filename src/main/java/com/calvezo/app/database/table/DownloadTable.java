/*
 * Maps one row of the download table for ORMLite. A row holds a caller-chosen id, a required
 * secondary id, a source URL, a required file path, an integer status and a modification time, all
 * set through the constructor and read-only afterwards.
 */
package com.calvezo.app.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = DomainModelDescriptor.Download.TABLE_NAME)
public class DownloadTable {

    @DatabaseField(columnName = DomainModelDescriptor.Download.COLUMN_ID, id = true)
    private long mId;
    /**
     * DataType.LONG stores the primitive as a 64-bit integer, and canBeNull = false makes the
     * column NOT NULL.
     */
    @DatabaseField(columnName = DomainModelDescriptor.Download.COLUMN_SECONDARY_ID, dataType = DataType.LONG, canBeNull = false)
    private long mSecondaryId;
    @DatabaseField(columnName = DomainModelDescriptor.Download.COLUMN_URL)
    private String mUrl;
    @DatabaseField(columnName = DomainModelDescriptor.Download.COLUMN_FILE_PATH, canBeNull = false)
    private String mFilePath;
    @DatabaseField(columnName = DomainModelDescriptor.Download.COLUMN_STATUS, canBeNull = false)
    private int mStatus;
    /**
     * DATE_LONG stores the Date as epoch milliseconds in an integer column rather than as text.
     */
    @DatabaseField(columnName = DomainModelDescriptor.Download.COLUMN_MODIFICATION_TIME, dataType = DataType.DATE_LONG, format = "s")
    private Date mModificationTime;

    /**
     * ORMLite needs the no-argument constructor to create objects when reading rows.
     */
    public DownloadTable() {
        // Need this for ORM Lite
    }

    public DownloadTable(
            final long id,
            final long secondaryId,
            final String url,
            final String filePath,
            final int status,
            final Date modificationTime

    ) {
        this.mId = id;
        this.mSecondaryId = secondaryId;
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mStatus = status;
        this.mModificationTime = modificationTime;
    }

    public long getId() {
        return mId;
    }

    public long getSecondaryId() {
        return mSecondaryId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getStatus() {
        return mStatus;
    }

    public Date getModificationTime() {
        return mModificationTime;
    }

}
