/*
 * Handles volume up, down and mute keys by changing the volume through the OutputDeviceManager
 * singleton. When the selected media route plays remotely, it also shows a toast whose seek bar
 * mirrors that volume and can change it. Key-up events for these keys are consumed without any
 * action, so each press acts once, on its other event. A single toast is created lazily and reused
 * on later presses.
 */
package com.calvezo.player.util.keyhandler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.v7.media.MediaRouter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.calvezo.player.R;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.output.Volume;
import com.calvezo.util.ToastUtils;
import com.google.common.base.Preconditions;

/**
 * Respond to VOLUME UP/DOWN/MUTE keys.
 */
public class VolumeKeysHandler implements KeyHandler {
	private final Context mContext;
	/**
	 * This stays null until the first volume change on a remote route, then holds the one reused
	 * toast.
	 */
	private Toast mVolumeToast;

	public VolumeKeysHandler(Context context) {
		Preconditions.checkNotNull(context, "Specified context may not be null!");
		mContext = context;
	}

	@Override
	public boolean onKeyPress(int keyCode, KeyEvent event) {
		Volume volume = null;
		boolean handled = false;

		// Key-up for a volume key only returns true, which stops it propagating. The change itself
		// happens on any other action, such as key down or repeat.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_MUTE:
				case KeyEvent.KEYCODE_VOLUME_MUTE:
					handled = true;
					break;
			}
			return handled;
		} else {
			OutputDeviceManager manager = OutputDeviceManager.getInstance();
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					// The volume steps by -1 here and by +1 below. The returned Volume feeds the
					// toast.
					volume = manager.adjustVolume(-1);
					handled = true;
					break;

				case KeyEvent.KEYCODE_VOLUME_UP:
					volume = manager.adjustVolume(1);
					handled = true;
					break;

				case KeyEvent.KEYCODE_MUTE:
				case KeyEvent.KEYCODE_VOLUME_MUTE:
					// This toggles mute: a muted output is unmuted and vice versa.
					volume = manager.setMute(!manager.isMuted());
					handled = true;
					break;

				default:
					// Other keys return false before the route check, so no toast appears.
					return handled;
			}
		}

		MediaRouter.RouteInfo route = OutputDeviceManager.getInstance().getSelectedRoute();
		// The toast is shown only for remote playback routes; with no selected route or a local
		// one, nothing is displayed.
		if (route != null && route.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
			showVolumeToast(volume);
		}
		return handled;
	}

	private void showVolumeToast(final Volume volume) {
		Toast toast = getVolumeToast();
		View layout = toast.getView();

		// Touching the toast calls show() again, which keeps it on screen while the user
		// interacts. Returning false leaves the touch unconsumed, so normal dispatch continues.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mVolumeToast != null) {
					mVolumeToast.show();
				}
				return false;
			}
		});
		
		SeekBar volumeSeek = (SeekBar) layout.findViewById(R.id.volume_seek);
		if (volumeSeek != null) {
			// Range and position are reset on every call because the same toast and seek bar are
			// reused across presses.
			volumeSeek.setMax(volume.getValueMax());
			volumeSeek.setProgress(volume.getValue());
			volumeSeek.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mVolumeToast != null) {
						mVolumeToast.show();
					}
					return false;
				}
			});
			volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Programmatic setProgress calls report fromUser as false and are ignored.
					// Only drags write the value into the captured Volume and push it to the
					// output manager.
					if (fromUser) {
						volume.setValue(progress);
						OutputDeviceManager.getInstance().setVolume(volume);
					}
				}
			});
		}
		
		toast.show();
	}

	private Toast getVolumeToast() {
		if (mVolumeToast == null) {
			Resources resources = mContext.getResources();
			// The toast sits at the top centre, pushed down by this dimension resource.
			int yOffset = resources.getDimensionPixelOffset(R.dimen.controller_toast_volume_top_offset);
			Point offset = new Point(0, yOffset);

			mVolumeToast = ToastUtils.createToast(mContext, R.layout.controller_toast_volume, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, offset);
		}
		return mVolumeToast;
	}
}
