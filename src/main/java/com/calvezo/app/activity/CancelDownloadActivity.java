package com.calvezo.app.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.calvezo.app.R;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.download.controller.DownloadNotificationClickReceiver;
import com.calvezo.app.download.model.DownloadInfo;

/**
 * Opened from a click on the download notification: lists the running downloads, all checked, and
 * cancels the checked ones on Stop. The activity closes with its dialog.
 */
public class CancelDownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DownloadInfo[] downloads = DownloadInfo.toDownloadInfo(
                getIntent().getParcelableArrayExtra(DownloadNotificationClickReceiver.EXTRA_DOWNLOADS_INFO));
        if (downloads == null || downloads.length == 0) {
            finish();
            return;
        }

        final String[] names = new String[downloads.length];
        final boolean[] checked = new boolean[downloads.length];
        for (int i = 0; i < downloads.length; i++) {
            names[i] = downloads[i].getFileName();
            checked[i] = true;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.file_download_service_stop_download)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.buttons_stop, (dialog, which) -> cancelDownloads(downloads, checked))
                .setNegativeButton(R.string.buttons_close, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void cancelDownloads(DownloadInfo[] downloads, boolean[] checked) {
        final DownloadManager downloadManager = DownloadManager.getInstance();
        // Without external storage there is nothing the manager can cancel.
        if (downloadManager == null) {
            return;
        }
        for (int i = 0; i < downloads.length; i++) {
            if (checked[i]) {
                downloadManager.cancel(downloads[i].getId());
            }
        }
    }
}
