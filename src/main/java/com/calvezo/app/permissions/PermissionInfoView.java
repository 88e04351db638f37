/*
 * A clickable white-on-theme-colour banner that shows the warning for one permission and, when
 * tapped, leads the user toward granting it. setPermission must be called before the banner is
 * shown or tapped, because it sets both fields that the click handler and the settings dialog
 * read. A tap requests the permission again through PermissionsUtils when the system would show a
 * rationale. Otherwise it offers a dialog that opens this app's page in system settings.
 */
package com.calvezo.app.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

@SuppressLint("ViewConstructor")
public class PermissionInfoView extends TextView {

	private String mPermission;
	private PermissionInfo mPermissionInfo;

	public PermissionInfoView(Activity activity) {
		super(activity);

		setTextColor(Color.WHITE);
		int padding = getResources().getDimensionPixelSize(R.dimen.recordings_storage_info_padding);
		setPadding(padding, 0, padding, 0);
		int backgroundColor = ContextCompat.getColor(activity, R.color.theme_primary);
		setBackgroundColor(backgroundColor);
		setGravity(Gravity.START | Gravity.CENTER);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_white_36dp, 0, 0, 0);
		setCompoundDrawablePadding(padding);
		setOnClickListener(view -> {
			// This is false when the system will no longer prompt for the permission, so app
			// settings are the only remaining route.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, mPermission)) {
				PermissionsUtils.requestPermission(activity, mPermission);
			} else {
				showAppSettingsDialog();
			}
		});
	}

	public String getPermission() {
		return mPermission;
	}

	public void setPermission(String permission) {
		mPermission = permission;
		// The permission must be a key of PermissionsUtils.getPermissionsMap(); otherwise
		// mPermissionInfo is null and the next line throws.
		mPermissionInfo = PermissionsUtils.getPermissionsMap().get(permission);
		setText(mPermissionInfo.getWarning());
	}

	private void showAppSettingsDialog() {
		String permissionShortName = getContext().getResources().getString(mPermissionInfo.getShortName());
		String title = getContext().getResources().getString(R.string.permissions_rationale_title, permissionShortName);
		new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(R.string.permissions_open_app_settings)
				.setCancelable(true)
				.setPositiveButton(R.string.buttons_continue, (dialog, which) -> openAppSettings())
				.setNegativeButton(R.string.buttons_cancel, null)
				.show();
	}

	/**
	 * Opens this app's details page in system settings. The flags keep that screen out of the back
	 * stack and the recents list.
	 */
	private void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + CalveZoTV.getInstance().getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		getContext().startActivity(intent);
	}

}
