/*
 * Lays out a purchase button, a divider and a play button from sku_buttons_view in one of three
 * modes. Vertical stacks them in a column, while horizontal and floating use a row. Before every
 * measure pass, refreshViews counts the visible buttons to decide whether the divider shows. In
 * floating mode, it also centres a single visible button at width mStretch, or splits the row
 * evenly by weight.
 */
package com.calvezo.app.view.premium;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;
import com.google.common.base.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SkuButtonsView extends LinearLayout {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_HORIZONTAL, MODE_VERTICAL, MODE_FLOATING})
    public @interface Mode {
    }
    /**
     * Values of the mode attribute. Vertical is the only one that changes orientation.
     */
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;
    public static final int MODE_FLOATING = 2;

    @BindView(R.id.purchase) Button mPurchase;
    @BindView(R.id.divider) View mDivider;
    @BindView(R.id.play) Button mPlay;
    private int mMode;
    /**
     * Width given to the single visible button in floating mode. This is WRAP_CONTENT,
     * MATCH_PARENT or a pixel size.
     */
    private int mStretch;

    public SkuButtonsView(Context context) {
        super(context);
        // Created in code, this view gets no onFinishInflate call, so the children are inflated
        // and bound here. The mode keeps its default of horizontal, and mStretch keeps the field
        // default of 0.
        LayoutInflater.from(context).inflate(R.layout.sku_buttons_view, this);
        ButterKnife.bind(this);
    }

    public SkuButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParent(attrs, 0, 0);
    }

    public SkuButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParent(attrs, defStyleAttr, 0);
    }

    private void initParent(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            setMode(MODE_HORIZONTAL);
            mStretch = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            Resources.Theme theme = getContext().getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.SkuButtonsView, defStyleAttr, defStyleRes);
            // Attribute indices within R.styleable.SkuButtonsView: 1 is the mode, 0 is the stretch width
            setMode(typedArray.getInt(1, MODE_HORIZONTAL));
            // Modes outside 0..2 throw IllegalArgumentException.
            Preconditions.checkArgument(mMode >= MODE_HORIZONTAL && mMode <= MODE_FLOATING);
            setStretch(typedArray.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            // -2 (WRAP_CONTENT) is the lowest allowed value, which admits MATCH_PARENT (-1) and
            // any pixel size.
            Preconditions.checkArgument(mStretch >= ViewGroup.LayoutParams.WRAP_CONTENT);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure so the divider and layout-param changes apply in this same
        // pass.
        refreshViews(mPlay, mPurchase);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.sku_buttons_view, this);
        ButterKnife.bind(this);
    }

    private void refreshViews(Button... buttons) {
        int visibleButtonsCount = 0;
        for (Button button : buttons) {
            if (button.getVisibility() == View.VISIBLE) {
                ++visibleButtonsCount;
            }
        }
        // The divider shows for 0 or 2 visible buttons and hides only when exactly one is visible.
        mDivider.setVisibility(visibleButtonsCount != 1 ? VISIBLE : GONE);
        if (mMode == MODE_FLOATING) {
            setGravity(visibleButtonsCount == 1 ? Gravity.CENTER : Gravity.NO_GRAVITY);
            for (Button button : buttons) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                // For example, one visible button with mStretch 200px gets width 200 and weight 0,
                // centred. With two visible, each wraps its content with weight 1, sharing the
                // spare width.
                layoutParams.width = visibleButtonsCount == 1 ? mStretch : ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.weight = visibleButtonsCount == 1 ? 0 : 1;
            }
        }
    }

    @Mode
    public int getMode() {
        return mMode;
    }

    public void setMode(@Mode int mode) {
        mMode = mode;
        setOrientation(mode == MODE_VERTICAL ? VERTICAL : HORIZONTAL);
    }

    public int getStretch() {
        return mStretch;
    }

    public void setStretch(int stretch) {
        // Triggers a relayout only when the value actually changes.
        if (mStretch != stretch) {
            mStretch = stretch;
            requestLayout();
        }
    }
}
