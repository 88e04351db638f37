/*
 * Reconciles the download records that the app's repository lists as active with the status that
 * the Android system DownloadManager reports for them. It gathers each record's secondary id and
 * queries the system service once for all of them, building an id-to-status map. Each system
 * status is converted through the app's DownloadManager. A record whose stored status differs is
 * either deleted (missing or failed) or saved with the new status.
 */
package com.calvezo.app.permissions;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.download.model.DownloadInfo;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;

import java.util.List;
import java.util.Map;

public class DownloadsTestAndFix {

	public static void checkBrokenDownloads() {
		DownloadsRepository downloadsRepository = new DownloadsRepository();

		List<DownloadInfo> ghostDownloads = downloadsRepository.getActiveDownloads();
		if (!ghostDownloads.isEmpty()) {
			// The secondary ids are the ones handed to the system query's id filter, so they must
			// be system download ids.
			long[] ids = Longs.toArray(FluentIterable.from(ghostDownloads).transform(downloadInfo -> downloadInfo.getSecondaryId()).toList());
			Map<Integer, Integer> mapWithDownloadManagerStatusIds = getMapWithDownloadManagerStatusIds(ids);

			for (DownloadInfo downloadInfo : ghostDownloads) {
				// Map keys come from Cursor.getInt, so the long id is narrowed to int to match
				// them. An id the system did not return yields null, and the conversion call
				// decides what status that becomes.
				Integer downloadEntryStatusId = mapWithDownloadManagerStatusIds.get((int) downloadInfo.getSecondaryId());
				int lastDownloadManagerStatus = DownloadManager.convertDownloadManagerStatus(downloadEntryStatusId);
				if (downloadInfo.getStatus() != lastDownloadManagerStatus) {
					fixDownloadEntry(downloadInfo, lastDownloadManagerStatus);
				}
			}
		}
	}

	/**
	 * Statuses not listed in the switch leave the record unchanged. A missing or failed system
	 * download removes the app's record; the other listed statuses overwrite the stored status and
	 * persist it.
	 */
	private static void fixDownloadEntry(DownloadInfo downloadInfo, int lastDownloadStatus) {
		switch (lastDownloadStatus) {
			case DownloadManager.STATUS_DOESNT_EXIST:
			case DownloadManager.STATUS_FAILED:
				DownloadManager.getInstance().deleteDownload(downloadInfo.getId());
				break;
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
			case DownloadManager.STATUS_SUCCESSFUL:
			case DownloadManager.STATUS_PAUSED:
				downloadInfo.setStatus(lastDownloadStatus);
				DownloadManager.getInstance().addOrUpdateDownload(downloadInfo);
		}
	}

	@NonNull
	private static Map<Integer, Integer> getMapWithDownloadManagerStatusIds(long[] ids) {
		Map<Integer, Integer> downloadManagerStatusIds = Maps.newHashMap();
		// Uses the application context, so this can run without any Activity.
		android.app.DownloadManager nativeDownloadManager = (android.app.DownloadManager) CalveZoTV.getInstance().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
		query.setFilterById(ids);
		Cursor cursor = nativeDownloadManager.query(query);

		// With a null cursor the map stays empty, and every record then looks up null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				downloadManagerStatusIds.put(cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_ID)),
						cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)));
			}
			cursor.close();
		}

		return downloadManagerStatusIds;
	}

}
