/*
 * Carries a permission name and whether it was granted. Both values are set once in the
 * constructor and are only read afterwards.
 */
package com.calvezo.app.permissions;

/** Basically, placeholder for two parameters */
public class PermissionRequestEvent {

	private String mPermission;
	private boolean mIsGranted;

	public PermissionRequestEvent(String permission, boolean isGranted) {
		mPermission = permission;
		mIsGranted = isGranted;
	}

	public String getPermission() {
		return mPermission;
	}

	public boolean isGranted() {
		return mIsGranted;
	}

}
