// Stand-in for MPAndroidChart 1.7's com.github.mikephil.charting.charts.PieChart: a view that draws
// its data set's slices in their colours (sweep scaled by phaseY, start by phaseX), the hole with
// its transparent ring, the centre text, optional values and x labels, and the description. The
// legend is not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View implements ValueAnimator.AnimatorUpdateListener {
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    private PieData mData;
    private String mCenterText;
    private String mDescription = "Description.";
    private String mUnit = "";
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private boolean mDrawXValues = true;
    private boolean mDrawYValues = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mRotationEnabled = true;
    private boolean mDrawUnitsInChart = true;
    private boolean mDrawLegend = true;
    private float mTouchStartAngle;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12 * density);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextSize(13 * density);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(9 * density);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    /**
     * Size in dp.
     */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(size * getResources().getDisplayMetrics().density);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    public void setDescriptionTypeface(Typeface typeface) {
        mDescPaint.setTypeface(typeface);
    }

    public void setValueTypeface(Typeface typeface) {
        mValuePaint.setTypeface(typeface);
    }

    public void setValueTextColor(int color) {
        mValuePaint.setColor(color);
    }

    public void setHoleColor(int color) {
        mHolePaint.setColor(color);
    }

    /**
     * In percent of the chart's radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = (angle % 360f + 360f) % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        mDrawUnitsInChart = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        // onDraw never reads this flag, so no legend is drawn in this stub, unlike MPAndroidChart,
        // which draws a legend when it is enabled.
        mDrawLegend = enabled;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data set, this stub draws nothing and returns, whereas MPAndroidChart writes its
        // no-data message in the view; a zero sum of values also ends here.
        if (mData == null || mData.getDataSet().getYValueSum() <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - mDescPaint.getTextSize();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        PieDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float sum = dataSet.getYValueSum();
        float sliceSpace = dataSet.getSliceSpace();
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sliceAngle = Math.abs(entries.get(i).getVal()) / sum * 360f;
            if (sliceAngle > sliceSpace) {
                mRenderPaint.setColor(dataSet.getColor(i));
                canvas.drawArc(mCircleBox, angle + sliceSpace / 2f, sliceAngle * mPhaseY - sliceSpace / 2f, true,
                        mRenderPaint);
            }
            if (mDrawXValues || mDrawYValues) {
                drawValue(canvas, i, entries.get(i), angle + sliceAngle * mPhaseY / 2f, cx, cy, radius);
            }
            angle += sliceAngle * mPhaseX;
        }

        if (mDrawHole) {
            int color = mHolePaint.getColor();
            mHolePaint.setAlpha(0x64);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mHolePaint);
            mHolePaint.setColor(color);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mHolePaint);
        }
        if (mDrawCenterText && mCenterText != null) {
            String[] lines = mCenterText.split("\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            canvas.drawText(mDescription, getWidth() - 10, getHeight() - 10, mDescPaint);
        }
    }

    private void drawValue(Canvas canvas, int index, Entry entry, float angle, float cx, float cy, float radius) {
        double rad = Math.toRadians(angle);
        float distance = mDrawHole ? radius * (1 + mHoleRadius / 100f) / 2f : radius * 0.7f;
        float x = cx + (float) (distance * Math.cos(rad));
        float y = cy + (float) (distance * Math.sin(rad));
        if (mDrawYValues) {
            canvas.drawText(mFormat.format(entry.getVal()) + (mDrawUnitsInChart ? mUnit : ""), x, y, mValuePaint);
            y += mValuePaint.getFontSpacing();
        }
        if (mDrawXValues && index < mData.getXVals().size()) {
            canvas.drawText(mData.getXVals().get(index), x, y, mValuePaint);
        }
    }

    /**
     * A drag turns the chart round its centre, unless rotation is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch here only turns the chart; unlike MPAndroidChart, this stub never highlights a
        // touched slice or reports a selected value.
        if (!mRotationEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchStartAngle = angle - mRotationAngle;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setRotationAngle(angle - mTouchStartAngle);
            invalidate();
        }
        return true;
    }
}
