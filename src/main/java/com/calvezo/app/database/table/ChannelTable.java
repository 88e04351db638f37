/*
 * Maps one row of the channel table for ORMLite. A row holds a channel's flags, type, links and
 * three logo URLs, plus a required foreign reference to its ChannelGroupTable. Reading a channel
 * also loads its group, and the group in turn sees its channels through its foreign collection.
 * Column names come from DomainModelDescriptor.Channel, and fields are set only by the
 * constructor.
 */
package com.calvezo.app.database.table;

import com.calvezo.app.api.model.channel.ChannelType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = DomainModelDescriptor.Channel.TABLE_NAME)
public class ChannelTable {

    /**
     * Caller-supplied primary key, not generated by the database.
     */
    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_ID, id = true)
    private int mId;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_TITLE, canBeNull = false)
    private String mTitle;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_ALIAS, canBeNull = false)
    private String mAlias;

    /**
     * Only the group's id is stored in this column. The column definition repeats the group table
     * and id names as literals, so it must change together with
     * DomainModelDescriptor.ChannelGroup. ON DELETE CASCADE removes a group's channels when the
     * group row is deleted and foreign keys are enforced. foreignAutoRefresh, up to two levels,
     * fills in the group's fields on read, and foreignAutoCreate lets ORMLite create the group row
     * when a channel is saved.
     */
    @DatabaseField(
            columnName = DomainModelDescriptor.Channel.COLUMN_CHANNEL_GROUP,
            canBeNull = false,
            foreign = true,
            columnDefinition = "INTEGER REFERENCES channel_group(_id) ON DELETE CASCADE",
            maxForeignAutoRefreshLevel = 2,
            foreignAutoCreate = true,
            foreignAutoRefresh = true,
            foreignColumnName = DomainModelDescriptor.ChannelGroup.COLUMN_ID
    )
    private ChannelGroupTable mChannelGroup;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_CONTENT_RATING)
    private int mContentRating;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_ADULT_CONTENT)
    private boolean mAdultContent;

    /**
     * canBeNull = false makes the column NOT NULL; content rating and adult content above carry no
     * such constraint.
     */
    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_FREE, canBeNull = false)
    private boolean mFree;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_FREE_IN_SD_MODE, canBeNull = false)
    private boolean mFreeInSdMode;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_HAS_TV_GUIDE, canBeNull = false)
    private boolean mHasTvGuide;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_SEEKABLE, canBeNull = false)
    private boolean mSeekable;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_SERVER_SIDE_RECORD, canBeNull = false)
    private boolean mServerSideRecord;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_UPNP_ENABLED, canBeNull = false)
    private boolean mUpnpEnabled;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_RECORDABLE, canBeNull = false)
    private boolean mRecordable;

    /**
     * ENUM_STRING stores the constant's name, so renaming a ChannelType constant leaves existing
     * rows holding a name that no longer matches.
     */
    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_TYPE, canBeNull = false, dataType = DataType.ENUM_STRING)
    private ChannelType mType;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_WEB_URL)
    private String mWebUrl;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_VOD_LIBRARY_URL)
    private String mVodLibraryUrl;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_BADGE_URL)
    private String mBadgeUrl;

    /**
     * The three logos are kept as separate URL columns, one per size, rather than as image rows
     * the way recordings keep theirs.
     */
    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_LOGO_58_BY_28)
    private String mLogo58by28;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_LOGO_106_BY_106)
    private String mLogo106by106;

    @DatabaseField(columnName = DomainModelDescriptor.Channel.COLUMN_LOGO_300_BY_300)
    private String mLogo300by300;

    /**
     * ORMLite needs the no-argument constructor to create objects when reading rows.
     */
    public ChannelTable() {
        // Need this for ORM Lite
    }

    public ChannelTable(
            final int id,
            final String title,
            final String alias,
            final ChannelGroupTable channelGroup,
            final int contentRating,
            final boolean adultContent,
            final boolean free,
            final boolean freeInSdMode,
            final boolean hasTvGuide,
            final boolean seekable,
            final boolean serverSideRecord,
            final boolean upnpEnabled,
            final boolean recordable,
            final ChannelType type,
            final String webUrl,
            final String vodLibraryUrl,
            final String badgeUrl,
            final String logo58by28,
            final String logo106by106,
            final String logo300by300
    ) {
        this.mId = id;
        this.mTitle = title;
        this.mAlias = alias;
        this.mChannelGroup = channelGroup;
        this.mContentRating = contentRating;
        this.mAdultContent = adultContent;
        this.mFree = free;
        this.mFreeInSdMode = freeInSdMode;
        this.mHasTvGuide = hasTvGuide;
        this.mSeekable = seekable;
        this.mServerSideRecord = serverSideRecord;
        this.mUpnpEnabled = upnpEnabled;
        this.mRecordable = recordable;
        this.mType = type;
        this.mWebUrl = webUrl;
        this.mVodLibraryUrl = vodLibraryUrl;
        this.mBadgeUrl = badgeUrl;
        this.mLogo58by28 = logo58by28;
        this.mLogo106by106 = logo106by106;
        this.mLogo300by300 = logo300by300;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAlias() {
        return mAlias;
    }

    public ChannelGroupTable getChannelGroup() {
        return mChannelGroup;
    }

    public int getContentRating() {
        return mContentRating;
    }

    public boolean isAdultContent() {
        return mAdultContent;
    }

    public boolean isFree() {
        return mFree;
    }

    public boolean isFreeInSdMode() {
        return mFreeInSdMode;
    }

    public boolean hasTvGuide() {
        return mHasTvGuide;
    }

    public boolean isSeekable() {
        return mSeekable;
    }

    public boolean isServerSideRecord() {
        return mServerSideRecord;
    }

    public boolean isUpnpEnabled() {
        return mUpnpEnabled;
    }

    public boolean isRecordable() {
        return mRecordable;
    }

    public ChannelType getType() {
        return mType;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public String getVodLibraryUrl() {
        return mVodLibraryUrl;
    }

    public String getBadgeUrl() {
        return mBadgeUrl;
    }

    public String getLogo58by28() {
        return mLogo58by28;
    }

    public String getLogo106by106() {
        return mLogo106by106;
    }

    public String getLogo300by300() {
        return mLogo300by300;
    }

}
