/*
 * User-facing exception whose message is looked up from a string resource through the application
 * instance when it is constructed, so that instance must exist before one is created.
 */
package com.calvezo.app.util.exception;

import android.support.annotation.StringRes;

import com.calvezo.app.CalveZoTV;

public class MessageFromResException extends UserReadableException {

	public MessageFromResException(@StringRes int userMessageResId) {
		this(userMessageResId, null);
	}

	public MessageFromResException(@StringRes int userMessageResId, Throwable inner) {
		super(getString(userMessageResId), inner);
	}

	private static String getString(@StringRes int stringRes) {
		return CalveZoTV.getInstance().getString(stringRes);
	}
}
