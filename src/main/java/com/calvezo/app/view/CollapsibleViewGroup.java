/*
 * Hosts a list of menu buttons in an inflated inner container and animates that container's height
 * between the first button's height and its full measured height, so the first button works as a
 * title row. setGroupButtons must run first, because its one-shot pre-draw listener records both
 * heights and the starting state that animateGroup later reads.
 */
package com.calvezo.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.calvezo.app.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class CollapsibleViewGroup extends LinearLayout {

    /**
     * Shared with TabsMenuCompoundButton so the arrow rotation and the height animation take the
     * same time.
     */
    public static final int ANIMATION_DURATION_MILLIS = 400;
    private List<TabsMenuCompoundButton> mButtons;

    private final LinearLayout mViewGroup;
    private int mTitleHeight;
    private int mGroupHeight;
    private boolean mIsGroupCollapsed;

    public CollapsibleViewGroup(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_collapsible_group, this);
        mViewGroup = (LinearLayout) findViewById(R.id.group_container);
    }

    /**
     * Buttons are added in list order, and the first one is the title whose height becomes the
     * collapsed height, so the list must not be empty.
     */
    public void setGroupButtons(List<TabsMenuCompoundButton> buttons, final boolean isGroupExpanded) {
        mButtons = buttons;
        for (TabsMenuCompoundButton button : mButtons) {
            mViewGroup.addView(button);
        }

        mViewGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed at once, so the heights are captured only on the first
                // draw after the buttons are added, when measurement has already happened.
                mViewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                mTitleHeight = mButtons.get(0).getMeasuredHeight();
                mGroupHeight = mViewGroup.getMeasuredHeight();

                ViewGroup.LayoutParams layoutParams = mViewGroup.getLayoutParams();
                layoutParams.height = isGroupExpanded ? mGroupHeight : mTitleHeight;
                mViewGroup.setLayoutParams(layoutParams);
                mIsGroupCollapsed = !isGroupExpanded;
                return true;
            }
        });
    }

    public void animateGroup(boolean collapse) {
        // A request to collapse a group that is already collapsed does nothing; every other call
        // toggles the state.
        if (collapse && mIsGroupCollapsed) return;

        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewGroup.getLayoutParams();

        // The target is the opposite of the current state: a collapsed group grows to
        // mGroupHeight, and an expanded one shrinks to mTitleHeight.
        final int to = mIsGroupCollapsed ? mGroupHeight : mTitleHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), to);
        valueAnimator.setDuration(ANIMATION_DURATION_MILLIS);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                mViewGroup.setLayoutParams(params);
            }
        });

        // The flag flips before the animation starts, so isGroupCollapsed reports the end state
        // while the height is still changing.
        mIsGroupCollapsed = !mIsGroupCollapsed;
        valueAnimator.start();
        mButtons.get(0).rotateCollapseExpandArrow();
    }

    public boolean isGroupCollapsed() {
        return mIsGroupCollapsed;
    }
}
