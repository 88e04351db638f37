/*
 * A GridView that measures its height to fit all its items instead of scrolling, so it can sit
 * inside a scrolling parent such as the accordion. Column width, row height and spacings come from
 * styled attributes or setters and are mirrored in fields that onMeasure uses. On D-pad up or down
 * it finds the accordion's ScrollView by id from the root view and scrolls it by one row when the
 * selected cell is not fully within view.
 */
package com.calvezo.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.calvezo.app.R;
import com.calvezo.util.Log;

public class BigGridView extends GridView {
    private int mFieldWidth = 10;
    private int mFieldHeight = 10;
    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;

    public BigGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Attribute indexes 0 to 3 fill horizontal spacing, vertical spacing, field width and
            // field height in that order; width and height default to 10 px.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BigGridView, defStyle, 0);
            mHorizontalSpacing = a.getDimensionPixelOffset(0, 0);
            mVerticalSpacing = a.getDimensionPixelOffset(1, 0);
            mFieldWidth = a.getDimensionPixelSize(2, 10);
            mFieldHeight = a.getDimensionPixelSize(3, 10);
        }
        // The setters run even without attrs, so the superclass and the mirrored fields agree.
        setHorizontalSpacing(mHorizontalSpacing);
        setVerticalSpacing(mVerticalSpacing);
        setColumnWidth(mFieldWidth);
        setRowHeight(mFieldHeight);
    }

    public BigGridView(Context context) {
        this(context, null);
    }

    public BigGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first; its result is replaced only when the width mode is
        // EXACTLY, and otherwise it stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // extract params
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // get data
            ListAdapter adapter = getAdapter();
            final int itemCount = (adapter == null) ? 0 : adapter.getCount();

            if (itemCount == 0) {
                // nothing to show
                setMeasuredDimension(0, 0);
            } else {
                // calculate new fields
                int columns = (widthSpecSize + mHorizontalSpacing) / (mFieldWidth + mHorizontalSpacing);
                int rows = (int) Math.ceil(itemCount / (columns * 1.0));

                if (itemCount == columns) {
                    rows = 1;
                }

                int totalHeight = rows * mFieldHeight + (rows - 1) * mVerticalSpacing + getPaddingBottom()
                        + getPaddingTop();

                // finally
                setMeasuredDimension(widthSpecSize, totalHeight);
            }
        }
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        mFieldWidth = columnWidth;
    }

    /**
     * GridView has no row-height setter, so this value is only stored for onMeasure.
     */
    public void setRowHeight(int height) {
        mFieldHeight = height;
    }

    @Override
    public void setHorizontalSpacing(int spacing) {
        super.setHorizontalSpacing(spacing);
        mHorizontalSpacing = spacing;
    }

    @Override
    public void setVerticalSpacing(int spacing) {
        super.setVerticalSpacing(spacing);
        mVerticalSpacing = spacing;
    }

    // Keep the selected item visible inside the accordion's scroll container

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The grid's own key handling runs first, so the scroll check sees the selection as left
        // by that handling.
        boolean result = super.onKeyDown(keyCode, event);

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            requestScrollChange(FOCUS_UP);
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            requestScrollChange(FOCUS_DOWN);
            break;
        }

        return result;
    }

    private void requestScrollChange(int focusDirection) {
        View rootView = getRootView();
        if (rootView == null) {
            Log.d("Cannot find root view for grid.");
            return;
        }

        View selectedView = getSelectedView();
        if (selectedView != null) {
            // Searched from the root so it finds the ScrollView the accordion creates on large
            // screens; where none exists, nothing scrolls.
            ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.accordion_scroll_view_id);
            if (scrollView != null) {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);

                boolean isScrollNeedToChange = true;

                // scrollBounds is overwritten with the selected cell's visible rectangle.
                // Scrolling is skipped only when the cell is at least partly visible and that
                // rectangle covers the cell's top and bottom values.
                if (selectedView.getLocalVisibleRect(scrollBounds)) {
                    if (scrollBounds.top <= selectedView.getTop()
                            && scrollBounds.bottom >= selectedView.getBottom()) {
                        isScrollNeedToChange = false;
                    }
                }

                if (isScrollNeedToChange) {
                    // Scrolls one row in the key's direction, e.g. a 100 px cell with 10 px
                    // spacing moves 110 px.
                    if (focusDirection == FOCUS_UP) {
                        scrollView.scrollBy(0, -(selectedView.getHeight() + mVerticalSpacing));
                    } else if (focusDirection == FOCUS_DOWN) {
                        scrollView.scrollBy(0, (selectedView.getHeight() + mVerticalSpacing));
                    }
                }
            }
        }
    }
}
