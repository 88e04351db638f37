/*
 * Builds a vertical stack of panels, where each panel is a RelativeLayout holding a clickable
 * group header, a GridView below it and a shadow strip. addPanel creates or reuses the panel for a
 * title in mViews and adds it to mLayout. mLayout is this view on phones, or a LinearLayout inside
 * a ScrollView on large screens. On phones a new panel starts collapsed unless it is the first
 * since clearPanels, and a header click collapses every panel and expands the tapped one. Each
 * grid gets a focus listener that records the last grid to lose focus and its selection in
 * mAnchorViewInfo, and restores that selection when the same grid regains focus.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvezo.app.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Accordion like view, which is built around GridView and LinearLayout. It holds multiple
 * vertically aligned panels, each made of a group header view and a GridView with the collection
 * elements. On phones only one panel is expanded at a time and tapping a header expands it; on
 * tablets all panels are shown inside a ScrollView.
 */

public class AccordionGridView extends LinearLayout {
    private final Context mContext;
    /**
     * Next id given to a header view. It starts at 1, grows by one per addPanel call and is not
     * reset by clearPanels; the grid and shadow are placed BELOW the header by this id.
     */
    private int mCounter = 1;
    /**
     * Set by the first addPanel on phones so only that panel starts expanded; clearPanels resets
     * it.
     */
    private boolean mIsFirstPanelAdded = false;
    /**
     * Title of the most recently added panel; collapseItem hides this panel's separator so the
     * bottom panel shows no trailing line.
     */
    private String mLastPanelTitle = "";

    /*
     * first - view that lost focus last time, second - position of the item which was selected in
     * its grid at that moment
     */
    private Pair<View, Integer> mAnchorViewInfo = new Pair<View, Integer>(null, 0);

