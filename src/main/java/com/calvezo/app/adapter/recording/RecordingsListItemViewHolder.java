/*
 * Binds one recording to a list row: poster, title, time range, channel, duration and status text,
 * plus a More button whose popup routes menu choices to the handlers passed to bindData. The
 * handlers are positional: index 0 handles download, 1 delete and 2 restore. The decorator, when
 * given, runs at the end of bindData and again on each More click after the popup is built,
 * reading views back through the getters at the bottom of the class.
 */
package com.calvezo.app.adapter.recording;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.adapter.AbstractViewHolder;
import com.calvezo.app.api.model.recording.Image;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.permissions.PermissionsUtils;
import com.calvezo.app.util.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Recording programme item row view holder.
 *
 */
public final class RecordingsListItemViewHolder extends AbstractViewHolder<Recording> {

    private TextView mStatusView;
    private ImageView mProgrammePosterView;
    private TextView mProgrammeTitleView;
    private TextView mChannelTitleView;
    private TextView mStartTimeView;
    private TextView mDurationView;
    private ImageButton mMoreButton;
    /**
     * Null until the first More click, then replaced by a new popup on each click; the decorator
     * reads it through getMoreButtonPopupMenu.
     */
    private PopupMenu mMoreButtonPopupMenu;
    private ImageView mCloudIndicatorView;
    private View mDiskIndicatorShade;
    private ImageView mDiskIndicatorView;

    /**
     * Kept as the anchor for the permission Snackbar.
     */
    private View mRootView;

    private final Activity mActivity;

    public RecordingsListItemViewHolder(final View itemView, final Activity activity) {
        super(itemView);
        mActivity = activity;
    }

    @Override
    public void initViews(final View itemView) {
        mRootView = itemView;
        mStatusView = (TextView) itemView.findViewById(R.id.recordings_list_item_status);
        mProgrammePosterView = (ImageView) itemView.findViewById(R.id.recordings_list_item_poster_logo);
        mProgrammeTitleView = (TextView) itemView.findViewById(R.id.recordings_list_item_programme);
        mChannelTitleView = (TextView) itemView.findViewById(R.id.recordings_list_item_channel);
        mStartTimeView = (TextView) itemView.findViewById(R.id.recordings_list_item_start_time);
        mDurationView = (TextView) itemView.findViewById(R.id.recordings_list_item_duration);
        mMoreButton = (ImageButton) itemView.findViewById(R.id.recordings_list_item_button_more);
        mCloudIndicatorView = (ImageView) itemView.findViewById(R.id.recordings_list_item_image_cloud);
        mDiskIndicatorView = (ImageView) itemView.findViewById(R.id.recordings_list_item_image_disk);
        mDiskIndicatorShade = itemView.findViewById(R.id.recordings_list_item_image_disk_shade);
    }

    @Override
    public void bindData(final Recording recording,
                                 final ViewItemDecorator decorator,
                                 final UserInteractionHandler... handlers) {
        final String poster;
        final Image image = recording.getImage();

        // An empty poster URL falls back to the large logo URL.
        if (TextUtils.isEmpty(image.getPosterUrl())) {
            poster = image.getLogoUrlBig();
        } else {
            poster = image.getPosterUrl();
        }

        Glide.with(mActivity)
                .load(poster)
                .centerCrop()
                .into(mProgrammePosterView);

        mProgrammeTitleView.setText(recording.getTitle());

        final long startTimeMillis = recording.getStartTime().getTime();
        // The duration is added to epoch milliseconds, so it is treated as milliseconds. A 20:00
        // start with 5,400,000 ms shows "20:00 - 21:30" in the device's time format.
        final long endTimeMillis = startTimeMillis + recording.getDuration();
        mStartTimeView.setText(DateFormat.getTimeFormat(mActivity).format(startTimeMillis) + " - " +
                DateFormat.getTimeFormat(mActivity).format(endTimeMillis));

        if (!TextUtils.isEmpty(recording.getChannelTitle())) {
            final String title = mActivity.getString(R.string.recordings_on_channel, recording.getChannelTitle());
            mChannelTitleView.setText(title);
        } else {
            mChannelTitleView.setText("");
        }

        // on API < 11 the recording date is appended to the channel title
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            final String channelTitle = mChannelTitleView.getText().toString();
            final boolean hasChannelTitle = !TextUtils.isEmpty(channelTitle);
            final String dateSpec = "d MMM, E";
            final String date = new SimpleDateFormat(dateSpec).format(recording.getStartTime());
            mChannelTitleView.setText(channelTitle + (hasChannelTitle ? " (" : "") + date + (hasChannelTitle ? ")" : ""));
        }

