/*
 * Static helpers for checking and requesting the runtime permissions that the app describes.
 * getPermissionsMap lazily builds the table of PermissionInfo entries. requestPermission accepts
 * only keys of that table and either asks the system directly or, when a rationale is due, shows
 * PermissionRationaleDialog, whose Continue button then asks the system. Both paths use the same
 * request code.
 */
package com.calvezo.app.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public final class PermissionsUtils {

	/**
	 * Shared by the direct request and the dialog's request, so the activity's
	 * onRequestPermissionsResult sees one code for either path.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1301;

	/**
	 * Null until the first getPermissionsMap call fills it.
	 */
	private static Map<String, PermissionInfo> mPermissionsMap;

	public static boolean isPermissionGranted(String permission) {
		Context context = CalveZoTV.getInstance().getApplicationContext();
		// Uses the application context, so callers need no Activity.
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(Activity activity, String permission) {
		// Throws IllegalArgumentException for a permission without a PermissionInfo entry, because
		// the dialogs need its strings.
		Preconditions.checkArgument(getPermissionsMap().containsKey(permission));
		boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
		Log.d("Requesting permission " + permission + " -> " + shouldShowRequestPermissionRationale);
		if (shouldShowRequestPermissionRationale) {
			showRequestPermissionRationaleDialog(activity, permission);
		} else {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, PERMISSION_REQUEST_CODE);
		}
	}

	private static void showRequestPermissionRationaleDialog(Activity activity, String permission) {
		// The tag includes the permission, so the lookup stops repeated calls (for example
		// repeated banner taps) from stacking a second dialog for the same permission.
		String tag = PermissionRationaleDialog.PERMISSION_DIALOG_FRAGMENT_TAG + permission;
		if (activity.getFragmentManager().findFragmentByTag(tag) == null) {
			PermissionRationaleDialog.newInstance(permission).show(activity.getFragmentManager(), tag);
		}
	}

	/**
	 * Currently holds two entries: external storage writing and fine location.
	 */
	public static Map<String, PermissionInfo> getPermissionsMap() {
		if (mPermissionsMap == null) {
			mPermissionsMap = Maps.newHashMap();
			mPermissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionInfo(R.string.WRITE_EXTERNAL_STORAGE_short, R.string.WRITE_EXTERNAL_STORAGE_rationale, R.string.WRITE_EXTERNAL_STORAGE_warning));
			mPermissionsMap.put(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionInfo(R.string.ACCESS_FINE_LOCATION_short, R.string.ACCESS_FINE_LOCATION_rationale, R.string.ACCESS_FINE_LOCATION_warning));
		}
		return mPermissionsMap;
	}

	/**
	 * Being a DialogFragment, it is recreated by the fragment manager after configuration changes.
	 * For that reason the permission lives in the arguments bundle rather than in a field.
	 */
	public static class PermissionRationaleDialog extends DialogFragment {

		public static final String PERMISSION_DIALOG_FRAGMENT_TAG = "PERMISSION_DIALOG_FRAGMENT_TAG_";

		private static final String ARG_PERMISSION = "ARG_PERMISSION";

		/**
		 * The only way to supply the permission argument that onCreateDialog reads.
		 */
		public static PermissionRationaleDialog newInstance(@NonNull String permission) {
			PermissionRationaleDialog fragment = new PermissionRationaleDialog();
			Bundle args = new Bundle();
			args.putString(ARG_PERMISSION, permission);
			fragment.setArguments(args);
			return fragment;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final String permission = getArguments().getString(ARG_PERMISSION);
			// The permission must be a key of the map, otherwise get returns null and this line
			// throws.
			final String permissionShortName = getActivity().getResources().getString(getPermissionsMap().get(permission).getShortName());
			final String title = getActivity().getResources().getString(R.string.permissions_rationale_title, permissionShortName);
			final int message = getPermissionsMap().get(permission).getRationale();
			// Continue issues the system request with the shared request code; Ignore only
			// dismisses the dialog.
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setPositiveButton(R.string.buttons_continue, (dialog, whichButton) -> ActivityCompat.requestPermissions(getActivity(), new String[] { permission }, PERMISSION_REQUEST_CODE))
					.setNegativeButton(R.string.buttons_ignore, null)
					.setMessage(message);
			return adb.create();
		}

	}

}
