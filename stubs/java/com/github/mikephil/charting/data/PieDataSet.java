// Stand-in for MPAndroidChart 1.7's com.github.mikephil.charting.data.PieDataSet: the slices'
// values, their colours and the space between slices.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> mYVals;
    private List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace;

    /**
     * The label would name the set in the legend, which the stand-in chart does not draw.
     */
    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry entry : mYVals) {
            sum += Math.abs(entry.getVal());
        }
        return sum;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * The colours repeat when there are fewer colours than slices.
     */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    /**
     * Degrees left out between slices, from 0 to 45.
     */
    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0f, Math.min(45f, degrees));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
