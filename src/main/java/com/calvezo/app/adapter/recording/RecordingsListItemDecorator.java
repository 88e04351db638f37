/*
 * Applies state-dependent styling to one row held by RecordingsListItemViewHolder. It sets the
 * status background color, which popup items show and how the download item is titled, the cloud
 * icon, and the download icon with its animated shade. decorate reads views through the holder's
 * getters. The popup menu exists only after the More button is clicked, so the call from bindData
 * skips menu decoration, and the click listener calls decorate again before showing the menu. A
 * null DownloadInfo counts as not downloaded, not in progress and not broken.
 */
package com.calvezo.app.adapter.recording;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.download.model.DownloadInfo;
import com.calvezo.util.FileUtils;

/**
 * Decorator for some view in {@link RecordingsListItemViewHolder}.
 */
public class RecordingsListItemDecorator implements AbstractViewHolder.ViewItemDecorator {

    private final Context mContext;
    private final Recording mRecording;
    /**
     * May be null; every download-state helper below checks it first.
     */
    private final DownloadInfo mDownloadInfo;
    private final RecordingsListItemViewHolder mViewHolder;

    public RecordingsListItemDecorator(final Context context,
                                       final Recording recording,
                                       final DownloadInfo downloadInfo,
                                       final RecordingsListItemViewHolder viewHolder) {
        mContext = context;
        mRecording = recording;
        mDownloadInfo = downloadInfo;
        mViewHolder = viewHolder;
    }


    @Override
    public void decorate() {
        if (mViewHolder == null || mRecording == null) {
            return;
        }

        // decorate status view with colors
        final TextView statusView = mViewHolder.getStatusView();
        decorateStatusView(statusView);

        // Null until the holder's More button has been clicked, in which case decoratePopupMenu
        // does nothing.
        final PopupMenu popupMenu = mViewHolder.getMoreButtonPopupMenu();
        decoratePopupMenu(popupMenu);

        // decorate storage indicator
        ImageView cloudIndicatorView = mViewHolder.getCloudIndicatorView();
        decorateCloudIndicator(cloudIndicatorView);

        final ImageView diskIndicatorView = mViewHolder.getDiskIndicatorView();
        final View diskIndicatorShade = mViewHolder.getDiskIndicatorShade();
        decorateDownloadIndicator(diskIndicatorView, diskIndicatorShade);
    }

