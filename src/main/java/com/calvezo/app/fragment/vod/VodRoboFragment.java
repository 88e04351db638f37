/*
 * Switches a fragment's view among a loading indicator, an empty-text message and the content. It
 * remembers the chosen state so the state can be applied once the views exist. onViewCreated looks
 * up the layouts and reapplies mCurrentLayout, so a switch requested earlier takes effect when the
 * view is created. setEmptyText stores a pending string resource that every later switch writes
 * again. Title helpers forward to the activity.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.fragment.RoboFragment;
import com.calvezo.util.Log;

public abstract class VodRoboFragment extends RoboFragment {
    private static final String TAG = Log.makeLogTag(VodRoboFragment.class);

    private View mContentLayout;
    private View mLoadingLayout;
    private View mTextLayout;
    private View mTextContainerLayout;

    /**
     * 0 means no text is set, and setVisibleContent writes the text only when this is positive.
     */
    private int mPendingEmptyTextResId;
    /**
     * Starts at CONTENT, so a view created without any earlier call shows the content.
     */
    private ContentView mCurrentLayout = ContentView.CONTENT;

    /**
     * Returns the id of the view's parent, or -1 when the view or its parent is null.
     */
    public static int getRootViewId(View view) {
        int rootId = -1;
        if (view != null) {
            View parent = (View) view.getParent();
            if (parent != null) {
                rootId = parent.getId();
            }
        }
        return rootId;
    }

    public enum ContentView {
        LOADING,
        EMPTY_TEXT,
        CONTENT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingLayout = view.findViewById(R.id.progress_layout);
        mTextLayout = view.findViewById(android.R.id.empty);
        mContentLayout = view.findViewById(R.id.content_layout);
        mTextContainerLayout = view.findViewById(R.id.empty_layout);

        setVisibleContent(mCurrentLayout);
    }

    protected void setEmptyText(@StringRes int textResId) {
        mPendingEmptyTextResId = textResId;
        setVisibleContent(ContentView.EMPTY_TEXT);
    }

    protected boolean isVisibleEmptyView() {
        return mCurrentLayout == ContentView.EMPTY_TEXT;
    }

    /**
     * A null state only logs and leaves the current one unchanged. Otherwise the state is
     * recorded, but visibility changes only when both the content and loading views exist; before
     * that, the call just stores the state for onViewCreated.
     */
    protected void setVisibleContent(ContentView viewEnum) {
        if (viewEnum == null) {
            Log.w(TAG, "You need specify view to show.");
        } else {
            mCurrentLayout = viewEnum;

            if (mContentLayout != null && mLoadingLayout != null) {
                if (mTextLayout != null && mPendingEmptyTextResId > 0) {
                    // Casting requires the android.R.id.empty view to be a TextView.
                    TextView emptyText = (TextView) mTextLayout;
                    emptyText.setText(mPendingEmptyTextResId);
                }

                // When empty_layout exists, the whole container is toggled instead of the bare
                // text view, and the text view keeps its own visibility inside it.
                View textLayout = mTextLayout;
                if (mTextContainerLayout != null) {
                    textLayout =  mTextContainerLayout;
                }

                switch (viewEnum) {
                    case CONTENT:
                        mLoadingLayout.setVisibility(View.GONE);
                        if (textLayout != null) {
                            textLayout.setVisibility(View.GONE);
                        }
                        mContentLayout.setVisibility(View.VISIBLE);
                        break;
                    case LOADING:
                        if (textLayout != null) {
                            textLayout.setVisibility(View.GONE);
                        }
                        mContentLayout.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case EMPTY_TEXT:
                        mLoadingLayout.setVisibility(View.GONE);
                        mContentLayout.setVisibility(View.GONE);
                        if (textLayout != null) {
                            textLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Both title helpers use getActivity() directly, so they need an attached activity.
     */
    protected void setTitle(@StringRes int titleResId) {
        getActivity().setTitle(titleResId);
    }

    protected void setTitle(CharSequence title) {
        getActivity().setTitle(title);
    }
}
