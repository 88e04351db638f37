/*
 * Reacts to Android's download-complete broadcast by syncing the matching local download record
 * with the system's status. It takes the download ID from the intent and queries the system
 * download service for that row's status. It then finds the local record whose secondary ID equals
 * that ID and converts the status to DownloadManager's codes. Finally it saves the record through
 * the same addDownload call that DownloadManager.addOrUpdateDownload uses.
 */
package com.calvezo.app.download.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.download.model.DownloadInfo;

public class DownloadManagerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (intent.getAction() != null && intent.getAction().equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			DownloadInfo downloadInfo = requestDownloadInfoWithActualStatus(context, intent);
			if (downloadInfo != null) {
				DownloadsRepository downloadsRepository = new DownloadsRepository();
				downloadsRepository.addDownload(downloadInfo);
			}
		}
	}

	private DownloadInfo requestDownloadInfoWithActualStatus(Context context, Intent intent) {
		// When the extra is missing, -1 is used as the ID.
		long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadsRepository downloadsRepository = new DownloadsRepository();
		android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
		query.setFilterById(id);
		DownloadInfo downloadInfo = null;
		Cursor cursor = downloadManager.query(query);
		// A null cursor or empty result leaves downloadInfo null, so onReceive saves nothing. The
		// cursor is closed in both cases.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
				// Matches the secondary ID stored by enqueue, so downloads that enqueue did not
				// start have no record and are skipped.
				downloadInfo = downloadsRepository.getDownloadBySecondaryId(id);
				if (downloadInfo != null) {
					// For example, the system's STATUS_SUCCESSFUL is stored as 3.
					downloadInfo.setStatus(DownloadManager.convertDownloadManagerStatus(status));
				}
			}
			cursor.close();
		}
		return downloadInfo;
	}
}
