/*
 * Immutable holder of three string resource ids for one permission: a short display name,
 * rationale text for the request dialog, and warning text shown by PermissionInfoView.
 */
package com.calvezo.app.permissions;

import android.support.annotation.StringRes;

public class PermissionInfo {

	@StringRes private final int mShortName;
	@StringRes private final int mRationale;
	@StringRes private final int mWarning;

	/**
	 * Package-private, so instances come only from this package, as in
	 * PermissionsUtils.getPermissionsMap.
	 */
	PermissionInfo(@StringRes int shortName, @StringRes int rationale, @StringRes int warning) {
		mShortName = shortName;
		mRationale = rationale;
		mWarning = warning;
	}

	public int getShortName() {
		return mShortName;
	}

	public int getRationale() {
		return mRationale;
	}

	public int getWarning() {
		return mWarning;
	}

}
