/*
 * Describes a requested recording on a slot, with start and stop positions and a minimum length,
 * and judges whether that window is usable.
 */
package com.calvezo.app.api.model;

public class RecordingRequest {
	public static final int ERROR_OK = 1;
	public static final int ERROR_TOO_SMALL = 2;
	public static final int ERROR_PAST = 3;
	
	private String mSlot;
	private long mMinRecordTime;
	private long mStartTime;
	private long mStopTime;
	private String mTitle;
	private String mDescription;
	
	
	public RecordingRequest(String slot, long minRecordTime) {
		mSlot = slot;
		mMinRecordTime = minRecordTime;
		if (mMinRecordTime <= 0) {
			// A minimum of zero or less is raised to 1, so a window whose start equals its stop
			// never passes.
			mMinRecordTime = 1;
		}
		// -1 marks a time not yet set. With both unset the length is 0, and getError reports
		// ERROR_TOO_SMALL.
		mStartTime = -1;
		mStopTime = -1;
		mTitle = "";
		mDescription = "";
	}
	
	public String getSlot() {
		return mSlot;
	}
	
	public boolean isValid() {
		return getError() == ERROR_OK;
	}
	
	public int getError() {
		long length = Math.abs(getStopTime() - getStartTime());
		// Length is checked before order. Example with minimum 30: start 100, stop 110 gives
		// ERROR_TOO_SMALL; start 100, stop 40 passes the length test and gives ERROR_PAST.
		if (length < mMinRecordTime) {
			return ERROR_TOO_SMALL;
		} 
		if (getStopTime() <= getStartTime()) {
			return ERROR_PAST;
		}
		return ERROR_OK;
	}
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}
	
	public long getStopTime() {
		return mStopTime;
	}
	
	public void setStopTime(long stopTime) {
		mStopTime = stopTime;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setDescription(String description) {
		mDescription = description;
	}
	
	@Override
	public String toString() {
		return getSlot() + " [" + getStartTime() + " - " + getStopTime() + "] " + getTitle() + " | " + getDescription();
	}
}
