/*
 * Maps one row of the channel group table for ORMLite, with the group's channels exposed as a
 * collection of ChannelTable rows that point back to it. Column names come from
 * DomainModelDescriptor.ChannelGroup, and values are set once through the constructor and read
 * through getters.
 */
package com.calvezo.app.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = DomainModelDescriptor.ChannelGroup.TABLE_NAME)
public class ChannelGroupTable {

    /**
     * id = true makes the caller-supplied group id the primary key; it is not generated, so two
     * groups built with the same id map to one row.
     */
    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_ID, id = true)
    private int mId;

    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_TITLE, canBeNull = false)
    private String mTitle;

    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_ORIGINAL_TITLE)
    private String mOriginalTitle;

    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_DESCRIPTION)
    private String mDescription;

    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_WEIGHT)
    private int mWeight;

    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_LOGO_56_BY_28)
    private String mLogo56by28;

    @DatabaseField(columnName = DomainModelDescriptor.ChannelGroup.COLUMN_LOGO_148_BY_148)
    private String mLogo148by148;

    /**
     * Has no column of its own: each time the group is read, ORMLite fills it eagerly with the
     * channel rows whose foreign group column refers to this group.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ChannelTable> mChannels;

    /**
     * ORMLite needs the no-argument constructor to create objects when reading rows.
     */
    public ChannelGroupTable() {
        // Need this for ORM Lite
    }

    public ChannelGroupTable(
            final int id,
            final String title,
            final String originalTitle,
            final String description,
            final int weight,
            final String logo56by28,
            final String logo148by148,
            final Collection<ChannelTable> channels
    ) {
        this.mId = id;
        this.mTitle = title;
        this.mOriginalTitle = originalTitle;
        this.mDescription = description;
        this.mWeight = weight;
        this.mLogo56by28 = logo56by28;
        this.mLogo148by148 = logo148by148;
        this.mChannels = channels;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getOriginalTitle() {
        return mOriginalTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getWeight() {
        return mWeight;
    }

    public String getLogo56by28() {
        return mLogo56by28;
    }

    public String getLogo148by148() {
        return mLogo148by148;
    }

    public Collection<ChannelTable> getChannels() {
        return mChannels;
    }

}
