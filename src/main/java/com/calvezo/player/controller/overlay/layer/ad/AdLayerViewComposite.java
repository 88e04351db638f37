/*
 * Hosts the expanded AdLayerView and the AdLayerViewCollapsed as two pages of a view pager the
 * user cannot swipe, switching between them only through setCollapsed. Both child views are
 * created here and exposed through getters so the owner can forward events to each. The adapter
 * serves these two fixed instances, so their state survives page switches.
 */
package com.calvezo.player.controller.overlay.layer.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvezo.player.R;
import com.calvezo.view.CustomViewPager;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class AdLayerViewComposite extends FrameLayout {

    private final AdLayerView mAdLayerView;
    private final CustomViewPager mViewPager;
    private final AdLayerViewCollapsed mAdLayerViewCollapsed;

    public AdLayerViewComposite(Context context, final EventBus eventBus) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ad_layer_composite, this, true);
        mAdLayerView = new AdLayerView(context, eventBus);
        mAdLayerViewCollapsed = new AdLayerViewCollapsed(context);

        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        // With user paging off, only setCollapsed can change the page.
        mViewPager.setUserPagingEnabled(false);
        // The argument order fixes the page indices: 0 for the expanded view and 1 for the
        // collapsed one.
        mViewPager.setAdapter(new AdViewPagerAdapter(mAdLayerView, mAdLayerViewCollapsed));
    }

    public void setCollapsed(boolean isCollapsed, boolean isTranslating) {
        final int oldPosition = mViewPager.getCurrentItem();

        // page 0 is the expanded view, page 1 the collapsed one
        int newPosition = isCollapsed || isTranslating ? 1 : 0;
        // A translating layer also selects the collapsed page, so only (false, false) shows the
        // expanded view. The page jumps without smooth scrolling and is left alone when it is
        // already current.
        if (oldPosition != newPosition) {
            mViewPager.setCurrentItem(newPosition, false);
        }
    }

    public AdLayerView getAdLayerView() {
        return mAdLayerView;
    }

    public AdLayerViewCollapsed getAdLayerViewCollapsed() {
        return mAdLayerViewCollapsed;
    }

    /**
     * Serves a fixed array of views. instantiateItem adds the view itself to the container and
     * returns it as the page key, so isViewFromObject is an identity check. destroyItem must
     * remove it, because a view can have only one parent and is added again when the page returns.
     */
    private static class AdViewPagerAdapter extends PagerAdapter {

        private final View[] mViews;

        public AdViewPagerAdapter(final View... views) {
            mViews = views;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View currentView = mViews[position];
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }
}