        mDurationView.setText(recording.getDurationFormatted());

        String statusText = mActivity.getString(recording.getStatus().getTitle());

        // Deletion overrides the status title shown.
        if (recording.isDeleted()) {
            statusText = mActivity.getString(R.string.record_status_deleted);
        } else if (statusText == null) {
            statusText = Recording.Status.UNKNOWN.getTitle(mActivity);
        }

        // Locale.US keeps upper-casing the same whatever the device locale is, for example for the
        // letter i.
        mStatusView.setText(statusText.toUpperCase(Locale.US));


        mMoreButton.setOnClickListener(view -> {
            // The popup is rebuilt on every click, so menu visibility and titles start from the
            // resource each time before the decorator adjusts them.
            mMoreButtonPopupMenu = new PopupMenu(mActivity, mMoreButton);
            final MenuInflater inflater = mMoreButtonPopupMenu.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_recording, mMoreButtonPopupMenu.getMenu());
            mMoreButtonPopupMenu.setOnMenuItemClickListener(menuItem -> {
                final int itemId = menuItem.getItemId();
                boolean handled = false;

                switch (itemId) {

                    case R.id.action_download_recording:
                        // Without write permission the download handler is not called. If a
                        // rationale should be shown, permission is requested; otherwise a Snackbar
                        // reports it.
                        if (!PermissionsUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionsUtils.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                Snackbar.make(mRootView, R.string.no_permission_for_download, Snackbar.LENGTH_LONG).show();
                            }
                        } else  {
                            // A missing or null handler at its index leaves handled false instead
                            // of failing.
                            if (handlers != null && handlers.length >= 1 && handlers[0] != null) {
                                handlers[0].handle();
                                handled = true;
                            }
                        }
                        break;
                    case R.id.action_delete_recording:
                        if (handlers != null && handlers.length >=2 && handlers[1] != null) {
                            handlers[1].handle();
                            handled = true;
                        }
                        break;
                    case R.id.action_restore_recording:
                        if (handlers != null && handlers.length >= 3 && handlers[2] != null) {
                            handlers[2].handle();
                            handled = true;
                        }
                        break;
                    default:
                        // Any menu id other than the three listed throws, so new menu items need a
                        // case here.
                        throw new UnsupportedOperationException("Not implemented!");
                }
                return handled;
            });

            // Runs after the popup field is set, so decoratePopupMenu sees this popup and adjusts
            // it before it is shown.
            if (decorator != null) {
                decorator.decorate();
            }

            mMoreButtonPopupMenu.show();
        });

        // During binding no popup exists yet for a fresh row, so this pass styles the status and
        // indicators.
        if (decorator != null) {
            decorator.decorate();
        }
    }

    public TextView getStatusView() {
        return mStatusView;
    }

    public PopupMenu getMoreButtonPopupMenu() {
        return mMoreButtonPopupMenu;
    }

    public ImageView getCloudIndicatorView() {
        return mCloudIndicatorView;
    }

    public ImageView getDiskIndicatorView() {
        return mDiskIndicatorView;
    }

    public View getDiskIndicatorShade() {
        return mDiskIndicatorShade;
    }
}