    private void decoratePopupMenu(final PopupMenu popupMenu) {
        if (null != popupMenu) {
            // The restore item is only ever made visible here, never hidden, so for recordings
            // that are not deleted its visibility stays as the menu resource sets it.
            if (isRecordingDeleted())
                popupMenu.getMenu().findItem(R.id.action_restore_recording).setVisible(true);

            // The download item appears only for recordings that are not yet downloaded, not
            // local, have external storage available and are downloadable. Broken is tested first,
            // then in progress, and the start title is used otherwise.
            if (!isRecordingDownloaded() && !isDownloadLocal() && FileUtils.isSdCardAvailable() && mRecording.isDownloadable()) {
                if (isRecordingDownloadBroken()) {
                    popupMenu.getMenu().findItem(R.id.action_download_recording).setTitle(R.string.download_restart);
                } else if (isRecordingDownloadInProgress()) {
                    popupMenu.getMenu().findItem(R.id.action_download_recording).setTitle(R.string.download_cancel);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_download_recording).setTitle(R.string.download_start);
                }
                popupMenu.getMenu().findItem(R.id.action_download_recording).setVisible(true);
            } else {
                popupMenu.getMenu().findItem(R.id.action_download_recording).setVisible(false);
            }
        }
    }

    private void decorateStatusView(final TextView statusView) {
        int statusColor;

        if (null != statusView) {
            // Deletion overrides the status: a deleted recording gets the failed color whatever
            // its status.
            if (mRecording.isDeleted()) {
                statusColor = mContext.getResources().getColor(R.color.recordings_list_status_item_failed_bg);
                statusView.setBackgroundColor(statusColor);
                return;
            } else {
                final Recording.Status status = mRecording.getStatus();
                // RECORDED maps to the accepted color and the three FAILED_* statuses to the
                // failed color; every other status, including ones added later, falls to the
                // queued color.
                switch (status) {
                    case RECORDED:
                        statusColor = mContext.getResources().getColor(R.color.recordings_list_status_item_accepted_bg);
                        break;
                    case FAILED_EXPIRED:
                    case FAILED_FTP_UPLOAD:
                    case FAILED_STREAM_NOT_FOUND:
                        statusColor = mContext.getResources().getColor(R.color.recordings_list_status_item_failed_bg);
                        break;
                    default:
                        statusColor = mContext.getResources().getColor(R.color.recordings_list_status_item_queued_bg);
                        break;
                }
                statusView.setBackgroundColor(statusColor);
            }
        }
    }

    private void decorateCloudIndicator(final ImageView cloudIndicatorView) {
        // decorate storage indicator
        if (null == mRecording || mRecording.isLocal()) {
            cloudIndicatorView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_cloud_off_grey600_18dp));
        } else {
            cloudIndicatorView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_cloud_grey600_18dp));
            cloudIndicatorView.setColorFilter(mContext.getResources().getColor(R.color.recordings_storage_info_footer_icons_color), PorterDuff.Mode.SRC_IN);
        }
    }

    private void decorateDownloadIndicator(final ImageView imageView, final View imageViewShade) {
        // decorate download indicator
        if (null == imageView || null == imageViewShade) {
            return;
        }

        // Icon and shade are reset first, with any running shade animation cleared, so only the
        // branch below decides what this bind shows.
        imageView.setVisibility(View.INVISIBLE);

        imageViewShade.clearAnimation();
        imageViewShade.setVisibility(View.GONE);

        final Drawable drawable;
        // An icon appears only for RECORDED recordings with download info: a storage icon once
        // downloaded, or a download icon with the moving shade while in progress. A broken or
        // other state shows nothing.
        if (null == mDownloadInfo) {
            drawable = null;
        } else if (mRecording.getStatus() != Recording.Status.RECORDED) {
            drawable = null;
        } else if (isRecordingDownloaded()) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_sd_storage_grey600_18dp);
        } else if (isRecordingDownloadInProgress()) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_file_download_grey600_18dp);
            imageViewShade.setVisibility(View.VISIBLE);
            // A height of zero means the view has not been laid out yet, so the animation is set
            // up later.
            if (imageView.getHeight() > 0) {
                setUpAnimation(imageView, imageViewShade);
            } else {
                setUpAnimationDeferred(imageView, imageViewShade);
            }
        } else {
            drawable = null;
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
            imageView.setColorFilter(mContext.getResources().getColor(R.color.recordings_storage_info_footer_icons_color), PorterDuff.Mode.SRC_IN);
        }
    }

    private void setUpAnimationDeferred(final ImageView imageView, final View imageViewShade) {
        // Retries once after 500 ms on the calling thread's looper. If the view still has zero
        // height then, no animation starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpAnimation(imageView, imageViewShade);
            }
        }, 500);
    }

    private void setUpAnimation(final ImageView imageView, final View imageViewShade) {
        if (imageView.getHeight() > 0) {
            final float fullHeight = imageView.getHeight();
            final float imageShadeHeight = imageViewShade.getHeight();
            // The shade moves by toYValue times its own height. For example, with a 36 px icon and
            // a 12 px shade, toYValue = 1 - 12/36 ≈ 0.667, so the shade slides down 8 px each
            // second.
            final float toYValue = 1 - imageShadeHeight / fullHeight;
            Animation setupAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, toYValue);

            setupAnimation.setDuration(1000);
            // Repeats until the next decorateDownloadIndicator call clears the shade's animation.
            setupAnimation.setRepeatCount(Animation.INFINITE);

            imageViewShade.startAnimation(setupAnimation);
        }
    }

    private boolean isRecordingDeleted() {
        return null != mRecording && mRecording.isDeleted();
    }

    /* package */boolean isRecordingDownloaded() {
        // A successful download counts only while its file exists.
        return (null != mDownloadInfo)
                && (mDownloadInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL)
                && (mDownloadInfo.exists());
    }

    /* package */boolean isRecordingDownloadInProgress() {
        // Pending, running and paused all count as in progress.
        return null != mDownloadInfo &&
                (mDownloadInfo.getStatus() == DownloadManager.STATUS_PAUSED
                        || mDownloadInfo.getStatus() == DownloadManager.STATUS_PENDING ||
                        mDownloadInfo.getStatus() == DownloadManager.STATUS_RUNNING);
    }

    /* package */boolean isRecordingDownloadBroken() {
        // True when info exists and exists() holds but the status is neither successful nor
        // pending, running or paused, for example a failed download that left its file behind.
        return null != mDownloadInfo
                && mDownloadInfo.exists()
                && !isRecordingDownloaded()
                && !isRecordingDownloadInProgress();
    }

    /* package */boolean isDownloadLocal() {
        return null != mRecording && mRecording.isLocal();
    }
}
