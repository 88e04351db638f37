/*
 * Base for fragments shown inside CollapsibleHolderFragment whose position follows a translation
 * value kept in the parent's shared CollapsibleFragmentState. collapse and expand animate that
 * value between 0 and 1. Each frame goes through applyTranslation, which stores the value, lets
 * the subclass redraw through onTranslationChanged, and posts an event on the default EventBus
 * once the value lands on an end point.
 */
package com.calvezo.app.collapsible.fragment;

import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;

import com.calvezo.app.collapsible.fragment.event.CollapsibleFragmentCollapsedEvent;
import com.calvezo.app.collapsible.fragment.event.CollapsibleFragmentExpandedEvent;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public abstract class CollapsibleContentFragment extends Fragment {

    private final static long DEFAULT_ANIMATION_DURATION = 1000;

    @Override
    public void onResume() {
        super.onResume();
        // Uses the end-point constant rather than getTranslation, so a fragment resumed
        // mid-animation is drawn at the last end state it reached.
        onTranslationChanged(getSharedState().isCollapsed() ? CollapsibleFragmentState.TRANSLATION_STATE_COLLAPSED :
                CollapsibleFragmentState.TRANSLATION_STATE_EXPANDED);
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    public abstract void onTranslationChanged(float translation);

    public abstract boolean onBackPressed();

    public void applyTranslation(float value) {
        Preconditions.checkState(getSharedState() != null, "No shared state was provided!");
        getSharedState().setTranslation(value);
        onTranslationChanged(value);

        // Intermediate values such as 0.4 make isTranslating true and post nothing. Reaching 1.0
        // posts CollapsibleFragmentCollapsedEvent.
        if(!getSharedState().isTranslating()) {
            final Object event = getSharedState().isCollapsed() ? new CollapsibleFragmentCollapsedEvent() :
                    new CollapsibleFragmentExpandedEvent();
            EventBus.getDefault().post(event);
        }
    }

    protected CollapsibleFragmentState getSharedState() {
        // The parent must be a CollapsibleHolderFragment, or the cast throws. With no parent, the
        // next line throws NullPointerException.
        final CollapsibleHolderFragment parent = (CollapsibleHolderFragment)getParentFragment();
        return parent.getSharedState();
    }

    public void collapse() {
        animateState(CollapsibleFragmentState.TRANSLATION_STATE_EXPANDED,
                    CollapsibleFragmentState.TRANSLATION_STATE_COLLAPSED);
    }

    public void expand() {
        animateState(CollapsibleFragmentState.TRANSLATION_STATE_COLLAPSED,
                    CollapsibleFragmentState.TRANSLATION_STATE_EXPANDED);
    }

    private void animateState(final float from, float to) {
        // Because != binds looser than ==, both halves reduce to the same test. For collapse (to =
        // 1) it is true != collapsed and false != !collapsed, so the animation runs only while
        // expanded. Expand runs only while collapsed.
        if(to == CollapsibleFragmentState.TRANSLATION_STATE_COLLAPSED != getSharedState().isCollapsed() &&
                to == CollapsibleFragmentState.TRANSLATION_STATE_EXPANDED != !getSharedState().isCollapsed()) {
            final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(getAnimationDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationValue = (float)animation.getAnimatedValue();
                    // Skips frames equal to the start value. For example, a collapse's first frame
                    // of 0 would otherwise re-post an expanded event.
                    if(translationValue != from) {
                        applyTranslation(translationValue);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Default of 1000 ms; subclasses may override it.
     */
    protected long getAnimationDuration() {
        return DEFAULT_ANIMATION_DURATION;
    }
}
