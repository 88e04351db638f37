/*
 * Channel data read by Gson or built through the full constructor, with a parental-control check
 * and value equality. isWatchable reduces the channel's content rating to its highest rate bit
 * plus attribute bits via getBinaryContentRating. It then compares that result with the user's
 * allowed rating from Settings: the rate must not exceed the user's, and no attribute bit may be
 * shared. equals and hashCode use the same full set of fields, so equal channels hash equally.
 */
package com.calvezo.app.api.model.channel;

import android.text.TextUtils;

import com.calvezo.app.Settings;
import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("id")
    private int mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("alias")
    private String mAlias;
    @SerializedName("content_rating")
    private int mContentRating;
    @SerializedName("adult_content")
    private boolean mAdultContent;
    @SerializedName("group_id")
    private int mGroupId;
    @SerializedName("group")
    private String mGroup;
    @SerializedName("is_free")
    private boolean mFree;
    @SerializedName("is_free_sd_mode")
    private boolean mFreeInSdMode;
    @SerializedName("has_tvguide")
    private boolean mHasTvGuide;
    @SerializedName("seekable")
    private boolean mSeekable;
    @SerializedName("serverside_record")
    private boolean mServerSideRecord;
    @SerializedName("upnp_enabled")
    private boolean mUpnpEnabled;
    @SerializedName("recordable")
    private Boolean mRecordable;
    @SerializedName("type")
    private ChannelType mType = ChannelType.UNKNOWN;
    @SerializedName("web_url")
    private String mWebUrl;
    @SerializedName("vod_library_url") //vod library url
    private String mVodLibraryUrl;
    @SerializedName("badge_url")
    private String mBadgeUrl;
    @SerializedName("logo")
    private String mLogo58by28;
    @SerializedName("big_logo")
    private String mLogo106by106;
    @SerializedName("extra_big_logo")
    private String mLogo300by300;

    public Channel() {
    }

    public Channel(int id, String title, String alias, int contentRating, boolean adultContent, int groupId,
                   String group, boolean free, boolean freeInSdMode, boolean hasTvGuide, boolean seekable,
                   boolean serverSideRecord, boolean upnpEnabled, Boolean recordable, ChannelType type, String webUrl,
                   String vodLibraryUrl, String badgeUrl, String logo58by28, String logo106by106, String logo300by300) {
        mId = id;
        mTitle = title;
        mAlias = alias;
        mContentRating = contentRating;
        mAdultContent = adultContent;
        mGroupId = groupId;
        mGroup = group;
        mFree = free;
        mFreeInSdMode = freeInSdMode;
        mHasTvGuide = hasTvGuide;
        mSeekable = seekable;
        mServerSideRecord = serverSideRecord;
        mUpnpEnabled = upnpEnabled;
        // A null argument is stored as true, matching what isRecordable reports for null.
        mRecordable = recordable == null || recordable;
        mType = type;
        mWebUrl = webUrl;
        mVodLibraryUrl = vodLibraryUrl;
        mBadgeUrl = badgeUrl;
        mLogo58by28 = logo58by28;
        mLogo106by106 = logo106by106;
        mLogo300by300 = logo300by300;
    }

    public boolean isFake() {
        // Calls equals on getType(), so the type must be non-null; true only for WEB channels that
        // carry a non-empty web URL.
        return getType().equals(ChannelType.WEB) && !TextUtils.isEmpty(getWebUrl());
    }

    public boolean isWatchable() {
        // The channel rating is reduced first; the user rating is used as stored, so all of its
        // low seven bits count toward the rate.
        final int channelContentRating = getBinaryContentRating(getContentRating());
        final int userContentRating = Settings.getInstance().getParentalControl().getAllowedContentRating();

        // Zero or -1 on either side means no restriction applies. A reduced channel rating is
        // never negative, because the method returns 0 or a value masked by a positive rating.
        if ((channelContentRating == 0 || userContentRating == 0) || (channelContentRating == -1 || userContentRating == -1)) {
            return true;
        }

        // The low seven bits hold the rate, compared as a number; the 0xFF00 bits are attribute
        // flags.
        final int channelRate = channelContentRating & 0x007F;
        final int userRate = userContentRating & 0x007F;

        final int channelAttribs = channelContentRating & 0xFF00;
        final int userAttribs = userContentRating & 0xFF00;

        // Example: channel 0x0104 gives rate 0x04 and attribute 0x0100. User 0x0008 passes, since
        // 4 ≤ 8 and no attribute bit is shared. User 0x0108 fails, because both sides set 0x0100.
        return ((channelRate <= userRate) && !((userAttribs & channelAttribs) != 0));
    }

    // Keeps only the highest rate bit together with the attribute bits; non-positive ratings give 0.
    private int getBinaryContentRating(int contentRating) {
        // Ratings of zero or below return 0, which isWatchable treats as unrestricted.
        int result = 0;
        if (contentRating > 0) {
            int rateFlags = contentRating & 0x007F;
            boolean topBitFound = false;
            // Walks from 0x40 down to 0x01 and clears every bit below the first set one. For
            // 0x0105, the rate bits are 0x05; bit 0x04 is found first and 0x01 is cleared, leaving
            // 0x04.
            for (int bitMask = 0x0040; bitMask != 0; bitMask = bitMask >> 1) {
                if (!topBitFound) {
                    topBitFound = (bitMask & rateFlags) != 0;
                } else {
                    rateFlags &= ~bitMask;
                }
            }
            final int rateAttribs = 0xFF00;
            // Keeps the reduced rate bits and the attribute bits of the input. For 0x0105 this
            // gives 0x0104. Bit 0x80 and bits above 0xFFFF are dropped, so an input of 0x80 alone
            // reduces to 0.
            result = (rateFlags | rateAttribs) & contentRating;
        }
        return result;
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

    public int getContentRating() {
        return mContentRating;
    }

    public boolean isAdultContent() {
        return mAdultContent;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getGroup() {
        return mGroup;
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
        // A rating stored as null, which happens when the JSON omits recordable, reads as
        // recordable.
        return mRecordable == null || mRecordable;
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

    public String getTags() {
        // Joins title and group with one space; a null part appears as the text "null" through
        // string concatenation.
        return mTitle + " " + mGroup;
    }

    @Override
    public boolean equals(final Object other) {
        boolean result = false;
        if (this == other) {
            result = true;
        } else if (!(other instanceof Channel)) {
            result = false;
        } else {
            final Channel that = (Channel) other;
            if (this.mId == that.mId && this.mContentRating == that.mContentRating
                && this.mAdultContent == that.mAdultContent && this.mGroupId == that.mGroupId
                && this.mFree == that.mFree && this.mFreeInSdMode == that.mFreeInSdMode
                && this.mHasTvGuide == that.mHasTvGuide && this.mSeekable == that.mSeekable
                && this.mServerSideRecord == that.mServerSideRecord && this.mUpnpEnabled == that.mUpnpEnabled
                && TextUtils.equals(this.mTitle, that.mTitle) && TextUtils.equals(this.mAlias, that.mAlias)
                && TextUtils.equals(this.mGroup, that.mGroup)
                && (this.mRecordable != null ? this.mRecordable.equals(that.mRecordable) : that.mRecordable == null)
                && this.mType == that.mType && TextUtils.equals(this.mWebUrl, that.mWebUrl)
                && TextUtils.equals(this.mVodLibraryUrl, that.mVodLibraryUrl)
                && TextUtils.equals(this.mBadgeUrl, that.mBadgeUrl) && TextUtils.equals(this.mLogo58by28, that.mLogo58by28)
                && TextUtils.equals(this.mLogo106by106, that.mLogo106by106)
                && TextUtils.equals(this.mLogo300by300, that.mLogo300by300)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 scheme, mapping a null
        // field to 0 and a boolean to 1 or 0.
        int result = mId;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mAlias != null ? mAlias.hashCode() : 0);
        result = 31 * result + mContentRating;
        result = 31 * result + (mAdultContent ? 1 : 0);
        result = 31 * result + mGroupId;
        result = 31 * result + (mGroup != null ? mGroup.hashCode() : 0);
        result = 31 * result + (mFree ? 1 : 0);
        result = 31 * result + (mFreeInSdMode ? 1 : 0);
        result = 31 * result + (mHasTvGuide ? 1 : 0);
        result = 31 * result + (mSeekable ? 1 : 0);
        result = 31 * result + (mServerSideRecord ? 1 : 0);
        result = 31 * result + (mUpnpEnabled ? 1 : 0);
        result = 31 * result + (mRecordable != null ? mRecordable.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mWebUrl != null ? mWebUrl.hashCode() : 0);
        result = 31 * result + (mVodLibraryUrl != null ? mVodLibraryUrl.hashCode() : 0);
        result = 31 * result + (mBadgeUrl != null ? mBadgeUrl.hashCode() : 0);
        result = 31 * result + (mLogo58by28 != null ? mLogo58by28.hashCode() : 0);
        result = 31 * result + (mLogo106by106 != null ? mLogo106by106.hashCode() : 0);
        result = 31 * result + (mLogo300by300 != null ? mLogo300by300.hashCode() : 0);
        return result;
    }

}
