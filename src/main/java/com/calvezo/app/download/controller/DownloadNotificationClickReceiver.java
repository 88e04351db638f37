/*
 * Reacts to a click on a download notification by loading the repository's active downloads. If
 * there are any, it opens CancelDownloadActivity and passes them as a Parcelable array under
 * EXTRA_DOWNLOADS_INFO.
 */
package com.calvezo.app.download.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.calvezo.app.activity.CancelDownloadActivity;
import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.download.model.DownloadInfo;

import java.util.List;

public class DownloadNotificationClickReceiver extends BroadcastReceiver {

	/**
	 * Intent key under which the DownloadInfo array is passed to CancelDownloadActivity.
	 */
	public static final String EXTRA_DOWNLOADS_INFO = "downloads_info";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			DownloadsRepository downloadsRepository = new DownloadsRepository();
			List<DownloadInfo> listOfCurrentDownloads = downloadsRepository.getActiveDownloads();
			// With no active downloads, the click does nothing.
			if (!listOfCurrentDownloads.isEmpty()) {
				Intent cancelDownloadActivityIntent = new Intent(context, CancelDownloadActivity.class);
				cancelDownloadActivityIntent.putExtra(EXTRA_DOWNLOADS_INFO,
						(Parcelable[]) listOfCurrentDownloads.toArray(new DownloadInfo[listOfCurrentDownloads.size()]));
				// Needed because a receiver's context is not an activity, so the activity must
				// start in a new task.
				cancelDownloadActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(cancelDownloadActivityIntent);
			}
		}
	}
}