    /**
     * Panels keyed by title. getItem returns the stored panel for a known title instead of
     * building a new one.
     */
    private Map<String, RelativeLayout> mViews = Collections
            .synchronizedMap(new WeakHashMap<String, RelativeLayout>());
    /**
     * Container that receives panels: the LinearLayout inside the ScrollView on large screens,
     * otherwise this view.
     */
    private final ViewGroup mLayout;
    private View.OnClickListener mOnGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only phones react to header taps. The tag holds the original title set in
            // getGroupView, and tapping an already expanded header leaves it open rather than
            // toggling it closed.
            if (!isTablet()) {
                String title = (String) v.getTag();
                if (title != null && title.length() > 0) {
                    if (!isExpand(title)) {
                        collapseAll();
                        expandItem(title);
                    }
                }
            }
        }
    };

    public AccordionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must be assigned before isTablet() below, because isTablet reads mContext and returns
        // false while it is null.
        mContext = context;

        // Large and extra-large screens show every panel expanded in one ScrollView. The
        // ScrollView id lets BigGridView find it from the root view to keep the selected cell
        // visible.
        if (isTablet()) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.setFocusable(false);
            scrollView.setId(R.id.accordion_scroll_view_id);
            LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            scrollView.setLayoutParams(scrollParams);

            LinearLayout scrollHolder = new LinearLayout(context);
            scrollHolder.setFocusable(false);
            ViewGroup.LayoutParams holderParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            scrollView.addView(scrollHolder, holderParams);
            scrollHolder.setOrientation(LinearLayout.VERTICAL);
            scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            mLayout = scrollHolder;

            addView(scrollView);
        } else {
            setOrientation(LinearLayout.VERTICAL);
            // On phones panels become direct children of this vertical layout.
            mLayout = this;
        }
    }

    public AccordionGridView(Context context) {
        this(context, null);
    }

    /*
     * When the found view is not a direct child of this view, let the parent search from this view
     * instead, falling back to the originally found view.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // Found views sit inside panels, so their parent is normally a panel layout rather than
        // this view; the search is then re-run from this view, and the first result is kept only
        // when that second search returns null.
        View ret = super.focusSearch(focused, direction);

        if (ret != null) {
            View jump = ret;
            if (jump.getParent() != this) {
                jump = super.focusSearch(direction);
                ret = jump != null ? jump : ret;
            }
        }

        return ret;
    }

    /**
     * Add panel to accordion view, with GridView which holds elements.
     * 
     * @param title - title of new panel
     * @param grid - GridView items which will be added to panel
     */
    public void addPanel(final String title, final GridView grid) {
        RelativeLayout item;
        View group;

        // Recorded before collapseItem runs, so the new, last panel gets its separator hidden.
        mLastPanelTitle = title;
        // Reuses the stored layout when this title was added before; otherwise a new one is
        // created and registered.
        item = getItem(title);

        // The header receives a fresh numeric id here, which the layout rules below reference.
        group = getGroupView(title, item);

        mLayout.addView(item);

        // The id is derived from the title alone, so collapseItem, expandItem and isExpand can
        // find the grid again from its title, and the focus listener can match grids by id.
        grid.setId(generateGridId(title));
        grid.setOnFocusChangeListener(new GridViewFocusChangeListener(grid));

        RelativeLayout.LayoutParams gridParams
                = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Grid and shadow are both placed below the header. The shadow is added after the grid, so
        // it is drawn over the grid's top edge.
        gridParams.addRule(RelativeLayout.BELOW, group.getId());

        // 10 dp converted to pixels, e.g. 20 px at density 2.0.
        int shadowHeight = Math.round(10.0F * mContext.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                shadowHeight);
        shadowParams.addRule(RelativeLayout.BELOW, group.getId());

        item.addView(group);
        item.addView(grid, gridParams);
        item.addView(getShadow(), shadowParams);

        // On phones each new panel is collapsed first and then expanded only if it is the first
        // panel since the last clear. On tablets grids stay visible and only the separator is
        // hidden.
        if (!isTablet()) {
            collapseItem(title);

            if (!isFirstPanelAdded()) {
                mIsFirstPanelAdded = true;
                expandItem(title);
            }
        } else {
            hideSeparator(title);
        }
    }

    private void hideSeparator(String title) {
        RelativeLayout item = getItem(title);
        if (item != null) {
            View separator = item.findViewById(R.id.widget_accordion_group_separator);
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }

    private View getShadow() {
        View view = new View(mContext);

        view.setBackgroundResource(R.drawable.subscriptions_group_shadow_background);

        return view;
    }

    /**
     * Return current anchor view - the view which lost focus last time.
     * 
     * @return - anchor view, or this view if there is none yet
     */
    public View getAnchorView() {
        // Falls back to this view, so callers get a non-null view even before any grid has lost
        // focus.
        return mAnchorViewInfo.first != null ? mAnchorViewInfo.first : this;
    }

    /**
     * Returns quantity of panels present in view
     * 
     * @return number quantity of UI panels, not adapter elements
     */
    public int getPanelCount() {
        // Counts distinct titles in mViews, so re-adding an existing title does not raise the
        // count.
        return mViews.size();
    }

    /**
     * Clear all panels in view
     */
    public void clearPanels() {
        // mCounter is left as is, so header ids keep growing across clears.
        mViews.clear();
        mLayout.removeAllViews();
        mIsFirstPanelAdded = false;
    }

    private boolean isFirstPanelAdded() {
        return mIsFirstPanelAdded;
    }

    private void collapseItem(String title) {
        RelativeLayout item;
        GridView gridView;
        View separator;

        item = getItem(title);

        if (item != null) {
            separator = item.findViewById(R.id.widget_accordion_group_separator);
            if (separator != null) {
                // Example: with panels A, B and C added in that order, collapsing C hides its
                // separator while A and B show theirs.
                if (mLastPanelTitle.equals(title)) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
            }
            gridView = (GridView) item.findViewById(generateGridId(title));
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
            }
        }
    }

    private void expandItem(String title) {
        RelativeLayout item;
        GridView gridView;
        View separator;
        item = getItem(title);
        if (item != null) {
            separator = item.findViewById(R.id.widget_accordion_group_separator);
            if (separator != null) {
                // An expanded panel hides its separator because its grid follows the header
                // directly.
                separator.setVisibility(View.GONE);
            }
            gridView = (GridView) item.findViewById(generateGridId(title));
            if (gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Make decision is some panel represents content(grid view part or simply is expanded) or
     * contains only group(is collapsed?)
     * 
     * @param title - title of the panel
     * @return true - is expanded, false - is not expanded
     */
    private boolean isExpand(String title) {
        // A panel counts as expanded only when its grid is found and VISIBLE. getItem registers an
        // empty panel if the title is unknown, and the result is then false.
        boolean isExpand = false;

        GridView gridView;
        RelativeLayout item;

        item = getItem(title);

        if (item != null) {
            gridView = (GridView) item.findViewById(generateGridId(title));
            if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                isExpand = true;
            }
        }

        return isExpand;
    }

    private void collapseAll() {
        Iterator<Map.Entry<String, RelativeLayout>> iterator;
        String title;

        // Visits every title, including the one the click handler expands right after, so exactly
        // that panel ends up open.
        iterator = mViews.entrySet().iterator();
        while (iterator.hasNext()) {
            title = iterator.next().getKey();
            if (title != null && title.length() > 0) {
                collapseItem(title);
            }
        }
    }

    private RelativeLayout getItem(String title) {
        RelativeLayout view;

        // Unknown titles get a new layout that is registered immediately, even when called from
        // lookups such as isExpand or collapseItem.
        if (mViews.containsKey(title)) {
            view = mViews.get(title);
        } else {
            view = new RelativeLayout(mContext);

            LayoutParams layoutParams
                    = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(layoutParams);
            // Minimum panel height of 100 dp, e.g. 150 px at density 1.5.
            view.setMinimumHeight(Math.round(100.0F * mContext.getResources().getDisplayMetrics().density));
            mViews.put(title, view);
        }

        return view;
    }

    private View getGroupView(String title, RelativeLayout parent) {
        TextView textView;

        // The header is inflated against the panel for its layout params but not attached;
        // addPanel adds it later.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_accordion_group, parent, false);
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.widget_accordion_group_title);
            if (textView != null) {
                // The title is shown upper-cased in the default locale, while the tag below keeps
                // the original title for lookups.
                textView.setText(title.toUpperCase(Locale.getDefault()));
            }
        }

        view.setTag(title);
        view.setOnClickListener(mOnGroupClickListener);

        view.setId(mCounter);
        mCounter++;

        return view;
    }

    private int generateGridId(String string) {
        // Non-negative id from the title hash; equal titles give the same id.
        return Math.abs(string.hashCode());
    }

    private boolean isTablet() {
        boolean result = false;
        if (mContext != null) {
            try {
                // The mask keeps only the screen-size bits. Large and extra-large count as tablet,
                // and a null context or any exception yields the phone layout.
                int currentSize = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (currentSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || currentSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    result = true;
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Saves a grid's selection when it loses focus and restores it when the same grid regains
     * focus.
     */
    private class GridViewFocusChangeListener implements OnFocusChangeListener {
        private final GridView mGridView;

        public GridViewFocusChangeListener(GridView grid) {
            mGridView = grid;
        }

        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                if (mAnchorViewInfo.first != null) {
                    // The anchor is matched by view id. Setting the selection is posted so it runs
                    // after the current focus change is handled.
                    if (mGridView.getId() == mAnchorViewInfo.first.getId()) {
                        mGridView.post(new Runnable() {
                            @Override
                            public void run() {
                                mGridView.setSelection(mAnchorViewInfo.second);
                            }
                        });
                    }
                }
            } else {
                // Replaced on every focus loss. Here v is this grid, since the listener is
                // attached to the grid itself.
                mAnchorViewInfo = new Pair<View, Integer>(v, mGridView.getSelectedItemPosition());
                // Clears the selected state of the highlighted cell once focus has left, deferred
                // to a later message-queue pass.
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGridView.getSelectedView() != null) {
                            mGridView.getSelectedView().setSelected(false);
                        }
                    }
                });
            }
        }
    }
}
