/*
 * Wraps Android's system download service for app downloads. enqueue builds a DownloadInfo, hands
 * the URL to the system service and stores the system-assigned ID as the record's secondary ID in
 * DownloadsRepository. cancel and deleteDownload reverse this. The status checks combine the
 * stored status with whether the file exists. A single instance is handed out only while the SD
 * card is available. The STATUS_ constants are this class's own codes, mapped from the system
 * ones.
 */
package com.calvezo.app.download.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.api.util.HttpClient;
import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.database.table.DownloadTable;
import com.calvezo.app.download.event.DownloadDeleteRequestedEvent;
import com.calvezo.app.download.model.DownloadInfo;
import com.calvezo.app.download.model.Downloadable;
import com.calvezo.util.FileUtils;
import com.calvezo.util.Log;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.primitives.Longs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class DownloadManager {

	private static final String LOG_TAG = DownloadManager.class.getName();

	/**
	 * The singleton keeps the context from CalveZoTV.getInstance(). volatile makes double-checked
	 * locking see a fully built instance.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile DownloadManager mInstance = null;
	private final Context mContext;
	private final DownloadsRepository mDownloadsRepository;

	private DownloadManager() {
		mContext = CalveZoTV.getInstance();
		mDownloadsRepository = new DownloadsRepository();
	}

	/**
	 * Returns a DownloadManager instance or {@code null}
	 * if external/removable storage is unavailable (e.g. not mounted, etc).
	 * @return a DownloadManager instance or {@code null} if external/removable storage is unavailable.
	 */
	public static DownloadManager getInstance() {
		DownloadManager downloadManager = mInstance;
		// If storage is unavailable, the cached instance is dropped and null is returned, so
		// callers must check for null. A later call, once storage is back, builds a fresh
		// instance.
		if (!FileUtils.isSdCardAvailable()) {
			downloadManager = mInstance = null;
		} else if (downloadManager == null) {
			synchronized (DownloadManager.class) {
				// A second read inside the lock stops two threads that both saw null from each
				// constructing an instance.
				downloadManager = mInstance;
				if (downloadManager == null) {
					mInstance = downloadManager = new DownloadManager();
				}
			}
		}
		return downloadManager;
	}

	/**
	 * Returns the new DownloadInfo's ID, or Long.MIN_VALUE (equal to UNDETERMINED_DOWNLOAD_ID)
	 * when nothing was enqueued. That happens on a null context or input, an empty URL or path,
	 * missing storage, or a directory that can't be created.
	 */
	public long enqueue(Downloadable downloadable) {
		long downloadId = Long.MIN_VALUE;

		if (mContext != null && downloadable != null) {

			final String url = downloadable.getDownloadUrl();
			final String filePath = downloadable.getDownloadPath();

			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {

				// Storage is checked again because it may have gone away since getInstance
				// returned.
				if (!FileUtils.isSdCardAvailable()) {
					Log.d(LOG_TAG, "SD card is not available.");
				} else {

					final File file = new File(filePath);
					final File parentDir = file.getParentFile();

					// && binds tighter than ||, so mkdirs is tried only when the parent is not
					// already an existing directory.
					if (parentDir.exists() && parentDir.isDirectory() || parentDir.mkdirs()) {

						// Both the stored record and the system request use the URL returned by
						// HttpClient.getHttpConnectionString, not the raw one.
						final String enqueuingdUrl = HttpClient.getHttpConnectionString(url);
						final String filePathForDownloadInfo = file.getPath();
						final DownloadInfo downloadInfo = new DownloadInfo(enqueuingdUrl, filePathForDownloadInfo, DownloadManager.STATUS_PENDING);
						downloadId = downloadInfo.getId();
						Uri outputFileUri = Uri.fromFile(file);

						android.app.DownloadManager nativeDownloadManager =
								(android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
						android.app.DownloadManager.Request request =
								new android.app.DownloadManager.Request(Uri.parse(enqueuingdUrl));
						request.setDestinationUri(outputFileUri).setTitle(file.getName())
								.setNotificationVisibility(1);

						// The system ID is saved as the secondary ID so DownloadManagerReceiver
						// can find this record later. The record is written only after the system
						// enqueue has returned.
						long nativeDownloadManagerId = nativeDownloadManager.enqueue(request);
						downloadInfo.setSecondaryId(nativeDownloadManagerId);

						mDownloadsRepository.addDownload(downloadInfo);
					} else {
						Log.d(LOG_TAG, "Failed to create download directory.");
					}
				}
			} else {
				Log.e(LOG_TAG, "Downloadable is not valid.");
			}
		} else {
			Log.e(LOG_TAG, "Downloadable and context may not be null.");
		}

		return downloadId;
	}

	public static String getFileExtensionByUrl(String url) {
		return url == null ? "" : url.substring(url.lastIndexOf(".") + 1);
	}

    public synchronized void cancel(final long... ids) {
        if (ids != null && ids.length != 0) {
            // The delete event is posted before any record or file is touched. A null or empty ids
            // array does nothing.
            EventBus.getDefault().post(new DownloadDeleteRequestedEvent(ids));

			List<DownloadInfo> downloadList = mDownloadsRepository.getDownloadsByIds(ids);
			//delete all downloads from ids list
			//collect secondary id if download info!=null
			List<Long> secondaryIds = FluentIterable.from(downloadList).filter(Predicates.<DownloadInfo>notNull()).transform(input -> {
                deleteDownload(input.getId());
                return input.getSecondaryId();
            }).toList();

			//delete all from android download manager
			if (secondaryIds.size() > 0) {
				android.app.DownloadManager nativeDownloadManager =
						(android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				// All system-side entries are removed in one batch call, after the local records
				// are handled.
				nativeDownloadManager.remove(Longs.toArray(secondaryIds));
			}
        }
	}

	public boolean deleteDownload(final long id) {
		DownloadInfo downloadInfo = mDownloadsRepository.getDownloadById(id);
		// Short-circuiting means the database row is removed only if the record exists and its
		// delete() succeeds, so a failed file delete leaves the row in place.
		final boolean result = downloadInfo != null && downloadInfo.delete() && mDownloadsRepository.removeDownload(id) > 0;
		// The record is looked up again so the log shows the state after the delete.
		Log.i("DownloadService", "deleteDownload(). file exists: " + (downloadInfo == null ? "null" : downloadInfo.exists())
				+ " DB record exists: " + (mDownloadsRepository.getDownloadById(id) != null));
		return result;
	}

	public DownloadTable addOrUpdateDownload(DownloadInfo downloadInfo) {
		return mDownloadsRepository.addDownload(downloadInfo);
	}

	@SuppressWarnings("deprecation")
	public static int convertDownloadManagerStatus(Integer status) {
		if (status == null) {
			return STATUS_DOESNT_EXIST;
		} else switch (status) {
			case android.app.DownloadManager.STATUS_PAUSED:
				return STATUS_PAUSED;
			case android.app.DownloadManager.STATUS_SUCCESSFUL:
				return STATUS_SUCCESSFUL;
			case android.app.DownloadManager.STATUS_FAILED:
				return STATUS_FAILED;
			case android.app.DownloadManager.STATUS_PENDING:
				return STATUS_PENDING;
			case android.app.DownloadManager.STATUS_RUNNING:
				return STATUS_RUNNING;
			default:
				return DownloadManager.STATUS_DOESNT_EXIST;
		}
	}

	/**
	 * Only the parent directory of filePath is used, not the file name. For example,
	 * "/sdcard/a/b.mp4" adds "/sdcard/a". A path with no parent appends the text "null".
	 */
	public static long generateId(String url, String filePath) {
		final StringBuilder sb = new StringBuilder();
		if (url != null) {
			sb.append(url);
		}
		if (filePath != null) {
			final String parentPath = new File(filePath).getParent();
			sb.append(parentPath);
		}
		return getLongFromString(sb.toString());
	}

	/**
	 * Polynomial hash with seed 3 and multiplier 31, where long overflow wraps silently. For "ab":
	 * 3*31+97=190, then 190*31+98=5988. An empty string gives 3.
	 */
	private static long getLongFromString(String text) {
		long hash = 3;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			hash = (hash * 31) + text.charAt(i);
		}
		return hash;
	}

	/**
	 * Counts as downloaded only when a record exists, its status is STATUS_SUCCESSFUL and exists()
	 * reports true.
	 */
	public boolean isDownloaded(long downloadableId) {
		DownloadInfo downloadInfo = mDownloadsRepository.getDownloadById(downloadableId);
		return downloadInfo != null
				&& downloadInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL && downloadInfo.exists();
	}

	public boolean isDownloadInProgress(long downloadableId) {
		if (isDownloaded(downloadableId)) {
			return false;
		}
		DownloadInfo downloadInfo = mDownloadsRepository.getDownloadById(downloadableId);
		// && binds tighter than ||, so this is true for a non-null record whose status is PAUSED,
		// PENDING or RUNNING.
		return !(downloadInfo == null
				|| downloadInfo.getStatus() != DownloadManager.STATUS_PAUSED
				&& downloadInfo.getStatus() != DownloadManager.STATUS_PENDING
				&& downloadInfo.getStatus() != DownloadManager.STATUS_RUNNING);
	}

	public boolean isDownloadBroken(long downloadableId) {
		DownloadInfo downloadInfo = mDownloadsRepository.getDownloadById(downloadableId);
		// Broken means a record with exists() true that is neither downloaded nor in progress, for
		// example a STATUS_FAILED record.
		return (downloadInfo != null && downloadInfo.exists()
				&& !isDownloaded(downloadableId) && !isDownloadInProgress(downloadableId));
	}
	/**
	 * These values differ from Android's own status numbers, so system codes must pass through
	 * convertDownloadManagerStatus first.
	 */
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 3;
	public static final int STATUS_FAILED = 0;
	public static final int STATUS_DOESNT_EXIST = -1;
	public static final long UNDETERMINED_DOWNLOAD_ID = Long.MIN_VALUE;
}
