/*
 * Models one TV-guide programme decoded from JSON, with its channel, start and end times, length,
 * title, description, recording and reminder flags, and images. Two mutable flags, expanded and
 * processing, hold list state that the constructor never sets. Equality and hashing use only the
 * programme id and the channel id. The time checks compare the programme's times with the user's
 * time taken from Session.
 */
package com.calvezo.app.api.model.tvguide;

import com.calvezo.app.api.model.Session;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public final class Programme {
    @SerializedName("programme")
    private final String mId;

    @SerializedName("channel_id")
    private final int mChannelId;

    @SerializedName("startdatetime")
    private final Date mStartTime;

    @SerializedName("enddatetime")
    private final Date mEndTime;

    @SerializedName("length")
    private final long mDuration;

    @SerializedName("programme_name")
    private final String mTitle;

    @SerializedName("programme_description")
    private final String mDescription;

    @SerializedName("allow_dvr")
    private final boolean mAllowRecording;

    @SerializedName("allow_reminder")
    private final boolean mAllowReminder;

    @SerializedName("images")
    private final java.util.List<Image> mImages;

    /**
     * The constructor never sets these, so both start false, and neither takes part in equals or
     * hashCode.
     */
    private boolean mExpanded;
    private boolean mProcessing;

    public Programme(String id, int channelId, Date startTime, Date endTime, long duration, String title,
                     String description, boolean allowRecording, boolean allowReminder, java.util.List<Image> images) {
        mId = id;
        mChannelId = channelId;
        mStartTime = startTime;
        mEndTime = endTime;
        mDuration = duration;
        mTitle = title;
        mDescription = description;
        mAllowRecording = allowRecording;
        mAllowReminder = allowReminder;
        mImages = images;
    }

    @Override
    public boolean equals(Object o) {
        // Two programmes are equal when their ids match, with two null ids counting as a match,
        // and their channel ids are the same. Titles, times and the UI flags are ignored.
        if(this != o) {
            if(o instanceof Programme) {
                Programme programme = (Programme) o;

                return (mId != null ? mId.equals(programme.mId) : programme.mId == null)
                        && mChannelId == programme.mChannelId;
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals using the usual 17/31 scheme, so equal programmes
        // get equal hash codes.
        int result = 17;

        result = 31 * result + mId.hashCode();
        result = 31 * result + mChannelId;

        return result;
    }

    public String getId() {
        return mId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isAllowRecording() {
        return mAllowRecording;
    }

    public boolean isAllowReminder() {
        return mAllowReminder;
    }

    public java.util.List<Image> getImages() {
        return mImages;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isProcessing() {
        return mProcessing;
    }

    public void setProcessing(boolean processing) {
        mProcessing = processing;
    }

    /**
     * Treats the length as seconds and drops the leftover seconds. For 5430, hours is 1 and (5430
     * % 3600) / 60 gives 30, so the result is "01:30".
     */
    public String getDurationFormatted() {
        long totalseconds = mDuration;

        long hours = totalseconds / 3600;
        long minutes = (totalseconds % 3600) / 60;

        return String.format("%02d:%02d", hours, minutes);
    }

    public boolean isOnNow() {
        // Multiplies Session.getUserTime() by 1000 and shifts the start and end times back by
        // Session.getDiffTime() before comparing. Both bounds are inclusive, so the programme
        // counts as on at its exact start and end instants.
        long currentTime = Session.getUserTime() * 1000;
        long startTime = getStartTime().getTime() - Session.getDiffTime();
        long endTime = getEndTime().getTime() - Session.getDiffTime();

        return currentTime >= startTime && currentTime <= endTime;
    }

    public boolean isActual() {
        long currentTime = Session.getUserTime() * 1000;
        long endTime = getEndTime().getTime() - Session.getDiffTime();
        // Unlike isOnNow, only the end matters and the bound is strict. A programme ending exactly
        // now is no longer actual, while every programme ending later still is.
        return currentTime < endTime;
    }

    public static class List extends ArrayList<Programme> {
    }
}
