package com.calvezo.player.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * A {@link SystemUiHider} implementation based on the system UI visibility
 * flags of the anchor view.
 * 
 */
public class SystemUiHiderJB extends SystemUiHider {
	/**
	 * Whether or not the system UI is currently visible. This is a cached value
	 * updated from the system UI visibility change callbacks.
	 */
	private boolean mVisible = true;

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when showing the
	 * system UI.
	 */
	private int mShowFlags = 0;

	/**
	 * Flags to test against the first parameter in
	 * {@link android.view.View.OnSystemUiVisibilityChangeListener
	 * #onSystemUiVisibilityChange(int)} to determine the system UI visibility
	 * state.
	 */
	private int mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when hiding the
	 * system UI.
	 */
	private int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

	/**
	 * Constructor not intended to be called by clients.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected SystemUiHiderJB(Activity activity, View anchorView) {
		// The window background is set to black so areas uncovered when the system bars hide or
		// the layout extends under them show black.
		super(activity, anchorView);

		mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// Visibility is tracked only through this callback, so isVisible() reflects the last
		// reported change, not the last hide() or show() call.
		mAnchorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityChangeListener());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void hide() {
		if (!sDisabled) {
			// Hiding sets both the view flags and the window fullscreen flag, and clears the
			// forced non-fullscreen flag that show() adds; the two methods must stay mirror
			// images.
			mAnchorView.setSystemUiVisibility(mHideFlags);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void show() {
		if (!sDisabled) {
			mAnchorView.setSystemUiVisibility(mShowFlags);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVisible() {
		return mVisible;
	}

	private class SystemUiVisibilityChangeListener implements View.OnSystemUiVisibilityChangeListener {
		@Override
		public void onSystemUiVisibilityChange(int vis) {
			// Below Jelly Bean, a change that only carries the low profile flag
			// while the system UI is hidden is treated as no flags at all.
			if (!isVisible() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && (mTestFlags & vis) == 1) {
				// Because LOW_PROFILE is 1, this only matches when HIDE_NAVIGATION is absent,
				// turning that change into a "shown" report.
				vis = 0;
			}

			// Test against mTestFlags to see if the system UI is visible.
			if ((mTestFlags & vis) != 0) {
				// Below API 16 the view flags alone do not hide the status bar, so the window flag
				// is toggled here too.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
					mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// mOnVisibilityChangeListener is called before mVisible is updated, so isVisible()
				// inside that callback still returns the old state.
				mOnVisibilityChangeListener.onVisibilityChange(false);
				mVisible = false;
			} else {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
					mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				mOnVisibilityChangeListener.onVisibilityChange(true);
				mVisible = true;
			}
		}
	}
}
